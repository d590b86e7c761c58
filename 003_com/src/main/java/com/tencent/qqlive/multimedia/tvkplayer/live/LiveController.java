/*
 * Fetches live-play info over HTTP on the shared thread pool and reports it to one listener under
 * a per-request id. request hands out the id, records it in activePlays and queues fetch; fetch
 * downloads the body, then parse fills a TVKLiveVideoInfo whose error module picks the success or
 * failure callback. stopLivePlay only removes the id from activePlays, which the task checks after
 * fetching. The listener is read when the answer arrives, so a later setListener also applies to
 * requests already in flight.
 */
package com.tencent.qqlive.multimedia.tvkplayer.live;

import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the live-info CGI (LiveUrlHelper) where a live program plays, on the thread pool, and tells
 * the listener under the request's live play id. The answer is XML: {@code <root>} with retcode
 * (0 = success), iretdetailcode, vid, playurl, backurl ({@code <url>}s), stream, cdnid, needpay,
 * ispay, playtime, preplaycount, defn, formats ({@code <fi>} with name, id, cname) and logo (x, y,
 * w, h, show). A CGI error is module 10001 with the server's retcode; no answer or no XML is module
 * 10000. A stopped play id tells nobody.
 */
public class LiveController {

    /**
     * Both callbacks run on the pool thread that ran the fetch, not on the caller's thread.
     */
    public interface LiveVideoInfoListener {
        void onGetInfoSucceed(int liveCode, TVKLiveVideoInfo data);

        void onGetInfoFailed(int liveCode, TVKLiveVideoInfo data);
    }

    private static final String TAG = "MediaPlayerMgr[LiveController.java]";
    private static final int TIMEOUT_MS = 10000;
    /**
     * Static, so ids are unique across all controllers in the process, starting at 1.
     */
    private static final AtomicInteger nextPlayId = new AtomicInteger(1);

    /**
     * A concurrent set because request and stopLivePlay run on caller threads while pool tasks
     * read it.
     */
    private final Set<Integer> activePlays = ConcurrentHashMap.newKeySet();
    private volatile LiveVideoInfoListener listener;

    public void setListener(LiveVideoInfoListener listener) {
        this.listener = listener;
    }

