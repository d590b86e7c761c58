/*
 * Routes download and playback calls to up to two IDownloadFacade components from FacadeFactory: a
 * non-P2P one and a P2P one. init builds mDownloadFacadeList, and configuration, listener and
 * storage calls are sent to every facade in that list. Record operations first ask each facade
 * whether it holds the record id, then forward only to the facades that do. Play sessions from
 * startPlayEx_V5 or startPlayTV are recorded in playFacadeDownloadMap, so later calls that carry
 * that playId reach the same component. Every method that loops over the list relies on init
 * having created it first.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.os.Looper;

import com.tencent.httpproxy.api.DownloadFacadeEnum;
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
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.p2pproxy.DownloadRecord;
import com.tencent.p2pproxy.RecordSwitchHelperWrapper;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IDownloadFacade itself, so callers can hold an AutoFacade wherever a single component
 * would be used.
 */
public class AutoFacade implements IDownloadFacade {
	private static final String TAG = "AutoFacade";
	
	/**
	 * Set in init from FacadeFactory.NONP2P and null when the factory has none. Record add/update,
	 * MP4 conversion and fake video info call it directly rather than through the list.
	 */
	private IDownloadFacade mNonP2PFacade = null;
	/**
	 * Set in init from FacadeFactory.P2P and null when absent. Multi-play, the five-argument
	 * setNextVid, setErrorCode and the offline-facade choice use it directly.
	 */
	private IDownloadFacade mP2PFacade = null;
	private IDownloadFacade mdwLibFacade = null;
	private IDownloadFacade mdrmProxyFacade = null;
	
	/**
	 * Holds the facades that exist after init, non-P2P first and then P2P. Because loops stop at
	 * the first owner of an id, this order decides which facade wins when both hold the same
	 * record. The list is null until init runs.
	 */
	private List<IDownloadFacade> mDownloadFacadeList;
	
	/**
	 * Entries are removed only in stopPlay. Any per-playId lookup that finds no entry falls back
	 * to a default such as null, 0 or false.
	 */
	private Map<Integer, IDownloadFacade> playFacadeDownloadMap = new HashMap<Integer, IDownloadFacade>(); //对于startPlay类型的，保存对应的下载组件,key:playId,value:下载组件实例
	
	/**
	 * Set once by init and never reset, not even by deinit.
	 */
	private boolean haveInit = false;
	public AutoFacade() {
	}
	/**
	 * Returns -1 on a repeat call and 0 otherwise, including when neither facade exists; in that
	 * case the list stays empty and broadcast calls do nothing. The flag is set before any facade
	 * work, so an exception partway through still blocks a second attempt. The facades' own init
	 * results are ignored.
	 */
	@Override
	public synchronized int init(String cacheDir, String dataDir,String serverConfig,ArrayList<UserDataClass> userData) {
		if(haveInit){
			Logger.printLog(null,31,30,TAG,"重复初始化下载组件");
			return -1;
		}
		haveInit = true;
		// Both components receive the caller's directories unchanged.
		String cacheDirP2P = cacheDir;
		String dataDirP2P = dataDir;		
		String cacheDirNonP2P = cacheDir;
		String dataDirNonP2P = dataDir;
		
			mDownloadFacadeList = new ArrayList<IDownloadFacade>();
			// The non-P2P facade is added first, so every loop over the list consults it before
			// the P2P one.
			mNonP2PFacade = FacadeFactory.getFacade(FacadeFactory.NONP2P);
			if (mNonP2PFacade != null) {
				Logger.printLog(null,40,30,TAG,"非P2P下载组件实例存在");
				mDownloadFacadeList.add(mNonP2PFacade);
				// The facade is added to the list before it is initialised. Its log client then
				// gets port 10002 and a maximum file size of 2 * 1024 * 1024 = 2,097,152 bytes,
				// and only a failure is logged.
				mNonP2PFacade.init(cacheDirNonP2P, dataDirNonP2P,serverConfig,userData);
				// 初始化log上传功能
				if (!mNonP2PFacade.initLogClient(10002, 2 * 1024 * 1024)) {
					Logger.printLog(null,434,50,TAG,"unable to initialize log server.");
				}
			}
			// Only the non-P2P facade gets a log client. AutoFacade's own initLogClient does
			// nothing and returns false.
			mP2PFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
			if (mP2PFacade != null) {
				Logger.printLog(null,47,30,TAG,"P2P下载组件实例存在");
				mDownloadFacadeList.add(mP2PFacade);
				mP2PFacade.init(cacheDirP2P, dataDirP2P,serverConfig,userData);
			}
			return 0;
	}
	
