package com.tencent.qqlive.multimedia.tvkplayer.vodcgi;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.TVKLogo;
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
    private final ArrayList<TVKLogo> logoList = new ArrayList<TVKLogo>();

    public int getVodType() { return vodType; }
    public void setVodType(int vodType) { this.vodType = vodType; }
    public int getCdnId() { return cdnId; }
    public void setCdnId(int cdnId) { this.cdnId = cdnId; }
    /** The play URL and its backups. */
    public String[] getUrlArray() { return urlArray; }
    public void setUrlArray(String[] urlArray) { this.urlArray = urlArray; }
    public int getEnc() { return enc; }
    public void setEnc(int enc) { this.enc = enc; }
    public int getDrm() { return drm; }
    public void setDrm(int drm) { this.drm = drm; }
    /** The picture size of the current definition. */
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public ArrayList<TVKLogo> getLogoList() { return logoList; }
    public void addLogo(TVKLogo logo) { logoList.add(logo); }
}
