package com.tencent.odk.player.client.util;

/**
 * Result of one HttpSender request: the HTTP or error code, the decoded body and the cause.
 */
public interface HttpResponseListener {
    void onResponse(int code, String result, Throwable e);
}
