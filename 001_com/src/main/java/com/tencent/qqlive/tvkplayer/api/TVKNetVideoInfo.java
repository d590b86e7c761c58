/*
 * Holds one video-info answer as a plain mutable bean: scalar fields for duration, aspect, preview
 * window, queue and pay state, plus three lists of offered definitions, audio tracks and
 * subtitles. Each list is paired with a current selection. The lists are filled one entry at a
 * time through the add methods and handed out as the live internal objects. The current entries
 * are set separately and need not be members of their lists. Two lookups scan the audio-track and
 * subtitle lists by name and return the first match.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video-info server answered for the opened video: its definitions, audio tracks and
 * subtitles with the current one of each, duration, preview limits, queue state and error text.
 */
public class TVKNetVideoInfo {

    /**
     * Starts null until setVid is called, and no getter here substitutes a default.
     */
    private String vid;
    private long duration;
    private float whRadio;
    private int mediaVideoType;
    private boolean isHevc;
    private int sshot;
    private int mshot;
    /**
     * Starts at -1 rather than 0, so a caller can tell an answer that never set a preview time
     * from one that set it to 0. The same holds for prePlayEndPos below, while prePlayStartPos
     * starts at 0.
     */
    private int prePlayTime = -1;
    private int prePlayStartPos;
    private int prePlayEndPos = -1;
    private int startPositionSec;
    private int skipEndPositionSec;
    private String errInfo;
    private String errtitle;
    private int queueStatus;
    private int queueRank;
    private int queueVipJump;
    private String queueSessionKey;
    private int st;
    private int exem;
    private int payCh;
    private int needPay;
    private int isPay;
    private int playBackStart;
    /**
     * The three current selections start null and are set independently of the lists below.
     * Nothing checks that, for example, curDefinition is one of definitionList's entries.
     */
    private DefnInfo curDefinition;
    private AudioTrackInfo curAudioTrack;
    private SubTitle curSubtitle;
    /**
     * Final and created eagerly, so the getters never return null, and an answer with no
     * definitions simply leaves the list empty. Each list is an ArrayList that keeps insertion
     * order and accepts duplicates and null entries.
     */
    private final List<DefnInfo> definitionList = new ArrayList<>();
    private final List<AudioTrackInfo> audioTrackList = new ArrayList<>();
    private final List<SubTitle> subTitleList = new ArrayList<>();

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getWHRadio() {
        return whRadio;
    }

    public void setWHRadio(float whRadio) {
        this.whRadio = whRadio;
    }

    public int getMediaVideoType() {
        return mediaVideoType;
    }

    public void setMediaVideoType(int mediaVideoType) {
        this.mediaVideoType = mediaVideoType;
    }

    public boolean isHevc() {
        return isHevc;
    }

    public void setIsHevc(boolean isHevc) {
        this.isHevc = isHevc;
    }

    public int getSshot() {
        return sshot;
    }

