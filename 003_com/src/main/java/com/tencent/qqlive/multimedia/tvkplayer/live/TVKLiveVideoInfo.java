package com.tencent.qqlive.multimedia.tvkplayer.live;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.TVKLogo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;

/** The live-info answer for a live stream: its play URL, stream format, CDN and pay state. */
public class TVKLiveVideoInfo extends TVKNetVideoInfo {
    private String playUrl;
    private int stream;
    private int cdnId;
    private int needPay;
    private int isPay;
    private String p2pFlag;
    private int hlsp2p;
    private long playTime;
    private final ArrayList<TVKLogo> logoList = new ArrayList<TVKLogo>();

    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    /** The stream format the server chose (1 flv, 2 hls...). */
    public int getStream() { return stream; }
    public void setStream(int stream) { this.stream = stream; }
    public int getCdnId() { return cdnId; }
    public void setCdnId(int cdnId) { this.cdnId = cdnId; }
    public int getNeedPay() { return needPay; }
    public void setNeedPay(int needPay) { this.needPay = needPay; }
    public int getIsPay() { return isPay; }
    public void setIsPay(int isPay) { this.isPay = isPay; }
    public String getP2pFlag() { return p2pFlag; }
    public void setP2pFlag(String p2pFlag) { this.p2pFlag = p2pFlag; }
    public int getHlsp2p() { return hlsp2p; }
    public void setHlsp2p(int hlsp2p) { this.hlsp2p = hlsp2p; }
    public long getPlayTime() { return playTime; }
    public void setPlayTime(long playTime) { this.playTime = playTime; }
    public ArrayList<TVKLogo> getLogoList() { return logoList; }
}
