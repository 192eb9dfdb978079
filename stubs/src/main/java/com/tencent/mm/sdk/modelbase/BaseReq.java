// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
