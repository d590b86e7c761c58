package com.tencent.qqlive.moduleupdate;

/**
 * Outcome of one module update: the CGI answer (onResult with its code), then the download
 * (onSuccess, or onFailed with the step that failed).
 */
public interface UpdateCallback {
    void onResult(int code);

    void onFailed(int code);

    void onSuccess();
}
