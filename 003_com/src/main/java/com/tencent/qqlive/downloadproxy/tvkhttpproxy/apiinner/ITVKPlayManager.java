/*
 * Declares the play-manager contract that the proxy layer calls for online, offline, live, ad and
 * URL-based playback. It also covers building local playback URLs, reporting progress, offsets and
 * errors, and receiving configuration. Most per-play queries and controls take an int playId.
 * TVKTencentDownloadProxy uses deinit and getCurrentVersion. TVKDownloadProxyConfig forwards
 * server and update-server config here only when AIDL use is on and a manager exists.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import android.content.Context;

import java.util.Map;

public interface ITVKPlayManager {
    /**
     * Integer type codes with the values 0, 1 and 3; none of these constants uses 2.
     */
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_HLS = 3;

    void setPlayCapacity(int capacity);

    int startOnlineOrOfflinePlay(Context context, int playId, String vid, String itag, String playUrl, boolean isLoop, boolean isOffLineMode,
                        int defn, ITVKPlayListener listener, Map<String, String> userData, Map<String, String> offlineMaps);


    int startPlayByVinfo(Context context, int playId, int type, String vinfo, String vid, String playUrl,
            ITVKPlayListener listener, Map<String, String> userData,String startPosMs);

    int getDlnaUrl(Context context, ITVKPlayListener listener, int playId, String vid, String itag, String playUrl,
            boolean isLoop, boolean isOffLineMode, String defn, Map<String, String> userData);
    
    String startAdvPlay(String posId);

    void stopPlay(int playId);

    void prepareMP4(int playId);


    String buildPlayURLMP4(int playId, boolean isLocal);

    String[] buildPlayURLMP4Back(int playId);

    String buildCaptureImageURLMP4(int playId, boolean isLocal);

    int getErrorCode(int playId);
    
    boolean isLocalVideo(int playId);

    boolean isPermitForceOnline(int playId);

    long getCurrentOffset(int playId);

    long getTotalOffset(int playId);

    void setAdvDownloadListener(ITVKAdvDownloadListener listener);

    void setPlayListener(ITVKPlayListener listener);

    void setPrepareListener(ITVKPrepareListener listener);

    /**
     * Returns the ITVKTimeCostReport for the given play, which exposes its timing figures and
     * error codes.
     */
    ITVKTimeCostReport getTimeCostReport(int playId);

    void setCookie(String cookie);

    void setOpenApi(String oauth, String pf, String pfKey, String appId);

    int getDWType();

    int setNextVid(Context context, String videoId, String itag, boolean isLoopPlay, boolean isPlayOnline,
                          boolean isOnlyOnLine, long startPos, long endPos, Map<String, String> userData);

    int setNextVidByVinfo(Context context, int playId, String vinfo, String playUrl,
            boolean isLoopPlay, boolean isOnly, boolean isPayaheadAdv, long startPosBase, long drmKeyAdvanceTime,
            Map<String, String> userData,String startPosMs);

    int setErrorCode(int playId, int errCode);
    

    int startLivePlay(String videoId, String playUrl, String l,int Type,String url);

    void stopLivePlay(int playId);
    
    int setLiveLibraryPath(String path);
    
    void setMaxUseMemory(int n);

    String getCurrentPlayURL();
    
    String getCurrentPlayCDNURL(int msg);
    
    void pauseDownloadOn3G();
    
    void resumeDownloadOn3G();

    int StartPlayByUrl(int adType, int playId, int dltype, String fmt, String cdnurl, int fileSize,
               boolean isLocalPlay, String vid, int playHead, int clipDuration, String fileDrmInfo);

    int setNextVidByUrl(int adType, int sec_user_interface, String fmt, String cdnurl, int fileSize,
                        boolean isLocalPlay, String vid, String fileDrmInfo);

    int GetDownloadSpeed(int sec_user_interface, int language);


	/**
	 * TVKTencentDownloadProxy.deinit calls this before TVKDownloadProxy.deInit and before clearing
	 * its init flag.
	 */
	void deinit();

	void setUserData(Map<String, Object> userData);

	void setIsVip(boolean isVip);

	/**
	 * Receives the full JSON string, not just the httpproxy_config part that
	 * TVKDownloadProxyConfig keeps for itself.
	 */
	void setServerConfig(String config);

	int getCkeyVer();

    /**
     * requireUpdateP2PModule compares this with the module updater's p2p version; an empty or null
     * result makes that check return false.
     */
    String getCurrentVersion();

	long getCurrentDuration(int playId);

	void pushEvent(int ret);

	void appToBack();

	void appToFront();

	boolean isExistP2P();

	boolean isOfflineRecord(String vid, String definition);

	int getRecordDuration(String vid, String definition);

	void setUpc(String upc);

    void setModuleUpdateP2PVersion(String version);

	void clearChargeVideoInfo();

	void setRemainTime(int playId, int time);

	void setPlayingState(int playId, int state);

	/**
	 * Gets the update config string unchanged from TVKDownloadProxyConfig.setUpdateServerConfig.
	 */
	void setUpdateModuleServerConfig(String updateServerConfig);

	String getPlayInfo(int playId, String key);

	String getPlayErrorCodeStr(int playId);

	int getAppCurrentSpeed();

	int getPlayPropertyInfo(int playId, int property);

	void stopAllPlay();

	void setPlayInfo(int playId, String key, String value);

	boolean isCanDownloadAndPlay(String vid, String definition);

	String getSubTitlePath(int playId, String subName);
}
