/*
 * Describes one ad video in one of two forms: a vid plus a definition, or a URL list with a
 * streaming flag and a duration. It can also carry a save path, code rate, code format and file
 * size through setters. It is Serializable with a fixed serialVersionUID, but the URL list and the
 * cache flag are transient. After Java serialization and back, those two come out as null and
 * false.
 */
package com.tencent.ads.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告信息对象
 */
public class AdVideoItem implements Serializable {

	private static final long serialVersionUID = 7126910261789624068L;

	private String vid;

	private String definition;

	private transient ArrayList<String> urlList;

	/**
	 * Defaults to false, so an item built from a vid is non-streaming until setIsStreaming is
	 * called.
	 */
	private boolean isStreaming = false;

	private String savePath;

	private int duration;

	private int codeRate;

	private int codeFormat;

	private long fileSize;

	private transient boolean isCache;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show
     * through getUrlList. This form leaves vid and definition null.
     */
    public AdVideoItem(boolean isStreaming, ArrayList<String> urlList, int duration) {
        this.isStreaming = isStreaming;
        this.urlList = urlList;
        this.duration = duration;
	}

    /**
     * This form leaves the URL list null and the duration 0 until their setters are called.
     */
    public AdVideoItem(String vid, String definition) {
        this.vid = vid;
        this.definition = definition;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	/**
	 * Like the constructor, this stores the given list itself, so the item and the caller share
	 * one list.
	 */
	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

	public int getCodeRate() {
		return codeRate;
	}

	public void setCodeRate(int codeRate) {
		this.codeRate = codeRate;
	}

	public int getCodeFormat() {
		return codeFormat;
	}

	public void setCodeFormat(int codeFormat) {
		this.codeFormat = codeFormat;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setIsCache(boolean isCache) {
		this.isCache = isCache;
	}

	public boolean isStreaming() {
		return isStreaming;
	}

	public void setIsStreaming(boolean isStreaming) {
		this.isStreaming = isStreaming;
	}
}
