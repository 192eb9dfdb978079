/*
 * Robolectric tests of app start-up, all run against a backend started in setUp. They check three
 * paths: the guide screen's count view skipping to MainActivity, a destroyed guide starting
 * nothing afterwards, and the main screen's bottom tabs and first back press.
 */
package com.zalnotro.yrz;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalnotro.yrz.activity.GuideActivity;
import com.zalnotro.yrz.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test, so any screen that loads data while it is being created has the
        // backend running.
        Backend.start();
    }

    @Test
    public void guideSkipReachesMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View count = guide.findViewById(R.id.tv_count);
        // The count view is clicked only once the pager view can be found, so the click acts on a
        // guide whose layout is in place.
        Backend.waitFor(() -> guide.findViewById(R.id.vp_guide) != null);
        count.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideDestroyedStopsItsTimers() {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        c.pause().stop().destroy();
        // Six seconds of main-looper time run after pause, stop and destroy; any timer still
        // posted would start an activity, so a null next activity shows that none fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchAndBackAsksTwice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View beauty = main.findViewById(R.id.fl_container_beauty_fragment);
        // The beauty container is the visible tab at start, and the later wait requires it hidden
        // once the community tab shows its list.
        assertTrue(beauty.isShown());
        main.findViewById(R.id.rdb_commutity).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.lv_content).isShown() && !beauty.isShown());
        main.findViewById(R.id.rdb_me).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.tv_settings_me_fragment).isShown());
        // A single back press is only expected to show the press-twice toast; finishing is not
        // asserted.
        main.onBackPressed();
        assertEquals("连按两次退出 月容妆", ShadowToast.getTextOfLatestToast());
    }
}
