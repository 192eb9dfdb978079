/*
 * Shares a title, text, image and link to WeChat friends through ShareSDK, and reports success,
 * failure or cancellation by toast.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 功能：分享（分享到微信好友）
 */
public class ShareSDKUtil {

    public static void beginShare(Context context, String title, String text, String imageUrl, String url) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        // The same link is set both as the title link and as the page link.
        shareParams.setTitleUrl(url);
        shareParams.setText(text);
        shareParams.setImageUrl(imageUrl);
        shareParams.setUrl(url);

        Platform platform = new Wechat(context);
        // The three callbacks differ only in their toast text. ToastUtil uses the application
        // context, so these callbacks need no Activity.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtil.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtil.showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showToast("分享取消");
            }
        });
        // The outcome is reported only through the listener above, not through share itself.
        platform.share(shareParams);
    }
}
