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

    private DynamicsLogo dynamicsLogo;

    public DynamicsLogo getDynamicsLogo() { return dynamicsLogo; }
    public void setDynamicsLogo(DynamicsLogo dynamicsLogo) { this.dynamicsLogo = dynamicsLogo; }

    /**
     * A logo that changes over a repeating cycle of the stream: where the cycle starts, how long it
     * lasts, how often it repeats, its run mode, the width its coordinates refer to, and its scenes.
     */
    public static class DynamicsLogo {
        private int start;
        private int duration;
        private int repeat;
        private int runMode;
        private int referenceWidth;
        private final ArrayList<Scenes> scenes = new ArrayList<Scenes>();

        public int getStart() { return start; }
        public void setStart(int start) { this.start = start; }
        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }
        public int getRepeat() { return repeat; }
        public void setRepeat(int repeat) { this.repeat = repeat; }
        public int getRunMode() { return runMode; }
        public void setRunMode(int runMode) { this.runMode = runMode; }
        public int getReferenceWidth() { return referenceWidth; }
        public void setReferenceWidth(int referenceWidth) { this.referenceWidth = referenceWidth; }
        public ArrayList<Scenes> getScenes() { return scenes; }

        /** One logo of the cycle: shown from in to out within each cycle, for cycles start to end (0: all). */
        public static class Scenes {
            private int in;
            private int out;
            private int start;
            private int end;
            private TVKLogo logo;

            public int getIn() { return in; }
            public void setIn(int in) { this.in = in; }
            public int getOut() { return out; }
            public void setOut(int out) { this.out = out; }
            public int getStart() { return start; }
            public void setStart(int start) { this.start = start; }
            public int getEnd() { return end; }
            public void setEnd(int end) { this.end = end; }
            public TVKLogo getLogo() { return logo; }
            public void setLogo(TVKLogo logo) { this.logo = logo; }
        }
    }
}
