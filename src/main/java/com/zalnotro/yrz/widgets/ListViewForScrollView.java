/*
 * Lets a ListView sit inside a scrolling parent by measuring it tall enough for every row, so the
 * parent handles all scrolling.
 */
package com.zalnotro.yrz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以放在 ScrollView 里的 ListView：高度展开为全部条目的高度，不再自己滚动。
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上足够大的高度，ListView 会测量出所有条目的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 (536870911) fits in the 30 bits a MeasureSpec keeps for size
        // beside its mode; the width spec passes through untouched.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
