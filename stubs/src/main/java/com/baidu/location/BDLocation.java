// Stand-in for Baidu location SDK's BDLocation (com.baidu.location), written from the app's callers: one position.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
