/*
 * Fetches a text resource over HTTP for the config code, using the timeout from PlayerConfig for
 * both connecting and reading.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.report.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * A blocking GET returning the body as UTF-8 text. A failure is reported under cmdId and
     * thrown; a status other than 200 counts as a failure. ifModifiedSince 0 sends no condition.
     */
    public static String get(int cmdId, String url, long ifModifiedSince) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(PlayerConfig.getTimeoutMs());
            conn.setReadTimeout(PlayerConfig.getTimeoutMs());
            // A 304 reply to this condition is not 200, so it also throws and is reported.
            conn.setIfModifiedSince(ifModifiedSince);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; with a 4096-byte buffer it cannot return 0
            // before then.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Reports and then rethrows the same exception, so callers still see the failure.
            ExceptionReporter.reportException(cmdId, url, e, true);
            throw e;
        } finally {
            if (conn != null) {
                // Disconnect runs on success and failure alike.
                conn.disconnect();
            }
        }
    }
}
