/*
 * Declares what a download proxy offers the player: lifecycle, video storage, play sessions,
 * offline download records, listeners and reports. FacadeFactory hands out implementations: a
 * directly linked P2P one and a reflectively loaded nonp2p one. It reads getVersion to accept or
 * reject a proxy and getCurrentPlayCDNURL to report the active one. Play-time methods mostly take
 * a play id, while download methods mostly take a vid or a list of vids.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.os.Looper;

import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IDownloadFacade {

	public final static int MP4_PLAY_DOWNLOAD = 6;

	public abstract int init(String ip, String dataDir, String tempDir,
			ArrayList<UserDataClass> userData);

	public abstract void deinit();

	/**
	 * FacadeFactory parses the segment after the last dot as an integer and rejects the proxy when
	 * it is below the minimum or not numeric, so the string must end in digits.
	 */
	public abstract String getVersion();

	public abstract void setVideoStorage(String storageId, String path);

	public abstract void setVideoStorageState(String storageId, int state);

	public abstract void removeVideoStorage(String storageId);

	public abstract void switchVideoStorage(String storageId);

	/**
	 * FacadeFactory.createRecordSwitchHelper builds helpers of this type for either proxy.
	 */
	public abstract void switchRecordStorage(IRecordSwitchHelper helper);

	public abstract void clearCache();

	public abstract void setUserData(List<UserDataClass> userData);

	public abstract void setCookie(String cookie);

	public abstract void setContext(Context context);

	public abstract void setPlayCapacity(int type);

	public abstract int setNextVid(int playtype, int playid, String vid, String format, boolean ack);

	/** The next vid for the player's P2P preload; only the P2P component takes it. */
	public abstract int setNextVid(int playerType, String vid, String definition, boolean needVip, boolean isLocal);

	public abstract void setErrorCode(int aPlayID, int aErrCode);

    public abstract int startPlayEx_V5(int playtype, String vid, String upc, String format, boolean interfaceUseLocal, boolean serverSuggestCached,
                                           String reportUrl, Map<String, String> userData);

	public abstract int startPlayTV(int playtype, String vid, String format, boolean ack, String futuretime, long starttime);

	public abstract String startPlayMutliPlay(String multiplaybase64data);

	public abstract void stopPlay(int playid);

	public abstract void prepareClipMP4(int playid, int index);

	public abstract void prepareMP4(int playid);

	public abstract void prepareHLS(int playid);

	public abstract String buildPlayURLMP4(int playid, boolean forceCache);

	public abstract String buildCaptureImageURLMP4(int playid, boolean forceCache);

	public abstract String buildPlayURLHLS(int playid);

	public abstract int getErrorCode(int playid);

	public abstract IGetvinfoResult getVideoInfo(int playid);

	public abstract boolean isLocalVideo(int playid);

	public abstract long getCurrentOffset(int playid);

	public abstract long getTotalOffset(int playid);

	/**
	 * FacadeFactory.setPreferP2P sends DownloadFacadeEnum.EVENT_P2PUPLOAD_ON or
	 * EVENT_P2PUPLOAD_OFF through this on the auto facade.
	 */
	public abstract void pushEvent(int event);

	public abstract void loadOfflineDownloads(boolean ack);

	/**
	 * Single-vid and list forms come in pairs. Only the stop forms take autoStartNext.
	 */
	public abstract boolean startDownload(String vid);

	public abstract boolean startDownloads(List<String> vids);

	public abstract boolean restartDownload(String vid);

	public abstract boolean restartDownloads(List<String> vids);

	public abstract boolean stopDownload(String vid, boolean autoStartNext);

	public abstract boolean stopDownloads(List<String> vids, boolean autoStartNext);

	public abstract boolean updateDownloadPosition(String vid);

	/**
	 * The array form returns every record, while the single form looks one up by vid.
	 */
	public abstract IDownloadRecord[] getDownloadRecords();

	public abstract IDownloadRecord getDownloadRecord(String vid);

	/**
	 * Add, update and remove take the record object for the first two and a vid for removal,
	 * matching createDownloadRecord's output.
	 */
	public abstract boolean addDownloadRecord(IDownloadRecord record);

	public abstract boolean updateDownloadRecord(IDownloadRecord record);

	public abstract boolean removeDownloadRecord(String vid);

	public abstract boolean removeDownloadRecords(List<String> vids);

	public abstract boolean convertVideoCacheMP4v1(String vid, String format, String path);

	public abstract boolean addFakeVideoInfo(String vid, String playurl, long filesize);

	public abstract void setAdvDownloadListener(IAdvDownloadListener listener);
	
	public abstract void setPlayListener(IPlayListener listener);

	public abstract void setPrepareListener(IPrepareListener listener);

	public abstract void setDownloadListener(IDownloadListener listener);

	public abstract void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener);

	public abstract void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener);

	public abstract void setLoadRecordsListener(ILoadRecordsListener listener);

	public abstract ITimecostReport getTimecostReport(int playid);

	public abstract IQualityReport getQualityReport(int playid);

	public abstract String getReportID(int playtype);

	public abstract String getCurrentVideoStorage();

	public abstract String getVideoStorageDirectory(String id);

	public abstract int getVideoStorageState(String id);

	public abstract List<String> getVideoStoragesList();

	public abstract HashMap<String, String> getVideoStorages_new();
	
	public abstract String getVideoPath();
	
	public abstract IDownloadRecord createDownloadRecord();

    public abstract boolean currentProxySupportOfflineDownload();

	/**
	 * FacadeFactory.getCurrentPlayURL returns this from the facade of the selected type, or an
	 * empty string when that type has no facade.
	 */
	public abstract String getCurrentPlayCDNURL();

    public abstract void setOpenApi(String openId, String openKey, String pf, String pfkey);

    public abstract int getDWType();

    /**
     * These return arrays, unlike buildPlayURLHLS and buildPlayURLMP4, which return one string.
     */
    public abstract String[] buildPlayURLHLSBack(int playid);

    public abstract String[] buildPlayURLMP4Back(int playid);

    public abstract void initHandler(Looper looper);

    /**
     * The log level is an int and the size a long, and the result reports whether setup succeeded
     * as a boolean.
     */
    public abstract boolean initLogClient(int nloglevel, long logsize);

    /**
     * 获取代理本地http server地址
     * */
    public abstract String getLocalHttpSvrAddr();

    /**
     * Set the vinfo by json string from cgi
     * @param playId the playId
     * @param vInfoStr json str from cgi
     */
    public abstract boolean setVinfo(int playId, String vInfoStr);

    /**
     * Set the vkey to player
     * @param playId the playId
     * @param vkey vkey
     */
    public abstract boolean setVkey(int playId, String vkey);

}