	/**
	 * Calls deinit on each facade in list order. The list and haveInit are left as they are.
	 */
	public synchronized void deinit() {
		for (IDownloadFacade downloadFacade : mDownloadFacadeList) {
			downloadFacade.deinit();
		}
	}

	/**
	 * Has no version of its own; returns null.
	 */
	@Override
	public String getVersion() {
		return null;
	}
	
	/**
	 * Ignores the context; it is not passed to the underlying facades.
	 */
	@Override
	public void setContext(Context context) {
		
	}
	
	/**
	 * This and the next three storage methods forward the same arguments to every facade in list
	 * order, so both components are told about each storage identity and state change.
	 */
	public void setVideoStorage(String identity, String path) {
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).setVideoStorage(identity,path);
		}
	}
	
	public void setVideoStorageState(String identity, int state) {
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).setVideoStorageState(identity,state);
		}
	}

	public void removeVideoStorage(String identity) {
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).removeVideoStorage(identity);
		}
	}
	
	public void switchVideoStorage(String storage) {
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).switchVideoStorage(storage);
		}
	}
	
	/*
	 * 后台通知mediaplayer视频搬家/ 簇新增/移除视频的时候，要调用本函数进行通知
	 * @param:records - 每条记录包含下载记录id(record_id)、存储位置id(storage_id)、是否搬移数据(move_data)
	 */
	public void switchRecordStorage(IRecordSwitchHelper records) {
		// The helper used for a facade is reassigned only when that facade matches one of the two
		// branches below; otherwise the value from the previous iteration stays in place.
		IRecordSwitchHelper mRecords = null;
		// A null or empty list returns before any facade is touched. The records argument itself
		// must not be null, because getRecords is called on it.
		List<Map<String, Object>> recordList = records.getRecords();
		
		if(recordList == null || recordList.size() == 0){
			return;
		}
		 // The non-P2P class is looked up by name, so this runs even without that component on the
		 // classpath. If the class is missing, the stack trace is printed and only the P2P branch
		 // can match.
		 Class<?> nonp2pClas=null;
		try {
			 nonp2pClas = Class
					.forName("com.tencent.nonp2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	for (IDownloadFacade downloadFacade : mDownloadFacadeList) {
		if (nonp2pClas != null && nonp2pClas.isInstance(downloadFacade)) {
			// 非P2P组件的记录切换辅助类通过反射获取
			try {
				// The helper comes from calling a static no-argument method named
				// RecordSwitchHelper on the non-P2P helper class. Any reflection failure is
				// printed, and mRecords is not changed by this attempt.
				Class<?> recordSwiClas = Class
						.forName("com.tencent.nonp2pproxy.RecordSwitchHelper");
				Method recordSwiMethod = recordSwiClas
						.getMethod("RecordSwitchHelper", new Class<?>[] {});
				mRecords = (IRecordSwitchHelper) recordSwiMethod.invoke(null,
						new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("devuser switchRecord nonp2p");
		} else if (downloadFacade instanceof DownloadFacade) {
			// The P2P facade gets a fresh wrapper on every call.
			mRecords = new RecordSwitchHelperWrapper();
		}

		if (mRecords != null) {
			// Only records this facade already holds are added to the helper. For example, with
			// record_id values "a" and "b" and a facade that knows only "a", the helper gets one
			// entry. record_id and storage_id must be non-null because toString is called on them,
			// and move_data must be a Boolean or null for the cast to work. The helper is passed
			// on even when no record matched.
			for (int i = 0; i < recordList.size(); i++) {
				String recordId = recordList.get(i).get("record_id")
						.toString();

				if (downloadFacade.getDownloadRecord(recordId) != null ) {
					String oldStorageId = recordList.get(i).get("storage_id")
							.toString();

					Boolean moveData = (Boolean) recordList.get(i).get("move_data");

					mRecords.add(recordId, oldStorageId, moveData);
				} 
			}
			downloadFacade.switchRecordStorage(mRecords);
		}
	}
	}
	
	public void clearCache(){
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).clearCache();
		}
	}
	
	/**
	 * A null or empty list is dropped here instead of being forwarded, so facades keep the user
	 * data they already had.
	 */
	public void setUserData(List<UserDataClass> userData){
		if(userData == null || userData.size() == 0){
			return;
		}
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).setUserData(userData);
		}
	}
	
	public void setCookie(String cookie){
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).setCookie(cookie);
		}	
	}
	


	/**
	 * Forwards the buffer time to every facade.
	 */
	@Override
	public void setPlayCapacity(int bufferTime) {
		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			mDownloadFacadeList.get(i).setPlayCapacity(bufferTime);
		}		
	}
	
	/**
	 * The record id is built as vid.flowId, for example "v1" and "mp4" give "v1.mp4". The first
	 * facade in list order that holds that record serves the play, so a downloaded copy takes
	 * priority. Otherwise FacadeFactory.selectType chooses a facade from the vid. The returned
	 * playId is mapped to the chosen facade. The method returns 0 only when no facade can be
	 * chosen.
	 */
	@Override
	public int startPlayEx_V5(int dlType,
			String dlParam,
			String dlTypeVid,
			String flowId,
			boolean isCharge,
			boolean disableLocalServer,
			String ukey,
			Map<String, String> extraInfo
			) {
		// vid,format
		String recordId = makeRecordID(dlTypeVid,flowId);
        Class<?> nonp2pClas=null;
		try {
			nonp2pClas = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		for (int i=0; i<mDownloadFacadeList.size(); i++) {
			IDownloadRecord record = mDownloadFacadeList.get(i).getDownloadRecord(recordId);
			if (record != null) {
				
				// Records the serving component in FacadeFactory, which getDWType later reads. The
				// fallback path below does not set the select type here.
				if(mDownloadFacadeList.get(i) instanceof DownloadFacade){
					FacadeFactory.setCurrentSelectType(FacadeFactory.P2P);
				}else if (nonp2pClas != null && nonp2pClas.isInstance(mDownloadFacadeList.get(i))) {
					FacadeFactory.setCurrentSelectType(FacadeFactory.NONP2P);
				}		
				int playId = mDownloadFacadeList.get(i).startPlayEx_V5(dlType, dlParam,dlTypeVid,flowId,isCharge,disableLocalServer,ukey,extraInfo);
				playFacadeDownloadMap.put(playId, mDownloadFacadeList.get(i));
				return playId;
			}
		}		
		// 如果没有找到离线视频，就自选下载类
		IDownloadFacade downloadFacade = FacadeFactory.selectType("", dlTypeVid, "");		 		
		// selectType receives empty strings for everything except the vid. A null result returns
		// playId 0 and adds nothing to the map.
		if (downloadFacade != null) {
			int playId = downloadFacade.startPlayEx_V5(dlType,dlParam,dlTypeVid,flowId,isCharge,disableLocalServer,ukey,extraInfo);
			playFacadeDownloadMap.put(playId, downloadFacade);
			return playId;
		} else {
			return 0;
		}
	}	
	
	/**
	 * Only the P2P facade handles multi-play. Nothing is stored in playFacadeDownloadMap, and an
	 * empty string is returned when the P2P facade is absent.
	 */
	@Override
	public String startPlayMutliPlay(String playInfo){
		if(mP2PFacade != null){
			return mP2PFacade.startPlayMutliPlay(playInfo);
		}else{
			Logger.printLog(null,30,30,TAG,"无p2p组件实例，返回空字符串");
			return "";
		}
	}

	
	/**
	 * Forwards to the facade that owns curPlayId. For an unknown or already stopped playId it does
	 * nothing and returns 0.
	 */
	@Override
	public int setNextVid(int curPlayId, int dlType, String nextVid, String nextFlow ,boolean isCharge) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(curPlayId);
		if (downloadFacade != null) {
			return downloadFacade.setNextVid(curPlayId, dlType, nextVid, nextFlow, isCharge);
		} else {
			return 0;
		}
	}
	/**
	 * Only the P2P facade receives the next vid. Any Throwable is logged and swallowed, and the
	 * result is always 0.
	 */
	@Override
	public int setNextVid(int playerID, String nextVid, String nextFormat, boolean preload, boolean isNeedLocalVideo) {
		try {
			if (mP2PFacade != null) {
				mP2PFacade.setNextVid(playerID, nextVid, nextFormat, preload, isNeedLocalVideo);
			} else {
				Logger.printLog(null, 30, 40, TAG, "setNextVid p2pFacade  is null");
			}
		} catch (Throwable e) {
			Logger.printLog(null, 30, 40, TAG, "setNextVid has an exception");
		}
		return 0;
	}

	/**
	 * Always sent to the P2P facade, whichever facade the playId is mapped to. It is dropped when
	 * the P2P facade is absent.
	 */
	@Override
	public void setErrorCode(int playId, int errorCode) {
		if (null != mP2PFacade) {
			mP2PFacade.setErrorCode(playId, errorCode);
		}
	}

	/**
	 * The not-playing event goes to every facade before the stop, even for an unknown playId.
	 */
	@Override
	public void stopPlay(int playId) {
		// 发送统计事件
		pushEvent(DownloadFacadeEnum.EVENT_NOT_PLAYING);
		// 如果包含该playId，把表中删除该项playId
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		// A mapped playId is stopped on its own facade and then removed from the map. An unmapped
		// one is still sent to FacadeFactory's P2P facade if that exists.
		if (downloadFacade != null) {
			downloadFacade.stopPlay(playId);
			playFacadeDownloadMap.remove(playId);
		} else { // 给默认播放器（p2p纯播放）发送停止播放
			downloadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
			if (downloadFacade != null) {
				downloadFacade.stopPlay(playId);
			}
		}
	}

	/**
	 * This and the two prepare methods below only reach the facade that started the session.
	 * Unknown playIds are ignored.
	 */
	@Override
	public void prepareClipMP4(int playId, int startIndex) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			downloadFacade.prepareClipMP4(playId, startIndex);
		} else {
			return;
		}
	}

	@Override
	public void prepareMP4(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			downloadFacade.prepareMP4(playId);
		} else {
			return;
		}
	}

	@Override
	public void prepareHLS(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			downloadFacade.prepareHLS(playId);
		} else {
			return;
		}
	}

	/**
	 * This and the URL and report getters below return null when the playId was never mapped or
	 * has already been stopped.
	 */
	@Override
	public String buildPlayURLMP4(int playId, boolean forceOnline) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.buildPlayURLMP4(playId, forceOnline);
		} else {
			return null;
		}
	}

	@Override
	public String buildCaptureImageURLMP4(int playId, boolean forceOnline) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.buildCaptureImageURLMP4(playId, forceOnline);
		} else {
			return null;
		}
	}

	@Override
	public String buildPlayURLHLS(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.buildPlayURLHLS(playId);
		} else {
			return null;
		}
	}

	/**
	 * An unknown playId yields 0, the same value a facade may return.
	 */
	@Override
	public int getErrorCode(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getErrorCode(playId);
		} else {
			return 0;
		}
	}

	@Override
	public IGetvinfoResult getVideoInfo(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getVideoInfo(playId);
		} else {
			return null;
		}
	}

	/**
	 * Returns false for an unknown playId.
	 */
	@Override
	public boolean isLocalVideo(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.isLocalVideo(playId);
		} else {
			return false;
		}
	}

	/**
	 * This and getTotalOffset return 0 for an unknown playId.
	 */
	@Override
	public long getCurrentOffset(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getCurrentOffset(playId);
		} else {
			return 0;
		}
	}

	@Override
	public long getTotalOffset(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getTotalOffset(playId);
		} else {
			return 0;
		}
	}

	/**
	 * Broadcasts the state to each facade in order. A Throwable from one facade ends the loop, so
	 * later facades miss the event; the error is printed, not rethrown.
	 */
	@Override
	public void pushEvent(int state) {
		try {
			for (int i = 0; i < mDownloadFacadeList.size(); i++) {
				mDownloadFacadeList.get(i).pushEvent(state);
			}

		} catch(Throwable e) {
			e.printStackTrace();	
		}
	}

    /**
     * 加载离线下载记录
     */
    @Override
    public void loadOfflineDownloads(boolean reloadRecord) {
    	// Forwards the reload flag to every facade, so each one loads its own records.
    	for (int i=0; i<mDownloadFacadeList.size(); i++) {
    		mDownloadFacadeList.get(i).loadOfflineDownloads(reloadRecord);
		}
    }

    /**
     * A null id fails immediately. Otherwise only the first facade holding the id starts it, and
     * that facade's result is returned. Returns false when no facade knows the id.
     */
    @Override
    public boolean startDownload(String id) {
    	if(id == null){
    		Logger.printLog(null, 683, 30, TAG, "recordId为空，开始下载失败");
    		return false;
    	}else{
    		for (int i=0; i<mDownloadFacadeList.size(); i++) { 
    			IDownloadRecord record = mDownloadFacadeList.get(i).getDownloadRecord(id);
    			if (record != null) {
    				return mDownloadFacadeList.get(i).startDownload(id);
    			} else{
    				continue;
    			}
    		}
    		return false;
    	}
    }

    /**
     * Splits the ids by owner. For each facade, the ids it knows are collected and sent as one
     * batch, then the scratch list is cleared for the next facade. For example, [a,b,c] with
     * non-P2P holding a and P2P holding b and c sends [a] and then [b,c]. Returns true if any
     * batch was sent, whatever the facades returned. An id held by both facades goes to both.
     */
    @Override
    public boolean startDownloads(List<String> recordIds) {
		if(recordIds == null || recordIds.size() == 0){
			return false;
		}
		List<String> recordsCan = new ArrayList<String>();
		boolean isCanStart = false;
    	for (int j=0; j<mDownloadFacadeList.size(); j++) {
    		for(int i = 0;i < recordIds.size();i++){
    			IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(recordIds.get(i));
    			if (record != null) {
    				recordsCan.add(recordIds.get(i));
    			}
    		}
    		if(!recordsCan.isEmpty()){
    			mDownloadFacadeList.get(j).startDownloads(recordsCan);
    			recordsCan.clear();
    			isCanStart = true;
    		}
    	}
		return isCanStart;
    }

    /**
     * Same first-owner rule as startDownload, without the null check on id.
     */
    @Override
    public boolean restartDownload(String id) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(id);
    		if (record != null) {
    			return mDownloadFacadeList.get(j).restartDownload(id);
    		} else{
    			continue;
    		}
    	}
    	return false;
    }

    /**
     * Uses the same per-facade batching as startDownloads. An empty list is not rejected up front;
     * it simply sends no batch and returns false.
     */
    @Override
    public boolean restartDownloads(List<String> recordIds) {
    	if(recordIds == null){
    		return false;
    	}
		List<String> records = new ArrayList<String>();
		boolean isCanRestart = false;
    	for (int j=0; j<mDownloadFacadeList.size(); j++) {
    		for(int i = 0;i < recordIds.size();i++){
    			IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(recordIds.get(i));
    			if(record != null){
    				records.add(recordIds.get(i));
    			}
    		}
    		if(!records.isEmpty()){
    			mDownloadFacadeList.get(j).restartDownloads(records);
    			records.clear();
    			isCanRestart = true;
    		}
    	}
    	return isCanRestart; 
    }

    /**
     * Only the first facade holding recordId stops it. The turnWaiting flag is passed through
     * unchanged.
     */
    @Override
    public boolean stopDownload(String recordId,boolean turnWaiting) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(recordId);
			if (record != null) {
				return mDownloadFacadeList.get(j).stopDownload(recordId,turnWaiting);
			} else { 
				continue;
			}
    	}
    	return false;
    }

    /**
     * Uses the same per-facade batching as startDownloads, forwarding turnWaiting with each batch.
     */
    @Override
    public boolean stopDownloads(List<String> recordIds, boolean turnWaiting) {
    	if(recordIds == null){
    		return false;
    	}
		List<String> recordCan = new ArrayList<String>();
		boolean isCanStop = false;
    	for (int j=0; j<mDownloadFacadeList.size(); j++) {
    		for(int i = 0;i < recordIds.size();i++){
    			IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(recordIds.get(i));
    			if(record != null){
    				recordCan.add(recordIds.get(i));
    			}
    		}
    		if(!recordCan.isEmpty()){
    			mDownloadFacadeList.get(j).stopDownloads(recordCan, turnWaiting);
    			recordCan.clear();
    			isCanStop = true;
    		}
    	}
    	return isCanStop;
    }

    /**
     * Uses the same first-owner lookup as startDownload.
     */
    @Override
    public boolean updateDownloadPosition(String id) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) {
    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(id);
    		if (record != null) {
    			return mDownloadFacadeList.get(j).updateDownloadPosition(id);
    		} else{
    			continue;
    		}
    	}
		return false;
    }

    /**
     * Joins every facade's records in list order and skips facades that return null. The result is
     * never null and is empty when no facade holds a record.
     */
    @Override
    public IDownloadRecord[] getDownloadRecords() {
    	List<IDownloadRecord> records = new ArrayList<IDownloadRecord>();
    	for (int i=0; i<mDownloadFacadeList.size(); i++) {
    		IDownloadRecord[] tmpRecords = mDownloadFacadeList.get(i).getDownloadRecords();
    		if (tmpRecords != null) {
    			for (IDownloadRecord record : tmpRecords) {
    				records.add(record);
				}
    		}
		}
    	IDownloadRecord[] ret = new IDownloadRecord[records.size()];
    	records.toArray(ret);
    	return ret;
    }

    /**
     * The first match in list order wins, so the non-P2P record is returned when both facades hold
     * the id.
     */
    @Override
    public IDownloadRecord getDownloadRecord(String id) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(id);
    		if (record != null) {
    			return record;
    		} else{
    			continue;
    		}
    	}
    	return null;
    }

    /**
     * A new record is not held by any facade yet, so it is routed by its runtime class instead of
     * by lookup. Its type is overwritten from MediaPlayerConfig.PlayerConfig.downloadType before
     * routing. Records that match no class return false.
     */
    @Override
    public boolean addDownloadRecord(IDownloadRecord record) {
    	if(record == null){
    		return false;
    	}
		record.setType(MediaPlayerConfig.PlayerConfig.downloadType);
    	Class<?> nonRecordClas=null;
    	try {
			nonRecordClas = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
    	// 非P2P下载记录的shd格式自动转换成mp4
    	if(nonRecordClas != null && nonRecordClas.isInstance(record)){
    		if (record.getFormat().toLowerCase().equals("shd")){
    			record.setFormat("mp4");
    		}
    		return mNonP2PFacade.addDownloadRecord(record);
    	}else if(mP2PFacade != null && record instanceof DownloadRecord){
    		return mP2PFacade.addDownloadRecord(record);
    	}else if(mdwLibFacade != null && record instanceof DownloadFacadeOnlyGetUrl){
    		return mdwLibFacade.addDownloadRecord(record);
    	}else{
    		return false;
    	}
    }

    /**
     * Uses the same class-based routing as addDownloadRecord, without the type and format changes.
     */
    @Override
    public boolean updateDownloadRecord(IDownloadRecord record) {
    	if(record == null){
    		return false;
    	}
    	Class<?> nonRecordClas=null;
    	try {
			nonRecordClas = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
    	if(mNonP2PFacade != null && nonRecordClas != null && nonRecordClas.isInstance(record)){
    		return mNonP2PFacade.updateDownloadRecord(record);
    	}else if(mP2PFacade != null && record instanceof DownloadRecord){
    		return mP2PFacade.updateDownloadRecord(record);
    	}else if(mdwLibFacade != null && record instanceof DownloadFacadeOnlyGetUrl){
    		return mdwLibFacade.updateDownloadRecord(record);
    	}else{
    		return false;
    	}
    }

    /**
     * Removes the record from the first facade that holds it and returns that facade's result.
     * Returns false when no facade holds the id.
     */
    @Override
    public boolean removeDownloadRecord(String id) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(id);
    		if (record != null) {
    			return mDownloadFacadeList.get(j).removeDownloadRecord(id);
    		} else {
    			continue;
    		}
    	}
    	return false;
    }

    /**
     * Uses the same per-facade batching as startDownloads. It returns true once any facade
     * received ids, and false for a null list.
     */
    @Override
    public boolean removeDownloadRecords(List<String> ids) {
    	if(ids == null){
    		return false;
    	}
		List<String> records = new ArrayList<String>();
		boolean isCanRemove = false;
    	for (int j=0; j<mDownloadFacadeList.size(); j++) {
    		for(int i = 0;i < ids.size();i++){
	    		IDownloadRecord record = mDownloadFacadeList.get(j).getDownloadRecord(ids.get(i));
	    		if(record != null){
	    			records.add(ids.get(i));
	    		}
    		}
    		if(!records.isEmpty()){
	    		mDownloadFacadeList.get(j).removeDownloadRecords(records);
	    		records.clear();
	    		isCanRemove = true;
    		}
    	}
    	return isCanRemove;
    }
    
    /**
     * Only the non-P2P component provides this conversion. Returns false when that component is
     * absent.
     */
    public boolean convertVideoCacheMP4v1(String idxPath, String mediaPath, String outputPath){
    	if(mNonP2PFacade == null){
    		return false;
    	}
    	return mNonP2PFacade.convertVideoCacheMP4v1(idxPath, mediaPath, outputPath);
    }

    /*
     * 插入不含真实下载记录的下载任务，完成数据层需要
     */
    public boolean addFakeVideoInfo(String vid, String format, long size){
    	// Goes only to the non-P2P component. Returns false when that component is absent.
    	if(mNonP2PFacade == null){
    		return false;
    	}
    	return mNonP2PFacade.addFakeVideoInfo(vid, format, size);
    }
    
    /**
     * 设置广告下载的回调接口
     */
    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener) {
    	// The same listener object is registered with every facade in the list, and the same
    	// applies to the listener setters below.
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setAdvDownloadListener(listener);
    	}
    }

    @Override
    public void setPlayListener(IPlayListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setPlayListener(listener);
    	}
    }

    @Override
    public void setPrepareListener(IPrepareListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setPrepareListener(listener);
    	}
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setDownloadListener(listener);
    	}
    }

    @Override
    public void setSwitchVideoDirectoryListener(
    		ISwitchVideoDirectoryListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setSwitchVideoDirectoryListener(listener);
    	}
    }

    @Override
    public void setSwitchRecordDirectoryListener(
    		ISwitchRecordDirectoryListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setSwitchRecordDirectoryListener(listener);
    	}
    }

    @Override
    public void setLoadRecordsListener(ILoadRecordsListener listener) {
    	for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setLoadRecordsListener(listener);
    	}
    }
    
    /**
     * 获取视频播放耗时相关的信息
     */
    public ITimecostReport getTimecostReport(int playId){
    	// Looks up the facade that started playId; this and the two report getters after it return
    	// null for an unknown playId.
    	IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getTimecostReport(playId);
		} else {
			return null;
		}
    }
    
    public IQualityReport getQualityReport(int playId){
    	IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getQualityReport(playId);
		} else {
			return null;
		}
    }
    
    public String getReportID(int playId){
    	IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.getReportID(playId);
		} else {
			return null;
		}
    }
    
    /**
     * The answer comes from whichever facade getOfflineFacade picks, as it does for the next three
     * storage getters.
     */
    @Override
    public String getCurrentVideoStorage() {
    	IDownloadFacade downFacade = getOfflineFacade();
    	return downFacade.getCurrentVideoStorage();
    }

    @Override
    public String getVideoStorageDirectory(String identity) {	

    	IDownloadFacade downFacade = getOfflineFacade();
    	return downFacade.getVideoStorageDirectory(identity);
    }

    @Override
    public int getVideoStorageState(String identity) {
    	IDownloadFacade downFacade = getOfflineFacade();
	    return  downFacade.getVideoStorageState(identity);
    }

    /**
     * Returns an empty list instead of null when no offline facade exists.
     */
    @Override
    public List<String> getVideoStoragesList() {
		IDownloadFacade downFacade = getOfflineFacade();
		if(downFacade == null){
			Logger.printLog(null,1326,30,TAG,"\u947e\u5cf0\u5f47\u7ec2\u8364\u568e\u6d93\u5b2d\u6d47\u7f01\u52ea\u6b22\u7039\u70b0\u7de5\u6d93\u8679\u2516\u951b\u5c83\u7e51\u9365\u70b5\u2516ArrayList");
			return new ArrayList<String> ();
		}else{
	    	return downFacade.getVideoStoragesList();
		}
    }

    @Override
    public HashMap<String, String> getVideoStorages_new() {
    	IDownloadFacade downFacade = getOfflineFacade();
    	return downFacade.getVideoStorages_new();
    }

    /**
     * Returns an empty string when no offline facade exists.
     */
    @Override
    public String getVideoPath() {
    	IDownloadFacade downFacade = getOfflineFacade();
    	if(downFacade == null){
    		Logger.printLog(null,1326,30,TAG,"获取离线下载组件实例为空，返回空字符串");
    		return "";
    	}else{
    		return downFacade.getVideoPath();
    	}
    }

	/**
	 * Always true for this router, regardless of what the underlying components support.
	 */
	@Override
	public boolean currentProxySupportOfflineDownload() {
		return true;
	}
    /**
     * Always an empty string; it is not forwarded to any facade.
     */
    @Override
	public String getCurrentPlayCDNURL() {
		return "";
	}

	/**
	 * Returns null if either part is null, and callers pass that null on as the lookup id.
	 */
	private String makeRecordID(String vid,String format){
		if(vid == null){
			return null;
		}
		if(format == null){
			return null;
		}		
		return new StringBuilder(vid).append(".").append(format).toString();
	}

	/**
	 * Prefers the P2P facade only when it exists, is the same instance that
	 * FacadeFactory.selectOfflineType returns (a reference comparison), and reports offline
	 * support. Otherwise it falls back to the factory's non-P2P facade, then the factory's P2P
	 * facade, and finally null.
	 */
	private  IDownloadFacade getOfflineFacade(){
		if(mP2PFacade != null && FacadeFactory.selectOfflineType() == mP2PFacade && mP2PFacade.currentProxySupportOfflineDownload() ){
			Logger.printLog(null,57,30,TAG,"QQLiveDownloader 使用p2p组件");
			return mP2PFacade;
		}else{
			Logger.printLog(null,57,30,TAG,"QQLiveDownloader 使用非p2p组件");
			// 没有p2p组件或者p2p组件不支持离线下载
			if(FacadeFactory.isNonP2PExist()){
				return FacadeFactory.getFacade(FacadeFactory.NONP2P);
			}else if(FacadeFactory.isP2PExist()){
				return FacadeFactory.getFacade(FacadeFactory.P2P);
			}else{
				return null;
			}
		}
	}
	/*
	 * 根据初始化的类型，返回相应的下载记录
	 * @return 离线下载组件不存在时返回null
	 */
	@Override
	public IDownloadRecord createDownloadRecord() {
		// addDownloadRecord routes by the record's class, so the class this facade creates decides
		// where the record is later added.
		IDownloadFacade downFacade = getOfflineFacade();

		if(downFacade == null){
			Logger.printLog(null,1408,30,TAG,"获取离线下载组件实例为空，无法创建下载记录");
			return null;
		}else{
			return downFacade.createDownloadRecord();
		}
	}
	/**
	 * Forwards the open API credentials to every facade.
	 */
	@Override
	public void setOpenApi(String openid,String access_token,String oauth_consumer_key,String pf) {
		for (int j=0; j<mDownloadFacadeList.size(); j++) { 
    		mDownloadFacadeList.get(j).setOpenApi(openid,access_token, oauth_consumer_key, pf);
    	}
	}
	/**
	 * Reads the type last stored with FacadeFactory.setCurrentSelectType, for example by
	 * startPlayEx_V5 when a local record was found. Returns -1 when the factory has no facade of
	 * that type.
	 */
	@Override
	public int getDWType() {
		IDownloadFacade facade = FacadeFactory.getFacade(FacadeFactory.getCurrentSelectType());
		if(facade == null){
			Logger.printLog(null,1452,30,TAG,"getOfflineFacade()返回为null");
			return -1;
			}
		return facade.getDWType();
		}
	/**
	 * This and the MP4 variant below return null for an unknown playId.
	 */
	@Override
	public String[] buildPlayURLHLSBack(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.buildPlayURLHLSBack(playId);
		} else {
			return null;
		}
	}
	@Override
	public String[] buildPlayURLMP4Back(int playId) {
		IDownloadFacade downloadFacade = playFacadeDownloadMap.get(playId);
		if (downloadFacade != null) {
			return downloadFacade.buildPlayURLMP4Back( playId) ;
		} else {
			return null;
		}
	}
	/**
	 * Passes the looper to the factory's P2P facade and then to its non-P2P facade, each only if
	 * present. It reads FacadeFactory directly instead of mDownloadFacadeList.
	 */
	@Override
	public void initHandler(Looper l) {
		IDownloadFacade downloadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
		if(downloadFacade != null){
			downloadFacade.initHandler(l);
		}
		downloadFacade = FacadeFactory.getFacade(FacadeFactory.NONP2P);
		if(downloadFacade != null){
			downloadFacade.initHandler(l);
		}
	}
	/**
	 * Not forwarded and always returns false. init sets up the non-P2P log client on that facade
	 * directly.
	 */
	@Override
	public boolean initLogClient(int logPort, long maxFileSize) {
		return false;
	}

	/**
	 * Always uses the factory's P2P facade and maps the returned playId to it, so stopPlay and the
	 * URL builders reach it. Returns -1 when that facade is absent, while startPlayEx_V5 returns 0
	 * in its equivalent case.
	 */
	@Override
	public int startPlayTV(int dlType, String dlTypeVid, String flowID, boolean noUseLocalHttp, String vinfoXml,long fileSize) {
		IDownloadFacade downLoadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
		if(downLoadFacade != null){
			int playID = downLoadFacade.startPlayTV(dlType, dlTypeVid, flowID, noUseLocalHttp, vinfoXml, fileSize);
			playFacadeDownloadMap.put(playID, downLoadFacade);
			return playID;
		}
		return -1;
	}
	/**
	 * Only the P2P facade has this address; null without it.
	 */
	@Override
	public String getLocalHttpSvrAddr() {
		IDownloadFacade downLoadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
		if(downLoadFacade != null){
			return downLoadFacade.getLocalHttpSvrAddr();
		}
		return null;
	}
	/**
	 * This and setVkey go to the P2P facade whichever facade playId is mapped to. They return
	 * false when that facade is absent.
	 */
	@Override
	public boolean setVinfo(int playId, String vinfoXml) {
		IDownloadFacade downLoadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
		if(downLoadFacade != null){
			return downLoadFacade.setVinfo(playId, vinfoXml);
		}
		return false;
	}
	@Override
	public boolean setVkey(int playId, String vkey) {
		IDownloadFacade downLoadFacade = FacadeFactory.getFacade(FacadeFactory.P2P);
		if(downLoadFacade != null){
			return downLoadFacade.setVkey(playId, vkey);
		}
		return false;
	}
	 

}
