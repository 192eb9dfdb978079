/*
 * Paired start and stop calls to UMeng's MobclickAgent for manual page tracking, naming each page
 * by its simple class name. Activities without fragments record both their page and session time.
 * Activities that host fragments record only session time and leave page names to each fragment.
 */
package com.zalnotro.yrz.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 功能：友盟页面统计（App中已设置为手动统计页面）
 */
public class UMengAnalyzeUtil {

    /**
     * 不含Fragment的Activity：统计页面和时长
     */
    public static void startActivityAnalyze(Activity activity) {
        // Page start comes before onResume here, and page end comes before onPause in the stop
        // method. The start and end calls must use the same name, which getSimpleName keeps
        // stable.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }

    public static void stopActivityAnalyze(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }

    /**
     * 含Fragment的Activity：只统计时长，页面由各Fragment统计
     */
    public static void startFragmentActivityAnalyze(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void stopFragmentActivityAnalyze(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void startFragmentAnalyze(Fragment fragment) {
        // Records only the fragment's page name; the hosting activity's
        // startFragmentActivityAnalyze supplies the session calls.
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void stopFragmentAnalyze(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }
}
