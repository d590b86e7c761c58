/*
 * Handles the HTTP result of the record-count upload. A 200 makes the shared SelnoLin instance
 * mark the count as sent. Any other code is only logged with the body that was sent, so the count
 * stays unmarked.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;

import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.Logger;

/**
 * Stamps the day's record-count report as sent when the server answers 200.
 */
class RecordNumCallback implements HttpResponseListener {

    final Context context;
    /**
     * The request body that was sent, kept only for the failure log.
     */
    final String content;

    RecordNumCallback(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public void onResponse(int code, String result, Throwable e) {
        // Only exactly 200 counts as success; other 2xx codes and error codes fall through to the
        // warning.
        if (code == 200) {
            SelnoLin.getInstance(context).onRecordNumSent();
        } else {
            Logger.warn("send record num failed, code " + code + " : " + content, e);
        }
    }
}
