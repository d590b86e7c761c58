/*
 * Packs a request's outcome into string properties and sends them as one custom key-value event;
 * with no context nothing is sent.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.content.Context;

import com.tencent.odk.player.StatService;

import java.util.Properties;

/**
 * Reports the outcome of a JCE vinfo request to the statistics SDK ("boss_cgi_vinfo").
 */
public class TVKCGIReport {
    private static final TVKCGIReport instance = new TVKCGIReport();

    public static TVKCGIReport getInstance() {
        return instance;
    }

    /**
     * Fields go out under short keys (cgi, retry, vid, format, charge, cost, step, code, http,
     * protocol, p2pver), and numeric values are sent as decimal text.
     */
    public void Report(Context context, int cgiType, int retry, String vid, String format, int isCharge,
            long costMs, int step, int errCode, int extendErrCode, int httpCode, int protocol, String p2pVersion) {
        if (context == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("cgi", String.valueOf(cgiType));
        properties.setProperty("retry", String.valueOf(retry));
        // Null strings become empty here and below, since Properties, being a Hashtable, refuses
        // null values.
        properties.setProperty("vid", vid == null ? "" : vid);
        properties.setProperty("format", format == null ? "" : format);
        properties.setProperty("charge", String.valueOf(isCharge));
        properties.setProperty("cost", String.valueOf(costMs));
        properties.setProperty("step", String.valueOf(step));
        // Error code and extended code are joined with a dot: errCode 1401404 with extendErrCode 0
        // is sent as "1401404.0".
        properties.setProperty("code", errCode + "." + extendErrCode);
        properties.setProperty("http", String.valueOf(httpCode));
        properties.setProperty("protocol", String.valueOf(protocol));
        properties.setProperty("p2pver", p2pVersion == null ? "" : p2pVersion);
        StatService.trackCustomKVEvent(context, "boss_cgi_vinfo", properties, null);
    }
}
