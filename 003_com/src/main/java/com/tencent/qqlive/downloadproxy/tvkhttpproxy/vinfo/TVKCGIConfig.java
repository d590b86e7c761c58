/*
 * Holds one shared instance of the CGI settings, which the request classes read on each send. The
 * timeout and retry setters keep the current value when given an out-of-range number. The https
 * switches only rewrite the scheme of whichever address url() settles on. Per-request extra
 * parameters are stored by request id, guarded by the instance's lock.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the vinfo/vkey CGI: timeout, retries, https, the extra parameters of each request,
 * and the CGI addresses. The addresses come from the host's config (ITVKUtils.getHostConfig, JSON
 * keys "vinfo_url", "vinfo_bk_url", "vkey_url", "vkey_bk_url"), else the defaults below.
 */
public class TVKCGIConfig {
    private static final TVKCGIConfig instance = new TVKCGIConfig();
    private int cgiTimeoutMS = 5000;
    /**
     * With the default of 2, TVKCGIRequestBase sends a failing request at most three times: once
     * to the main host and twice to the backup.
     */
    private int cgiRetryTime = 2;
    private boolean vinfoEnableHttps = false;
    private boolean vkeyEnableHttps = false;
    /**
     * Keyed by request id; TVKCGIVInfoRequest merges the entry for its id last, so these values
     * override its own parameters of the same name.
     */
    private final Map<String, Map<String, String>> requestExtParams = new HashMap<>();

    public static TVKCGIConfig getInstance() {
        return instance;
    }

    public int getCgiTimeoutMS() {
        return cgiTimeoutMS;
    }

    public void setCgiTimeoutMS(int timeoutMS) {
        if (timeoutMS > 0) {
            cgiTimeoutMS = timeoutMS;
        }
    }

    /** How many times a failing request is sent again; the later ones go to the backup host. */
    public int getCgiRetryTime() {
        return cgiRetryTime;
    }

    public void setCgiRetryTime(int retryTime) {
        if (retryTime >= 0) {
            cgiRetryTime = retryTime;
        }
    }

    public void setEnableHttps(boolean enable) {
        vinfoEnableHttps = enable;
        vkeyEnableHttps = enable;
    }

    public void setVinfoEnableHttps(boolean enable) {
        vinfoEnableHttps = enable;
    }

    public void setVkeyEnableHttps(boolean enable) {
        vkeyEnableHttps = enable;
    }

    public synchronized void setRequestExtParam(String requestId, Map<String, String> params) {
        requestExtParams.put(requestId, params);
    }

    public synchronized Map<String, String> getRequestExtParam(String requestId) {
        return requestExtParams.get(requestId);
    }

    public String getVinfoUrl(boolean backup) {
        return url(backup ? "vinfo_bk_url" : "vinfo_url",
                backup ? "http://bk.vinfo.cgi.example/getvinfo" : "http://vinfo.cgi.example/getvinfo", vinfoEnableHttps);
    }

    public String getVkeyUrl(boolean backup) {
        return url(backup ? "vkey_bk_url" : "vkey_url",
                backup ? "http://bk.vkey.cgi.example/getvkey" : "http://vkey.cgi.example/getvkey", vkeyEnableHttps);
    }

    /**
     * Falls back to the default address when the host config is empty, lacks the key, or is not
     * valid JSON.
     */
    private String url(String key, String defaultUrl, boolean https) {
        String url = defaultUrl;
        try {
            String hostConfig = TVKProxyConfig.getInstance().getHostConfig();
            if (!TextUtils.isEmpty(hostConfig)) {
                url = new JSONObject(hostConfig).optString(key, defaultUrl);
            }
        } catch (Exception e) {
            url = defaultUrl;
        }
        return https && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }
}
