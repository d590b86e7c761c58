/*
 * Sends byte-array POST requests with OkHttp and reports each result to a listener. The call is
 * built on the caller's thread and its listener is parked in pendingListeners. An ExecuteCallTask
 * then runs on an ITabThread work task: it runs the call, buffers a 200 body, takes the listener
 * back out, and reports a TabNetworkError with the response bytes. The method returns -1 on every
 * path.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBaseListener;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络封装（依赖 okhttp 实现）
 */
final class OkHttpTabNetwork implements ITabNetwork {

    @NonNull
    private final ITabThread thread;
    @NonNull
    private final OkHttpClient okHttpClient;

    /**
     * Keyed weakly by Call and wrapped as synchronized, because entries are put on the sending
     * thread and removed inside the task.
     */
    private final Map<Call, ITabNetworkBytesListener> pendingListeners =
            Collections.synchronizedMap(new WeakHashMap<Call, ITabNetworkBytesListener>());

    OkHttpTabNetwork(@NonNull ITabThread thread) {
        this.thread = thread;
        // A single base client; each request derives its own client from it through newBuilder to
        // set its timeouts.
        okHttpClient = new OkHttpClient.Builder().build();
    }

    private static final class ExecuteCallTask extends WeakRunnable<OkHttpTabNetwork> {

        @NonNull
        private final Call call;

        private ExecuteCallTask(OkHttpTabNetwork outer, @NonNull Call call) {
            super(outer);
            this.call = call;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            // If getTarget() yields null the task returns before running the call, and the
            // listener is never invoked.
            final OkHttpTabNetwork target = getTarget();
            if (target == null) {
                return;
            }

            Response response = null;
            // Any exception from execute, or from buffering a successful body, leaves response
            // null, which is later reported as error code -1.
            Response executed = null;
            try {
                executed = call.execute();
                if (isSuccess(executed)) {
                    // Requesting Long.MAX_VALUE reads the whole body into the buffer on this
                    // thread, so the later bytes() call does not go back to the network. Only 200
                    // responses are buffered here.
                    executed.body().source().request(Long.MAX_VALUE);
                }
                response = executed;
            } catch (Exception e) {
                // A body that failed to buffer is closed here, as bytes() would have closed it.
                if (executed != null) {
                    executed.close();
                }
            }

            // remove takes the entry out so each listener fires at most once. A null result, for
            // example when the caller passed no listener, means there is no one to notify.
            ITabNetworkBaseListener listener = target.pendingListeners.remove(call);
            if (listener != null) {
                // Example: a 404 gives resultCode -1 and errorCode 404, with the body read at this
                // point; an exception gives errorCode -1 and a null bytes response.
                listener.onRequestFinish(buildError(response), buildBytesResponse(response));
            }
        }
    }

    private static TabNetworkError buildError(Response response) {
        // Only status 200 counts as success; any other code, including other 2xx codes, takes the
        // failure branch.
        if (isSuccess(response)) {
            return new TabNetworkError.Builder()
                    .resultCode(1)
                    .resultMessage("请求成功")
                    .build();
        } else {
            return new TabNetworkError.Builder()
                    .resultCode(-1)
                    .resultMessage("请求失败")
                    .errorCode(getResponseCode(response))
                    .errorMessage("unknown")
                    .build();
        }
    }

    private static boolean isSuccess(Response response) {
        return getResponseCode(response) == 200;
    }

    private static int getResponseCode(Response response) {
        // -1 stands for no response, which is also the error code reported when execute threw.
        return response == null ? -1 : response.code();
    }

    private static TabNetworkBytesResponse buildBytesResponse(Response response) {
        if (response == null) {
            return null;
        }

        byte[] data = null;
        try {
            // A failed read leaves data null, but a response object is still returned, so the
            // listener gets a non-null wrapper with no bytes.
            data = response.body().bytes();
        } catch (Exception e) {
            // no-op
        }
        return new TabNetworkBytesResponse.Builder()
                .data(data)
                .build();
    }

    @Override
    public long sendBytesRequestWithBytesResponse(TabNetworkBytesRequest request,
            ITabNetworkBytesListener listener) {
        if (request == null) {
            // A null request returns before any listener is stored, so that listener is never
            // called.
            return -1;
        }

        @NonNull final String url = ByteUtils.valueOrDefault(request.getUrl(), "");
        @NonNull final byte[] data = ByteUtils.valueOrDefault(request.getData(), new byte[0]);
        // Timeouts fall back to 15 through valueOrDefault and are read in seconds below.
        final int connTimeOut = ByteUtils.valueOrDefault(request.getConnTimeOut(), 15);
        final int readTimeOut = ByteUtils.valueOrDefault(request.getReadTimeOut(), 15);
        final int writeTimeOut = ByteUtils.valueOrDefault(request.getWriteTimeOut(), 15);
        final TimeUnit timeUnit = TimeUnit.SECONDS;

        @NonNull final RequestBody body = RequestBody.create(
                MediaType.parse("application/proto"), data);

        @NonNull final Request httpRequest = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The per-request client from newBuilder keeps these timeouts to this call only and leaves
        // the base client unchanged.
        @NonNull final OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(connTimeOut, timeUnit)
                .readTimeout(readTimeOut, timeUnit)
                .writeTimeout(writeTimeOut, timeUnit)
                .build();
        @NonNull final Call call = client.newCall(httpRequest);

        // The listener is stored before the task is queued, so the task can find it even if it
        // runs at once.
        pendingListeners.put(call, listener);
        thread.execWorkTask(new ExecuteCallTask(this, call));
        // -1 is also returned after queuing; the outcome reaches the caller only through the
        // listener.
        return -1;
    }
}
