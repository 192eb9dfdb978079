// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), written from the app's callers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
