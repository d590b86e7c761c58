/*
 * requestLiveInfo starts one thread per call. That thread builds a GET from the program id,
 * definition, codec flags, guid and uin, reads the XML reply, parses it into a LiveProgInfo and
 * hands it to whichever listener is set at that moment. A reply counts as success only when
 * retcode and module both parse to 0. Any exception during the request becomes module 10000 and
 * retcode -1. stop and requestLiveInfo share a generation counter, so a reply started before a
 * stop is dropped even after a newer request has begun.
 */
package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the live-info CGI (UrlConfig.zbUrl) where a live program plays, on a thread of its own, and
 * tells the listener. A stopped controller tells nobody.
 */
public class LiveController {

    public interface LiveListener {
        void onGetLiveInfoSucceed(LiveProgInfo liveProgInfo);

        void onGetLiveInfoFailed(LiveProgInfo liveProgInfo);
    }

    /**
     * Volatile because it is written on the caller's thread and read on the worker; it is read
     * once per reply, so a listener set while a request runs gets that reply.
     */
    private volatile LiveListener listener;
    private volatile boolean stopped = false;
    /**
     * Counts stop calls; each request remembers the count it started under.
     */
    private final AtomicInteger stopCount = new AtomicInteger();

    public void setLiveListener(LiveListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same field as setLiveListener, so either call sets the one listener.
     */
    public void setListener(LiveListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // It is the counter, not the flag, that drops old replies once a new request has reset the
        // flag.
        stopCount.incrementAndGet();
        stopped = true;
    }

    public void requestLiveInfo(final TVK_UserInfo userInfo, final String progId, final String definition,
            final boolean hevc, final boolean hardwareDecode) {
        // Request A starts at 0, stop makes the count 1, and request B starts at 1 and clears
        // stopped. When A returns, stopped is false but 0 differs from 1, so A is dropped and only
        // B is told.
        final int gen = stopCount.get();
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; request does not throw but returns a LiveProgInfo
                // holding the outcome.
                LiveProgInfo info = request(userInfo, progId, definition, hevc, hardwareDecode);
                LiveListener l = listener;
                if (stopped || gen != stopCount.get() || l == null) {
                    return;
                }
                // Missing tags parse to 0, so a reply lacking both retcode and module also counts
                // as success.
                if (info.retCode == 0 && info.module == 0) {
                    l.onGetLiveInfoSucceed(info);
                } else {
                    l.onGetLiveInfoFailed(info);
                }
            }
        }, "TVK_LiveInfo").start();
    }

    private LiveProgInfo request(TVK_UserInfo userInfo, String progId, String definition, boolean hevc,
            boolean hardwareDecode) {
        LiveProgInfo info = new LiveProgInfo();
        HttpURLConnection conn = null;
        try {
            // Each value is URL-encoded and a null definition is sent empty; a null progId makes
            // encode throw, which the catch turns into a failure.
            String url = UrlConfig.zbUrl + "?cmd=2&progid=" + URLEncoder.encode(progId, "UTF-8")
                    + "&defn=" + URLEncoder.encode(definition == null ? "" : definition, "UTF-8")
                    + "&hevc=" + (hevc ? 1 : 0) + "&hd=" + (hardwareDecode ? 1 : 0)
                    + "&guid=" + URLEncoder.encode(String.valueOf(PlayerConfig.getGuid()), "UTF-8")
                    + "&qq=" + URLEncoder.encode(userInfo == null ? "" : userInfo.getUin(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(PlayerConfig.getTimeoutMs());
            conn.setReadTimeout(PlayerConfig.getTimeoutMs());
            // The cookie header is sent only when both a user and a cookie are given.
            if (userInfo != null && userInfo.getLoginCookie() != null) {
                conn.setRequestProperty("Cookie", userInfo.getLoginCookie());
            }
            // HttpURLConnection throws here for statuses of 400 and up, and that lands in the
            // catch.
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                sb.write(buf, 0, n);
            }
            in.close();
            info.xml = sb.toString("UTF-8");
            parse(info);
        } catch (Exception e) {
            Logger.printLog("LiveController.java", 0, 10, "MediaPlayerMgr", "requestLiveInfo failed: " + e);
            // Set for any exception in building, fetching or parsing; being nonzero, these values
            // send the reply to onGetLiveInfoFailed.
            info.module = 10000;
            info.retCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return info;
    }

    private static void parse(LiveProgInfo info) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(info.xml.getBytes("UTF-8")));
        info.retCode = toInt(text(doc, "retcode"));
        info.module = toInt(text(doc, "module"));
        info.playUrl = text(doc, "playurl");
        // Collects every url element in the document, in order, whatever its parent.
        NodeList urls = doc.getElementsByTagName("url");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < urls.getLength(); i++) {
            list.add(urls.item(i).getTextContent());
        }
        info.playUrls = list.toArray(new String[0]);
        info.cdnId = toInt(text(doc, "cdnid"));
        info.timeout = toInt(text(doc, "timeout"));
        info.remainTime = toInt(text(doc, "remaintime"));
        info.startAd = toInt(text(doc, "startad"));
        info.liveType = toInt(text(doc, "livetype"));
        info.isFinish = toInt(text(doc, "isfinish"));
        // null when there is no endlist tag and "" when one is present but empty, so callers can
        // tell the two apart.
        info.endList = doc.getElementsByTagName("endlist").getLength() > 0 ? text(doc, "endlist") : null;
        info.reportInfo = text(doc, "reportinfo");
        TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
        defn.setmDefn(text(doc, "defn"));
        info.netVideoInfo.setCurDefinition(defn);
        info.netVideoInfo.setmTitle(text(doc, "title"));
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        // Takes the first element with the tag anywhere in the document, trimmed, or "" when there
        // is none.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    /**
     * Empty or non-numeric text gives 0 rather than throwing.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
