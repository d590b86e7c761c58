package com.tencent.qqlive.multimedia.tvkcommon.config;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkplayer.report.HttpReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GETs of the player's config and logo descriptions. */
public class TVKConfigHelper {
    private static final int TIMEOUT_MS = 5000;

    /** GETs url and reports the request's duration under moduleId; a failure throws. */
    public static String requestConfig(int moduleId, String url) throws IOException {
        long start = System.currentTimeMillis();
        String content = fetchContent(url);
        HttpReporter.reportDuration(TVKCommParams.getApplicationContext(), moduleId, url, 0,
                (int) (System.currentTimeMillis() - start), 0, 0, null);
        return content;
    }

    /** The body of a GET of url as UTF-8 text; a status other than 200 throws. */
    public static String fetchContent(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode() + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    public static String getContent(String url) throws IOException {
        return fetchContent(url);
    }
}
