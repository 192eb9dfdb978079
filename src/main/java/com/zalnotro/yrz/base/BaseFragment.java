/*
 * Supplies shared setup for pull-to-refresh, load-more and WebView screens. Each init method wires
 * up a field the subclass has already assigned, and this fragment itself is registered as the
 * refresh and load-more handler. The handler callbacks here do nothing, so a subclass overrides
 * onRefreshBegin and onLoadMore to fetch its data. checkCanDoRefresh keeps the library's default
 * test of whether the content may be pulled down.
 */
package com.zalnotro.yrz.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnotro.yrz.http.H5InterFace;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainerBase;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Fragment 基类：下拉刷新、加载更多和 WebView 的公共初始化。
 * 子类先给对应字段赋值，再调用 initPtr / initLoadMore / initWebView。
 */
public class BaseFragment extends Fragment implements PtrHandler, LoadMoreHandler {

    /**
     * 页面里 JS 调用 H5InterFace 时用的对象名，例如 window.android.call('4000000000')。
     */
    private static final String JS_INTERFACE_NAME = "android";

    protected PtrFrameLayout mPtrRefreshLayout;
    protected LoadMoreContainerBase mLoadMoreContainerBase;
    protected WebView mWebView;

    /**
     * 下拉刷新：经典头部，回调交给本 Fragment 的 checkCanDoRefresh / onRefreshBegin。
     */
    protected void initPtr() {
        // The same header object is both the header view and a UI handler, so it is told of each
        // pull state change and can update itself.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        mPtrRefreshLayout.setHeaderView(header);
        mPtrRefreshLayout.addPtrUIHandler(header);
        mPtrRefreshLayout.setPtrHandler(this);
    }

    /**
     * 加载更多：默认底部视图，滑到底或点击底部时回调 onLoadMore。
     */
    protected void initLoadMore() {
        mLoadMoreContainerBase.useDefaultFooter();
        mLoadMoreContainerBase.setLoadMoreHandler(this);
    }

    /**
     * 开启 JavaScript，页面内的跳转留在 WebView 里，并注册 H5InterFace（JS 名 "android"）。
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置了 WebViewClient 后，链接在当前 WebView 中打开，而不是交给外部浏览器
        mWebView.setWebViewClient(new WebViewClient());
        // The hosting activity is read at call time, so initWebView must run while the fragment is
        // attached; before that getActivity() returns null.
        mWebView.addJavascriptInterface(new H5InterFace(getActivity()), JS_INTERFACE_NAME);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the content can no longer scroll up, so a pull inside a
        // scrolled list scrolls the list instead.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
    }
}
