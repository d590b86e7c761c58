/*
 * Contract for one download task, covering its state and type codes, the failure reasons reported
 * through getSCReason, and getters and setters for progress, ids, names, URL, format, storage path
 * and timing.
 */
package com.tencent.httpproxy.api;

public interface IDownloadRecord {

	/**
	 * 等待下载
	 */
	int STATE_WAITTING = 0;

	/**
	 * 下载中
	 */
	int STATE_DOWNLOADING = 1;

	/**
	 * 暂停
	 */
	int STATE_PAUSE = 2;

	/**
	 * 完成
	 */
	int STATE_FINISH = 3;

	/**
	 * 错误（磁盘空间不足）
	 */
	int STATE_ERROR = 4;
	/**
	 * States 5 to 7 sit between STATE_ERROR (4) and STATE_TEMP_PAUSED (8). Like the other states,
	 * they are plain ints passed to setCurrState and read from getCurrState, so nothing here rules
	 * out an unlisted value.
	 */
	int STATE_DOWNLOAD_REQUESTED = 5;
	int STATE_PAUSE_REQUESTED = 6;
	int STATE_REMOVE_REQUESTED = 7;
	
	/**
	 * 暂停
	 */
	int STATE_TEMP_PAUSED = 8;

	/**
	 * MP4的点播视频类型
	 */
	int TYPE_MP4 = 1;

	/**
	 * HLS
	 */
	int TYPE_HLS = 2;
	
	/**
	 * 5分钟版本
	 */
	int TYPE_HLS_5MIN = 3;
	
	/**
	 * 20分钟版本
	 */
	int TYPE_HLS_20MIN = 4;
	
	/**
	 * 下载失败的状态码，下载成功或状态不为STATE_ERROR时都是SCR_NO_ERROR
	 */
	int SCR_NO_ERROR = 0;
	/**
	 * The reason codes skip 9 and 13 and jump to 100 for SCR_UNKNOWN. Per the comment above, a
	 * reason other than SCR_NO_ERROR is only expected while the state is STATE_ERROR.
	 */
	int SCR_ACCESS_STORAGE_FAILED = 1;
	int SCR_STORAGE_FULL = 2;
	int SCR_NETWORK_FORBIDDEN = 3;
	int SCR_NETWORK_BAD = 4;
	int SCR_URL_ERR = 5;
	int SCR_IP_FORBIDDEN = 6;
	int SCR_APP_EXIST = 7;
	int SCR_OUT_OF_MEMORY = 8;
	int SCR_UPDATE_FAILED = 10;
	int SCR_UPDATE_DBERROR = 11;
	int SCR_COPYRIGHT_LIMIT = 12;
	int SCR_ISCHARGE_LIMIT = 14;
	int SCR_UNKNOWN = 100;
	
	
	/**
	 * An int task id, separate from the String that getRecordId returns.
	 */
	int getTaskId();

	/**
	 * 下载文件当前进度
	 */
	long getCurrFileSize();

	/**
	 * 设置当前文件大小
	 */
	void setCurrFileSize(long currFileSize);

	/**
	 * 视频文件大小
	 */
	long getTotalFileSize();


	/**
	 * 视频文件大小
	 */
	void setTotalFileSize(long totalFileSize);


	/**
	 * 获取当前状态
	 */
	int getCurrState();


	/**
	 * 设置当前状态
	 */
	void setCurrState(int state);

	/**
	 * 获取cid
	 */
	String getCoverId();
	
	/**
	 * 设置cid
	 */
	void setCoverId(String cid);

	/**
	 * 获取vid
	 */
	String getEpisodeId();

	/**
	 * 设置vid
	 */
	void setEpisodeId(String vid);

	/**
	 * 获取视频名
	 */
	String getVideoName();

	/**
	 * 设置视频名
	 */
	void setVideoName(String vn);
	
	/**
	 * 获取图片url
	 */
	String getImageUrl();

	/**
	 * 设置图片url
	 */
	void setImageUrl(String purl);


	/**
	 * 获取module id
	 */
	public int getModuleId();


	/**
	 * 设置moduleid
	 */
	void setModuleId(int moduleId);


	/**
	 * 获取reorderid
	 */
	String getRecordId();


	/**
	 * 获取错误码
	 */
	int getSCReason();


	/**
	 * 设置错误码
	 */
	void setSCReason(int sCReason);

	/**
	 * 获取下载的url
	 */
	String getEpisodeUrl();

	/**
	 *  设置下载的url
	 * @param url
	 */
	void setEpisodeUrl(String url);

	/**
	 * 获取剧集名
	 */
	String getEpisodeName();

	/**
	 *  设置剧集名
	 * @param name
	 */
	void setEpisodeName(String name);
	
	/**
	 *  获取下载的format
	 */
	String getFormat();
	
	/**
	 *  设置format
	 * @param node
	 */
	void setFormat(String node);
	

	/**
	 * 得到下载的类型
	 */
	int getType();
	
	/**
	 * 设置下载的类型
	 */
	void setType(int type);
	
	/**
	 * 得到下载的地址
	 */
	String getVideoPath();
	
	/**
	 * 设置下载的地址
	 */
	void setVideoPath(String path);
	

	/**
	 * 获取存储路径
	 */
	String getStorage();
	
	/**
	 * 获取增加任务时间
	 */
	long getCreateTimestamp();
	
	/**
	 * 获取下载速度
	 */
	public int getDownloadSpeed();
	
	/**
	 * 获取时长
	 */
	public int getDuration();
	
	public void setCharge(boolean isCharge);
	public boolean getCharge();
}
