/*
 * Holds the fields of one VOD video-info answer on top of the TVKVodVideoInfo base: play and clip
 * urls, picture size, credits to skip, charge, status and limit values, the burnt-in logo's
 * placement, extra logos, file name, bitrate and format flags. Nothing is validated or derived.
 * Each accessor reads or writes exactly one field, so every value is just what was last stored.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vodcgi;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.TVKLogo;
import com.tencent.qqlive.ona.protocol.jce.TVK_PictureNode;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;

import java.util.ArrayList;

/** The video-info answer for a VOD video, as the player's CGI layer fills it. */
public class TVKVideoInfo extends TVKVodVideoInfo {
    private int vodType;
    private int cdnId;
    private String[] urlArray;
    private int enc;
    private int drm;
    private int width;
    private int height;
    private int chargeType;
    private int definitionSwitchType;
    /**
     * Both offsets are ints that start at Java's default 0, which the getter's comment reads as no
     * credits to skip.
     */
    private int startPos;
    private int endPos;
    private int limit;
    private int status;
    private String payInfo;
    private int originalLogoX;
    private int originalLogoY;
    private int originalLogoWidth;
    private int originalLogoHeight;
    private boolean originalLogoShow;
    private String playSessionId;
    private long playableDuration;
    private String tips;
    private String videoLogoUrl;
    private String title;
    private int ifTag;
    private String actionUrl;
    private int containerType;
    private int mediaVideoState;
    /**
     * drmKey, sha and wanIP are plain strings stored as given and stay null until set.
     */
    private String drmKey;
    private String wanIP;
    private ArrayList<TVK_PictureNode> pictureList;
    private int PLType;
    private String sha;
    private String fileName;
    private String bitrate;
    private boolean encrypted;
    private int encodeFormat;
    private String[] clipUrls;
    private String[] backupUrls;
    private String clipXml;
    /**
     * Created once and final, so it is never null. getLogoList hands out this live list, so logos
     * added through addLogo or directly by a caller all land here in insertion order, duplicates
     * included. Nothing in this class clears it.
     */
    private final ArrayList<TVKLogo> logoList = new ArrayList<TVKLogo>();

    public int getVodType() { return vodType; }
    public int getCdnId() { return cdnId; }
    public void setCdnId(int cdnId) { this.cdnId = cdnId; }
    /** The play URL and its backups. */
    public String[] getUrlArray() { return urlArray; }
    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getUrlArray. The clip and backup url setters and setPictureList work the same way.
     */
    public void setUrlArray(String[] urlArray) { this.urlArray = urlArray; }
    public int getEnc() { return enc; }
    public int getDrm() { return drm; }
    /** The picture size of the current definition. */
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public ArrayList<TVKLogo> getLogoList() { return logoList; }
    public void addLogo(TVKLogo logo) { logoList.add(logo); }
    public int getChargeType() { return chargeType; }
    /** How a switch to another definition is made (3, 8: the ways the player switches without reopening). */
    public int getDefinitionSwitchType() { return definitionSwitchType; }
    /** The opening and closing credits to skip, in seconds (0: none). */
    public int getStartPos() { return startPos; }
    /**
     * No range check: negative offsets, or a start past the end, are stored unchanged.
     */
    public void setStartPos(int startPos) { this.startPos = startPos; }
    public int getEndPos() { return endPos; }
    public void setEndPos(int endPos) { this.endPos = endPos; }
    public int getLimit() { return limit; }
    /**
     * limit and status are plain ints, 0 until set; this class gives their values no meaning of
     * its own.
     */
    public void setLimit(int limit) { this.limit = limit; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getPayInfo() { return payInfo; }
    /** Where the logo burnt into the picture sits, and whether it shows. */
    public int getOriginalLogoX() { return originalLogoX; }
    public int getOriginalLogoY() { return originalLogoY; }
    public int getOriginalLogoWidth() { return originalLogoWidth; }
    public int getOriginalLogoHeight() { return originalLogoHeight; }
    public boolean getOriginalLogoShow() { return originalLogoShow; }
    public String getPlaySessionId() { return playSessionId; }
    public long getPlayableDuration() { return playableDuration; }
    public String getTips() { return tips; }
    public String getVideoLogoUrl() { return videoLogoUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setIfTag(int ifTag) { this.ifTag = ifTag; }
    public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
    public void setContainerType(int containerType) { this.containerType = containerType; }
    public void setMediaVideoState(int mediaVideoState) { this.mediaVideoState = mediaVideoState; }
    public void setDrmKey(String drmKey) { this.drmKey = drmKey; }
    public void setWanIP(String wanIP) { this.wanIP = wanIP; }
    /**
     * The picture list may stay null, since nothing here creates one, unlike logoList.
     */
    public void setPictureList(ArrayList<TVK_PictureNode> pictureList) { this.pictureList = pictureList; }
    public void setPLType(int PLType) { this.PLType = PLType; }
    public void setSha(String sha) { this.sha = sha; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    /**
     * Bitrate is kept as text. A caller that needs a number must parse it and handle a null or
     * non-numeric value.
     */
    public String getBitrate() { return bitrate; }
    public void setBitrate(String bitrate) { this.bitrate = bitrate; }
    public void setEncrypted(boolean encrypted) { this.encrypted = encrypted; }
    public void setEncodeFormat(int encodeFormat) { this.encodeFormat = encodeFormat; }
    /** The first URL of each clip, and the clip list the player opens (a CLIPMP4 document for two or more clips). */
    public String[] getClipUrls() { return clipUrls; }
    public void setClipUrls(String[] clipUrls) { this.clipUrls = clipUrls; }
    /** The later urls of the first clip, its backups (null when it has one url). */
    public String[] getBackupUrls() { return backupUrls; }
    public void setBackupUrls(String[] backupUrls) { this.backupUrls = backupUrls; }
    public void setClipXml(String clipXml) { this.clipXml = clipXml; }
}
