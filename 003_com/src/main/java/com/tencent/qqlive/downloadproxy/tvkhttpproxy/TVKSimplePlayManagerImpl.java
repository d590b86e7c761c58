/*
 * Implements the play manager with no download proxy behind it. Each start method that accepts a
 * URL stores that URL under a newly issued play id, and the URL lookups give it back unchanged.
 * stopPlay and stopAllPlay drop stored entries. All other members do nothing or return a fixed
 * "none" value: -1, 0, false or null.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKTimeCostReport;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The play manager without a download proxy: a play hands back its source URL to play directly.
 * Offline records, download speed and proxy settings do not exist here.
 */
public class TVKSimplePlayManagerImpl implements ITVKPlayManager {
    /**
     * Maps each live play id to its source URL; a concurrent map lets starts, lookups and stops
     * run on different threads.
     */
    private final Map<Integer, String> playUrls = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, so they never collide with the -1 failure value.
     */
    private final AtomicInteger nextPlayId = new AtomicInteger(1);

    /** Starts a direct play of url; -1 when there is no url. */
    private int startUrl(String url) {
        // A null or empty URL issues no id and stores nothing.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // getAndIncrement hands out 1, 2, 3 and so on atomically; ids are not reused after
        // stopPlay.
        int playId = nextPlayId.getAndIncrement();
        playUrls.put(playId, url);
        return playId;
    }

    @Override
    public void setPlayCapacity(int capacity) {
    }

    @Override
    public int startOnlineOrOfflinePlay(Context context, int playId, String vid, String itag, String playUrl, boolean isLoop, boolean isOffLineMode, int defn, ITVKPlayListener listener, Map<String, String> userData, Map<String, String> offlineMaps) {
        // The caller's playId and every argument except playUrl are ignored; the returned id is
        // the new one.
        return startUrl(playUrl);
    }

    @Override
    public int startPlayByVinfo(Context context, int playId, int type, String vinfo, String vid, String playUrl, ITVKPlayListener listener, Map<String, String> userData, String startPosMs) {
        // As above, only playUrl is used.
        return startUrl(playUrl);
    }

    @Override
    public int getDlnaUrl(Context context, ITVKPlayListener listener, int playId, String vid, String itag, String playUrl, boolean isLoop, boolean isOffLineMode, String defn, Map<String, String> userData) {
        // DLNA URLs are not supported here.
        return -1;
    }

    @Override
    public String startAdvPlay(String posId) {
        return null;
    }

    @Override
    public void stopPlay(int playId) {
        // After removal, URL lookups for this id return null.
        playUrls.remove(playId);
    }

    @Override
    public void prepareMP4(int playId) {
    }

    @Override
    public String buildPlayURLMP4(int playId, boolean isLocal) {
        // Returns the stored source URL whatever isLocal says; null for an unknown or stopped id.
        return playUrls.get(playId);
    }

    @Override
    public String[] buildPlayURLMP4Back(int playId) {
        String url = playUrls.get(playId);
        // One-element array holding the play URL, or null when the id is unknown.
        return url == null ? null : new String[] {url};
    }

    @Override
    public String buildCaptureImageURLMP4(int playId, boolean isLocal) {
        // The capture-image URL is the same source URL.
        return playUrls.get(playId);
    }

    @Override
    public int getErrorCode(int playId) {
        return 0;
    }

    @Override
    public boolean isLocalVideo(int playId) {
        return false;
    }

    @Override
    public boolean isPermitForceOnline(int playId) {
        return false;
    }

    @Override
    public long getCurrentOffset(int playId) {
        return 0;
    }

    @Override
    public long getTotalOffset(int playId) {
        return 0;
    }

    @Override
    public void setAdvDownloadListener(ITVKAdvDownloadListener listener) {
    }

    @Override
    public void setPlayListener(ITVKPlayListener listener) {
    }

    @Override
    public void setPrepareListener(ITVKPrepareListener listener) {
    }

