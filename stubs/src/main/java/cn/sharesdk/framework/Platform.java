// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written from the app's callers: a third-party
// sign-in/share platform. No platform client is installed here, so no account is ever valid, and user-info
// requests and shares end in the listener's onError (on the main thread).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Always false here, while ShareSDK returns whether the platform holds a valid authorization.
     */
    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * 没有客户端可用，是否SSO都一样
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void removeAccount() {
        mDb.removeAccount();
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /**
     * showUser and share never reach a platform here; they only post onError to the main thread,
     * and only when a listener is set.
     */
    private void fail(final int action) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        final Throwable t = new IllegalStateException(mName + " 客户端未安装");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(Platform.this, action, t));
    }

    /**
     * 分享的内容
     */
    public static class ShareParams {

        private final HashMap<String, Object> mParams = new HashMap<>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }
    }
}
