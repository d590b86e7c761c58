package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.RequestParams;

import org.w3c.dom.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * Sending of one vinfo or vkey CGI request: a POST of its parameters, answered with XML. A request
 * that fails is sent again up to TVKCGIConfig's retry count, each retry to the backup host with a
 * longer timeout. Error codes: 1401000 + HTTP status, 1401001 without answer, 1401002 for an
 * answer that is not XML.
 */
abstract class TVKCGIRequestBase {
    private static final String TAG = "downloadProxy";
    protected final String requestID;
    private volatile boolean canceled = false;
    private int attempt = 0;

    TVKCGIRequestBase(String requestID) {
        this.requestID = requestID;
    }

    protected abstract String getUrl(boolean backup);

    protected abstract Map<String, String> buildParams();

    protected abstract String getCookie();

    protected abstract void onSuccess(String xml, Document document);

    protected abstract void onFailure(String detail, int errorCode);

    public void executeRequest() {
        attempt = 0;
        send();
    }

    public void cancelRequest() {
        canceled = true;
    }

    private void send() {
        attempt++;
        String url = getUrl(attempt > 1);
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        TVKUtils.printTag("TVKCGIRequestBase.java", 0, 4, TAG, "cgi request " + attempt + ": " + url);
        TVKVideoServiceUtil.getInstance().addToRequestQueue(attempt, requestID, url, new RequestParams(buildParams()),
                headers, this::onResponse, this::onError);
    }

    private void onResponse(String xml) {
        if (canceled) {
            return;
        }
        Document document;
        try {
            document = TVKCGIParser.parse(xml);
        } catch (Exception e) {
            onFailure("invalid answer: " + e.getMessage(), 1401002);
            return;
        }
        onSuccess(xml, document);
    }

    private void onError(VolleyError error) {
        if (canceled) {
            return;
        }
        if (attempt <= TVKCGIConfig.getInstance().getCgiRetryTime()) {
            send();
            return;
        }
        int status = error.networkResponse == null ? 1 : error.networkResponse.statusCode;
        onFailure(String.valueOf(error), 1401000 + status);
    }
}
