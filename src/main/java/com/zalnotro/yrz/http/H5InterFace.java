/*
 * Bridges a web page's JavaScript to the app: call(tel) logs the number it receives and opens a
 * hotline dialog on the stored Context.
 */
package com.zalnotro.yrz.http;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.MLog;

public class H5InterFace {
    private final String TAG = getClass().getName();

    private Context mContext;

    public H5InterFace(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void call(String tel){
        MLog.i(TAG , "JS传过来的号码是>>>>"+tel);
        DialogUtil.hotlineDialog(mContext , tel);
    }
}
