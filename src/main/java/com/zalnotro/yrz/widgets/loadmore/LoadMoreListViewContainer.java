/*
 * Load-more container for a plain ListView, attaching the footer as a fixed non-selectable list
 * footer.
 */
package com.zalnotro.yrz.widgets.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 包住一个 ListView 的加载更多容器。
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Casts to ListView, so any other AbsListView child throws here; null is the footer's data
     * object.
     */
    @Override
    protected void addFooterView(View view) {
        // 不可选中：点击底部只走它自己的点击事件，不触发列表的 OnItemClickListener
        ((ListView) mAbsListView).addFooterView(view, null, false);
    }
}
