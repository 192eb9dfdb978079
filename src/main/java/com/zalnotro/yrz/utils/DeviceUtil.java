/*
 * Reads device and package facts. It gets the app's own version name and code through
 * App.getAppContext, the screen size in pixels, dp and px conversions at the current density, and
 * network state. The network checks query ConnectivityManager's active network, and isWifi builds
 * on isNetConnected. Each call asks the system afresh; nothing is cached.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.zalnotro.yrz.App;

/**
 * 功能：设备工具类
 */
public class DeviceUtil {
    //获取版本名
    public static String getVersionName() {
        // This fallback label is returned when the package lookup fails.
        String name = "版本未知";
        try {
            PackageInfo packageInfo = App.getAppContext().getPackageManager().
                    getPackageInfo(App.getAppContext().getPackageName(), 0);
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return name;
        }
        return name;
    }

    //获取版本号
    public static int getVersionCode() {
        // 0 is returned when the package lookup fails.
        int code = 0;
        try {
            PackageInfo packageInfo = App.getAppContext().getPackageManager().
                    getPackageInfo(App.getAppContext().getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Read from the resources' current display metrics at call time.
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(int dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dp(int px, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Dividing the int by the float density keeps the fraction, e.g. 25 px at density 2.0
        // gives 12.5 + 0.5, which becomes 13.
        return (int) (px / scale + 0.5);
    }

    //手机是否联网
    public static boolean isNetConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives false; otherwise the network must be both available and
        // connected.
        isConnected = networkInfo == null ? false : networkInfo
                .isAvailable()
                && networkInfo.isConnected();
        return isConnected;
    }

    //手机是否使用WiFi联网
    public static boolean isWifi(Context context) {
        boolean isWifi = false;
        //判断当前设备是否处于联网状态
        if (isNetConnected(context)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is fetched again here; this line is reached only after
            // isNetConnected found one.
            isWifi = manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isWifi;
    }
}
