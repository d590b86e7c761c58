/*
 * Plain mutable result object describing one playable video: its URL, current and available
 * definitions, format and logo, plus the ads attached to it. Every field is read and written
 * through a getter and setter with no checks, and lists are stored and returned by reference.
 */
package com.tencent.dmproxy.api;

import com.tencent.videoad.adInfo;

import java.util.ArrayList;
import java.util.List;

public class TVK_VideoUrlInfo {
    private long dataId;
    private String videoUrl;
    private String curDefinition;
    private List<String> definitionList;
    
    private int adCount;
    private long adAllTime;
    /**
     * Starts false, so an instance reports no ad use until setUseAd is called; numeric fields
     * default to zero and references to null.
     */
    private boolean isUseAd = false;
    private String logo;
    private ArrayList<adInfo> adList;
	private int format;
	
    public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public long getAdAllTime() {
		return adAllTime;
	}

	public void setAdAllTime(long adAllTime) {
		this.adAllTime = adAllTime;
	}

	public boolean isUseAd() {
		return isUseAd;
	}

	public void setUseAd(boolean isUseAd) {
		this.isUseAd = isUseAd;
	}

	public long getDataId() {
        return dataId;
    }
    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public String getCurDefinition() {
        return curDefinition;
    }
    public void setCurDefinition(String curDefinition) {
        this.curDefinition = curDefinition;
    }
    public List<String> getDefinitionList() {
        return definitionList;
    }
    public void setDefinitionList(List<String> definitionList) {
        this.definitionList = definitionList;
    }

	/**
	 * Returns the same list that was set, so changes made through it are seen by every holder of
	 * this object.
	 */
	public ArrayList<adInfo> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<adInfo> adList) {
		this.adList = adList;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}
    
}
