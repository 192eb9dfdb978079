// Stand-in for Baidu location SDK's LocationClient (com.baidu.location), written from the app's callers:
// start() takes the device's last known position from android.location.LocationManager and, if there is one,
// hands it once (on the main thread) to the registered listeners; with none known nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        final Location location = getLastKnownLocation();
        if (location == null) {
            return;
        }
        // 监听器可以在 start() 之后注册，所以在主线程稍后回调
        mHandler.post(() -> {
            if (!mStarted) {
                return;
            }
            BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(bdLocation);
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * 所有定位源中最新的已知位置；没有或没有权限时为 null
     */
    private Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(false)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            }
        }
        return best;
    }
}
