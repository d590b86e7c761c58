/*
 * Turns an HTTP reply for an event upload into either a success callback or an error report, and
 * is the shared base of NormalSendJob and BatchSendJob. onResponse sends a 200 reply whose JSON
 * "ret" is 0 to onSendSuccess and stops there. Every other outcome is reported through
 * ExceptionReportManager and then ends in onSendComplete. If onSendSuccess itself throws, both
 * callbacks run.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.Logger;

import org.json.JSONObject;

public abstract class BaseSendJob implements HttpResponseListener {
    protected Context context;
    private String tag;
    /**
     * Number of events the reply covers, passed with every error report; NormalSendJob uses 1 and
     * BatchSendJob the list size.
     */
    private int count = 1;

    public BaseSendJob(Context context, String tag, int count) {
        this.context = context;
        this.tag = tag;
        this.count = count;
    }

    @Override
    public void onResponse(int code, String result, Throwable e) {
        Logger.debug(tag + " return code: " + code + " result :" + result);
        if (code == 200 && !TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "ret" counts as failure and is reported as 4003. If "e" is present the
                // upload still counts as success, but its value is reported as 4007 first.
                if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {
                    // 如果是成功
                    if (jsonObject.has("e")) {
                        ExceptionReportManager.getInstance(context)
                                .reportError(null,
                                        4007, tag + " error data msg e :" + jsonObject.optInt("e"),
                                        count);
                    }
                    onSendSuccess(jsonObject);
                    // Returning here keeps onSendComplete from running after a success.
                    return;
                } else {
                    ExceptionReportManager.getInstance(context)
                            .reportError(null, 4003,
                                    "prase result ret != 0 , result = " + result, count);
                }

            } catch (Throwable throwable) {
                // Catches bad JSON and also anything thrown by onSendSuccess, so in that case
                // onSendComplete still runs below.
                Logger.error("on event send callback", throwable);
                ExceptionReportManager.getInstance(context).reportError(throwable,
                        4006,
                        "prase result error : " + throwable.toString() + " , result = " + result,
                        count);
            }
        } else {
            // Reached for any non-200 code and for a 200 with an empty body.
            handleErrorResponse(code, result, e);
        }
        onSendComplete();
    }

    public abstract void onSendComplete();

    public abstract void onSendSuccess(JSONObject jsonObject);

    /**
     * Maps the failing code to a report code. -1 becomes 4005 with the throwable, and 4008 to 4012
     * keep their own code. A 200 here always has an empty body and becomes 4006. Any other code,
     * such as 500, becomes 4004.
     */
    private void handleErrorResponse(int code, String result, Throwable e) {
        if (code == -1) {
            ExceptionReportManager.getInstance(context).reportError(e,
                    4005, result, count);
        } else if (code == 4008) {
            ExceptionReportManager.getInstance(context)
                    .reportError(null, 4008, result, count);
        } else if (code == 4012) {
            ExceptionReportManager.getInstance(context)
                    .reportError(null, 4012, result, count);
        } else if (code == 4011) {
            ExceptionReportManager.getInstance(context)
                    .reportError(null, 4011, result, count);
        } else if (code == 4010) {
            ExceptionReportManager.getInstance(context)
                    .reportError(null, 4010, result, count);
        } else if (code == 4009) {
            ExceptionReportManager.getInstance(context)
                    .reportError(null, 4009, result, count);
        } else if (code == 200) {
            if (TextUtils.isEmpty(result)) {
                ExceptionReportManager.getInstance(context).reportError(e,
                        4006,
                        "server return data is empty", count);
            }
        } else {
            ExceptionReportManager.getInstance(context).reportError(e,
                    4004, "error reponse code is " + code, count);
        }
    }

}
