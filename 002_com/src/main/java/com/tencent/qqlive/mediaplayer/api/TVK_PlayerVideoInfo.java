/*
 * Holds the request for one playback: the setters fill it before it is handed on, and the getters
 * read it back unchanged. Strings start as "" and flags as false. playType starts at 2, so an
 * object whose type is never set asks for on-demand by vid. The three maps have no setters: they
 * exist from construction and are filled through their getters, so every caller works on the same
 * instance.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What to play. playType: 1 live, 2 on-demand by vid, 3 and 4 offline or local, 5 a URL in a
 * supported protocol.
 */
public class TVK_PlayerVideoInfo {
    /**
     * Stays 2 unless setPlayType is called; no value is checked, so numbers outside 1 to 5 are
     * stored as given.
     */
    private int playType = 2;
    private String vid = "";
    private String cid = "";
    private String videoName = "";
    private int typeID = 0;
    private int sourceType = 0;
    private int payType = 0;
    private boolean needCharge = false;
    private boolean drm = false;
    private boolean onlyAudio = false;
    private boolean hotPointVideo = false;
    private boolean screenShotPage = false;
    private boolean miniWindow = false;
    private boolean playUseDLNA = false;
    private boolean skipStartEnd = false;
    private String reportExtraInfo = "";
    private String nextVid = "";
    /**
     * Filled by the caller through getReportInfoMap; HashMap keys are unique, so a second put
     * under one key replaces the first.
     */
    private Map<String, String> reportInfoMap = new HashMap<String, String>();
    /**
     * The same map for the whole life of this object; getExtraParamsMap returns it directly, not a
     * copy.
     */
    private Map<String, String> extraParamsMap = new HashMap<String, String>();
    /**
     * Also filled in place through its getter, since no setter exists to swap it for another map.
     */
    private Map<String, String> adRequestParamMap = new HashMap<String, String>();

    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public int getTypeID() { return typeID; }
    public void setTypeID(int typeID) { this.typeID = typeID; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public boolean isNeedCharge() { return needCharge; }
    public void setNeedCharge(boolean needCharge) { this.needCharge = needCharge; }
    public boolean isDrm() { return drm; }
    public void setDrm(boolean drm) { this.drm = drm; }
    public boolean isOnlyAudio() { return onlyAudio; }
    public void setOnlyAudio(boolean onlyAudio) { this.onlyAudio = onlyAudio; }
    public boolean isHotPointVideo() { return hotPointVideo; }
    public void setHotPointVideo(boolean hotPointVideo) { this.hotPointVideo = hotPointVideo; }
    public boolean isScreenShotPage() { return screenShotPage; }
    public void setScreenShotPage(boolean screenShotPage) { this.screenShotPage = screenShotPage; }
    public boolean isMiniWindow() { return miniWindow; }
    public void setMiniWindow(boolean miniWindow) { this.miniWindow = miniWindow; }
    public boolean isPlayUseDLNA() { return playUseDLNA; }
    public void setPlayUseDLNA(boolean playUseDLNA) { this.playUseDLNA = playUseDLNA; }
    /**
     * Read through get rather than is, unlike the other boolean flags here.
     */
    public boolean getSkipStartEnd() { return skipStartEnd; }
    public void setSkipStartEnd(boolean skipStartEnd) { this.skipStartEnd = skipStartEnd; }
    public String getReportExtraInfo() { return reportExtraInfo; }
    public void setReportExtraInfo(String reportExtraInfo) { this.reportExtraInfo = reportExtraInfo; }
    /** The vid that plays next; its pre-roll ad is loaded ahead near the end of this one. */
    public String getNextVid() { return nextVid; }
    /**
     * The vid starts as "", so a caller that never sets it sees an empty vid, not null.
     */
    public void setNextVid(String nextVid) { this.nextVid = nextVid; }
    public Map<String, String> getReportInfoMap() { return reportInfoMap; }
    public Map<String, String> getExtraParamsMap() { return extraParamsMap; }
    public Map<String, String> getAdRequestParamMap() { return adRequestParamMap; }
}
