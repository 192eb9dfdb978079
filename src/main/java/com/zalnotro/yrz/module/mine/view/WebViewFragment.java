/*
 * Displays one of three web pages inside a WebView, chosen by an integer "flag" argument;
 * analytics tracking runs between onResume and onPause.
 */
package com.zalnotro.yrz.module.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

public class WebViewFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = (WebView) view.findViewById(R.id.webView_webViewFragment);
        initWebView();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Flag 0 loads ABOUT_US, 1 loads TERMS and 2 loads USER_TERM. Bundle.getInt returns 0 for
        // a missing key, so with no flag the about-us page is shown, and any other value leaves
        // the WebView without a page.
        int flag = getArguments().getInt("flag");
        if (flag == 0) {
            mWebView.loadUrl(API.Mine.getInstance().ABOUT_US);
        } else if (flag == 1) {
            mWebView.loadUrl(API.Mine.getInstance().TERMS);
        } else if (flag == 2) {
            mWebView.loadUrl(API.Mine.getInstance().USER_TERM);
        }
        return view;
    }

}
