/*
 * Holds the identity of one ad request (video, cover and ad ids, and type) together with the ad
 * items it returned and a few optional extras. The identity fields and type are fixed by the
 * constructor. The items, duration, preload flag, extras and tpid can be set later.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;

/**
 * Every identity field has a getter and no setter, so they cannot change after construction.
 */
public class AdRequestInfo {
    private AdRequest request;
    private String vid;
    private String cid;
    private String aid;
    private String oadId;
    /**
     * May be null internally. getAdItems replaces null with an empty array on first read, so
     * callers can iterate without a null check. This includes after setAdItems(null).
     */
    private AdItem[] adItems;
    /**
     * Zero until setVideoDuration is called.
     */
    private int videoDuration;

    private int type;
    /**
     * Stays false unless setPreload changes it.
     */
    private boolean isPreload = false;
    private String extraFirst;
    private String extraSecond;
    private String tpid;

    public AdRequestInfo(AdRequest request, String vid, String cid, String aid, String oadId, int type) {
        this.request = request;
        this.vid = vid;
        this.cid = cid;
        this.aid = aid;
        this.oadId = oadId;
        this.type = type;
    }

    public AdRequest getRequest() {
        return request;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getAid() {
        return aid;
    }

    public String getOadId() {
        return oadId;
    }

    /**
     * The returned array is the stored one, so changes to its elements are seen by every holder of
     * this object.
     */
    public AdItem[] getAdItems() {
        if (adItems == null) {
            adItems = new AdItem[0];
        }
        return adItems;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getType() {
        return type;
    }

    public void setAdItems(AdItem[] adItems) {
        this.adItems = adItems;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean isPreload) {
        this.isPreload = isPreload;
    }

    public String getExtraFirst() {
        return extraFirst;
    }

    public void setExtraFirst(String extraFirst) {
        this.extraFirst = extraFirst;
    }

    public String getExtraSecond() {
        return extraSecond;
    }

    public void setExtraSecond(String extraSecond) {
        this.extraSecond = extraSecond;
    }

    public String getTpid() {
        return tpid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }
}
