/*
 * Load-more container for a grid list, attaching its footer through the grid's own footer support.
 */
package com.zalnotro.yrz.widgets.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotro.yrz.widgets.GridViewWithHeaderAndFooter;

/**
 * 包住一个 GridViewWithHeaderAndFooter 的加载更多容器。
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Throws ClassCastException unless the wrapped list really is a GridViewWithHeaderAndFooter.
     */
    @Override
    protected void addFooterView(View view) {
        ((GridViewWithHeaderAndFooter) mAbsListView).addFooterView(view);
    }
}
