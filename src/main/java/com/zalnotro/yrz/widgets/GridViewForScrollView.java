/*
 * A GridView that measures itself at the full height of all its rows, leaving the scrolling to a
 * surrounding scroll view.
 */
package com.zalnotro.yrz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以放在 ScrollView 里的 GridView：高度展开为全部行的高度，不再自己滚动。
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上足够大的高度，GridView 会测量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged. Integer.MAX_VALUE >> 2 keeps the height within
        // the bits MeasureSpec reserves for size, since its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
