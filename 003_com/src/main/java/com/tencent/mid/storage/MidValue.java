package com.tencent.mid.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device mid as stored by a MidSource: a JSON object with "mid" and "ts", or the bare mid text.
 */
public class MidValue {
    private String mid = null;
    private long timestamp = 0;

    static MidValue parse(String text) {
        MidValue value = new MidValue();
        if (MidUtil.isNotEmpty(text)) {
            try {
                JSONObject object = new JSONObject(text);
                value.mid = object.optString("mid", null);
                value.timestamp = object.optLong("ts", 0);
            } catch (JSONException e) {
                value.mid = text.trim();
            }
        }
        return value;
    }

    boolean isValid() {
        return MidUtil.isValidMid(mid);
    }

    public String getMid() {
        return mid;
    }
}
