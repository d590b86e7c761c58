/*
 * Base for exception senders: send hands the body to a background HttpSendJob, and subclasses
 * react to the outcome in onSendSuccess and onSendFailure.
 */
package com.tencent.odk.player.client.exception;

import android.text.TextUtils;

import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;

public abstract class ReportSender {

    public void send(String exceptionReportMsg) {
        // Null or empty bodies are dropped without calling either callback.
        if (TextUtils.isEmpty(exceptionReportMsg)) {
            return;
        }

        try {
            TaskExecutor.execute(new HttpSendJob(this, exceptionReportMsg));
        } catch (Throwable e) {

            Logger.error("report error sendData", e);
        }
    }

    public abstract void onSendSuccess();

    public abstract void onSendFailure();

    /**
     * Created for each sender and passed by HttpSendJob to HttpSender.post.
     */
    HttpResponseListener httpCallback = new HttpResponseCallback(this);

}
