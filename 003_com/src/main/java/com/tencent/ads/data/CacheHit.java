package com.tencent.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Whether one ad video (vid, format) was found in the local video cache. */
public class CacheHit {

    private final String vid;
    private final String fmt;
    private final boolean cached;

    public CacheHit(String vid, String fmt, boolean cached) {
        this.vid = vid;
        this.fmt = fmt;
        this.cached = cached;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("vid", vid);
            json.put("fmt", fmt);
            json.put("hit", cached ? "1" : "0");
        } catch (JSONException e) {
        }
        return json;
    }
}
