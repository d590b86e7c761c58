/*
 * Mutable bean filled in while a VOD's video info is parsed, then read by the player to choose how
 * to fetch the media. Scalar values (download type, play URL, selected definition and size,
 * preview flags, section count) come with getters, some with setters. The collections (CDN URLs,
 * sections, PCDN nodes and video, audio and subtitle m3u8 playlists) are created empty at
 * construction and have no setters. Callers fill them in place through the returned live lists.
 * The nested Section, DirectM3u8Info and TVKVideoPcdnInfo classes each describe one element of
 * those lists.
 */
package com.tencent.qqlive.tvkplayer.api.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Video info of a VOD: how it is delivered (download type, URLs and CDN lists, clip sections,
 * m3u8 playlists, PCDN nodes) on top of what TVKNetVideoInfo holds.
 */
public class TVKVodVideoInfo extends TVKNetVideoInfo {

    private int downloadType;
    private String playUrl;
    /**
     * Created empty and never replaced, so getCdnUrlList never returns null. Callers add URLs to
     * the returned list itself.
     */
    private ArrayList<String> cdnUrlList = new ArrayList<>();
    /**
     * Null until setSelectedDefn is called. selectedDefnId is kept separately and nothing keeps
     * the two in step.
     */
    private String selectedDefn;
    private int selectedDefnId;
    /**
     * A long, so sizes over 2 GB, such as 3_000_000_000, are held without overflow.
     */
    private long selectedFileSize;
    private long ct;
    private boolean freeNetFlowUrl;
    private String base;
    private String m3u8;
    private String lnk;
    private int fp2p;
    private String testId;
    private long tm;
    private int bandwidthLevel;
    private String keyid;
    /**
     * Independent of previewClipCount. Setting one does not change the other, so a reader must
     * check both.
     */
    private boolean preview;
    private int previewClipCount;
    /**
     * A separate count that is not derived from sectionList. For example, after setSectionNum(3)
     * with two sections added, getSectionNum still returns 3.
     */
    private int sectionNum;
    /**
     * No setter exists here, so it stays null unless assigned by some other means. Readers must
     * handle null.
     */
    private DirectM3u8Info masterM3u8Info;
    /**
     * These five lists start empty and have no setters. Their getters always return the same
     * non-null list, which callers fill in place.
     */
    private List<Section> sectionList = new ArrayList<>();
    private List<TVKVideoPcdnInfo> pcdnInfos = new ArrayList<>();
    private List<DirectM3u8Info> videoM3u8List = new ArrayList<>();
    private List<DirectM3u8Info> audioM3u8List = new ArrayList<>();
    private List<DirectM3u8Info> subTitleM3u8List = new ArrayList<>();

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public ArrayList<String> getCdnUrlList() {
        return cdnUrlList;
    }

    public String getSelectedDefn() {
        return selectedDefn;
    }

    public void setSelectedDefn(String selectedDefn) {
        this.selectedDefn = selectedDefn;
    }

    public int getSelectedDefnId() {
        return selectedDefnId;
    }

    public void setSelectedDefnId(int selectedDefnId) {
        this.selectedDefnId = selectedDefnId;
    }

    public long getSelectedFileSize() {
        return selectedFileSize;
    }

    public void setSelectedFileSize(long selectedFileSize) {
        this.selectedFileSize = selectedFileSize;
    }

    public long getCt() {
        return ct;
    }

    public boolean isFreeNetFlowUrl() {
        return freeNetFlowUrl;
    }

    public String getBase() {
        return base;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    public int getFp2p() {
        return fp2p;
    }

    public String getTestId() {
        return testId;
    }

    public long getTm() {
        return tm;
    }

    public int getBandwidthLevel() {
        return bandwidthLevel;
    }

    public String getKeyid() {
        return keyid;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public int getPreviewClipCount() {
        return previewClipCount;
    }

    public void setPreviewClipCount(int previewClipCount) {
        this.previewClipCount = previewClipCount;
    }

    public int getSectionNum() {
        return sectionNum;
    }

    public void setSectionNum(int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public DirectM3u8Info getMasterM3u8Info() {
        return masterM3u8Info;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public List<TVKVideoPcdnInfo> getPcdnInfos() {
        return pcdnInfos;
    }

    public List<DirectM3u8Info> getVideoM3u8List() {
        return videoM3u8List;
    }

    public List<DirectM3u8Info> getAudioM3u8List() {
        return audioM3u8List;
    }

    public List<DirectM3u8Info> getSubTitleM3u8List() {
        return subTitleM3u8List;
    }

    /**
     * One clip of a video delivered in sections; the duration is in seconds.
     */
    public static class Section {
        private String url;
        /**
         * Duration is a double in seconds, so fractional clips such as 10.5 are kept exactly as
         * set.
         */
        private double duration;
        private long size;
        private int idx;
        private String cmd5;
        /**
         * Created empty and returned live by getUrlList. Alternative URLs for this section are
         * added to it directly, and it is never null.
         */
        private ArrayList<String> urlList = new ArrayList<>();
        private String vbkeyId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getCmd5() {
            return cmd5;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public String getVbkeyId() {
            return vbkeyId;
        }

        public void setVbkeyId(String vbkeyId) {
            this.vbkeyId = vbkeyId;
        }
    }

    /**
     * One directly delivered m3u8 playlist and the key it is stored under.
     */
    public static class DirectM3u8Info {
        /**
         * keyId has no setter, unlike m3u8Content, so code in this class only reads it.
         */
        private String keyId;
        private String m3u8Content;

        public String getKeyId() {
            return keyId;
        }

        public String getM3u8Content() {
            return m3u8Content;
        }

        public void setM3u8Content(String m3u8Content) {
            this.m3u8Content = m3u8Content;
        }
    }

    /**
     * One PCDN node: its vt and URL.
     */
    public static class TVKVideoPcdnInfo {
        /**
         * Both fields have getters only. Within this class they are only read and keep whatever
         * value they were given.
         */
        private int vt;
        private String url;

        public int getVt() {
            return vt;
        }

        public String getUrl() {
            return url;
        }
    }
}
