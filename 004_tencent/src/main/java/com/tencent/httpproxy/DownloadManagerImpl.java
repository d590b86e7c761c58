/*
 * Gives the player one object for offline downloads, forwarding each call to the facade from
 * FacadeFactory.getAutoFacade and returning its result unchanged. Every path through facade()
 * calls DownloadConfig.initDowload first, so that step runs before any record, storage or listener
 * operation; createRecordSwitchHelper and makeDownloadRecordId go straight to FacadeFactory and
 * skip it. The class holds no state of its own.
 */
package com.tencent.httpproxy;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;

import java.util.HashMap;
import java.util.List;

/**
 * Offline downloads as the player manages them: records, their state and the storages they lie
 * on, over the facade that multiplexes the installed proxies.
 */
public class DownloadManagerImpl implements IDownloadManager {

	/**
	 * This runs on every call, not once: initDowload comes before the lookup each time, and the
	 * facade is fetched afresh rather than kept in a field.
	 */
	private IDownloadFacade facade() {
		DownloadConfig.initDowload();
		return FacadeFactory.getAutoFacade();
	}

	public void loadOfflineDownloads(boolean allStorage) {
		facade().loadOfflineDownloads(allStorage);
	}

	public boolean startDownload(String recordId) {
		return facade().startDownload(recordId);
	}

	/**
	 * The list forms hand the whole list to the facade in one call and return its single boolean,
	 * not one result per id.
	 */
	public boolean startDownloads(List<String> recordIds) {
		return facade().startDownloads(recordIds);
	}

	public boolean restartDownload(String recordId) {
		return facade().restartDownload(recordId);
	}

	public boolean restartDownloads(List<String> recordIds) {
		return facade().restartDownloads(recordIds);
	}

	/**
	 * isTmpStop goes to the facade unchanged, both here and in the list form below.
	 */
	public boolean stopDownload(String recordId, boolean isTmpStop) {
		return facade().stopDownload(recordId, isTmpStop);
	}

	public boolean stopDownloads(List<String> recordIds, boolean isTmpStop) {
		return facade().stopDownloads(recordIds, isTmpStop);
	}

	public boolean updateDownloadPosition(String recordId) {
		return facade().updateDownloadPosition(recordId);
	}

	public IDownloadRecord[] getDownloadRecords() {
		return facade().getDownloadRecords();
	}

	public IDownloadRecord getDownloadRecord(String recordId) {
		return facade().getDownloadRecord(recordId);
	}

	public boolean addDownloadRecord(IDownloadRecord record) {
		return facade().addDownloadRecord(record);
	}

	public boolean updateDownloadRecord(IDownloadRecord record) {
		return facade().updateDownloadRecord(record);
	}

	public boolean removeDownloadRecord(String recordId) {
		return facade().removeDownloadRecord(recordId);
	}

	public boolean removeDownloadRecords(List<String> recordIds) {
		return facade().removeDownloadRecords(recordIds);
	}

	public boolean convertVideoCacheMP4v1(String vid, String fileName, String path) {
		return facade().convertVideoCacheMP4v1(vid, fileName, path);
	}

	public boolean addFakeVideoInfo(String vid, String videoName, long fileSize) {
		return facade().addFakeVideoInfo(vid, videoName, fileSize);
	}

	public void setDownloadListener(IDownloadListener listener) {
		facade().setDownloadListener(listener);
	}

	/**
	 * This goes to FacadeFactory directly, so, like makeDownloadRecordId and unlike the other
	 * methods here, it does not pass through facade() and initDowload.
	 */
	public IRecordSwitchHelper createRecordSwitchHelper(int type) {
		return FacadeFactory.createRecordSwitchHelper(type);
	}

	public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener) {
		facade().setSwitchVideoDirectoryListener(listener);
	}

	public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener) {
		facade().setSwitchRecordDirectoryListener(listener);
	}

	public void setLoadRecordsListener(ILoadRecordsListener listener) {
		facade().setLoadRecordsListener(listener);
	}

	public IDownloadRecord createDownloadRecord() {
		return facade().createDownloadRecord();
	}

	/**
	 * Pausing and resuming on 3G are sent as bare event codes; the facade's pushEvent receives no
	 * parameter with them.
	 */
	public void pauseDownloadOn3G() {
		facade().pushEvent(DownloadFacadeEnum.EVENT_DOWNLOAD_PAUSE);
	}

	public void resumeDownloadOn3G() {
		facade().pushEvent(DownloadFacadeEnum.EVENT_DOWNLOAD_RESUME);
	}

	public void setVideoStorage(String device, String videopath) {
		facade().setVideoStorage(device, videopath);
	}

	public void setVideoStorageState(String device, int valid) {
		facade().setVideoStorageState(device, valid);
	}

	public void switchVideoStorage(String device) {
		facade().switchVideoStorage(device);
	}

	public String getVideoStorageDirectory(String device) {
		return facade().getVideoStorageDirectory(device);
	}

	public int getVideoStorageState(String device) {
		return facade().getVideoStorageState(device);
	}

	public List<String> getVideoStoragesList() {
		return facade().getVideoStoragesList();
	}

	/**
	 * The map comes from the facade's getVideoStorages_new and is returned as is, without a copy
	 * made here.
	 */
	public HashMap<String, String> getVideoStorages() {
		return facade().getVideoStorages_new();
	}

	/**
	 * Unlike ComponentManagerImpl.makeRecordID, which uses the currently selected type, the caller
	 * picks the module id here.
	 */
	public String makeDownloadRecordId(int moduleId, String vid, String formatId) {
		return FacadeFactory.makeDownloadRecordId(moduleId, vid, formatId);
	}

	public String getVideoPath() {
		return facade().getVideoPath();
	}

	public void removeVideoStorage(String device) {
		facade().removeVideoStorage(device);
	}

	/**
	 * The helper lists each record id with its target storage id and move-data flag, as entered
	 * through IRecordSwitchHelper.add.
	 */
	public void switchRecordStorage(IRecordSwitchHelper helper) {
		facade().switchRecordStorage(helper);
	}
}
