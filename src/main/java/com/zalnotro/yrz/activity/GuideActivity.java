/*
 * Runs the launch sequence before the main screen. First a start image and the version label show
 * for two seconds. Then a splash image and a three-second countdown run. Then the activity either
 * moves straight on to MainActivity or inflates a three-page guide pager. The two chained
 * CountDownTimer fields hold the stage order and are cancelled in onDestroy. The stored
 * "isFirstRun" and "versionName" values in the "settings" preferences decide whether the guide
 * shows, and the guide's buttons write them back before leaving.
 */
package com.zalnotro.yrz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.PagerAdapterHelper;
import com.zalnotro.yrz.adapter.common.ViewPagerAdapter;
import com.zalnotro.yrz.utils.DeviceUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 引导Activity，包括LOGO动画，引导页
 */
public final class GuideActivity extends AppCompatActivity {
    private final String         TAG                = getClass().getSimpleName();
    private       ImageView      mIvSplash;
    private       TextView       mTvCount;
    /**
     * 倒计时总时间
     */
    private final static int     TOTAL_TIME         = 3 * 1000;
    /**
     * 倒计时间隔
     */
    private final static int     COUNT_DOWN_INTERVAL= 1 * 1000;
    /**
     * Current version, compared with the stored one after the splash and saved to preferences when
     * the guide is left through either of its buttons.
     */
    String                       mNowVersion;
    private       String         mLaseVersion;
    private       boolean        mIsFirstRun;
    // Logo and splash timers, cancelled in onDestroy so they don't fire on a dead activity.
    private       CountDownTimer countDownTimer;
    private       CountDownTimer mCountDownTimer;

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        UMengAnalyzeUtil.startActivityAnalyze(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计时长
        UMengAnalyzeUtil.stopActivityAnalyze(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // A missing "isFirstRun" value reads as true and a missing "versionName" as "1.0.0", so a
        // fresh install always reaches the guide pages.
        mIsFirstRun = (boolean) SPUtil.getFromSP("settings", this, "isFirstRun", true);
        mLaseVersion = (String) SPUtil.getFromSP("settings", this, "versionName", "1.0.0");
        mNowVersion = DeviceUtil.getVersionName();
        initView();
    }

    //初始化View
    private void initView() {
        // 闪屏页
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
        // The same ImageView later receives the splash image, so this start image is only visible
        // during the two-second logo stage.
        Glide.with(this).load(R.drawable.start).centerCrop().into
                (mIvSplash);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        TextView tvVersionName = (TextView) findViewById(R.id.tv_versionName_guideActivity);
        tvVersionName.setText("V " + DeviceUtil.getVersionName());

        //显示Logo动画，2s后消失
        countDownTimer = new CountDownTimer(2000, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                tvVersionName.setVisibility(View.GONE);
                mTvCount.setVisibility(View.VISIBLE);
                loadSplashScreen();
            }
        };
        countDownTimer.start();
    }

    private void firstRun() {
        MLog.i(">>>>第一次运行App>>>");
        // The pager layout is only inflated on guide runs; this method is reached only from the
        // splash timer's single onFinish, so the stub is inflated at most once.
        ViewStub vbViewPager = (ViewStub) findViewById(R.id.vb_viewpager_guideActivity);
        View inflate = vbViewPager.inflate();
        ViewPager vpGuide = (ViewPager) inflate.findViewById(R.id.vp_guide);
        final List<Integer> guideImgs = Arrays.asList(R.drawable.guide1, R.drawable.guide2, R.drawable
                .guide3);

        mTvCount.setText("跳过");
        mTvCount.setTextColor(Color.rgb(51, 51, 51));
        //跳转主页
        mTvCount.setOnClickListener(v -> {
            //保存isFirstRun为false
            SPUtil.putInToSP("settings", this, "isFirstRun", false);
            //记录App版本
            SPUtil.putInToSP("settings", this, "versionName", mNowVersion);
            finishActivity();
        });
        ViewPagerAdapter<Integer> adapter = new ViewPagerAdapter<Integer>(this, R
                .layout.item_guide_page) {
            @Override
            protected void convert(PagerAdapterHelper helper, Integer item) {
                int position = helper.getPosition();
                ImageView ivSplash = (ImageView) helper.getItemView().findViewById(R.id
                        .iv_splash_vp);
                //如果是最后一个item，显示“立即开始”
                if (2 == position) {
                    helper.setVisible(R.id.tv_start_vp, View.VISIBLE).setOnClickListener(R.id
                            .tv_start_vp, v -> {
                        //保存isFirstRun为false
                        SPUtil.putInToSP("settings", GuideActivity.this,
                                "isFirstRun", false);
                        //记录App版本
                        SPUtil.putInToSP("settings", GuideActivity.this,
                                "versionName", mNowVersion);
                        finishActivity();
                    });
                } else {
                    helper.setVisible(R.id.tv_start_vp, View.GONE);
                }
                helper.setImageResource(R.id.iv_splash_vp, item);
                Glide.with(GuideActivity.this).load(item).centerCrop().into(ivSplash);
            }
        };
        vpGuide.setAdapter(adapter);
        adapter.addAll(guideImgs);
    }

    private void loadSplashScreen() {
        Glide.with(this).load(R.drawable.splash).centerCrop().into(mIvSplash);
        //倒计时3秒，然后判断是否显示引导页
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, e.g. 2400
                // / 1000 shows "2".
                mTvCount.setText(String.valueOf(millisUntilFinished / COUNT_DOWN_INTERVAL));
            }

            @Override
            public void onFinish() {
                // 如果是第一次运行或者更新了版本，那么显示引导页
                if (!mIsFirstRun && mLaseVersion.equals(mNowVersion)) {
                    finishActivity();
                } else {
                    // The count view stays visible to act as the skip button, and hiding the
                    // splash image lets the inflated pager show through.
                    mTvCount.setVisibility(View.VISIBLE);
                    mIvSplash.setVisibility(View.GONE);
                    firstRun();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 关闭引导页并进入主页
     */
    final void finishActivity() {
        // The fade transition is applied right after both the finish and the start of
        // MainActivity, so each change animates the same way.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Back is ignored through all stages, so the timers and the guide buttons are the only ways to
     * continue.
     */
    @Override
    public void onBackPressed() {
        // 吃掉返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is always created in onCreate, while mCountDownTimer exists only once the
        // logo stage has finished, hence the null check. Cancelling stops a pending onFinish from
        // touching views or starting MainActivity after destruction.
        countDownTimer.cancel();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