    /** Sends the request and returns its live play id (above 0). */
    public int request(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, int format,
                       boolean dolby) {
        final int playId = nextPlayId.getAndIncrement();
        final String url = LiveUrlHelper.buildRequestUrl(userInfo, videoInfo, definition, format, dolby);
        final String cookie = userInfo == null ? null : userInfo.getLoginCookie();
        // Added before the task is queued, so the task cannot find its id missing unless
        // stopLivePlay was called.
        activePlays.add(playId);
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                TVKLiveVideoInfo info = fetch(url, cookie);
                // Read once into a local so the null check and the callback use the same listener
                // even if setListener runs meanwhile.
                LiveVideoInfoListener l = listener;
                if (!activePlays.contains(playId) || l == null) {
                    return;
                }
                // Error module 0 comes only from parse when retcode is 0; HTTP, I/O and XML
                // failures set 10000, and a nonzero retcode sets 10001.
                if (info.getErrModule() == 0) {
                    l.onGetInfoSucceed(playId, info);
                } else {
                    l.onGetInfoFailed(playId, info);
                }
            }
        });
        return playId;
    }

    public void stopLivePlay(int playId) {
        activePlays.remove(playId);
    }

    private static TVKLiveVideoInfo fetch(String url, String cookie) {
        TVKLiveVideoInfo info = new TVKLiveVideoInfo();
        String xml;
        HttpURLConnection conn = null;
        try {
            // Any exception from here on, including a malformed URL, a timeout or an I/O error,
            // lands in the catch below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // A non-200 status is reported as module 10000 with the HTTP status as retcode, e.g.
            // 404; the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                info.setErrModule(10000);
                info.setRetCode(conn.getResponseCode());
                return info;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                xml = out.toString("UTF-8");
            }
        } catch (Exception e) {
            Logger.error(TAG, "live info request failed: " + e);
            info.setErrModule(10000);
            // 144001 marks a failed transfer and 144002 below an unparseable body, both under
            // module 10000.
            info.setRetCode(144001);
            return info;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Parsing runs after the finally, so the connection is already closed and a parse failure
        // gets its own code.
        try {
            parse(xml, info);
        } catch (Exception e) {
            Logger.error(TAG, "live info not readable: " + e);
            info.setErrModule(10000);
            info.setRetCode(144002);
        }
        return info;
    }

    static void parse(String xml, TVKLiveVideoInfo info) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        Element root = doc.getDocumentElement();
        info.setRetCode(toInt(text(root, "retcode")));
        info.setIretDetailCode(toInt(text(root, "iretdetailcode")));
        // Any nonzero retcode, e.g. 1, becomes module 10001 with that retcode kept, so the failure
        // callback sees the server's code.
        info.setErrModule(info.getRetCode() == 0 ? 0 : 10001);
        info.setVid(text(root, "vid"));
        info.setPlayUrl(text(root, "playurl"));
        // Keeps the URL exactly as received next to the stream URL, which processUrl may extend
        // with guid and sdtfrom.
        info.setOriginalPlayUrl(info.getPlayUrl());
        info.setStreamUrl(LiveUrlHelper.processUrl(info.getPlayUrl()));
        // getElementsByTagName searches all descendants, so every url element anywhere in the
        // answer becomes a backup URL in document order; the two arrays stay index-aligned.
        NodeList urls = root.getElementsByTagName("url");
        String[] backupUrls = new String[urls.getLength()];
        String[] streamBackupUrls = new String[backupUrls.length];
        for (int i = 0; i < backupUrls.length; i++) {
            backupUrls[i] = urls.item(i).getTextContent().trim();
            streamBackupUrls[i] = LiveUrlHelper.processUrl(backupUrls[i]);
        }
        info.setBackupUrls(backupUrls);
        info.setStreamBackupUrls(streamBackupUrls);
        info.setStream(toInt(text(root, "stream")));
        info.setCdnId(toInt(text(root, "cdnid")));
        info.setNeedPay(toInt(text(root, "needpay")));
        info.setIsPay(toInt(text(root, "ispay")));
        info.setPlayTime(toInt(text(root, "playtime")));
        info.setPrePlayCountPerDay(toInt(text(root, "preplaycount")));
        NodeList formats = root.getElementsByTagName("fi");
        String defn = text(root, "defn");
        for (int i = 0; i < formats.getLength(); i++) {
            // Every fi is added even if its name repeats; the current definition ends up as the
            // last one whose name equals defn.
            Element fi = (Element) formats.item(i);
            TVKNetVideoInfo.DefnInfo item = new TVKNetVideoInfo.DefnInfo();
            item.setDefn(text(fi, "name"));
            item.setDefnId(toInt(text(fi, "id")));
            item.setDefnName(text(fi, "cname"));
            info.addDefinition(item);
            if (item.getDefn().equals(defn)) {
                info.setCurDefinition(item);
            }
        }
        if (info.getCurDefinition() == null) {
            // an answer without its definition among the formats still plays the one it names
            TVKNetVideoInfo.DefnInfo current = new TVKNetVideoInfo.DefnInfo();
            current.setDefn(defn);
            info.setCurDefinition(current);
        }
        NodeList logos = root.getElementsByTagName("logo");
        // Only the first logo element is read; without one the logo setters are not called.
        if (logos.getLength() > 0) {
            Element logo = (Element) logos.item(0);
            info.setLogoX(toInt(text(logo, "x")));
            info.setLogoY(toInt(text(logo, "y")));
            info.setLogoWidth(toInt(text(logo, "w")));
            info.setLogoHeight(toInt(text(logo, "h")));
            info.setLogoShowFlag(toInt(text(logo, "show")));
        }
    }

    /**
     * Returns the trimmed text of the first descendant with that tag, or an empty string when
     * there is none, e.g. <vid> abc </vid> gives "abc".
     */
    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    private static int toInt(String value) {
        return IntParser.parseInt(value, 0);
    }
}
