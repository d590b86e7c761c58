/*
 * Declares the full play and download surface of the proxy engine. It groups lifecycle (init,
 * deinit, log and handler setup), storage and cache control, play sessions that later calls
 * address by an int play id, offline download records, listener registration and per-play info
 * queries. Several queries return byte arrays rather than strings, so callers must convert them.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKFileDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy.ITVKDownloadListenerProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKDownloadRecord;

import java.util.Map;

/**
 * The download proxy engine: online and offline play of a vid or URL through a local proxy,
 * offline download records and storage, play listeners. TVKDownloadFacade implements it over the
 * p2p download engine.
 */
public interface ITVKDownloadFacade {
    boolean isLoadDatabase();

    /**
     * Takes three separate directories for offline files, cache and capacity, plus a free-form
     * parameter map, and returns an int status.
     */
    int init(String offlineDirectory, String cacheDirectory, String capacityDirectory, Map<String, Object> param);

    void deinit();

    boolean isNativeInitSuccess();

    String getVersion();

    /**
     * Storages are addressed by directory; only this call also gives a storage id.
     */
    void setVideoStorage(String storageId, String directory);

    void setVideoStorageState(String directory, int state);

    void removeVideoStorage(String directory);

    void switchVideoStorage(String directory);

    void clearCache();

    long getCacheSize();

    void setCookie(String cookie);

    void setContext(Context context);

    void setPlayCapacity(int capacity);

    boolean startPlay(int playId);

    /**
     * The TV variant carries a time window and interval along with the play protocol.
     */
    int startPlayTV(int playID, String guid, String vid, boolean bVip, String userID, long startTime, long endTime, long timeInterval, int playProtocol);

    byte[] startPlayMutliPlay(String jsonStr);

    /**
     * The URL variant takes a cookie, a preload flag and P2P switches, plus extra string info.
     */
    int startPlayEx_V5(int playId, String url, String vid, String cookie, boolean isPreLoadRequest, boolean p2pEnable, int fallbackP2P, Map<String, String> extraInfo);

    /**
     * The vinfo variant takes a play type and cihtml text in place of a URL.
     */
    int startPlayEx_V6(int playId, int playType, String vid, String cihtml, boolean isPreLoadRequest, Map<String, String> extraInfo, String option);

    void stopPlay(int playID);

    void prepareMP4(int clipNo);

    void prepareClipMP4(int clipNo, int playId);

    void prepareHLS(int playId);

    /**
     * The MP4 URL builder takes an https flag; the HLS builder does not.
     */
    byte[] buildPlayURLMP4(int playId, boolean isHttps);

    byte[] buildPlayURLHLS(int playId);

    int getErrorCode(int playId);

    boolean isLocalVideo(int playId);

    boolean isPermitForceOnline(int playId);

    long getCurrentOffset(int playId);

    long getTotalOffset(int playId);

    void pushEvent(int what);

    boolean updateDownloadPosition(String vid, int offset);

    boolean removeDownloadRecord(String vId);

    void setAdvDownloadListener(ITVKAdvDownloadListener listener);

    void setPlayListener(ITVKPlayListener listener);

    /**
     * A listener can be set for one play id, apart from the global listener set above;
     * removePlayListener undoes only the per-play one.
     */
    void setPlayListener(int playId, ITVKPlayListener listener);

    void removePlayListener(int playId);

    void setPrepareListener(ITVKPrepareListener listener);

    void setDownloadListener(ITVKDownloadListenerProxy listener);

    void setFileDownloadListener(ITVKFileDownloadListener listener);

    byte[] getReportID(int playId);

    /**
     * There are two ways to queue the next video for a play: by guid and vid here, or by cihtml
     * vinfo in the next method.
     */
    int setNextVid(int playId, String guid, String vid, boolean bVip, boolean bNeedReportInfo, boolean needCKey, long startPos, long gtantInterval, String userId);

    int setNextVidByVinfo(int playId, int playType, String vid, String cihtml, boolean bNeedReportInfo, boolean needCKey, boolean p2pEnable, long startPos, long gtantInterval, String option, String extraRequestParams);

    byte[] getCurrentVideoStorage();

    byte[] getCurrentPlayCDNURL();

    byte[] getCurrentPlayCDNURLEx(int playId);

    /**
     * Starts a download record; the resume and add choices are passed as ints, not booleans.
     */
    boolean startDownload(String downPara, String vid, String format, boolean bVip, boolean bCkey, int isResume, String jsonStr, int addDownload);

    boolean startFileDownload(String downUrl, String vid, int type, String options);

    boolean stopDownload(String recordId);

    TVKDownloadRecord[] getAllUnFinishRecords();

    /**
     * The paged form of getAllUnFinishRecords, limited by offset and count.
     */
    TVKDownloadRecord[] getAllUnFinishRecordsEx(int offset, int limit);

    TVKDownloadRecord getRecord(String vid);

    boolean resumeDownload(String vid, String jsonStr);

    void setUserData(Map<String, Object> param);

    void setOpenApi(String appId, String openId, String accessToken, String platform);

    int getDWType();

    void initHandler(Looper looper);

    boolean initLogClient(int i, long para2);

    void waitForDatabase();

    void startUpdateRecordByIndex(int index);

    /**
     * Live play has its own start and stop calls and library path, separate from on-demand play.
     */
    int startLivePlay(String guid, String cgi, String ciStr, int player, String option);

    void stopLivePlay(int playId);

    int setLiveLibraryPath(String path);

    void setTryAccelerate(boolean accelerate);

    void setLicense(String license, int port);

    byte[] HlsM3u8UrlBack(int playId);

    /**
     * Play by a URL, with protocol, version and restart passed as ints.
     */
    int StartPlayByUrl(int playId, int playProtocol, int protocolVersion, String geturl, String extraInfo, int restart, String storageLocation);

    void SetIsCharge(int playId, boolean charge);

    void SetGuid(int playId, String guid);

    void SetPlayTime(int playId, int witchVideoEndPos, int witchVideoStartPos);

    int GetDownloadSpeed(int playIndex, int index);

    long getCurrentDuration(int playerSession);

    void setServerConfig(String jsonStr);

    void setCurAdvRemainTime();

    void clearChargeVideoInfo();

    void setRemainTime(int playId, int time);

    void setPlayingState(int playId, int state);

    byte[] buildCaptureImageURLMP4(int playId, boolean httpsFlag);

    byte[] getPlayInfo(int playId, String key);

    byte[] getPlayErrorCodeStr(int playId);

    int getAppCurrentSpeed();

    void setPlaySequenceId(int playId, String id);

    int getPlayPropertyInfo(int playId, int property);

    void setDebug(boolean isDebug);

    void stopAllPlay();

    void setPlayInfo(int playId, String key, String value);

    byte[] getSubTitlePath(int playId, String key);

    void setMemoryStatus(boolean isLowMemory, long totalMemory);
}
