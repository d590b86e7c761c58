/*
 * Presents one download-and-play API on top of several DownloadFacade instances that FacadeFactory
 * supplies. init fills the facades list with the type 2, type 1 and type 4 facades that exist, and
 * most settings, listeners and storage changes are then forwarded to every entry of that list.
 * Calls keyed by a record id go to the first facade whose getDownloadRecord finds that id. Calls
 * keyed by a play id go to the facade stored in facadesByPlayId when playback started. Storage
 * queries and record creation go to one facade chosen by getOfflineFacade2, so init must run
 * first, because facades is null until then.
 */
package com.tencent.httpproxy;

import android.os.Looper;
import android.text.TextUtils;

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
import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.download.OtherDownloadRecord;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns no download logic of its own. Each method either forwards to every facade, to the first
 * facade that owns a record, to the facade mapped to a play id, or to one facade picked by type.
 */
public class AutoFacade implements DownloadFacade {
	/**
	 * Filled once by init in the order type 2, type 1, type 4. That order decides which facade
	 * handles a record id known to more than one facade, because the record-id lookups stop at the
	 * first match.
	 */
	private List<DownloadFacade> facades; //前端直接调用的都是AutoFacade的接口，AutoFacade实现转调用的逻辑
	private DownloadFacade nonP2pFacade = null;
	private DownloadFacade p2pFacade = null;
	private DownloadFacade otherFacade = null;
	private DownloadFacade drmFacade = null;
	/**
	 * Set on the first init and not cleared by deinit, so any later init returns -1, even after
	 * deinit.
	 */
	private boolean initialized = false;
	/**
	 * Keys are the ids returned by startPlayEx_V5 and startPlayTV, and stopPlay removes them. A
	 * second play that returns the same id replaces the earlier facade.
	 */
	private Map<Integer, DownloadFacade> facadesByPlayId = new HashMap<Integer, DownloadFacade>();
	
	public AutoFacade() {	
	}

	@Override
	public synchronized int init(String externalStorageRootDir, String internalStorageRootDir, String userAgent, ArrayList<UserDataClass> userDataList) {
		// The check and the set both happen under the synchronized lock, so when two threads call
		// init at once only one of them builds the list.
		if (true == initialized) {
			Logger.printLog(null, 31, 30, "AutoFacade", "重复初始化下载组件");
			return -1;
		} else {
			initialized = true;
		}
		
		// Stays 0, so a first init returns 0 even when no facade was found and the list is empty.
		int result = 0;
		facades = new ArrayList<DownloadFacade>();	
		// The type 2 facade is added first, which gives it priority in every first-match lookup.
		nonP2pFacade = FacadeFactory.getFacade(2);

		if (null != nonP2pFacade) {
			Logger.printLog(null, 40, 30, "AutoFacade", "非P2P下载组件实例存在");
			facades.add(nonP2pFacade);
			nonP2pFacade.init(externalStorageRootDir, internalStorageRootDir, userAgent, userDataList);
			
			// Only the type 2 facade gets a log client, and only after its own init. A false
			// result is logged and does not change the return value.
			if (!nonP2pFacade.initLogClient(10002, 2097152L)) {
				Logger.printLog(null, 434, 50, "AutoFacade", "unable to initialize log server.");
			}
		}
		
		p2pFacade = FacadeFactory.getFacade(1);
		if (null != p2pFacade) {
			Logger.printLog(null, 47, 30, "AutoFacade", "P2P下载组件实例存在");
			facades.add(p2pFacade);

			p2pFacade.init(externalStorageRootDir, internalStorageRootDir, userAgent, userDataList);
		}

		drmFacade = FacadeFactory.getFacade(4);
		// The field keeps the type 4 instance either way. The instance joins the list, and so
		// receives forwarded calls, only when ModuleUpdater reports a non-empty path for the named
		// native library.
		if (null != drmFacade && !TextUtils.isEmpty(ModuleUpdater.getLibraryPath("wasabi", "libWasabiJni.so"))) {
			Logger.printLog(null, 47, 30, "AutoFacade", "DRM_PROXY下载实例存在");
			facades.add(drmFacade);
			drmFacade.init(externalStorageRootDir, internalStorageRootDir, userAgent, userDataList);
		}
		
		return result;
	}

