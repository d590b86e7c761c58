package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

import java.util.HashMap;
import java.util.Map;

/** The form parameters of a CGI POST; a() gives them to the request. */
public class h {
    private final Map<String, String> params;

    public h(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> a() {
        return params;
    }
}
