// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), written from the app's callers (see Platform: no client here).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public QQ(Context context) {
        super(context, "QQ");
    }
}
