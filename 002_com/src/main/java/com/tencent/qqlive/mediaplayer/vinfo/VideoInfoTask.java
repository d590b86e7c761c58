/*
 * Fetches a getvinfo XML reply over HTTP on its own thread and turns it into a VideoInfo. execute
 * starts the thread, fetch loops over attempts until one returns HTTP 200 with a body, and parse
 * pulls fields out with the same simple tag patterns that PlayManagerFactory.Result uses. On
 * success the callback gets markStarted, onInfo and onFinish in that order.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches one getvinfo reply from config's URL on a worker thread, trying maxRetry more times after
 * a failure, and reads it into a VideoInfo: file name, size, duration, picture size, title, the
 * CDN urls and the format table. The callback hears onInfo(0, type, info) and onFinish(0, info);
 * a fetch that never succeeds ends in onFinish with the last HTTP status (-1 for a network error)
 * and no VideoInfo.
 */
class VideoInfoTask {
    private final int type;
    private final PlayerConfig config;
    private final VideoInfoCallback callback;

    VideoInfoTask(int type, PlayerConfig config, VideoInfoCallback callback) {
        this.type = type;
        this.config = config;
        this.callback = callback;
    }

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "VideoInfoTask").start();
    }

    private void fetch() {
        int code = -1;
        String xml = null;
        // Makes at most maxRetry + 1 attempts, and exactly one when maxRetry is 0 or negative;
        // example: maxRetry 1 with a 503 and then a 200 stops after the second attempt with the
        // body read.
        for (int i = 0; i <= Math.max(0, config.getMaxRetry()) && xml == null; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(config.getUrl()).openConnection();
                conn.setConnectTimeout(config.getTimeout());
                // The same timeout covers connecting and each read.
                conn.setReadTimeout(config.getTimeout());
                conn.setInstanceFollowRedirects(config.isFollowRedirect());
                if (config.getReferer() != null) {
                    conn.setRequestProperty("Referer", config.getReferer());
                }
                // Headers are applied after the Referer, so a Referer entry among them replaces
                // it.
                if (config.getHeaders() != null) {
                    for (Map.Entry<String, String> h : config.getHeaders().entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A non-200 status leaves xml null and keeps the status in code, so the loop
                    // retries and the last status is what onFinish reports.
                    xml = read(conn.getInputStream());
                }
                conn.disconnect();
            } catch (IOException e) {
                // This also catches a failure while reading a 200 body, so that attempt counts as
                // a network error.
                code = -1;
            }
        }
        if (xml == null) {
            callback.onFinish(code, null);
            return;
        }
        VideoInfo info = parse(xml);
        // markStarted comes before the two result callbacks, and all three run on this worker
        // thread.
        callback.markStarted();
        callback.onInfo(0, type, info);
        callback.onFinish(0, info);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the loop
            // ends only at the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static int number(String xml, String name) {
        try {
            return (int) Double.parseDouble(PlayManagerFactory.Result.tag(xml, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * On empty text every string is empty, every number 0, no urls or formats are added and no
     * play URL is set.
     */
    static VideoInfo parse(String xml) {
        VideoInfo info = new VideoInfo();
        String fn = PlayManagerFactory.Result.tag(xml, "fn");
        info.setFileName(fn);
        info.setFileSize(PlayManagerFactory.Result.longNumber(xml, "fs"));
        info.setDuration(number(xml, "td"));
        info.setWidth(number(xml, "vw"));
        info.setHeight(number(xml, "vh"));
        info.setTitle(PlayManagerFactory.Result.tag(xml, "ti"));
        ArrayList<String> urls = new ArrayList<String>();
        Matcher m = Pattern.compile("<url>([^<]*)</url>").matcher(xml);
        while (m.find()) {
            // Each CDN url gets the single fn appended, in reply order; the first becomes the play
            // URL.
            urls.add(m.group(1).trim() + fn);
        }
        info.setUrls(urls.toArray(new String[0]));
        if (!urls.isEmpty()) {
            info.setPlayUrl(urls.get(0));
        }
        // DOTALL and the lazy match let each fi block span lines and end at its own closing tag,
        // so id, name and sl are read only from inside that block.
        Matcher f = Pattern.compile("<fi>(.*?)</fi>", Pattern.DOTALL).matcher(xml);
        while (f.find()) {
            VideoInfo.VideoFormat format = new VideoInfo.VideoFormat();
            format.setId(number(f.group(1), "id"));
            format.setName(PlayManagerFactory.Result.tag(f.group(1), "name"));
            format.setSelected(number(f.group(1), "sl"));
            info.addFormat(format);
        }
        info.setFormatCount(info.getFormats().size());
        return info;
    }
}
