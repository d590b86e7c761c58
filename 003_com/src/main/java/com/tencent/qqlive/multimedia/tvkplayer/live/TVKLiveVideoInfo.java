package com.tencent.qqlive.multimedia.tvkplayer.live;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.TVKLogo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;

/** The live-info answer for a live stream: its play URL, stream format, CDN and pay state. */
public class TVKLiveVideoInfo extends TVKNetVideoInfo {
    private String playUrl;
    private int stream;
    private int cdnId;
    private String p2pFlag;
    private int hlsp2p;
    private long playTime;
    private String[] backupUrls;
    private String originalPlayUrl;
    private String streamUrl;
    private String[] streamBackupUrls;
    private int errModule;
    private int retCode;
    private int iretDetailCode;
    private int prePlayCountPerDay;
    private int logoX;
    private int logoY;
    private int logoWidth;
    private int logoHeight;
    private int logoShowFlag;
    private final ArrayList<TVKLogo> logoList = new ArrayList<TVKLogo>();

    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    /** The stream format the server chose (1 flv, 2 hls...). */
    public int getStream() { return stream; }
    public void setStream(int stream) { this.stream = stream; }
    public int getCdnId() { return cdnId; }
    public void setCdnId(int cdnId) { this.cdnId = cdnId; }
    public String getP2pFlag() { return p2pFlag; }
    public int getHlsp2p() { return hlsp2p; }
    public long getPlayTime() { return playTime; }
    public void setPlayTime(long playTime) { this.playTime = playTime; }
    public ArrayList<TVKLogo> getLogoList() { return logoList; }
    public String[] getBackupUrls() { return backupUrls; }
    public void setBackupUrls(String[] backupUrls) { this.backupUrls = backupUrls; }
    /** The play URL as the server gave it, before the player rewrites it. */
    public String getOriginalPlayUrl() { return originalPlayUrl; }
    public void setOriginalPlayUrl(String originalPlayUrl) { this.originalPlayUrl = originalPlayUrl; }
    /** The stream's URLs that time-shift seeks are built from; they stay as given while the player's copies change. */
    public String getStreamUrl() { return streamUrl; }
    public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }
    public String[] getStreamBackupUrls() { return streamBackupUrls; }
    public void setStreamBackupUrls(String[] streamBackupUrls) { this.streamBackupUrls = streamBackupUrls; }
    /** Where a failed request failed: 10000 the network call, 10001 the server's answer. */
    public int getErrModule() { return errModule; }
    public void setErrModule(int errModule) { this.errModule = errModule; }
    public int getRetCode() { return retCode; }
    public void setRetCode(int retCode) { this.retCode = retCode; }
    public int getIretDetailCode() { return iretDetailCode; }
    public void setIretDetailCode(int iretDetailCode) { this.iretDetailCode = iretDetailCode; }
    /** How many previews of a paid stream a user may start a day. */
    public int getPrePlayCountPerDay() { return prePlayCountPerDay; }
    public void setPrePlayCountPerDay(int prePlayCountPerDay) { this.prePlayCountPerDay = prePlayCountPerDay; }
    /** The place and size of the logo burnt into the stream, and whether it shows (nonzero). */
    public int getLogoX() { return logoX; }
    public void setLogoX(int logoX) { this.logoX = logoX; }
    public int getLogoY() { return logoY; }
    public void setLogoY(int logoY) { this.logoY = logoY; }
    public int getLogoWidth() { return logoWidth; }
    public void setLogoWidth(int logoWidth) { this.logoWidth = logoWidth; }
    public int getLogoHeight() { return logoHeight; }
    public void setLogoHeight(int logoHeight) { this.logoHeight = logoHeight; }
    public int getLogoShowFlag() { return logoShowFlag; }
    public void setLogoShowFlag(int logoShowFlag) { this.logoShowFlag = logoShowFlag; }

    private DynamicsLogo dynamicsLogo;

    public DynamicsLogo getDynamicsLogo() { return dynamicsLogo; }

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
        public int getDuration() { return duration; }
        public int getRepeat() { return repeat; }
        public int getRunMode() { return runMode; }
        public int getReferenceWidth() { return referenceWidth; }
        public ArrayList<Scenes> getScenes() { return scenes; }

        /** One logo of the cycle: shown from in to out within each cycle, for cycles start to end (0: all). */
        public static class Scenes {
            private int in;
            private int out;
            private int start;
            private int end;
            private TVKLogo logo;

            public int getIn() { return in; }
            public int getOut() { return out; }
            public int getStart() { return start; }
            public int getEnd() { return end; }
            public TVKLogo getLogo() { return logo; }
        }
    }
}
