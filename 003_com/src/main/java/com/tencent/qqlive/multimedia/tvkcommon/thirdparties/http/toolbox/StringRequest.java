package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

/**
 * Volley's StringRequest whose getParams and getHeaders throw nothing, so the player's requests can
 * fall back to them (super.getParams()) without handling AuthFailureError.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        try {
            return super.getParams();
        } catch (AuthFailureError e) {
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        try {
            return super.getHeaders();
        } catch (AuthFailureError e) {
            return Collections.emptyMap();
        }
    }
}
