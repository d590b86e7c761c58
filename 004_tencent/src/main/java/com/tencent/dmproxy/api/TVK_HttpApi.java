/*
 * Handles one exchange with the local proxy's HTTP server: fetchTextFromUrl does a blocking GET
 * and returns the whole body as text, and parseGetUrlRet turns a /startplay reply into a
 * TVK_VideoUrlInfo. Both methods are static and keep no state, so a caller fetches first and then
 * parses the returned string.
 */
package com.tencent.dmproxy.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the local proxy's HTTP server: /startplay answers
 * {"ret":0,"dataid":..,"url":..,"defn":..,"defnlist":[..],"format":..}, a non-zero ret on failure.
 */
public class TVK_HttpApi {
    private static final int TIMEOUT_MS = 30000;

    public static String fetchTextFromUrl(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, and the buffer is never empty, so the loop
            // ends only there or on an exception, which reaches the caller after the finally block
            // disconnects.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Returns null for a reply that is not such an object or whose ret is not 0.
     */
    public static TVK_VideoUrlInfo parseGetUrlRet(String result) {
        try {
            JSONObject o = new JSONObject(result);
            // A missing ret reads as -1, so only an explicit ret of 0 gets past this check. dataid
            // and url are required, because their getters throw and the catch returns null; a
            // missing defn gives "", a missing format 0 and a missing defnlist an empty list.
            if (o.optInt("ret", -1) != 0) {
                return null;
            }
            TVK_VideoUrlInfo info = new TVK_VideoUrlInfo();
            info.setDataId(o.getLong("dataid"));
            info.setVideoUrl(o.getString("url"));
            info.setCurDefinition(o.optString("defn"));
            info.setFormat(o.optInt("format"));
            List<String> defns = new ArrayList<String>();
            JSONArray list = o.optJSONArray("defnlist");
            for (int i = 0; list != null && i < list.length(); i++) {
                defns.add(list.getString(i));
            }
            info.setDefinitionList(defns);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
