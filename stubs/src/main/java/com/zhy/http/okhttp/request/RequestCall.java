// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request), written from the app's callers:
// runs the request asynchronously (okhttp enqueue) and delivers the result on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback is not replaced here. It fails only later, on the main thread, when progress
     * or a result is delivered. okhttputils substitutes a default do-nothing callback instead.
     */
    public void execute(final StringCallback callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request toSend = request;
        // 带文件的请求：上传时报告进度
        if (request.body() instanceof MultipartBody) {
            toSend = request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(request.body(), callback, delivery))
                    .build();
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(toSend).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(delivery, call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(delivery, call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    final String body = response.body().string();
                    delivery.post(() -> {
                        if (!call.isCanceled()) {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(delivery, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Handler delivery, final Call call, final Exception e, final StringCallback callback) {
        // 被cancelTag取消的请求不再回调
        delivery.post(() -> {
            // Here a canceled call gets no callback at all. okhttputils instead reports the cancel
            // to onError as an IOException.
            if (!call.isCanceled()) {
                callback.onError(call, e);
            }
        });
    }

    /**
     * 统计已写出的字节数，在主线程回调 inProgress(已写/总长)
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final StringCallback callback;
        private final Handler delivery;

        ProgressRequestBody(RequestBody delegate, StringCallback callback, Handler delivery) {
            this.delegate = delegate;
            this.callback = callback;
            this.delivery = delivery;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = written == total ? 1f : written * 1.0f / total;
                    delivery.post(() -> callback.inProgress(progress));
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
