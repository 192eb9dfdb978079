package com.zalnotro.yrz.widgets.loadmore;

/**
 * 加载更多的容器，页面数据到达后由页面调用 loadMoreFinish。
 */
public interface LoadMoreContainer {

    /**
     * 一次加载结束。
     * @param emptyResult 本次结果是否为空
     * @param hasMore     是否还有下一页；false 时底部显示“没有更多了”，不再触发加载
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
