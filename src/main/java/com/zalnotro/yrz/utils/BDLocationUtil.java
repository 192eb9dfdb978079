/*
 * Gets one location fix from the Baidu location SDK. Each call creates its own client in
 * high-accuracy mode, asks for an address and description in bd0911 coordinates, and starts it.
 * The first fix reported to the listener is passed to the callback as latitude and longitude
 * strings, and then the client is stopped. Nothing is shared between calls.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 功能：百度定位功能
 */
public final class BDLocationUtil {

    /**
     * The client is local to this call and stays reachable only through the listener, which stops
     * it after reporting.
     */
    public static void getLocaiton(Context context, locationCallback callback) {

        LocationClient mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        //bd0911坐标，高德地图：gcj02
        option.setCoorType("bd0911");
        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                double lat = bdLocation.getLatitude();
                double lng = bdLocation.getLongitude();
                // The coordinates become strings by default double formatting, e.g. 39.9 becomes
                // "39.9".
                callback.callback(lat + "", lng + "");
                MLog.i("百度定位>>>lat>>>" + lat + ">>>lng>>>" + lng);
                //获取完经纬度后即停止
                mLocationClient.stop();
            }
        });
    }

    /**
     * Receives latitude and longitude as decimal strings from the location listener.
     */
    public interface locationCallback {
        void callback(String lat, String lng);
    }
}
