// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), written from the app's callers: the stored
// authorization of a platform. Nothing is ever authorized here, so every value is null.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> mValues = new HashMap<>();

    public String get(String key) {
        return mValues.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getToken() {
        return get("token");
    }

    public String getUserName() {
        return get("nickname");
    }

    void removeAccount() {
        mValues.clear();
    }
}
