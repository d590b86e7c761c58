/*
 * Carries the parsed result of a video info lookup: stream metadata, a list of available formats,
 * playable segments with main and backup URLs, and connection values such as ip, referer and
 * cookie. It is filled through setters and add methods, then read through helpers that pick the
 * selected or named format and build the first segment's address. The lists are created at
 * construction and never replaced, so add methods work right away. The string connection fields
 * start as empty strings rather than null.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class VideoInfo {

    /**
     * A plain settable counter that starts at 0 and affects no other member.
     */
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Filled by addFormat in arrival order. Order matters because both format lookups return the
     * first match.
     */
    private ArrayList<VideoFormat> formats = new ArrayList<VideoFormat>(); //视频格式表
    private ArrayList<Measure> measures = new ArrayList<Measure>();
    private String defaultFormat;
    private String currentFormat;// 当前格式
    /**
     * Set only through setFormatCount. isSegmented treats exactly 3 as segmented and any other
     * value, including the default 0, as not.
     */
    private int formatCount;
    private String fileName;
    private int fragmentCount;
    private String ext;
    private String description;
    private int width; //视频的宽
    private int height; //视频的高
    private double duration;
    private long fileSize; // 文件长度
    /**
     * Stored and returned as the same array reference, not a copy.
     */
    private String[] urls;
    private int rotation;
    private int bitrate;
    private int frameCount;
    private String playUrl;
    private String cdnUrl;
    private String token;
    private String url;
    private String sessionId;
    /**
     * Stays null until setStatus is called.
     */
    private PlaybackOptions status;
    /**
     * These connection fields default to "", so their getters return "" rather than null until
     * set. A setter given null replaces that default with null.
     */
    private String ip = "";
    private String referer = "";
    private String cookie = "";
    private String host = "";
    private String authKey = "";
    private int retryCount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public String getCdnUrl() {

        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {

        this.cdnUrl = cdnUrl;
    }

    public String getPlayUrl() {

        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<VideoFormat> getFormats() {
        return formats;
    }

    /**
     * Appends without checks. A null entry would make findFormatId and getSelectedFormatName throw
     * NullPointerException when the loop reaches it.
     */
    public void addFormat(VideoFormat format){
        formats.add(format);
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String title;
    private int type;


    /**
     *
     * Looks up the id of the given format name and records it as the current format.
     *
     * @param format format name
     * @return format id, 2 if the format is not found
     */
    public int findFormatId(String format){

        // Starts from the not-found result. Setting current format to "mp4" before the search
        // means a failed lookup also overwrites any earlier current format. With formats [{id 10,
        // "hd"}], findFormatId("hd") gives 10 and current format "hd", while a later
        // findFormatId("sd") gives 2 and resets it to "mp4".
        int id = 2;
        currentFormat = "mp4";   //默认格式
        if (formats != null && format != null) {
            int len = formats.size();
            for (int i = 0; i < len; i++) {
                VideoFormat f = formats.get(i);
                // Calls equals on the requested name, so a list entry with a null name never
                // matches. The break means the first of several entries with the same name wins.
                if (format.equals(f.getName())) {
                    id = f.getId();
                    currentFormat = format;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Throws IllegalArgumentException when no formats were added. Otherwise it returns the name of
     * the first format whose selected flag is exactly 1, or logs an error and returns null when
     * none is.
     */
    public String getSelectedFormatName(){

        if(formats == null || formats.size() == 0){
            throw new IllegalArgumentException("formatList is null, vinfo is not valiad!!");
        }else{
            for (VideoFormat format:formats) {
                if(format.selected == 1){
                    return format.name;
                }
            }

            Log.e("VideoInfo", "no selected  format:");
            return null;
        }
    }

    /**
     * Turns both null and "" into "", so callers can use the result without a null check.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return fileName;
    }

    public int getFormatCount() {
        return formatCount;
    }

    public void setFormatCount(int formatCount) {
        this.formatCount = formatCount;
    }


    /**
     * One entry in the format list. selected is an int flag, and only the value 1 counts as
     * selected for getSelectedFormatName.
     */
    public static class VideoFormat {
        private int id;
        private String name;
        private int selected;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Filled by addSegment in order. Index 0 is the segment the getFirst helpers read.
     */
    private ArrayList<Segment> segments = new ArrayList<Segment>();

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDefaultFormat(String defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    public void setFragmentCount(int fragmentCount) {
        this.fragmentCount = fragmentCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Appends without checks; the first segment added is the one every getFirst helper uses.
     */
    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    public ArrayList<Segment> getSegments() {
        return segments;
    }

    /**
     * One piece of the stream. key, not url, is what getFirstSegmentUrl and getFirstFullUrl
     * return, and urlInfo may be null.
     */
    public static class Segment {
        private int sequence;
        private int startTime;
        private String url;
        private String backupUrl;
        private int size;
        private String key;
        private int duration;
        private UrlInfo urlInfo;

        public UrlInfo getUrlInfo() {
            return urlInfo;
        }

        public void setUrlInfo(UrlInfo urlInfo) {
            this.urlInfo = urlInfo;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getBackupUrl() {
            return backupUrl;
        }

        public void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * Main and backup addresses for a segment; getFirstFullUrl appends the backup address to the
     * segment key.
     */
    public static class UrlInfo {
        private String mainUrl;
        private String backupUrl;
        private int level;
        private String token;

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public String getBackupUrl() {
            return backupUrl;
        }

        public void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Has setters only. Values keep Java defaults (false and 0) until they are set.
     */
    public static class PlaybackOptions {
        private boolean enabled;
        private int priority;
        private int retryLimit;
        private int timeout;
        private int bufferSize;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRotation() {
        return rotation;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * True only when formatCount is exactly 3; for example, 1, 2 or 4 all give false.
     */
    public boolean isSegmented() {
        return formatCount == 3;
    }


    /**
     * Null when there are no segments. Otherwise the first segment's key, with the backup URL of
     * its UrlInfo appended when one is attached and both are set. For example, key "abc" and backup "/x" give
     * "abc/x".
     */
    public String getFirstFullUrl() {
        String url = null;
        if (segments.size() > 0) {
            Segment segment = segments.get(0);
            url = segment.getKey();
            if (url != null && segment.getUrlInfo() != null && segment.getUrlInfo().getBackupUrl() != null) {
                url += segment.getUrlInfo().getBackupUrl();
            }
        }

        return url;
    }

    /**
     * Returns the first segment's key, not its url field, or null when there are no segments.
     * Unlike getFirstFullUrl, it never appends a backup address.
     */
    public String getFirstSegmentUrl() {
        String url = null;
        if (segments.size() > 0) {
            url = getSegments().get(0).getKey();

        }
        return url;
    }

    /**
     * Returns 0 both when there are no segments and when the first segment's duration was never
     * set, so callers cannot tell the two apart.
     */
    public int getFirstSegmentDuration() {
        int duration = 0;
        if (segments.size() > 0) {
            duration = getSegments().get(0).getDuration();
        }
        return duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public PlaybackOptions getStatus() {
        return status;
    }

    public void setStatus(PlaybackOptions status) {
        this.status = status;
    }

    public void setAuthKey(String key) {
        this.authKey = key;
    }

    /**
     * A scored label, added to the measures list through addMeasure and exposing setters only.
     */
    public static class Measure {
        private double score;
        private String label;

        public void setScore(double score) {
            this.score = score;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Appends without checking for null or duplicates.
     */
    public void addMeasure(Measure measure) {
        this.measures.add(measure);
    }
}
