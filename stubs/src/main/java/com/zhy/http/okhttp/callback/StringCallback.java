// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback), written from the app's callers
// (2.0.x-era form: no request id). All three methods are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /**
     * 上传进度 0..1（只有带文件的请求才回调，结束时正好为1）
     */
    public void inProgress(float progress) {
    }

    /**
     * 网络失败或者HTTP状态码不是2xx
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
