// Stand-in for the native p2p download library behind TVKDownloadFacade (its former native
// methods call this class). It proxies nothing: a play hands back the source URL, got from the
// video-info CGI through the facade's own getVInfo hook for a vid; offline downloads are records
// with their states, their content is not fetched. Events go back through the facade's
// pushCallerMessage hook, as the native library did.
package com.tencent.qqlive.downloadproxy.tvkp2pproxy;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class TVKDownloadEngine {
    private static final String VERSION = "1.0.300";
    private static final TVKDownloadEngine instance = new TVKDownloadEngine();

    private static final class Play {
        final String vid;
        volatile String url;

        Play(String vid, String url) {
            this.vid = vid;
            this.url = url;
        }
    }

    private final Map<Integer, Play> plays = new ConcurrentHashMap<>();
    private final AtomicInteger nextPlayId = new AtomicInteger(1000);
    private final Map<String, TVKDownloadRecord> records = new ConcurrentHashMap<>();

    static TVKDownloadEngine getInstance() {
        return instance;
    }

    private static byte[] bytesOf(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private String urlOf(int playId) {
        Play play = plays.get(playId);
        return play == null ? null : play.url;
    }

    private static String urlOfVinfo(String xml) {
        TVKCGIParser parser = new TVKCGIParser(xml == null ? "" : xml);
        return parser.init() ? parser.parseVideoInfo().getUrl() : null;
    }

    /** A new play of the URL; the service type the caller passes is not a play id. */
    private int newPlay(String vid, String url) {
        int playId = nextPlayId.getAndIncrement();
        plays.put(playId, new Play(vid, url));
        return playId;
    }

    /** Asks the video-info CGI for the vid, as the native library did, through the facade. */
    private int startVidPlay(String vid) {
        int playId = newPlay(vid, null);
        String json = "{\"GetVInfo\":{\"requestId\":\"" + playId + "\",\"vid\":\"" + vid
                + "\",\"requestType\":0}}";
        TVKDownloadFacade.getVInfo(bytesOf(json));
        return playId;
    }

    /** A vinfo answer: the play gets its URL and the facade reports the play info. */
    private void onVinfo(String requestId, String xml) {
        int playId = TVKUtils.optInt(requestId, -1);
        Play play = plays.get(playId);
        TVKCGIParser parser = new TVKCGIParser(xml);
        if (play == null || !parser.init()) {
            return;
        }
        TVKCGIVideoInfo info = parser.parseVideoInfo();
        play.url = info.getUrl();
        pushMessage(204, playId, bytesOf(xml), bytesOf("{\"format\":\"\",\"isLocalVideo\":\"0\"}"));
    }

    private boolean addDownload(String recordId, String vid, String format, boolean charge, boolean drm, int type) {
        if (records.containsKey(recordId)) {
            return false;
        }
        records.put(recordId, new TVKDownloadRecord(recordId, vid, format, ITVKDownloadRecord.STATE_DOWNLOADING,
                0, 0, 0, 0, 0, charge, drm, type));
        pushMessage(300, bytesOf(recordId), bytesOf(""), null);
        pushMessage(399, bytesOf(recordId), ITVKDownloadRecord.STATE_DOWNLOADING, bytesOf(""));
        return true;
    }

    private boolean setState(String recordId, int state) {
        TVKDownloadRecord r = records.get(recordId);
        if (r == null) {
            return false;
        }
        records.put(recordId, new TVKDownloadRecord(recordId, r.getVid(), r.getFormat(), state, r.getFileSize(),
                r.getCurrentSize(), r.getErrorCode(), r.getExtendErrorCode(), r.getDuration(), r.isCharge(),
                r.isDrm(), r.getDownloadType()));
        pushMessage(399, bytesOf(recordId), state, bytesOf(""));
        return true;
    }

    private TVKDownloadRecord[] unfinished(int offset, int limit) {
        List<TVKDownloadRecord> list = new ArrayList<>();
        for (TVKDownloadRecord r : records.values()) {
            if (r.getState() != ITVKDownloadRecord.STATE_FINISH) {
                list.add(r);
            }
        }
        list.sort((a, b) -> a.getRecordId().compareTo(b.getRecordId()));
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = (int) Math.min((long) from + Math.max(limit, 0), list.size());
        return list.subList(from, to).toArray(new TVKDownloadRecord[0]);
    }

    /** Calls the facade's private pushCallerMessage hook, as the native library called it. */
    private static void pushMessage(int msgId, Object param0, Object param1, Object param2) {
        try {
            Method method = TVKDownloadFacade.class.getDeclaredMethod("pushCallerMessage", int.class,
                    Object.class, Object.class, Object.class, Object.class, Object.class);
            method.setAccessible(true);
            method.invoke(null, msgId, param0, param1, param2, null, null);
        } catch (ReflectiveOperationException e) {
            TVKUtils.printTag("TVKDownloadEngine.java", 0, 6, "downloadProxy", "pushCallerMessage: " + e);
        }
    }

    int initNative(String offlineDirectory, String cacheDirectory, String capacityDirectory) {
        return 0;
    }

    void deinit() {
        plays.clear();
    }

    byte[] getVersionEx() {
        return VERSION.getBytes(StandardCharsets.UTF_8);
    }

    void setVideoStorage(String storageId, String directory) {
    }

    void setVideoStorageState(String directory, int state) {
    }

    void removeVideoStorage(String directory) {
    }

    void switchVideoStorage(String directory) {
    }

    void clearCache() {
    }

    long getCacheSize() {
        return 0;
    }

    void setUserDataString(String key, String value) {
    }

    void setUserDataInt(String key, int value) {
    }

    void clearUserData() {
    }

    void setCookie(String cookie) {
    }

    void setPlayCapacity(int capacity) {
    }

    int startPlayEx(int playId, String vid, String userID, boolean bVip, int playProtocol, String extraInfo) {
        return startVidPlay(vid);
    }

    boolean startPlay(int playId) {
        return plays.containsKey(playId);
    }

    int startPlayTV(int playID, String guid, String vid, boolean bVip, String userID, long startTime, long endTime, long timeInterval, int playProtocol) {
        return 0;
    }

    byte[] startPlayMutliPlay(String jsonStr) {
        return null;
    }

    int startPlayByVinfo(int playId, int playType, String vid, String ci, boolean isPreLoadRequest, String extra, String option) {
        return newPlay(vid, urlOfVinfo(ci));
    }

    boolean hasPlayId(int playID) {
        return plays.containsKey(playID);
    }

    void stopPlay(int playID) {
        plays.remove(playID);
    }

    void prepareMP4(int clipNo) {
    }

    void prepareClipMP4(int clipNo, int playId) {
    }

    void prepareHLS(int playId) {
    }

    byte[] buildPlayURLMP4(int playId, boolean isHttps) {
        return bytesOf(urlOf(playId));
    }

    byte[] buildPlayURLHLS(int playId) {
        return bytesOf(urlOf(playId));
    }

    int getErrorCode(int playId) {
        return 0;
    }

    boolean isLocalVideo(int playId) {
        return false;
    }

    boolean isPermitForceOnline(int playId) {
        return false;
    }

    long getCurrentOffset(int playId) {
        return 0;
    }

    long getTotalOffset(int playId) {
        return 0;
    }

    void pushEvent(int what) {
    }

    void loadOfflineDownloads(boolean isReport) {
    }

    boolean startDownload(String vId) {
        return setState(vId, ITVKDownloadRecord.STATE_DOWNLOADING);
    }

    boolean startDownloads(String[] vIds) {
        return false;
    }

    boolean stopDownload(String vId, boolean auto) {
        return setState(vId, ITVKDownloadRecord.STATE_PAUSE);
    }

    boolean stopDownloads(String[] vIds, boolean auto) {
        return false;
    }

    boolean updateDownloadPosition(String vid, int offset) {
        return false;
    }

    boolean removeDownloadRecord(String vId) {
        if (records.remove(vId) == null) {
            return false;
        }
        pushMessage(305, bytesOf(vId), bytesOf(""), null);
        return true;
    }

    boolean removeDownloadRecords(String[] vIds) {
        return false;
    }

    boolean convertVideoCacheMP4v1(String srcDir, String targetPath, String vid) {
        return false;
    }

    boolean addFakeVideoInfo(String vid, String format, long playTime) {
        return false;
    }

    byte[] getReportID(int playId) {
        return null;
    }

    int setNextVid(int playId, String guid, String vid, boolean bVip, boolean bNeedReportInfo, boolean needCKey, long startPos, long gtantInterval, String userId) {
        return startVidPlay(guid); // callers pass the vid second and the format third
    }

    int setNextVidByVinfo(int playId, int playType, String vid, String cihtml, boolean bNeedReportInfo, boolean needCKey, boolean p2pEnable, long startPos, long gtantInterval, String option, String extraRequestParams) {
        return newPlay(vid, urlOfVinfo(cihtml));
    }

    byte[] getCurrentVideoStorage() {
        return null;
    }

    byte[] getVideoStorageDirectory(String name) {
        return null;
    }

    int getVideoStorageState(String storageId) {
        return 0;
    }

    byte[][] getVideoStorageNames() {
        return null;
    }

    byte[] getCurrentPlayCDNURL() {
        return null;
    }

    byte[] getCurrentPlayCDNURLEx(int playId) {
        return bytesOf(urlOf(playId));
    }

    boolean startDownload(String downPara, String vid, String format, boolean bVip, boolean bCkey, int isResume, String jsonStr, int addDownload) {
        return addDownload(jsonStr, vid, format, bVip, bCkey, isResume);
    }

    boolean startFileDownload(String downUrl, String vid, int type, String options) {
        return false;
    }

    boolean stopDownload(String para1) {
        return setState(para1, ITVKDownloadRecord.STATE_PAUSE);
    }

    TVKDownloadRecord[] getAllUnFinishRecords() {
        return unfinished(0, Integer.MAX_VALUE);
    }

    TVKDownloadRecord[] getAllUnFinishRecordsEx(int offset, int limit) {
        return unfinished(offset, limit);
    }

    TVKDownloadRecord getRecord(String vid) {
        return records.get(vid);
    }

    boolean resumeDownload(String vid, String jsonStr) {
        return setState(vid, ITVKDownloadRecord.STATE_DOWNLOADING);
    }

    static void setVKeyXml(String requestId, String xml, int requestType, int errCode) {
    }

    static void setVInfoXml(String requestId, String xml, int requestType) {
        getInstance().onVinfo(requestId, xml);
    }

    static void setVInfoJson(String requestId, String json, int requestType) {
    }

    void startUpdateRecordByIndex(int index) {
    }

    int startLivePlay(String guid, String cgi, String ciStr, int player, String option) {
        return 0;
    }

    void stopLivePlay(int playId) {
    }

    int setLiveLibraryPath(String path) {
        return 0;
    }

    void setTryAccelerate(boolean accelerate) {
    }

    void setLicense(String license, int port) {
    }

    byte[] HlsM3u8UrlBack(int playId) {
        return null;
    }

    int StartPlayByUrl(int playId, int playProtocol, int protocolVersion, String geturl, String extraInfo, int restart, String storageLocation) {
        return newPlay("", geturl);
    }

    void SetIsCharge(int playId, boolean charge) {
    }

    void SetGuid(int playId, String guid) {
    }

    void SetPlayTime(int playId, int witchVideoEndPos, int witchVideoStartPos) {
    }

    int GetDownloadSpeed(int playIndex, int index) {
        return 0;
    }

    void setCgiErrorCode(int playId, String guid, int errCode) {
        pushMessage(203, playId, errCode, bytesOf("cgi error " + errCode));
    }

    long getCurrentDuration(int playerSession) {
        return 0;
    }

    void setServerConfig(String jsonStr) {
    }

    void setPlayDataError(int videoResult, int code) {
    }

    void setAdvRemainTime(int time) {
    }

    void clearChargeVideoInfo() {
    }

    void setIsTV(boolean isTV) {
    }

    void setRemainTime(int playId, int time) {
    }

    void setPlayingState(int playId, int state) {
    }

    byte[] buildCaptureImageURLMP4(int playId, boolean httpsFlag) {
        return bytesOf(urlOf(playId));
    }

    byte[] getPlayInfo(int playId, String key) {
        return null;
    }

    byte[] getPlayErrorCodeStr(int playId) {
        return null;
    }

    int getAppCurrentSpeed() {
        return 0;
    }

    void setPlaySequenceId(int playId, String id) {
    }

    int getPlayPropertyInfo(int playId, int property) {
        return 0;
    }

    void setDebug(boolean isDebug) {
    }

    void stopAllPlay() {
        plays.clear();
    }

    void setPlayInfo(int playId, String key, String value) {
    }

    byte[] getSubTitlePath(int playId, String key) {
        return null;
    }

    void setMemoryStatus(boolean isLowMemory, long totalMemory) {
    }
}