    @Override
    public ITVKTimeCostReport getTimeCostReport(int playId) {
        return null;
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void setOpenApi(String oauth, String pf, String pfKey, String appId) {
    }

    @Override
    public int getDWType() {
        return -1;
    }

    @Override
    public int setNextVid(Context context, String videoId, String itag, boolean isLoopPlay, boolean isPlayOnline, boolean isOnlyOnLine, long startPos, long endPos, Map<String, String> userData) {
        return -1;
    }

    @Override
    public int setNextVidByVinfo(Context context, int playId, String vinfo, String playUrl, boolean isLoopPlay, boolean isOnly, boolean isPayaheadAdv, long startPosBase, long drmKeyAdvanceTime, Map<String, String> userData, String startPosMs) {
        return -1;
    }

    @Override
    public int setErrorCode(int playId, int errCode) {
        return -1;
    }

    @Override
    public int startLivePlay(String videoId, String playUrl, String l, int Type, String url) {
        return -1;
    }

    @Override
    public void stopLivePlay(int playId) {
    }

    @Override
    public int setLiveLibraryPath(String path) {
        return -1;
    }

    @Override
    public void setMaxUseMemory(int n) {
    }

    @Override
    public String getCurrentPlayURL() {
        return null;
    }

    @Override
    public String getCurrentPlayCDNURL(int msg) {
        return null;
    }

    @Override
    public void pauseDownloadOn3G() {
    }

    @Override
    public void resumeDownloadOn3G() {
    }

    @Override
    public int StartPlayByUrl(int adType, int playId, int dltype, String fmt, String cdnurl, int fileSize, boolean isLocalPlay, String vid, int playHead, int clipDuration, String fileDrmInfo) {
        // Only cdnurl is used; ad type, format, size and DRM info are ignored.
        return startUrl(cdnurl);
    }

    @Override
    public int setNextVidByUrl(int adType, int sec_user_interface, String fmt, String cdnurl, int fileSize, boolean isLocalPlay, String vid, String fileDrmInfo) {
        return -1;
    }

    @Override
    public int GetDownloadSpeed(int sec_user_interface, int language) {
        return -1;
    }

    @Override
    public void deinit() {
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
    }

    @Override
    public void setIsVip(boolean isVip) {
    }

    @Override
    public void setServerConfig(String config) {
    }

    @Override
    public int getCkeyVer() {
        return -1;
    }

    @Override
    public String getCurrentVersion() {
        // Reports the factory's default version, since there is no engine version to read.
        return TVKFactoryManager.DEFAULT_VERSION;
    }

    @Override
    public long getCurrentDuration(int playId) {
        return 0;
    }

    @Override
    public void pushEvent(int ret) {
    }

    @Override
    public void appToBack() {
    }

    @Override
    public void appToFront() {
    }

    @Override
    public boolean isExistP2P() {
        return false;
    }

    @Override
    public boolean isOfflineRecord(String vid, String definition) {
        return false;
    }

    @Override
    public int getRecordDuration(String vid, String definition) {
        return -1;
    }

    @Override
    public void setUpc(String upc) {
    }

    @Override
    public void setModuleUpdateP2PVersion(String version) {
    }

    @Override
    public void clearChargeVideoInfo() {
    }

    @Override
    public void setRemainTime(int playId, int time) {
    }

    @Override
    public void setPlayingState(int playId, int state) {
    }

    @Override
    public void setUpdateModuleServerConfig(String updateServerConfig) {
    }

    @Override
    public String getPlayInfo(int playId, String key) {
        return null;
    }

    @Override
    public String getPlayErrorCodeStr(int playId) {
        return null;
    }

    @Override
    public int getAppCurrentSpeed() {
        return -1;
    }

    @Override
    public int getPlayPropertyInfo(int playId, int property) {
        return -1;
    }

    @Override
    public void stopAllPlay() {
        // Drops every stored URL but does not reset the id counter, so later plays keep counting
        // up.
        playUrls.clear();
    }

    @Override
    public void setPlayInfo(int playId, String key, String value) {
    }

    @Override
    public boolean isCanDownloadAndPlay(String vid, String definition) {
        return false;
    }

    @Override
    public String getSubTitlePath(int playId, String subName) {
        return null;
    }
}
