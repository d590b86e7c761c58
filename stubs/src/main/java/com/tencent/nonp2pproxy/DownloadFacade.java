// Stand-in for the closed native non-P2P download proxy (com.tencent.nonp2pproxy.DownloadFacade,
// libnonp2pproxy.so), the seam FacadeFactory loads by reflection. A pure-Java engine: a play asks
// getvinfo (GetvinfoCGI), and the proxy serves on 127.0.0.1 a /play/<id> address that redirects to
// the source URL, /startplay (starts a play, answers its URL as JSON) and /stopplay; pre-roll ads
// (startPlayMutliPlay) get /play/<id> addresses the same way. Downloads are records kept in memory;
// no data is fetched.
package com.tencent.nonp2pproxy;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.p2pproxy.GetvinfoResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadFacade implements IDownloadFacade {
    private static DownloadFacade instance;

    private ServerSocket server;
    private int nextPlayId = 1;
    private final Map<Integer, IGetvinfoResult> plays = new HashMap<Integer, IGetvinfoResult>();
    private final Map<String, IDownloadRecord> records = new LinkedHashMap<String, IDownloadRecord>();
    private final Map<String, String> storages = new LinkedHashMap<String, String>();
    private String currentStorage = "";
    private IPlayListener playListener;
    private IDownloadListener downloadListener;

    public static synchronized DownloadFacade instance() {
        if (instance == null) {
            instance = new DownloadFacade();
        }
        return instance;
    }

    public String getVersion() {
        return "V1.0.0.28";
    }

    public synchronized int init(String ip, String dataDir, String tempDir, ArrayList<UserDataClass> userData) {
        if (server != null) {
            return 0;
        }
        try {
            server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return -1;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "nonp2pproxy");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    public synchronized void deinit() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
        server = null;
    }

    public synchronized String getLocalHttpSvrAddr() {
        if (server == null) {
            init(null, null, null, null);
        }
        return server == null ? "" : "127.0.0.1:" + server.getLocalPort();
    }

    private void serve() {
        while (true) {
            ServerSocket s = server;
            if (s == null) {
                return;
            }
            try {
                Socket c = s.accept();
                handle(c);
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket c) throws IOException {
        try {
            String line = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
            String[] parts = line == null ? new String[0] : line.split(" ");
            Uri uri = Uri.parse("http://127.0.0.1" + (parts.length > 1 ? parts[1] : "/"));
            String head;
            String body = "";
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.startsWith("/play/")) {
                IGetvinfoResult r = plays.get(parseInt(path.substring(6)));
                head = r != null && r.isSuccess() ? "302 Found\r\nLocation: " + r.getPlayURL() : "404 Not Found";
            } else if (path.equals("/startplay")) {
                head = "200 OK\r\nContent-Type: application/json";
                body = startPlay(uri).toString();
            } else if (path.equals("/stopplay")) {
                stopPlay(parseInt(uri.getQueryParameter("dataid")));
                head = "200 OK\r\nContent-Type: application/json";
                body = "{\"ret\":0}";
            } else {
                head = "404 Not Found";
            }
            byte[] bytes = body.getBytes("UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.0 " + head + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(bytes);
            out.flush();
        } finally {
            c.close();
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Answers {"ret":0,"dataid":id,"url":proxy address,"defn":..,"defnlist":[..],"format":..}, or a non-zero ret. */
    private JSONObject startPlay(Uri uri) {
        JSONObject reply = new JSONObject();
        try {
            String vid = uri.getQueryParameter("vid");
            String defn = uri.getQueryParameter("defn");
            IGetvinfoResult r = new GetvinfoCGI().request(2, vid, defn, false);
            int id = register(r);
            reply.put("ret", r.isSuccess() ? 0 : (r.getErrorCode() == 0 ? -1 : r.getErrorCode()));
            reply.put("dataid", id);
            if (r.isSuccess()) {
                reply.put("url", buildPlayURLMP4(id, false));
                reply.put("defn", defn == null ? "" : defn);
                reply.put("defnlist", new JSONArray().put(defn == null ? "" : defn));
                reply.put("format", parseInt(uri.getQueryParameter("format")));
            }
        } catch (Exception e) {
            // an answer without ret is read as a failure
        }
        return reply;
    }

    private synchronized int register(IGetvinfoResult r) {
        int id = nextPlayId++;
        plays.put(id, r);
        return id;
    }

    /**
     * Arguments as the player passes them: play type, cid, vid, definition. The play's getvinfo
     * runs off the caller's thread; the play listener hears the outcome.
     */
    public int startPlayEx_V5(final int playtype, String cid, final String vid, final String format,
            boolean interfaceUseLocal, boolean serverSuggestCached, String reportUrl, Map<String, String> userData) {
        final int id = register(new GetvinfoResult(false, 0, "", ""));
        new Thread(new Runnable() {
            public void run() {
                IGetvinfoResult r = new GetvinfoCGI().request(playtype, vid, format, false);
                synchronized (DownloadFacade.this) {
                    if (!plays.containsKey(id)) {
                        return;
                    }
                    plays.put(id, r);
                }
                IPlayListener l = playListener;
                if (l == null) {
                    return;
                }
                if (r.isSuccess()) {
                    l.onPlayInfoData(id, r);
                } else {
                    l.onPlayInfoError(id, r.getErrorCode());
                }
            }
        }).start();
        return id;
    }

    public synchronized void stopPlay(int playid) {
        plays.remove(playid);
    }

    public String buildPlayURLMP4(int playid, boolean forceCache) {
        return "http://" + getLocalHttpSvrAddr() + "/play/" + playid;
    }

    public String buildCaptureImageURLMP4(int playid, boolean forceCache) {
        return buildPlayURLMP4(playid, forceCache);
    }

    public String buildPlayURLHLS(int playid) {
        return buildPlayURLMP4(playid, false);
    }

    public String[] buildPlayURLHLSBack(int playid) {
        return new String[0];
    }

    public String[] buildPlayURLMP4Back(int playid) {
        return new String[0];
    }

    public synchronized IGetvinfoResult getVideoInfo(int playid) {
        return plays.get(playid);
    }

    public int getErrorCode(int playid) {
        IGetvinfoResult r = getVideoInfo(playid);
        return r == null ? -1 : r.getErrorCode();
    }

    public String getCurrentPlayCDNURL() {
        return "";
    }

    // offline downloads: records kept in memory

    public IDownloadRecord createDownloadRecord() {
        return new DownloadRecord();
    }

    public synchronized boolean addDownloadRecord(IDownloadRecord record) {
        if (record == null || records.containsKey(record.getRecordId())) {
            return false;
        }
        records.put(record.getRecordId(), record);
        if (downloadListener != null) {
            downloadListener.onDownloadAdded(record.getRecordId());
        }
        return true;
    }

    public synchronized boolean updateDownloadRecord(IDownloadRecord record) {
        if (record == null || !records.containsKey(record.getRecordId())) {
            return false;
        }
        records.put(record.getRecordId(), record);
        return true;
    }

    public synchronized IDownloadRecord[] getDownloadRecords() {
        return records.values().toArray(new IDownloadRecord[0]);
    }

    public synchronized IDownloadRecord getDownloadRecord(String vid) {
        return records.get(vid);
    }

    private boolean setState(String id, int state) {
        IDownloadRecord r = getDownloadRecord(id);
        if (r == null) {
            return false;
        }
        r.setCurrState(state);
        if (downloadListener != null) {
            downloadListener.onDownloadStateChanged(id);
        }
        return true;
    }

    public boolean startDownload(String vid) {
        return setState(vid, IDownloadRecord.STATE_DOWNLOADING);
    }

    public boolean restartDownload(String vid) {
        return startDownload(vid);
    }

    public boolean stopDownload(String vid, boolean autoStartNext) {
        return setState(vid, IDownloadRecord.STATE_PAUSE);
    }

    public boolean startDownloads(List<String> vids) {
        boolean all = true;
        for (String v : vids) {
            all &= startDownload(v);
        }
        return all;
    }

    public boolean restartDownloads(List<String> vids) {
        return startDownloads(vids);
    }

    public boolean stopDownloads(List<String> vids, boolean autoStartNext) {
        boolean all = true;
        for (String v : vids) {
            all &= stopDownload(v, autoStartNext);
        }
        return all;
    }

    public synchronized boolean removeDownloadRecord(String vid) {
        boolean removed = records.remove(vid) != null;
        if (removed && downloadListener != null) {
            downloadListener.onDownloadRemoved(vid);
        }
        return removed;
    }

    public boolean removeDownloadRecords(List<String> vids) {
        boolean all = true;
        for (String v : vids) {
            all &= removeDownloadRecord(v);
        }
        return all;
    }

    public boolean updateDownloadPosition(String vid) {
        return getDownloadRecord(vid) != null;
    }

    public void loadOfflineDownloads(boolean ack) {
    }

    public boolean currentProxySupportOfflineDownload() {
        return true;
    }

    public boolean isLocalVideo(int playid) {
        return false;
    }

    public boolean convertVideoCacheMP4v1(String vid, String format, String path) {
        return false;
    }

    public synchronized boolean addFakeVideoInfo(String vid, String playurl, long filesize) {
        GetvinfoResult r = new GetvinfoResult(true, 0, "", playurl);
        r.setFileSize(filesize);
        register(r);
        return true;
    }

    // storages

    public synchronized void setVideoStorage(String storageId, String path) {
        storages.put(storageId, path);
    }

    public void setVideoStorageState(String storageId, int state) {
    }

    public synchronized void removeVideoStorage(String storageId) {
        storages.remove(storageId);
    }

    public synchronized void switchVideoStorage(String storageId) {
        currentStorage = storageId;
    }

    public synchronized String getCurrentVideoStorage() {
        return currentStorage;
    }

    public synchronized String getVideoStorageDirectory(String id) {
        return storages.get(id);
    }

    public int getVideoStorageState(String id) {
        return 0;
    }

    public synchronized List<String> getVideoStoragesList() {
        return new ArrayList<String>(storages.keySet());
    }

    public synchronized HashMap<String, String> getVideoStorages_new() {
        return new HashMap<String, String>(storages);
    }

    public synchronized String getVideoPath() {
        String dir = storages.get(currentStorage);
        return dir == null ? "" : dir;
    }

    public void switchRecordStorage(IRecordSwitchHelper helper) {
    }

    // settings and listeners

    public void clearCache() {
    }

    public void setUserData(List<UserDataClass> userData) {
    }

    public void setCookie(String cookie) {
    }

    public void setContext(Context context) {
    }

    public void setPlayCapacity(int type) {
    }

    public void setOpenApi(String openId, String openKey, String pf, String pfkey) {
    }

    public int setNextVid(int playtype, int playid, String vid, String format, boolean ack) {
        return 0;
    }

    public int setNextVid(int playerType, String vid, String definition, boolean needVip, boolean isLocal) {
        return 0;
    }

    public void setErrorCode(int aPlayID, int aErrCode) {
    }

    public int startPlayTV(int playtype, String vid, String format, boolean ack, String futuretime, long starttime) {
        return startPlayEx_V5(playtype, "", vid, format, false, false, "", null);
    }

    /**
     * The pre-roll ads of a play, as VideoAd packs them (<root><playinfo> with index, vid and url
     * addresses): each becomes a play whose /play/<id> redirects to its first address. Answers
     * <root><playinfo> with localurl, dataid and index, or "" when nothing could be read.
     */
    public String startPlayMutliPlay(String multiplaybase64data) {
        StringBuilder reply = new StringBuilder();
        try {
            org.w3c.dom.NodeList infos = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(multiplaybase64data)))
                    .getElementsByTagName("playinfo");
            for (int i = 0; i < infos.getLength(); i++) {
                org.w3c.dom.Element info = (org.w3c.dom.Element) infos.item(i);
                String address = info.getElementsByTagName("address").item(0).getTextContent().trim();
                int id = register(new GetvinfoResult(true, 0, "", address));
                reply.append("<playinfo><localurl>").append(buildPlayURLMP4(id, false)).append("</localurl><dataid>")
                        .append(id).append("</dataid><index>")
                        .append(info.getElementsByTagName("index").item(0).getTextContent().trim())
                        .append("</index></playinfo>");
            }
        } catch (Exception e) {
            return "";
        }
        return reply.length() == 0 ? "" : "<root>" + reply + "</root>";
    }

    public void prepareClipMP4(int playid, int index) {
    }

    public void prepareMP4(int playid) {
    }

    public void prepareHLS(int playid) {
    }

    public long getCurrentOffset(int playid) {
        return 0;
    }

    public long getTotalOffset(int playid) {
        IGetvinfoResult r = getVideoInfo(playid);
        return r == null ? 0 : r.getFileSize();
    }

    public void pushEvent(int event) {
    }

    public void setAdvDownloadListener(IAdvDownloadListener listener) {
    }

    public void setPlayListener(IPlayListener listener) {
        playListener = listener;
    }

    public void setPrepareListener(IPrepareListener listener) {
    }

    public void setDownloadListener(IDownloadListener listener) {
        downloadListener = listener;
    }

    public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener) {
    }

    public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener) {
    }

    public void setLoadRecordsListener(ILoadRecordsListener listener) {
    }

    public ITimecostReport getTimecostReport(int playid) {
        return null;
    }

    public IQualityReport getQualityReport(int playid) {
        return null;
    }

    public String getReportID(int playtype) {
        return "";
    }

    public int getDWType() {
        return 2;
    }

    public void initHandler(Looper looper) {
    }

    public boolean initLogClient(int nloglevel, long logsize) {
        return true;
    }

    public boolean setVinfo(int playId, String vInfoStr) {
        return false;
    }

    public boolean setVkey(int playId, String vkey) {
        return false;
    }
}
