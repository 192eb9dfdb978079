// Stand-in for Baidu location SDK's LocationClientOption (com.baidu.location), written from the app's callers.
// The device's own last known position has no address, description or Baidu coordinate type, so these
// options are accepted and have no effect.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
