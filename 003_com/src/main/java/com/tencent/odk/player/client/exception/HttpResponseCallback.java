/*
 * Decides success from the status code and, when the body looks like a JSON object, from its "ret"
 * value. It then calls exactly one of the sender's two methods.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an HTTP result into the sender's success (200 with "ret" 0, or an empty body) or failure.
 */
class HttpResponseCallback implements HttpResponseListener {
    final ReportSender sender;

    HttpResponseCallback(ReportSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResponse(int code, String result, Throwable e) {
        boolean ok = code == 200;
        // Only bodies that start with "{" after trimming are parsed. A 200 with a null or
        // plain-text body counts as success: 200 with "ok" succeeds, while 200 with {"ret":3}
        // fails.
        if (ok && result != null && result.trim().startsWith("{")) {
            try {
                // A missing "ret" defaults to 0, so a 200 reply of {} counts as success.
                ok = new JSONObject(result).optInt("ret", 0) == 0;
            } catch (JSONException ex) {
                // A 200 whose body starts with "{" but is not valid JSON counts as a failure.
                ok = false;
            }
        }
        if (ok) {
            sender.onSendSuccess();
        } else {
            sender.onSendFailure();
        }
    }
}
