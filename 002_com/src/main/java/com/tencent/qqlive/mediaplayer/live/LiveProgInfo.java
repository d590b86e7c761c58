package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * What the live-info CGI answers for one program: where to play it, for how long, its CDN and
 * its state. retCode 0 and module 0 mean success; the raw answer is kept in xml.
 */
public class LiveProgInfo {
    int retCode = 0;
    int module = 0;
    String playUrl = "";
    String[] playUrls = new String[0];
    int cdnId = 0;
    long timeout = 0;
    int remainTime = 0;
    int startAd = 0;
    int liveType = 0;
    int isFinish = 0;
    String endList = null;
    String reportInfo = "";
    String xml = "";
    TVK_NetVideoInfo netVideoInfo = new TVK_NetVideoInfo();

    public int getRetCode() { return retCode; }
    public int getModule() { return module; }
    public String getPlayUrl() { return playUrl; }
    public String[] getPlayUrls() { return playUrls; }
    public int getCdnId() { return cdnId; }
    public long getTimeout() { return timeout; }
    public int getRemainTime() { return remainTime; }
    public int getStartAd() { return startAd; }
    public int getLiveType() { return liveType; }
    public int getIsFinish() { return isFinish; }
    public String getEndList() { return endList; }
    public String getReportInfo() { return reportInfo; }
    public String getXml() { return xml; }
    public TVK_NetVideoInfo getNetVideoInfo() { return netVideoInfo; }
}
