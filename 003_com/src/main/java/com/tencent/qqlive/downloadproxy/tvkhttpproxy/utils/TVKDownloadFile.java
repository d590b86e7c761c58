/*
 * Fetches one URL with HttpURLConnection on an AsyncTask worker thread and streams the response
 * body to the given path. It reports true only when a 200 response has been fully written. Any
 * exception is logged with the URL and format, the target file is deleted and false is returned;
 * the connection is closed in every case.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one small file (a logo, a subtitle...) to a path in the background. The format is
 * only logged.
 */
public class TVKDownloadFile extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final String format;
    private final String path;

    public TVKDownloadFile(String url, String format, String path) {
        this.url = url;
        this.format = format;
        this.path = path;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Declared outside the try so that the finally block can disconnect it.
        HttpURLConnection connection = null;
        File target = new File(path);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 ends the task with false before the target is opened, so a
            // file already at the path is kept.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // Both streams close before true is returned, so the file is complete on disk when
            // success is reported.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Throwable e) {
            TVKUtils.printTag("TVKDownloadFile.java", 0, 6, "downloadProxy",
                    "download " + url + " (" + format + ") failed: " + e);
            // Runs for any exception, even one thrown before the output was opened, so a file
            // already at the path is deleted too.
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
