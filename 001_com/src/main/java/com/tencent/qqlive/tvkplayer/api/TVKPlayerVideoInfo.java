/*
 * Collects the caller's description of what to play before it is handed to the player. It holds
 * the play type, vid, cid and session id, a few flags, and eight maps plus a Properties object of
 * extra parameters. Every map is final and created with the object, so getters never return null.
 * Callers may fill the maps either through the add helpers or directly through the returned live
 * maps.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What to play: the play type (1 live, 2 VOD, 3 offline, ...), vid and cid, and the string maps
 * the player passes on to the video-info request, the download proxy, ads and reports.
 */
public class TVKPlayerVideoInfo {

    private int playType;
    /**
     * Strings start empty rather than null, but the three-argument constructor and the setters
     * store whatever they are given, null included.
     */
    private String vid = "";
    private String cid = "";
    private String sessionId = "";
    private boolean needCharge;
    private boolean videoCaptureMode;
    private Object extraObject;
    private long videoDuration;
    private ITVKAsset asset;
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private final Map<String, String> adParamsMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> reportInfoMap = new HashMap<>();
    private final Map<Integer, Integer> videoEditParametersMap = new HashMap<>();
    private final TVKProperties reportInfoProperties = new TVKProperties();

    public TVKPlayerVideoInfo() {
    }

    /**
     * Sets only these three fields; the flags, maps and session id keep their defaults.
     */
    public TVKPlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * Only play type 1 counts as live; the default 0 left by the no-argument constructor is not
     * live.
     */
    public boolean isLivePlay() {
        return playType == 1;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public boolean isVideoCaptureMode() {
        return videoCaptureMode;
    }

    public void setVideoCaptureMode(boolean videoCaptureMode) {
        this.videoCaptureMode = videoCaptureMode;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public void setAsset(ITVKAsset asset) {
        this.asset = asset;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    /**
     * Falls back to defaultValue both when the key is absent and when it was stored with a null
     * value, since HashMap.get returns null in either case. For example, with no "k" key,
     * getConfigMapValue("k", "0") returns "0".
     */
    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value == null ? defaultValue : value;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    /**
     * Same absent-or-null fallback as getConfigMapValue, applied to the request-parameter map.
     */
    public String getExtraRequestParamValue(String key, String defaultValue) {
        String value = extraRequestParamsMap.get(key);
        return value == null ? defaultValue : value;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }

    public Map<String, String> getAdParamsMap() {
        return adParamsMap;
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public void addAdReportInfoMap(String key, String value) {
        adReportInfoMap.put(key, value);
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addAdRequestParamMap(Map<String, String> map) {
        // A null map is ignored. Otherwise putAll copies every entry and replaces the value of any
        // key already present, so the last map added wins on a clash.
        if (map != null) {
            adRequestParamMap.putAll(map);
        }
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public TVKProperties getReportInfoProperties() {
        return reportInfoProperties;
    }

    public Map<Integer, Integer> getVideoEditParametersMap() {
        return videoEditParametersMap;
    }

    /**
     * The video's length in ms as the player last knew it, for the ads that are requested while
     * it plays.
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
