/*
 * Turns the list inside this layout into a paged list. Scroll events track whether the last item
 * is on screen. An idle stop there, or a click on the optional footer, asks the LoadMoreHandler
 * for the next page. mIsLoading and mHasMore hold back further requests until the page calls
 * loadMoreFinish, which also rewrites the footer text. Subclasses only supply how the footer
 * attaches to their list type.
 */
package com.zalnotro.yrz.widgets.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载更多容器：XML 中唯一（第一个）子 View 是列表（AbsListView）。
 * useDefaultFooter 在列表底部加一个文字视图（“加载更多”/“加载中...”/“没有更多了”），
 * 列表滑到最后一项（开启自动加载时）或点击底部视图时回调 LoadMoreHandler。
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    private static final String TEXT_CLICK_TO_LOAD = "加载更多";
    private static final String TEXT_LOADING = "加载中...";
    private static final String TEXT_NO_MORE = "没有更多了";

    protected AbsListView mAbsListView;
    private TextView mFooterView;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mAutoLoadMore = true;
    private boolean mIsLoading = false;
    private boolean mHasMore = true;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs an AbsListView at index 0: no child gives null and a later NullPointerException,
        // another type a ClassCastException. useDefaultFooter uses this field, so call it only
        // after inflation.
        mAbsListView = (AbsListView) getChildAt(0);
        // An AbsListView holds one scroll listener, so setting another on the list later replaces
        // this one and ends automatic loading.
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动停止时正好在底部才加载
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    if (mAutoLoadMore) {
                        tryToPerformLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows 15 to 19 of 20 visible gives 15 + 5 >= 20, so true. An empty list
                // (total 0) never counts as the end.
                mIsEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
    }

    /**
     * 把列表底部视图加到列表上（ListView / GridViewWithHeaderAndFooter 各自的 addFooterView）。
     */
    protected abstract void addFooterView(View view);

    /**
     * 添加默认的底部文字视图，点击它也会触发加载。
     */
    public void useDefaultFooter() {
        mFooterView = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.parseColor("#b2b2b2"));
        mFooterView.setTextSize(14);
        mFooterView.setText(TEXT_CLICK_TO_LOAD);
        mFooterView.setOnClickListener(v -> tryToPerformLoadMore());
        addFooterView(mFooterView);
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    /**
     * 是否在列表滑到底部时自动加载（默认开启）；关闭后只能点击底部视图加载。
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    private void tryToPerformLoadMore() {
        // One request at a time: a trigger while waiting, after hasMore came back false, or with
        // no handler does nothing.
        if (mIsLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        // Set before the handler runs, so a handler that calls loadMoreFinish at once leaves the
        // flag cleared instead of stuck true.
        mIsLoading = true;
        if (mFooterView != null) {
            mFooterView.setText(TEXT_LOADING);
        }
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mHasMore = hasMore;
        if (mFooterView != null) {
            mFooterView.setText(hasMore ? TEXT_CLICK_TO_LOAD : TEXT_NO_MORE);
        }
    }
}
