/*
 * Declares one offline download entry: its state, downloaded and total size, video details,
 * storage path and failure reason. State, media type and failure reason are plain int codes, so
 * the setters take any int, and callers must pass one of the constants below.
 */
package com.tencent.httpproxy.api;

public interface IDownloadRecord {
	/**
	 * State codes for getCurrState and setCurrState run from 0 to 8 with no gaps.
	 */
	public static final int STATE_WAITTING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_DOWNLOAD_REQUESTED = 5;
	public static final int STATE_PAUSE_REQUESTED = 6;
	public static final int STATE_REMOVE_REQUESTED = 7;
	public static final int STATE_TEMP_PAUSED = 8;
	
	/**
	 * Type codes for getType and setType start at 1, so 0 matches none of them.
	 */
	public static final int TYPE_MP4 = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_HLS_5MIN = 3;
	public static final int TYPE_HLS_20MIN = 4;
	
	/**
	 * Reason codes for getSCReason and setSCReason; no constant takes 9, and SCR_UNKNOWN stands
	 * apart at 100.
	 */
	public static final int SCR_NO_ERROR = 0;
	public static final int SCR_ACCESS_STORAGE_FAILED = 1;
	public static final int SCR_STORAGE_FULL = 2;
	public static final int SCR_NETWORK_FORBIDDEN = 3;
	public static final int SCR_NETWORK_BAD = 4;
	public static final int SCR_URL_ERR = 5;
	public static final int SCR_IP_FORBIDDEN = 6;
	public static final int SCR_APP_EXIST = 7;
	public static final int SCR_OUT_OF_MEMORY = 8;
	public static final int SCR_UPDATE_FAILED = 10;
	public static final int SCR_UPDATE_DBERROR = 11;
	public static final int SCR_COPYRIGHT_LIMIT = 12;	//版权限制
	public static final int SCR_UNKNOWN = 100;
	
	/**
	 * Task id, record id, storage, creation time, speed and duration only have getters, so this
	 * interface gives no way to change them.
	 */
	public int getTaskId();
	
	/**
	 * Sizes are long, so files larger than 2 GB still fit.
	 */
	public long getCurrFileSize();
	
	public void setCurrFileSize(long fileSize);
	
	public long getTotalFileSize();
	
	public void setTotalFileSize(long fileSize);
	
	public int getCurrState();

	public void setCurrState(int state);
	
	public String getCoverId();
	
	public void setCoverId(String coverId);
	
	public String getEpisodeId();
	
	public void setEpisodeId(String episodeId);
	
	public String getVideoName();
	
	public void setVideoName(String videoName);
	
	public String getImageUrl();
	
	public void setImageUrl(String imageUrl);
	
	public int getModuleId();
	
	public void setModuleId(int moduleId);
	
	/**
	 * The record id is a String, unlike the int task id, and it is the key IDownloadManager uses
	 * for its start, stop and remove calls.
	 */
	public String getRecordId();
	
	public int getSCReason();
	
	public void setSCReason(int reason);
	
	public String getEpisodeUrl();
	
	public void setEpisodeUrl(String url);
	
	public String getEpisodeName();
	
	public void setEpisodeName(String name);
	
	public String getFormat();
	
	public void setFormat(String format);
	
	public int getType();
	
	public void setType(int type);
	
	public String getVideoPath();
	
	public void setVideoPath(String videoPath);
	
	public String getStorage();
	
	public long getCreateTimestamp();
	
	public int getDownloadSpeed();
	
	public int getDuration();
	

}
