// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework), written from the app's callers. No sign-in/share
// service is reachable here, so there is nothing to set up or shut down.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static void stopSDK(Context context) {
    }
}
