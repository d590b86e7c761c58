package com.tencent.qqlive.multimedia.tvkcommon.utils;

import java.util.HashMap;
import java.util.Map;

/** Builds the key/value map that goes with a player event to the report plugins. */
public class ReportParamBuilder<T> {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ReportParamBuilder<T> put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ReportParamBuilder<T> add(String key, Object value) {
        return put(key, value);
    }

    public Map<String, Object> build() {
        return params;
    }

    public Map<String, Object> buildMap() {
        return params;
    }

    public Map<String, Object> toEventInfo() {
        return params;
    }
}
