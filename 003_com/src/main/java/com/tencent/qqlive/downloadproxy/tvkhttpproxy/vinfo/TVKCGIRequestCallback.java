package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import org.w3c.dom.Document;

/**
 * Answers of the vinfo and vkey CGI requests: the parsed XML with its text, or an error code.
 */
public interface TVKCGIRequestCallback {
    void OnVinfoSuccess(String requestID, String logInfo, Document result);

    void OnVinfoFailure(String requestID, String logInfo, int errorCode);

    void OnVkeySuccess(String requestID, String logInfo, Document result);

    void OnVkeyFailure(String requestID, String logInfo, int errorCode);
}
