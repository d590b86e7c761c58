/*
 * Carries the result of one ad request: the request it answers, the vid and cid copied from it,
 * the ad items, and flags such as preload, vip and type. It is a plain holder filled by setters;
 * attaching another request later does not refresh vid and cid.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;

public class AdResponse {

    private AdRequest req;
    private String vid;
    private String cid;
    private String aid;
    private String oaid;
    private AdItem[] adItemArray;
    private int videoDuration;

    /**
     * Stays false until AdService.preLoadAd marks a preloaded response.
     */
    private boolean isPreload = false;
    
    private String isVip;
    private String adFlag;
    private String tpid;
    
    private int type;

    /**
     * vid and cid come from req when one is given and stay null otherwise until setVid or setCid.
     */
    public AdResponse(AdRequest req, String aid, String oaid, int type) {
        this.req = req;
        if (req != null) {
            this.vid = req.getVid();
            this.cid = req.getCid();
        }
		this.aid = aid;
		this.oaid = oaid;
        this.type = type;
        this.req = req;
    }

    public AdRequest getAdRequest() {
        return req;
    }

    public void setAdRequest(AdRequest req) {
        this.req = req;
    }

    /**
     * Null when no request is attached.
     */
    public String getRequestId() {
        return req != null ? req.getRequestId() : null;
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

    public String getOaid() {
        return oaid;
    }

    public AdItem[] getAdItemArray() {
    	// A null array is replaced by an empty one, so callers can loop without a null check;
    	// setAdItemArray(null) leads back to this case.
    	if (adItemArray == null) {
    		adItemArray = new AdItem[0];
    	}
        return adItemArray;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getType() {
        return type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAdItemArray(AdItem[] adItemArray) {
        this.adItemArray = adItemArray;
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
    
    public String getIsVip() {
    	return isVip;
    }
    
    public void setIsVip(String isVip) {
    	this.isVip = isVip;
    }
    
    public String getAdFlag() {
    	return adFlag;
    }
    
    public void setAdFlag(String adFlag) {
    	this.adFlag = adFlag;
    }
    
    public String getTpid() {
    	return tpid;
    }
    
    public void setTpid(String tpid) {
    	this.tpid = tpid;
    }
    
    public void setType(int type){
    	this.type = type;
    }
}
