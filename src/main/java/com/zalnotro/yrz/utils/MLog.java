/*
 * Info logging that is emitted only in debug builds, with a default tag for the one-argument form.
 */
package com.zalnotro.yrz.utils;

import android.util.Log;

import com.zalnotro.yrz.BuildConfig;

/**
 * 功能：日志工具类，只在debug包中输出
 */
public final class MLog {
    private static final String TAG = "yrz";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // BuildConfig.DEBUG is a compile-time constant, so release builds never reach Log.i.
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
