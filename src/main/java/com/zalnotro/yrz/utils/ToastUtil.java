/*
 * Shows short toasts through one shared Toast and cancels the previous one first, so rapid
 * messages replace each other instead of queuing.
 */
package com.zalnotro.yrz.utils;

import android.widget.Toast;

import com.zalnotro.yrz.App;

/**
 * 功能：Toast工具类，新的提示直接替换正在显示的旧提示
 */
public class ToastUtil {
    private static Toast mToast;

    /**
     * msg为null时（例如服务器没有返回msg）不提示
     */
    public static void showToast(String msg) {
        if (msg == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // Uses the application context, so any caller can show a toast without holding an
        // Activity.
        mToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void cancleToast() {
        if (mToast != null) {
            mToast.cancel();
            // Clearing the reference means the next showToast has nothing to cancel.
            mToast = null;
        }
    }
}
