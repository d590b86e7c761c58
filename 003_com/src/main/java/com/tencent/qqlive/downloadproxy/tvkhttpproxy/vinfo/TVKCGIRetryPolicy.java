package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout and retry count of one CGI request, without back-off.
 */
public class TVKCGIRetryPolicy extends DefaultRetryPolicy {
    public TVKCGIRetryPolicy(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries, 1f);
    }
}
