/*
 * Switches a RelativeLayout between its inflated children and one of three text panels. The
 * children present when inflation finishes become the content list. Each panel is built on its
 * first show call and added at full size. After that, showStatusView makes either all content or
 * exactly one panel visible.
 */
package com.zalnotro.yrz.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 多状态布局：包住 XML 里的内容，在“加载中”“暂无数据”和内容之间切换。
 * 状态视图在第一次用到时用代码创建。
 */
public class MultipleStatusView extends RelativeLayout {

    /**
     * Filled only in onFinishInflate; panels are added later and never land here, which lets
     * showStatusView hide content without hiding them.
     */
    private final ArrayList<View> mContentViews = new ArrayList<>();
    private TextView mLoadingView;
    private TextView mEmptyView;
    private TextView mErrorView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML 里的子 View 都是内容
        for (int i = 0; i < getChildCount(); i++) {
            // A layout built in code never gets onFinishInflate, so the list stays empty and show
            // calls then only toggle the panels.
            mContentViews.add(getChildAt(i));
        }
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addStatusView("加载中...");
        }
        showStatusView(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView("暂无数据");
        }
        showStatusView(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView("加载失败，请稍后重试");
        }
        showStatusView(mErrorView);
    }

    public void showContent() {
        showStatusView(null);
    }

    private TextView addStatusView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#b2b2b2"));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // Full size, so the centred text sits in the middle of the whole layout while the content
        // beneath it is GONE.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * 只显示 statusView；为 null 时显示内容。
     */
    private void showStatusView(View statusView) {
        // Panels are compared by identity. With null, no panel matches, so every created panel is
        // hidden; panels never created are skipped by the null checks.
        int contentVisibility = statusView == null ? View.VISIBLE : View.GONE;
        for (View view : mContentViews) {
            view.setVisibility(contentVisibility);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(mLoadingView == statusView ? View.VISIBLE : View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mEmptyView == statusView ? View.VISIBLE : View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(mErrorView == statusView ? View.VISIBLE : View.GONE);
        }
    }
}
