package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

import java.util.HashMap;
import java.util.Map;

/** The form parameters of a CGI POST; getParams() gives them to the request. */
public class RequestParams {
    private final Map<String, String> params;

    public RequestParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
