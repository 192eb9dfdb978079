// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), written from the app's callers:
// a billing service that answers "unpaid": WeChat is not installed here, so the app cannot be registered and
// no request is sent (both return false); nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