	@Override
	public synchronized void deinit() {
		// Forwards in list order but leaves the list and facadesByPlayId as they are.
		for (DownloadFacade facade : facades) {
			facade.deinit();
		}
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void setVideoStorage(String storageId, String directory) {

		// Same pattern as the other setters: the arguments go unchanged to each facade in list
		// order. An exception from one facade ends the loop, so later facades are not called.
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setVideoStorage(storageId, directory);
	}

	@Override
	public void setVideoStorageState(String directory, int state) {

		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setVideoStorageState(directory, state);
	}

	@Override
	public void removeVideoStorage(String storageId) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).removeVideoStorage(storageId);
	}

	@Override
	public void switchVideoStorage(String toStorageId) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).switchVideoStorage(toStorageId);
	}

	@Override
	public void switchRecordStorage(IRecordSwitchHelper ioHelper) {

		IRecordSwitchHelper linkHelper = null;

		// A null or empty record list returns before any class lookup, so no facade is asked to
		// switch.
		List records = ioHelper.getRecords();
		if (records == null || records.size() == 0) return;

		// A class that cannot be loaded leaves its variable null, and then no facade matches that
		// branch.
		Class nonp2pClazz = null;
		Class p2pClazz = null;
		try {
			nonp2pClazz = Class
					.forName("com.tencent.nonp2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			p2pClazz = Class.forName("com.tencent.p2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		for(DownloadFacade facade : facades)
		{
			// Reset for each facade so that a helper built for the previous facade is never
			// reused.
			linkHelper = null;

			if (nonp2pClazz != null && nonp2pClazz.isInstance(facade)) {
				try {
					// Calls the public static no-argument method RecordSwitchHelper on the named
					// class, passing null as the receiver. Any reflection failure leaves
					// linkHelper null, and the switch skips this facade.
					Class c = Class
							.forName("com.tencent.nonp2pproxy.RecordSwitchHelper");
					Method m = c.getMethod("RecordSwitchHelper");
					linkHelper = (IRecordSwitchHelper) m.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p2pClazz != null && p2pClazz.isInstance(facade)) {
				// p2p组件下载记录转移
				try {
					Class c = Class
							.forName("com.tencent.p2pproxy.RecordSwitchHelper");
					Method m = c.getMethod("RecordSwitchHelper");
					linkHelper = (IRecordSwitchHelper) m.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			final String key1;
			final String key2;
			final String key3;
			// The three map keys are read from static fields of the wrapper class on every pass.
			// If the class or a field is missing, the whole method returns and skips the remaining
			// facades.
			try {
				Class c = Class.forName("com.tencent.p2pproxy.RecordSwitchHelperWrapper");
				key1 = c.getField("RECORD_ID").get(null).toString();
				key2 = c.getField("STORAGE_ID").get(null).toString();
				key3 = c.getField("MOVE_DATA").get(null).toString();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (null != linkHelper) {
				// Adds to the helper only the records this facade already owns. For example, a
				// record whose RECORD_ID value is found by the type 1 facade only goes into that
				// facade's helper. The STORAGE_ID value is passed as a string and the MOVE_DATA
				// value is cast to Boolean.
				for (int i = 0; i < records.size(); ++i) {
					//判断要移动的record在不在当前facade的下载里面
					if(facade.getDownloadRecord(((Map)records.get(i)).get(key1).toString()) != null)
					{
						linkHelper.add(
								((Map) records.get(i)).get(key1).toString(),
								((Map) records.get(i)).get(key2).toString(),
								(Boolean) ((Map)records.get(i)).get(key3));
					}
				}
				// Called even when the loop added no record to the helper.
				facade.switchRecordStorage(linkHelper);
			}
		}
	}

	@Override
	public void clearCache() {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).clearCache();
	}

	@Override
	public void setUserData(List<UserDataClass> userData) {
		// Unlike init, which passes the list through as given, an empty or null list here leaves
		// every facade's user data unchanged.
		if (userData == null || userData.size() == 0)
			return;
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setUserData(userData);
	}

	@Override
	public void setCookie(String cookieStr) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setCookie(cookieStr);
	}

	@Override
	public void setPlayCapacity(int capacity) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setPlayCapacity(capacity);
	}
	
	@Override
	public int startPlayEx_V5(int playid, String userType, String videoID, String definition,
			boolean p2pAvailable, boolean downloadOnly, String downloadFilePath, Map<String, String> headers) {
		// The offline record id is videoID, a dot, then definition. For example, "abc" and "shd"
		// give "abc.shd". If either part is null, every facade is asked about a null id.
		String recordId = null;
		if (videoID != null && definition != null) {
			recordId = videoID + "." + definition;
		}
		//首先从已有的记录列表里面查找，如果找到了，说明离线下载存在
		Class nonp2pClazz = null;
		Class p2pClazz = null;
		try {
			nonp2pClazz = Class
					.forName("com.tencent.nonp2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			p2pClazz = Class.forName("com.tencent.p2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Scans the list in order, so the first facade holding the record plays it even if a later
		// facade also holds it.
		for(int i =0; i < facades.size(); ++i)
		{
			IDownloadRecord record = facades.get(i).getDownloadRecord(recordId);

			if (record != null) {
				// 切换facade类型
				if (p2pClazz != null && p2pClazz.isInstance(facades.get(i))) {
					FacadeFactory.setProxyType(1);
				} else if (nonp2pClazz != null && nonp2pClazz.isInstance(facades.get(i))) {
					FacadeFactory.setProxyType(2);
				}
				int id = facades.get(i).startPlayEx_V5(playid, userType, videoID, definition, p2pAvailable, downloadOnly, downloadFilePath, headers);
				facadesByPlayId.put(id, facades.get(i));
				return id;
			}
		}
		// 记录中找不到时，根据视频选择组件
		DownloadFacade facade = FacadeFactory.selectFacade("", videoID, "");
		if (facade == null) {
			return 0;
		} else {
			int id =facade.startPlayEx_V5(playid, userType, videoID, definition, p2pAvailable, downloadOnly, downloadFilePath, headers);
			facadesByPlayId.put(id, facade);
			return id;
		}
	}

	@Override
	public String startPlayMutliPlay(String vid) {
		// Uses the type 1 facade stored at init and returns an empty string when there was none.
		if (p2pFacade != null) {
			return p2pFacade.startPlayMutliPlay(vid);
		} else {
			Logger.printLog(null, 30, 30, "AutoFacade", "无p2p组件实例，返回空字符串");
			return "";
		}

	}

	@Override
	public int setNextVid(int playerID, String nextVid, String nextFormat,boolean preload, boolean isNeedLocalVideo) {
		// 只交给p2p组件处理
		try {
			// This local variable hides the field and is fetched fresh from FacadeFactory. Any
			// Throwable is logged and swallowed, and the method returns 0 whatever the facade
			// returned.
			DownloadFacade p2pFacade = FacadeFactory
					.getFacade(1);
			if (p2pFacade != null) {
				Logger.printLog(null, 30, 40, "AutoFacade", "p2pFacade setNextVid:"
						+ nextVid + "," + nextFormat);
				p2pFacade.setNextVid(playerID, nextVid, nextFormat,preload, isNeedLocalVideo);
			} else {
				Logger.printLog(null, 30, 40, "AutoFacade", "setNextVid p2pFacade  is null");
			}	
		} catch (Throwable e) { 
			Logger.printLog(null, 30, 40, "AutoFacade", "setNextVid has an exception");
			e.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public void stopPlay(int playId) {
		// The event is sent to all facades before the mapped one is stopped. pushEvent catches its
		// own errors, so the stop still happens.
		pushEvent(16);
		
		DownloadFacade facade = facadesByPlayId.get(playId);
		
		if (null != facade) {
			facade.stopPlay(playId);
			
			facadesByPlayId.remove(playId);
		}else{
			// A play id that was never mapped here, or was already removed, is passed to the type
			// 1 facade from FacadeFactory.
			DownloadFacade p2padFacade = FacadeFactory.getFacade(1);
			if( p2padFacade != null){
				p2padFacade.stopPlay(playId);
			}
		}
	}

	@Override
	public void prepareMP4(int playId) {
		// Unknown play ids are ignored. The per-play methods below follow the same lookup and
		// return null, 0 or false when the id is not in the map.
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			facade.prepareMP4(playId);
		}
	}

	@Override
	public void prepareHLS(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			facade.prepareHLS(playId);
		}
	}

	@Override
	public String buildPlayURLMP4(int playId, boolean isLocalSucc) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.buildPlayURLMP4(playId, isLocalSucc);
		}
		return null;
	}

	@Override
	public String buildCaptureImageURLMP4(int playId, boolean isLocalSucc) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.buildCaptureImageURLMP4(playId, isLocalSucc);
		}
		return null;
	}

	@Override
	public String buildPlayURLHLS(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.buildPlayURLHLS(playId);
		}
		return null;
	}

	@Override
	public int getErrorCode(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getErrorCode(playId);
		}
		return 0;
	}

	@Override
	public IGetvinfoResult getVideoInfo(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getVideoInfo(playId);
		}
		return null;
	}

	@Override
	public boolean isLocalVideo(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.isLocalVideo(playId);
		}
		return false;
	}

	@Override
	public long getCurrentOffset(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getCurrentOffset(playId);
		}
		return 0;
	}

	@Override
	public long getTotalOffset(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getTotalOffset(playId);
		}
		return 0;
	}

	@Override
	public void pushEvent(int event) {
		// The try wraps the whole loop, so a Throwable from one facade stops delivery to the
		// facades after it and is only printed.
		try {
			for (int i = 0; i < facades.size(); ++i)
				facades.get(i).pushEvent(event);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void loadOfflineDownloads(boolean downloadPriority) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).loadOfflineDownloads(downloadPriority);
	}

	@Override
	public boolean startDownload(String recordId) {
		// A null id is refused here. The other single-record methods pass null on to each facade's
		// getDownloadRecord.
		if (recordId == null) {
			Logger.printLog(null, 683, 30, "AutoFacade", "recordId为空，开始下载失败");
			return false;
		}

		for (int i = 0; i < facades.size(); ++i) {
			if (facades.get(i).getDownloadRecord(recordId) != null) {
				return facades.get(i).startDownload(recordId);
			}
		}
		return false;
	}

	@Override
	public boolean startDownloads(List<String> recordId) {
		if (recordId == null || recordId.size() == 0)
			return false;

		// Makes one batch per facade. For example, ids [a, b, c], where the first facade owns a
		// and c and the second owns b, give startDownloads([a, c]) and then startDownloads([b]).
		// Ids no facade owns are dropped, and an id owned by two facades goes to both.
		boolean suc = false;
		List<String> startList = new ArrayList<String>();
		for (int i = 0; i < facades.size(); ++i) {
			for (int j = 0; j < recordId.size(); ++j) {
				if (facades.get(i).getDownloadRecord(recordId.get(j)) != null) {
					startList.add(recordId.get(j));
				}
			}

			if (!startList.isEmpty()) {
				facades.get(i).startDownloads(startList);
				startList.clear();
				// true means at least one facade received a batch. The delegates' own boolean
				// results are ignored.
				suc = true;
			}
		}
		return suc;
	}
	
	
	@Override
	public boolean restartDownload(String recordId) {
		for (int i = 0; i < facades.size(); ++i) {
			if (facades.get(i).getDownloadRecord(recordId) != null) {
				return facades.get(i).restartDownload(recordId);
			}
		}
		return false;
	}

	@Override
	public boolean restartDownloads(List<String> recordId) {
		// Only null is refused. An empty list gathers nothing and returns false.
		if (recordId == null)
			return false;
		boolean suc = false;
		List<String> startList = new ArrayList<String>();
		for (int i = 0; i < facades.size(); ++i) {
			for (int j = 0; j < recordId.size(); ++j) {
				if (facades.get(i).getDownloadRecord(recordId.get(j)) != null) {
					startList.add(recordId.get(j));
				}
			}

			if (!startList.isEmpty()) {
				facades.get(i).restartDownloads(startList);
				startList.clear();
				suc = true;
			}
		}
		return suc;
	}

	@Override
	public boolean stopDownload(String recordId, boolean restartDownload) {
		for (int i = 0; i < facades.size(); ++i) {
			if (facades.get(i).getDownloadRecord(recordId) != null) {
				return facades.get(i).stopDownload(recordId, restartDownload);
			}
		}
		return false;
	}

	@Override
	public boolean stopDownloads(List<String> recordId, boolean restartDownload) {
		if (recordId == null)
			return false;
		boolean suc = false;
		List<String> startList = new ArrayList<String>();
		for (int i = 0; i < facades.size(); ++i) {
			for (int j = 0; j < recordId.size(); ++j) {
				if (facades.get(i).getDownloadRecord(recordId.get(j)) != null) {
					startList.add(recordId.get(j));
				}
			}

			if (!startList.isEmpty()) {
				facades.get(i).stopDownloads(startList, restartDownload);
				startList.clear();
				suc = true;
			}
		}
		return suc;
	}

	@Override
	public boolean updateDownloadPosition(String recordId) {
		for (int i = 0; i < facades.size(); ++i) {
			if (facades.get(i).getDownloadRecord(recordId) != null) {
				return facades.get(i).updateDownloadPosition(recordId);
			}
		}
		return false;
	}

	@Override
	public IDownloadRecord[] getDownloadRecords() {
		// Concatenates every facade's records in list order and skips null arrays. With no records
		// the result is an empty array, not null.
		List<IDownloadRecord> listDownload = new ArrayList<IDownloadRecord>();

		for (int i = 0; i < facades.size(); ++i) {
			IDownloadRecord[] record = facades.get(i).getDownloadRecords();
			if (record != null) {
				for (IDownloadRecord value : record) {
					listDownload.add(value);
				}
			}
		}
		IDownloadRecord[] iDownloadRecords = new IDownloadRecord[listDownload.size()];
		listDownload.toArray(iDownloadRecords);
		return iDownloadRecords;
	}

	@Override
	public IDownloadRecord getDownloadRecord(String recordId) {
		for (int i = 0; i < facades.size(); ++i) {
			IDownloadRecord downloadRecord = facades.get(i).getDownloadRecord(
					recordId);
			if (downloadRecord != null)
				return downloadRecord;
		}
		return null;
	}

	@Override
	public boolean addDownloadRecord(IDownloadRecord downloadRecord) {
		if (downloadRecord == null)
			return false;
		// The record's type is replaced by the configured download type before it is read, so the
		// format mapping follows the configuration, not the caller's value.
		downloadRecord.setType(MediaPlayerConfig.PlayerConfig.downloadType);

		int type = downloadRecord.getType();
		if (!TextUtils.isEmpty(downloadRecord.getFormat())) {
			String tmpFormat = downloadRecord.getFormat().toLowerCase();
			// The format is compared in lower case and replaced with the exact strings shown.
			// Under type 1, "SD" becomes "msd" and "hd" or "shd" becomes "mp4". Under type 3,
			// "msd" becomes "sd" and "MP4" becomes "hd". Other types keep the format.
			switch (type) {
			case 1:
				// 清晰度格式转换
				if ("sd".equals(tmpFormat)) {
					downloadRecord.setFormat("msd");
				} else if ("hd".equals(tmpFormat) || "shd".equals(tmpFormat)) {
					downloadRecord.setFormat("mp4");
				}
				break;
			case 3:
				// 清晰度格式转换
				if ("msd".equals(tmpFormat)) {
					downloadRecord.setFormat("sd");
				} else if ("mp4".equals(tmpFormat)) {
					downloadRecord.setFormat("hd");
				}
				break;
			default:
				break;
			}

		}

		Class nonp2pClazz = null;
		Class p2pClazz = null;
		try {
			nonp2pClazz = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			p2pClazz = Class.forName("com.tencent.p2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Routing goes by the record's runtime class, not by a lookup. A nonp2pproxy record still
		// carrying "shd", for example under type 3 where the switch leaves "shd" alone, has it
		// changed to "mp4" before it is added.
		if (nonP2pFacade != null && nonp2pClazz != null && nonp2pClazz.isInstance(downloadRecord)) {
			if (!TextUtils.isEmpty(downloadRecord.getFormat())
					&& downloadRecord.getFormat().toLowerCase().equals("shd")) {
				downloadRecord.setFormat("mp4");
			}
			return nonP2pFacade.addDownloadRecord(downloadRecord);
		} else if (p2pFacade != null && p2pClazz != null && p2pClazz.isInstance(downloadRecord)) {
			return p2pFacade.addDownloadRecord(downloadRecord);
		} else if (otherFacade != null && downloadRecord instanceof OtherDownloadRecord) {
			return otherFacade.addDownloadRecord(downloadRecord);
		} else {
			return false;
		}
	}

	/**
	 * Uses the same class-based routing as addDownloadRecord but changes neither type nor format,
	 * and returns false when no branch matches.
	 */
	@Override
	public boolean updateDownloadRecord(IDownloadRecord downloadRecord) {
		if (downloadRecord == null)
			return false;
		Class nonp2pClazz = null;
		Class p2pClazz = null;
		try {
			nonp2pClazz = Class
					.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			p2pClazz = Class.forName("com.tencent.p2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (nonP2pFacade != null && nonp2pClazz != null
				&& nonp2pClazz.isInstance(downloadRecord)) {
			return nonP2pFacade.updateDownloadRecord(downloadRecord);
		} else if (p2pFacade != null && p2pClazz != null
				&& p2pClazz.isInstance(downloadRecord)) {
			return p2pFacade.updateDownloadRecord(downloadRecord);
		} else if (otherFacade != null && downloadRecord instanceof OtherDownloadRecord) {
			return otherFacade.updateDownloadRecord(downloadRecord);
		} else {
			return false;
		}
	}

	@Override
	public boolean removeDownloadRecord(String recordId) {
		// Removes the record only from the first facade that owns it.
		for (int i = 0; i < facades.size(); ++i) {
			if (facades.get(i).getDownloadRecord(recordId) != null) {
				return facades.get(i).removeDownloadRecord(recordId);
			}
		}
		return false;
	}

	@Override
	public boolean removeDownloadRecords(List<String> recordId) {
		if (recordId == null)
			return false;
		boolean suc = false;
		List<String> startList = new ArrayList<String>();
		for (int i = 0; i < facades.size(); ++i) {
			for (int j = 0; j < recordId.size(); ++j) {
				if (facades.get(i).getDownloadRecord(recordId.get(j)) != null) {
					startList.add(recordId.get(j));
				}
			}

			if (!startList.isEmpty()) {
				facades.get(i).removeDownloadRecords(startList);
				startList.clear();
				suc = true;
			}
		}
		return suc;
	}

	@Override
	public boolean convertVideoCacheMP4v1(String cacheDir, String aid,
			String vid) {
		// Only the type 2 facade stored at init handles this conversion, and the method returns
		// false when it is absent.
		if (nonP2pFacade == null)
			return false;
		return nonP2pFacade.convertVideoCacheMP4v1(cacheDir, aid, vid);
	}

	@Override
	public boolean addFakeVideoInfo(String aid, String vid, long size) {
		if (nonP2pFacade == null)
			return false;
		return nonP2pFacade.addFakeVideoInfo(aid, vid, size);
	}

	@Override
	public void setAdvDownloadListener(IAdvDownloadListener advDownloadListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setAdvDownloadListener(advDownloadListener);
	}

	@Override
	public void setPlayListener(IPlayListener playListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setPlayListener(playListener);
	}

	@Override
	public void setPrepareListener(IPrepareListener prepareListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setPrepareListener(prepareListener);
	}

	@Override
	public void setDownloadListener(IDownloadListener downloadListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setDownloadListener(downloadListener);
	}

	@Override
	public void setSwitchVideoDirectoryListener(
			ISwitchVideoDirectoryListener switchVideoDirectoryListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setSwitchVideoDirectoryListener(
					switchVideoDirectoryListener);
	}

	@Override
	public void setSwitchRecordDirectoryListener(
			ISwitchRecordDirectoryListener switchRecordDirectoryListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setSwitchRecordDirectoryListener(
					switchRecordDirectoryListener);
	}

	@Override
	public void setLoadRecordsListener(ILoadRecordsListener loadRecordsListener) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setLoadRecordsListener(loadRecordsListener);
	}

	@Override
	public ITimecostReport getTimecostReport(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getTimecostReport(playId);
		}
		return null;
	}

	@Override
	public IQualityReport getQualityReport(int playId) {
		DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.getQualityReport(playId);
		}
		return null;
	}

	@Override
	public String getVideoStorageDirectory(String storageId) {
		// Calls getOfflineFacade2 a second time for the actual query, which repeats its choice and
		// logging. With no facade chosen, the result is an empty string.
		if (getOfflineFacade2() != null)
			return getOfflineFacade2().getVideoStorageDirectory(storageId);
		else
			return "";
	}

	@Override
	public int getVideoStorageState(String storageId) {
		// With no offline facade chosen, the result is -1.
		if (getOfflineFacade2() != null)
			return getOfflineFacade2().getVideoStorageState(storageId);
		else
			return -1;
	}

	@Override
	public List<String> getVideoStoragesList() {
		DownloadFacade offlineFacade = getOfflineFacade2();
		if (null == offlineFacade) {
			Logger.printLog(null, 1326, 30, "AutoFacade",
					"获取离线下载组件实例为空，返回空ArrayList");
			// Returns a new empty list instead of null, so callers can iterate it without a null
			// check.
			return new ArrayList<String>();
		}
		return offlineFacade.getVideoStoragesList();
	}

	@Override
	public HashMap<String, String> getVideoStorages_new() {
		if (getOfflineFacade2() != null)
			return getOfflineFacade2().getVideoStorages_new();
		else
			return new HashMap<String, String>();
	}

	@Override
	public String getVideoPath() {
		DownloadFacade offlineFacade = getOfflineFacade2();
		if (null == offlineFacade) {
			Logger.printLog(null, 1326, 30, "AutoFacade",
					"获取离线下载组件实例为空，返回空字符串");
			return "";
		}
		return offlineFacade.getVideoPath();
	}

	@Override
	public boolean currentProxySupportOfflineDownload() {
		// Hardcoded: it does not ask any facade whether offline download is supported.
		return true;
	}

	@Override
	public String getCurrentPlayCDNURL() {
		return "";
	}

	private DownloadFacade getOfflineFacade2() {
		// Prefers the type 1 facade from init only when FacadeFactory's current play facade is
		// that same instance and the facade reports offline support.
		if (p2pFacade != null && FacadeFactory.getPlayFacade() == p2pFacade
				&& p2pFacade.currentProxySupportOfflineDownload()) {
			Logger.printLog(null, 57, 30, "AutoFacade", "QQLiveDownloader 使用p2p组件");
			return p2pFacade;
		}
		// Printed before the availability checks, so it appears even when type 1 or null is the
		// result. Type 2 is chosen when available, then type 1, and otherwise null.
		Logger.printLog(null, 57, 30, "AutoFacade", "QQLiveDownloader 使用非p2p组件");
		if (FacadeFactory.isNonP2pAvailable())
			return FacadeFactory.getFacade(2);
		else if (FacadeFactory.isP2pAvailable())
			return FacadeFactory.getFacade(1);
		else
			return null;
	}

	@Override
	public IDownloadRecord createDownloadRecord() {
		DownloadFacade offlineFacade = getOfflineFacade2();
		if (null == offlineFacade) {
			Logger.printLog(null, 1408, 30, "AutoFacade",
					"获取离线下载组件实例为空，无法创建下载记录");
			return null;
		}
		return offlineFacade.createDownloadRecord();
	}

	@Override
	public void setOpenApi(String appId, String openId, String accessToken,
			String pf) {
		for (int i = 0; i < facades.size(); ++i)
			facades.get(i).setOpenApi(appId, openId, accessToken, pf);
	}

	@Override
	public int getDWType() {
		// Picks the facade for FacadeFactory's current proxy type, which startPlayEx_V5 changes
		// when it plays a local record. The result therefore follows the facade of the last such
		// play.
		DownloadFacade offlineFacade = FacadeFactory
				.getFacade(FacadeFactory.getProxyType());
		if (null == offlineFacade) {
			Logger.printLog(null, 1452, 30,
					"AutoFacade", "getOfflineFacade()返回为null");
			return -1;
		}
		return offlineFacade.getDWType();
	}
	
	 @Override
	 public String[] buildPlayURLHLSBack(int playId) {
		 // Like the other per-play getters, returns null for an unmapped play id.
		 DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.buildPlayURLHLSBack(playId);
		}
		return null;
	 }
	 
	 @Override
	 public String[] buildPlayURLMP4Back(int playId) {
		 DownloadFacade facade = facadesByPlayId.get(playId);
		if (null != facade) {
			return facade.buildPlayURLMP4Back(playId);
		}
		return null;
	 }
	 
	 
	@Override
	public void initHandler(Looper mHandleLooper) {
		// Reaches only the type 1 and type 2 facades from FacadeFactory, not the list built by
		// init, so a type 4 facade never gets the looper.
		DownloadFacade p2pFacade = FacadeFactory.getFacade(1);
		if (null != p2pFacade) {
			p2pFacade.initHandler(mHandleLooper);
		}
		DownloadFacade qqlFacade = FacadeFactory.getFacade(2);
		if (null != qqlFacade) {
			qqlFacade.initHandler(mHandleLooper);
		}
	}

	@Override
	public boolean initLogClient(int port, long size) {
		// This class opens no log client itself; init opens one on the type 2 facade instead.
		return false;
	}
	
	/**
	 * The returned play id is mapped to the facade so later per-play calls reach it. Without
	 * a type 1 facade, -1 is returned.
	 */
	@Override
	public int startPlayTV(int playerID, String url, String ukey, boolean p2pAvailable, String urlPrefix, long start){
		// Fetched from FacadeFactory on each call rather than read from the field set by init.
		DownloadFacade p2pFacade = FacadeFactory.getFacade(1);
		if (null != p2pFacade) {
			int result = p2pFacade.startPlayTV(playerID, url, ukey, p2pAvailable, urlPrefix, start);
			// The returned value is mapped without being checked, so later per-play calls with it
			// reach this facade.
			facadesByPlayId.put(result, p2pFacade);
			return result;
		}
		return -1;
	};

	@Override
	public void setErrorCode(int playId, int errorCode){
		// Goes to the type 1 facade even when facadesByPlayId maps the play id to a different
		// facade.
		DownloadFacade p2pFacade = FacadeFactory.getFacade(1);
		if (null != p2pFacade) {
			p2pFacade.setErrorCode(playId, errorCode);
		}
	};
}
