// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), written from the app's callers:
// a row of text tabs that shows one of its fragments at a time (show/hide in the activity's FragmentManager)
// and can show a count next to a tab title.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Tabs are plain text in fixed colours: no icons from the entities, no indicator line, and none of
 * the XML attributes the library reads.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#db452e");
    private static final int COLOR_UNSELECTED = Color.parseColor("#333333");

    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private int[] mMsgNums = new int[0];
    private FragmentManager mFragmentManager;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 每个tab对应一个fragment，fragment加到containerViewId中，只显示当前tab的那个
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        mFragments.clear();
        mFragments.addAll(fragments);
        mMsgNums = new int[mTabEntitys.size()];
        mFragmentManager = fa.getSupportFragmentManager();

        // 当前tab（之前setCurrentTab设的，默认0）直接显示，不先隐藏再显示
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment);
            }
            if (i != mCurrentTab) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();

        removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A click only switches tabs; this stub has no tab-select listener to notify, unlike
            // the library's setOnTabSelectListener.
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            updateTabText(i);
        }
        setCurrentTab(mCurrentTab < mTabEntitys.size() ? mCurrentTab : 0);
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == currentTab) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.commit();
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * 在tab标题后显示数字；num<=0 时同 hideMsg
     */
    public void showMsg(int position, int num) {
        mMsgNums[position] = num;
        updateTabText(position);
    }

    public void hideMsg(int position) {
        mMsgNums[position] = 0;
        updateTabText(position);
    }

    private void updateTabText(int position) {
        SpannableStringBuilder text = new SpannableStringBuilder(mTabEntitys.get(position).getTabTitle());
        if (mMsgNums[position] > 0) {
            text.append(' ');
            int start = text.length();
            // The count is drawn inline as a coloured span in the title, where the library shows
            // it in a separate badge view.
            text.append(" ").append(String.valueOf(mMsgNums[position])).append(" ");
            int end = text.length();
            text.setSpan(new BackgroundColorSpan(COLOR_SELECTED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.75f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) getChildAt(position)).setText(text);
    }
}
