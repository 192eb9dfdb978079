/*
 * Callback a load-more container invokes when the next page is wanted.
 */
package com.zalnotro.yrz.widgets.loadmore;

/**
 * 加载更多的回调：列表滑到底部（开启自动加载时）或点击底部视图时调用。
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
