/*
 * Manages offline download records and the storage they live on. A record is built with
 * createDownloadRecord and registered with addDownloadRecord. Later calls reach it by its string
 * record id, which makeDownloadRecordId builds from module, vid and format. Each single-id
 * operation has a list form. Storage devices map to paths, and listeners report loading and
 * directory switches.
 */
package com.tencent.httpproxy.api;

import java.util.HashMap;
import java.util.List;

public interface IDownloadManager {
	
	public void loadOfflineDownloads(boolean allStorage);
	
	public boolean startDownload(String recordId);
	
	public boolean startDownloads(List<String> recordIds);
	
	public boolean restartDownload(String recordId);
	
	public boolean restartDownloads(List<String> recordIds);
	
	/**
	 * isTmpStop is passed through unchanged by the list form stopDownloads.
	 */
	public boolean stopDownload(String recordId, boolean isTmpStop);
	
	public boolean stopDownloads(List<String> recordIds, boolean isTmpStop);
	
	public boolean updateDownloadPosition(String recordId);
	
	public IDownloadRecord[] getDownloadRecords();
	
	public IDownloadRecord getDownloadRecord(String recordId);
	
	public boolean addDownloadRecord(IDownloadRecord record);

	public boolean updateDownloadRecord(IDownloadRecord record);
	
	public boolean removeDownloadRecord(String recordId);
	
	public boolean removeDownloadRecords(List<String> recordIds);
	
	
	public boolean convertVideoCacheMP4v1(String vid, String fileName,
			String path);

	public boolean addFakeVideoInfo(String vid, String videoName, long fileSize);

	public void setDownloadListener(IDownloadListener IDListener);
	
	public IRecordSwitchHelper createRecordSwitchHelper(int type);
	
	public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener isvdListener);
	
	public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener isrdListener);
	
	public void setLoadRecordsListener(ILoadRecordsListener ilrListener);
	
	public IDownloadRecord createDownloadRecord();

	void pauseDownloadOn3G();

	void resumeDownloadOn3G();

	//挂载点 增加用set，删除用remove
	void setVideoStorage(String device, String videopath);
	
	/**
	 * The state is an int, not a boolean, and getVideoStorageState returns it in the same form.
	 */
	void setVideoStorageState(String device, int valid);
	
	void switchVideoStorage(String device);
	
	String getVideoStorageDirectory(String device);

	int getVideoStorageState(String device);

	List<String> getVideoStoragesList();

	/**
	 * Keyed by device name; getVideoStoragesList is the list form of the same storages.
	 */
	HashMap<String, String> getVideoStorages();

	String makeDownloadRecordId(int moduleId, String vid, String formatId);

	String getVideoPath();

	void removeVideoStorage(String device);

	/**
	 * Takes a helper, such as one returned by createRecordSwitchHelper.
	 */
	void switchRecordStorage(IRecordSwitchHelper helper);
}