    public int getMshot() {
        return mshot;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public int getPrePlayStartPos() {
        return prePlayStartPos;
    }

    public void setPrePlayStartPos(int prePlayStartPos) {
        this.prePlayStartPos = prePlayStartPos;
    }

    public int getPrePlayEndPos() {
        return prePlayEndPos;
    }

    public void setPrePlayEndPos(int prePlayEndPos) {
        this.prePlayEndPos = prePlayEndPos;
    }

    public int getStartPositionSec() {
        return startPositionSec;
    }

    public int getSkipEndPositionSec() {
        return skipEndPositionSec;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    public int getQueueRank() {
        return queueRank;
    }

    public int getQueueVipJump() {
        return queueVipJump;
    }

    public String getQueueSessionKey() {
        return queueSessionKey;
    }

    /**
     * True when the current definition is the high-frame-rate HDR one ("zhencai shiting").
     */
    public boolean isZhenCaiShiTingDefinition() {
        // Null-safe on both sides: a null curDefinition short-circuits to false, and a null defn
        // makes equalsIgnoreCase return false. The match ignores case, so "HDR10" also counts, but
        // a value with extra characters, such as "hdr10p", does not.
        return curDefinition != null && "hdr10".equalsIgnoreCase(curDefinition.getDefn());
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    /**
     * Returns the internal list itself, not a copy, so anything a caller adds or removes changes
     * this object. The same applies to getAudioTrackList and getSubTitleList.
     */
    public List<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    /**
     * Appends without checking for duplicates or null, so the list order is the order of these
     * calls.
     */
    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public void setCurAudioTrack(AudioTrackInfo curAudioTrack) {
        this.curAudioTrack = curAudioTrack;
    }

    public List<AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public void addAudioTrack(AudioTrackInfo audioTrackInfo) {
        audioTrackList.add(audioTrackInfo);
    }

    /**
     * The listed audio track with this track name, or null.
     */
    public AudioTrackInfo getAudioTrackByTrackName(String trackName) {
        // Linear scan in list order; with duplicate track names, the entry added earliest wins.
        for (AudioTrackInfo info : audioTrackList) {
            // Entries with a null track name are skipped rather than compared. A null trackName
            // never matches because String.equals(null) is false, so the method then returns null.
            if (info.getAudioTrack() != null && info.getAudioTrack().equals(trackName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The video's pay state as the server gives it (2: free to watch, 8: pay or preview only).
     */
    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    /**
     * Nonzero for a video the server marks as a special (preview) one; 3 starts its preview at the
     * requested atime.
     */
    public int getExem() {
        return exem;
    }

    public void setExem(int exem) {
        this.exem = exem;
    }

    public int getPayCh() {
        return payCh;
    }

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    /**
     * For a live stream, the time-shift start the server played back from (0: live edge).
     */
    public int getPlayBackStart() {
        return playBackStart;
    }

    /**
     * The listed subtitle in this language (or with this name), or null.
     */
    public SubTitle getSubIndex(String lang) {
        // Scans in insertion order and returns the first subtitle whose language or name equals
        // lang exactly, case-sensitively. A language match on an earlier entry beats a name match
        // on a later one.
        for (SubTitle subTitle : subTitleList) {
            // lang is the receiver of equals, so it must not be null, or a NullPointerException is
            // thrown on the first entry. Entries with a null language or name are fine, because
            // equals(null) is false. With an empty list the loop never runs and lang is never
            // touched.
            if (lang.equals(subTitle.getmLang()) || lang.equals(subTitle.getName())) {
                return subTitle;
            }
        }
        return null;
    }

    public SubTitle getCurSubtitle() {
        return curSubtitle;
    }

    public void setCurSubtitle(SubTitle curSubtitle) {
        this.curSubtitle = curSubtitle;
    }

    public List<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    public void addSubTitle(SubTitle subTitle) {
        subTitleList.add(subTitle);
    }

    /**
     * One definition (stream quality) the server offers.
     */
    public static class DefnInfo {
        /**
         * Plain holder for one definition: setters store values as given with no validation.
         * Getters return them unchanged, except for the two boolean views derived from vip and
         * drm.
         */
        private String defn;
        private int defnId;
        private String defnName;
        private String fnName;
        private String defnRate;
        private long fileSize;
        private int vip;
        private int drm;
        private int videoCodec;
        private int audioCodec;
        private int vfps;
        private int videoBandwidth;
        private int audioBandwidth;
        private boolean audioOnly;
        private boolean avsSeparate;
        private String m3u8Resolution;

        public String getDefn() {
            return defn;
        }

        public void setDefn(String defn) {
            this.defn = defn;
        }

        public int getDefnId() {
            return defnId;
        }

        public void setDefnId(int defnId) {
            this.defnId = defnId;
        }

        public String getDefnName() {
            return defnName;
        }

        public void setDefnName(String defnName) {
            this.defnName = defnName;
        }

        public String getFnName() {
            return fnName;
        }

        public String getDefnRate() {
            return defnRate;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public boolean isNeedVipCanPlay() {
            // Only the exact value 1 means VIP is required; 0, 2 or any other value reads as
            // false.
            return vip == 1;
        }

        public void setDrm(int drm) {
            this.drm = drm;
        }

        public boolean isDrm() {
            // Any nonzero value, including a negative one, reads as DRM; only 0 reads as
            // unprotected.
            return drm != 0;
        }

        public int getVideoCodec() {
            return videoCodec;
        }

        public void setVideoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
        }

        public int getAudioCodec() {
            return audioCodec;
        }

        public void setAudioCodec(int audioCodec) {
            this.audioCodec = audioCodec;
        }

        public int getVfps() {
            return vfps;
        }

        public int getVideoBandwidth() {
            return videoBandwidth;
        }

        public void setVideoBandwidth(int videoBandwidth) {
            this.videoBandwidth = videoBandwidth;
        }

        public int getAudioBandwidth() {
            return audioBandwidth;
        }

        public boolean isAudioOnly() {
            return audioOnly;
        }

        public boolean isAvsSeparate() {
            return avsSeparate;
        }

        public String getM3u8Resolution() {
            return m3u8Resolution;
        }
    }

    /**
     * One audio track (language or sound format) the server offers.
     */
    public static class AudioTrackInfo {
        private String audioTrack;
        private String audioShowName;
        private int audioType;
        private String audioPlayUrl;
        /**
         * Never null: created here and only read through getAudioBakUrlList.
         */
        private ArrayList<String> audioBakUrlList = new ArrayList<>();
        /**
         * Starts at -1, like the outer prePlayTime.
         */
        private int audioPrePlayTime = -1;
        private boolean avsSeparate;

        public String getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        public String getAudioShowName() {
            return audioShowName;
        }

        public void setAudioShowName(String audioShowName) {
            this.audioShowName = audioShowName;
        }

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public String getAudioPlayUrl() {
            return audioPlayUrl;
        }

        public void setAudioPlayUrl(String audioPlayUrl) {
            this.audioPlayUrl = audioPlayUrl;
        }

        public String[] getAudioBakUrlList() {
            // Copies the list into a fresh array on each call, so a caller can modify the array
            // without touching this track. An empty list gives a zero-length array, never null.
            return audioBakUrlList.toArray(new String[0]);
        }

        public int getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public boolean isAvsSeparate() {
            return avsSeparate;
        }
    }

    /**
     * One subtitle language the server offers.
     */
    public static class SubTitle {
        /**
         * The getter and setter names differ: getName pairs with setmName, and getmLang with
         * setmLang. The outer getSubIndex reads both mLang and mName.
         */
        private String mName;
        private String mLang;
        private String mUrl;
        private int subtitleType;
        private float captionTopHPercent;
        private float captionBottomHPercent;
        private boolean avsSeparate;

        public String getName() {
            return mName;
        }

        public void setmName(String name) {
            mName = name;
        }

        public String getmLang() {
            return mLang;
        }

        public void setmLang(String lang) {
            mLang = lang;
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String url) {
            mUrl = url;
        }

        public int getSubtitleType() {
            return subtitleType;
        }

        public float getCaptionTopHPercent() {
            return captionTopHPercent;
        }

        public float getCaptionBottomHPercent() {
            return captionBottomHPercent;
        }

        public boolean isAvsSeparate() {
            return avsSeparate;
        }
    }
}
