/*
 * Holds the fields of one ad report as a mutable bean with defaults. Callers set the step and
 * measurements, read them back through the getters, and call reset to reuse the object for the
 * next report. reset restores the step and the timing, error and position fields, but it keeps the
 * play source, URL and download flag.
 */
package com.tencent.qqlive.mediaplayer.report;

/**
 * One ad report: the step reached (report type 1 to 15, as PlayerQualityReport.reportAdEvent
 * names them), how long that step took, the ad's URL, length and played time, and the error.
 */
public class AdReportInfo {
    /**
     * The step constants share the reportType field; setStep and setReportType both write it, so
     * either can set any of these values.
     */
    public static final int STEP_START = 1;
    public static final int STEP_AD_LOAD_START = 3;
    public static final int STEP_GET_AD_INFO_DONE = 4;
    public static final int STEP_GET_AD_INFO_ERROR = 5;
    /** Returned while the ad was being fetched. */
    public static final int STEP_CGI = 6;
    public static final int VIDEO_AD_REPORT_TYPE_PREPARE_AD = 7;
    public static final int STEP_AD_BUFFER_READY = 8;
    public static final int STEP_AD_PLAY_FAILED = 9;
    /** Returned while the ad was buffering. */
    public static final int STEP_PREPARING = 10;
    /** Returned after the ad was buffered. */
    public static final int STEP_PREPARED = 11;
    public static final int STEP_AD_PLAY = 12;
    public static final int STEP_AD_PLAY_COMPLETE = 13;
    public static final int STEP_AD_PLAY_INTERRUPTED = 14;
    /** Returned while the ad played. */
    public static final int STEP_PLAYING = 15;

    /**
     * A new object, or one after reset, reports STEP_START with zero times and errors.
     */
    private int reportType = STEP_START;
    private int duration = 0;
    private int errCode = 0;
    private int subErrCode = 0;
    private int playSource = 1;
    private String playUrl = "";
    private boolean useP2p = false;
    private int adTime = 0;
    private int adPlayTime = 0;
    private int playPosition = 0;
    private long startTime = 0;

    public void reset() {
        reportType = STEP_START;
        duration = 0;
        errCode = 0;
        subErrCode = 0;
        adTime = 0;
        adPlayTime = 0;
        playPosition = 0;
        startTime = 0;
    }

    public void setStep(int step) { this.reportType = step; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    public int getReportType() { return reportType; }
    /**
     * The cost time is stored in duration, which getDuration returns.
     */
    public void setCostTime(int costTime) { this.duration = costTime; }
    public int getDuration() { return duration; }
    public void setErrorCode(int errCode) { this.errCode = errCode; }
    public int getErrCode() { return errCode; }
    public void setSubErrorCode(int subErrCode) { this.subErrCode = subErrCode; }
    public void setPlayType(int playSource) { this.playSource = playSource; }
    public int getPlaySource() { return playSource; }
    public void setUrl(String url) { this.playUrl = url; }
    public String getPlayUrl() { return playUrl; }
    /**
     * Written by setUseDownload and read by isUseP2p, so the two names refer to one flag.
     */
    public void setUseDownload(boolean useP2p) { this.useP2p = useP2p; }
    public boolean isUseP2p() { return useP2p; }
    public void setAdDuration(int adTime) { this.adTime = adTime; }
    public int getAdTime() { return adTime; }
    public void setPlayTime(int playTime) { this.adPlayTime = playTime; }
    /**
     * Writes the same field as setPlayTime, so the last call of either wins.
     */
    public void setPlayDuration(int playTime) { this.adPlayTime = playTime; }
    public int getAdPlayTime() { return adPlayTime; }
    public void setPlayPosition(int position) { this.playPosition = position; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
}
