package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/** The outcome of one ad load (AdLoad): the response, or the error. */
public interface AdRequestListener {

    void onResponse(AdResponse response);

    void onFailed(ErrorCode errorCode);
}
