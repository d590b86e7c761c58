/*
 * Exposes a native peer-to-peer download and playback engine through the httpproxy DownloadFacade
 * interface as a lazily created singleton. Most operations are declared native, and the Java
 * methods mostly adapt arguments: they turn lists into arrays, record maps into a
 * RecordSwitchHelper, and user-data entries into typed native setters. Events flow the other way.
 * pushCallerMessage hands a message code and two arguments to the singleton, which posts them to a
 * Handler. dispatchCallerMessage then calls the matching listener on that Handler's looper thread.
 * initHandler must therefore run before any message is pushed, and listeners are stored by
 * synchronized setters and read at dispatch time.
 */
package com.tencent.p2pproxy;

import android.content.Context;
import android.os.Handler;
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
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFacade implements com.tencent.httpproxy.DownloadFacade {

	/**
	 * Tag used for the dispatcher's log lines and for the decoding failure in onPrintLog.
	 */
	private final static String TAG = "p2pDownloadFacade";

	/**
	 * Message codes carried by pushCallerMessage and matched in dispatchCallerMessage; codes 3 and
	 * 4 go to the video directory listener, and code 5 goes to the load-records listener.
	 */
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_FAILED = 3;
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_SUCC = 4;
	private final static int MSG_LOAD_RECORDS = 5;

	/**
	 * Codes 200 to 207 are delivered to the play listener with an Integer id in arg1.
	 */
	private static final int MSG_PLAY_ERROR = 200;

	private static final int MSG_PLAY_INFO_ERROR = 203;

	private static final int MSG_PLAY_INFO_DATA = 204;

	private static final int MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED = 205;
	private static final int MSG_PLAY_PLAY_DATA_CONNECCTED = 206;
	private static final int MSG_PLAY_PLAY_URL_REQUEST_FAILED = 207;

	/**
	 * Codes 300 to 313 and 399 are delivered to the download listener; code 314 goes to the record
	 * directory listener instead.
	 */
	private static final int MSG_OFFLINE_ADDED = 300;
	private static final int MSG_OFFLINE_ERROR = 301;
	private static final int MSG_OFFLINE_FINISH = 302;
	private static final int MSG_OFFLINE_PROGRESS = 303;
	private static final int MSG_OFFLINE_FAILEDTOADD = 304;
	private static final int MSG_OFFLINE_REMOVED = 305;
	private static final int MSG_OFFLINE_FAILED_TO_REMOVE = 306;
	private static final int MSG_OFFLINE_STOPED = 307;
	private static final int MSG_OFFLINE_FAILED_TO_STOP = 308;
	private static final int MSG_OFFLINE_STARTED = 309;
	private static final int MSG_OFFLINE_FAILED_TO_START = 310;
	private static final int MSG_OFFLINE_BATCHED_REMOVE = 311;
	private static final int MSG_OFFLINE_BATCHED_START = 312;
	private static final int MSG_OFFLINE_BATCHED_STOP = 313;
	private static final int MSG_RECORD_DIRECTORY_SWITCHED = 314;

	private static final int MSG_OFFLINE_STATE_CHANGED = 399;

	private static final int MSG_PREPARE_OK = 400;
	private static final int MSG_PREPARE_ERROR = 401;

	/**
	 * Delivered to the adv download listener, with no arguments read.
	 */
	private static final int MSG_AllAdvDownloadFinish = 600;

	/**
	 * Each listener field is assigned under this object's lock and read when a message is
	 * dispatched, so the listener set at dispatch time receives the event, not the one set when it
	 * was pushed.
	 */
	private IAdvDownloadListener mAdvDownloadListener = null;
	private IPlayListener mPlayListener;
	private IPrepareListener mPrepareListener;
	private IDownloadListener mDownloadListener;
	private ISwitchVideoDirectoryListener mSwitchDirListener;
	private ISwitchRecordDirectoryListener mSwitchRecListener;
	private ILoadRecordsListener mLoadRecordsListener;

	/**
	 * Created once by initHandler; pushMessage posts every event through it, so it must exist
	 * before the first event is pushed.
	 */
	private Handler mMsgHandler;

	/**
	 * Private so that instance() is the only way to obtain the object.
	 */
	private DownloadFacade() {
	}

	private static DownloadFacade mInstance;

	public native boolean initLogServer(String ip);

	/**
	 * Synchronized so that concurrent first calls still create a single instance; every later call
	 * returns that same object.
	 */
	public synchronized static DownloadFacade instance() {
		if (mInstance == null) {
			mInstance = new DownloadFacade();
		}

		return mInstance;
	}

	@Override
	public void initHandler(Looper mainLooper) {
		// Only the first call creates the handler; a later call with a different looper is
		// ignored, so events keep arriving on the first looper.
		if (mMsgHandler == null) {
			mMsgHandler = new Handler(mainLooper);
		}
	}

	@Override
	public boolean initLogClient(int ip, long port) {
		return false;
	}

	/**
	 * Forwards already-decoded strings to Logger unchanged, without the mask remapping that
	 * onPrintLog applies.
	 */
	public void printTag(String tag, int level, int mask, String file,
			String log) {
		Logger.printLog(tag, level, mask, file, log);
	}

	/**
	 * Decodes the tag, log and file byte arrays as UTF-8 and forwards them to Logger with a
	 * remapped mask. If decoding throws, the throwable is logged under TAG and the message itself
	 * is dropped.
	 */
	public void onPrintLog(byte[] _tag, int level, int mask, byte[] _file,
			byte[] _log) {
		String tag = "";
		String file = "";
		String log = "";
		try {
			tag = new String(_tag, "UTF-8");
			log = new String(_log, "UTF-8");
			file = new String(_file, "UTF-8");

			// map native log levels to the player's log levels
			if (0 == mask) {
				mask = 10;
			} else if (1 == mask) {
				mask = 20;
			} else if (2 == mask) {
				mask = 40;
			} else if (3 == mask) {
				mask = 50;
			} else if (4 == mask) {
				mask = 60;
			}

			Logger.printLog(tag, level, mask, file, log);
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowable(TAG, e);
		}

	}

	private native int initNative(String workdir, String dwAppId,
			String dwAppVersion);

	@Override
	public int init(String workdir, String dwAppId, String dwAppVersion,
					ArrayList<com.tencent.httpproxy.api.UserDataClass> userDataList) {
		// Native initialization runs first, and its return value is handed back as is; the two
		// events and the user data below are still sent whatever it returned.
		int ret = initNative(workdir, dwAppId, dwAppVersion);
		pushEvent(2);
		pushEvent(4);

		// userDataList must not be null, because setUserData calls size() on it; any user data set
		// earlier is cleared before these entries are applied.
		setUserData(userDataList);
		return ret;
	}

	@Override
	public native void deinit();

	@Override
	public native String getVersion();

	public native String getP2POfflineVersion();

	@Override
	public native void setVideoStorage(String name, String path);

	@Override
	public native void setVideoStorageState(String name, int state);

	@Override
	public native void removeVideoStorage(String path);

	@Override
	public native void switchVideoStorage(String path);

	@Override
	public void switchRecordStorage(IRecordSwitchHelper recordSwitchHelper) {
		// Each element must be a Map holding record_id, storage_id and move_data. A missing id key
		// makes toString throw, and move_data is cast to Boolean.
		List records = recordSwitchHelper.getRecords();
		int size = records.size();
		RecordSwitchHelper helper = RecordSwitchHelper.create();
		for (int i = 0; i < size; i++) {
			Map map = (Map) records.get(i);

			helper.add(map.get("record_id").toString(), map.get("storage_id")
					.toString(), (Boolean) map.get("move_data"));
		}

		// An empty record list means the native switch is never requested.
		if (size > 0) {
			switchRecordStorage(helper);
		}
	}

	public native void switchRecordStorage(RecordSwitchHelper helper);

	@Override
	public native void clearCache();

	public native String getCurrentVideoStorage();

	@Override
	public native String getVideoStorageDirectory(String storageName);

	@Override
	public native int getVideoStorageState(String path);

	public native String[] getVideoStorageNames();

	@Override
	public String getVideoPath() {
		// Resolves the current storage name to its directory through two native calls.
		return getVideoStorageDirectory(getCurrentVideoStorage());
	}

	public native void setUserDataString(String key, String data);

	public native void setUserDataInt(String key, int data);

	public native void clearUserData();

	@Override
	public native void setCookie(String cookie);

	public void setContext(Context context) {

	}

	@Override
	public native void setPlayCapacity(int capacity);

	public native int startPlay(int nPlayCapacity, String strChannel,
			String strDefnInfo);

	public native int startPlayEx(int nPlayCapacity, String strChannel,
			String strDefnInfo, boolean bIsHls);

	@Override
	public native int startPlayTV(int dwAppId, String dwAppVer, String vid,
								  boolean isHls, String defn, long nPlayOffset);

	@Override
	public native String startPlayMutliPlay(String channels);

	public native int setNextVid(int vid, int nClipNo, String strChannel,
			String strDefnInfo, boolean bIsHls);

	/**
	 * isLocalVideo is not passed on, so this behaves exactly like startPlayEx with the first four
	 * arguments.
	 */
	public int startPlayEx_V3(int nPlayCapacity, String strChannel,
			String strDefnInfo, boolean bIsHls, boolean isLocalVideo) {
		return startPlayEx(nPlayCapacity, strChannel, strDefnInfo, bIsHls);
	}

	public int startPlayEx_V4(int nPlayCapacity, String strChannel,
			String strDefnInfo, String encodeKey, boolean bIsPlayVodEncryptHls,
			boolean isLocalVideo) {
		return startPlayEx(nPlayCapacity, strDefnInfo, encodeKey, bIsPlayVodEncryptHls);
	}

	@Override
	public int startPlayEx_V5(int nPlayCapacity, String strChannel,
			String strDefnInfo, String encodeKey, boolean bIsPlayVodEncryptHls,
			boolean isLocalVideo, String hls_extra, Map<String, String> op) {
		return startPlayEx(nPlayCapacity, strDefnInfo, encodeKey, bIsPlayVodEncryptHls);
	}

	/**
	 * Each setter replaces the previous listener; setting null means later events of that kind are
	 * dispatched to no one.
	 */
	@Override
	public void setAdvDownloadListener(IAdvDownloadListener advDownloadListener) {
		synchronized (this) {
			mAdvDownloadListener = advDownloadListener;
		}
	}

	@Override
	public void setPlayListener(IPlayListener listener) {
		synchronized (this) {
			mPlayListener = listener;
		}
	}

	@Override
	public void setPrepareListener(IPrepareListener listener) {
		synchronized (this) {
			mPrepareListener = listener;
		}
	}

	/**
	 * Synchronized on the instance, which is the same lock the block-form setters above take.
	 */
	@Override
	public synchronized void setDownloadListener(
			IDownloadListener downloadListener) {
		mDownloadListener = downloadListener;
	}

	@Override
	public synchronized void setSwitchVideoDirectoryListener(
			ISwitchVideoDirectoryListener switchDirListener) {
		mSwitchDirListener = switchDirListener;
	}

	@Override
	public synchronized void setSwitchRecordDirectoryListener(
			ISwitchRecordDirectoryListener switchRecordListener) {
		mSwitchRecListener = switchRecordListener;
	}

	@Override
	public synchronized void setLoadRecordsListener(
			ILoadRecordsListener loadRecordsListener) {
		mLoadRecordsListener = loadRecordsListener;
	}

	public void prepareClipMP4(int vid, int nTypeId) {
	}

	@Override
	public native void prepareMP4(int vid);

	@Override
	public native void prepareHLS(int vid);

	@Override
	public native String buildPlayURLMP4(int vid, boolean bLocalProxy);

	@Override
	public String[] buildPlayURLMP4Back(int vid) {
		return null;
	}

	@Override
	public native String buildCaptureImageURLMP4(int vid, boolean bLocalProxy);

	@Override
	public native String buildPlayURLHLS(int vid);

	@Override
	public String[] buildPlayURLHLSBack(int vid) {
		return null;
	}

	@Override
	public native IGetvinfoResult getVideoInfo(int strCallBackFun);

	@Override
	public native int getErrorCode(int vid);

	@Override
	public native boolean isLocalVideo(int vid);

	@Override
	public native long getTotalOffset(int vid);

	@Override
	public native long getCurrentOffset(int vid);

	@Override
	public native void stopPlay(int vid);

	public native boolean hasPlayId(int vid);

	@Override
	public native void setErrorCode(int vid, int nError);

	@Override
	public native void pushEvent(int nEvent);

	@Override
	public native boolean startDownload(String playId);

	@Override
	public native boolean stopDownload(String playId, boolean bDeleteFile);

	@Override
	public boolean updateDownloadPosition(String recordId) {
		// A plain position update uses a play offset of 0.
		return updateDownloadPosition(recordId, 0);
	}

	public native boolean updateDownloadPosition(String recordId,
			int playOffset);

	@Override
	public native IDownloadRecord[] getDownloadRecords();

	@Override
	public native boolean addDownloadRecord(IDownloadRecord record);

	@Override
	public native boolean updateDownloadRecord(IDownloadRecord record);

	@Override
	public native boolean removeDownloadRecord(String playId);

	@Override
	public IDownloadRecord createDownloadRecord() {
		return DownloadRecord.create();
	}

	@Override
	public native IDownloadRecord getDownloadRecord(String playId);

	public boolean hasDownloadRecord(String playId) {
		// True whenever the native lookup returns a record; there is no separate native existence
		// check.
		return getDownloadRecord(playId) != null;
	}

	@Override
	public boolean restartDownload(String playId) {
		return false;
	}

	@Override
	public boolean restartDownloads(List<String> playIds) {
		return false;
	}

	@Override
	public void setOpenApi(String dwChannel, String dwLicense, String openID,
			String accessToken) {

	}

	@Override
	public native void loadOfflineDownloads(boolean loadAll);

	@Override
	public native boolean currentProxySupportOfflineDownload();

	@Override
	public native boolean convertVideoCacheMP4v1(String oldPath,
			String newPath, String playUrl);

	@Override
	public native boolean addFakeVideoInfo(String vid, String filePath,
			long size);

	@Override
	public boolean startDownloads(List<String> playIds) {
		// An empty list returns false without calling native code, and a null list throws when
		// size() is called.
		if (playIds.size() <= 0) {
			return false;
		}

		// Copies the ids in list order into an array for the native overload.
		String[] ids = new String[playIds.size()];

		for (int i = 0; i < playIds.size(); i++) {
			ids[i] = playIds.get(i);
		}

		return startDownloads(ids);
	}

	public native boolean startDownloads(String[] playIds);

	@Override
	public boolean stopDownloads(List<String> playIds, boolean bDeleteFile) {
		// Same empty-list rule and list-to-array copy as startDownloads, with bDeleteFile passed
		// through.
		if (playIds.size() <= 0) {
			return false;
		}

		String[] ids = new String[playIds.size()];

		for (int i = 0; i < playIds.size(); i++) {
			ids[i] = playIds.get(i);
		}

		return stopDownloads(ids, bDeleteFile);
	}

	public native boolean stopDownloads(String[] playIds, boolean bDeleteFile);

	@Override
	public boolean removeDownloadRecords(List<String> playIds) {
		// Same empty-list rule and list-to-array copy as startDownloads.
		if (playIds.size() <= 0) {
			return false;
		}

		String[] ids = new String[playIds.size()];

		for (int i = 0; i < playIds.size(); i++) {
			ids[i] = playIds.get(i);
		}

		return removeDownloadRecords(ids);
	}

	public native boolean removeDownloadRecords(String[] playIds);

	@Override
	public List<String> getVideoStoragesList() {
		List<String> list = new ArrayList<String>();
		// A null array from native code yields an empty list rather than null.
		String[] ids = getVideoStorageNames();
		if (ids != null) {
			for (String s : ids) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public HashMap<String, String> getVideoStorages_new() {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] ids = getVideoStorageNames();
		String value = null;
		// Names whose directory lookup returns null are left out, so the map can have fewer
		// entries than there are names; for example, names {a, b} with b unresolved give {a:
		// directory of a}.
		if (ids != null && ids.length > 0) {
			for (String s : ids) {
				value = getVideoStorageDirectory(s);
				if (s != null && value != null) {
					map.put(s, value);
				}
			}
		}
		return map;
	}

	@Override
	public int getDWType() {
		return 1;
	}

	/**
	 * Reads the field once into a local, so the null check and the call use the same listener even
	 * if setPlayListener runs meanwhile; returns 0 when no listener is set.
	 */
	private long getBufferLength() {
		IPlayListener listener = mPlayListener;
		if (listener != null) {
			return listener.getPlayerBufferLength();
		}
		return 0;
	}

	/**
	 * This getter and the two below return -1 when no play listener is set; they read the field
	 * twice rather than copying it.
	 */
	private int getPlayClipNo() {
		if (mPlayListener != null) {
			return mPlayListener.getCurrentPlayClipNo();
		}
		return -1;
	}

	private long getPlayPosition() {
		if (mPlayListener != null) {
			return mPlayListener.getCurrentPosition();
		}
		return -1;
	}

	private long getAdvRemainTime() {
		if (mPlayListener != null) {
			return mPlayListener.getAdvRemainTime();
		}
		return -1;
	}

	/**
	 * Static entry points that delegate to the singleton's instance methods and create the
	 * singleton if it does not exist yet.
	 */
	private static long getCurrentPlayPosition() {
		return instance().getPlayPosition();
	}

	private static long getCurrentAdvRemainTime() {
		return instance().getAdvRemainTime();
	}

	private static int getCurrentPlayClipNo() {
		return instance().getPlayClipNo();
	}

	private static long getPlayerBufferLength() {
		return instance().getBufferLength();
	}

	/**
	 * Static entry point for events. For the play-info-data code it first logs arg1 as an Integer
	 * id, so that arg1 must be an Integer or the cast throws here, outside the dispatcher's catch.
	 * It then queues the event on the singleton.
	 */
	private static void pushCallerMessage(int msg, Object arg1, Object arg2) {
		if (msg == MSG_PLAY_INFO_DATA) {
			Logger.printLog("DownloadFacade.java", 563,
					30, TAG,
					"pushCallerMessage:OnPlayInfoData, id:%d.",
					(Integer) arg1);
		}
		instance().pushMessage(msg, arg1, arg2);
	}

	/**
	 * Posts a closure that captures the three values and calls dispatchCallerMessage later on the
	 * handler's looper, so the pushing thread never runs listener code itself. It throws
	 * NullPointerException if initHandler has not run.
	 */
	private synchronized void pushMessage(final int what, final Object arg1,
			final Object arg2) {
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatchCallerMessage(what, arg1, arg2);
			}
		});
	}

	/**
	 * Each case casts arg1 and arg2 to the types its listener expects: Integer ids for play codes,
	 * String ids for offline and directory codes, and Object arrays of Strings for the batched and
	 * record-switch codes. Any exception, including a bad cast or a throwing listener, is caught
	 * and logged at level 10, so one bad message cannot escape into the looper.
	 */
	private void dispatchCallerMessage(int what, Object arg1, Object arg2) {
		try {
			switch (what) {
			case MSG_PLAY_ERROR:
				Logger.printLog("DownloadFacade.java", 572, 30, TAG,
						"Dispatch callback: play error, vid:%d.",
						(Integer) arg1);
				if (mPlayListener != null) {
					mPlayListener.onPlayError(((Integer) arg1).intValue());
				}
				break;

			case MSG_PLAY_INFO_ERROR:
				Logger.printLog("DownloadFacade.java", 580, 30, TAG,
						"Dispatch callback: play info error, id:%d",
						(Integer) arg1);
				if (mPlayListener != null) {
					// For this code arg2 must also be an Integer; it is passed as the listener's
					// second value.
					mPlayListener.onPlayInfoError(((Integer) arg1).intValue(),
							((Integer) arg2).intValue());
				}
				break;
			case MSG_PLAY_INFO_DATA:
				Logger.printLog("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback:OnPlayInfoData, id:%d.",
						(Integer) arg1);
				if (mPlayListener != null) {
					// arg2 is converted with GetvinfoResult.fromRefObject before being handed on
					// together with the integer id.
					GetvinfoResult r = GetvinfoResult.fromRefObject(arg2);
					mPlayListener.onPlayInfoData(((Integer) arg1).intValue(), r);
				}
				break;
			case MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED:
				Logger.printLog("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback: play download finish, clip, id:%d.",
						(Integer) arg1);
				if (mPlayListener != null) {
					// Both arg1 and arg2 are unboxed as Integers.
					mPlayListener.onCurrentPlayClipDownLoadFinish(
							((Integer) arg1).intValue(), ((Integer) arg2)
									.intValue());
				}
				break;
			case MSG_PLAY_PLAY_DATA_CONNECCTED:
				Logger.printLog("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback: play data connected, clip, id:%d.",
						(Integer) arg1);
				if (mPlayListener != null) {
					mPlayListener.onCurrentPlayClipConnectSuccess(((Integer) arg1)
							.intValue());
				}
				break;
			case MSG_PLAY_PLAY_URL_REQUEST_FAILED:
				Logger.printLog("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback: play data failed, clip, id:%d.",
						(Integer) arg1);
				if (mPlayListener != null) {
					mPlayListener.onCurrentPlayClipConnectFailed(((Integer) arg1)
							.intValue());
				}
				break;

			case MSG_OFFLINE_ERROR:
				Logger.printLog("DownloadFacade.java", 588, 30, TAG,
						"Dispatch callback: offline error, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadError((String) arg1);
				}
				break;
			case MSG_OFFLINE_FINISH:
				Logger.printLog("DownloadFacade.java", 597, 30, TAG,
						"Dispatch callback: offline finish, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFinish((String) arg1);
				}
				break;
			// Progress is dispatched without a log line, unlike the other offline events.
			case MSG_OFFLINE_PROGRESS:
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadProgress((String) arg1);
				}
				break;
			case MSG_OFFLINE_ADDED:
				Logger.printLog("DownloadFacade.java", 611, 30, TAG,
						"Dispatch callback: offline added, id:%s", (String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadAdded((String) arg1);
				}
				break;
			case MSG_OFFLINE_FAILEDTOADD:
				Logger.printLog("DownloadFacade.java", 619, 30, TAG,
						"Dispatch callback: offline failed to add, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFailedToAdd((String) arg1);
				}
				break;
			case MSG_OFFLINE_REMOVED:
				Logger.printLog("DownloadFacade.java", 627, 30, TAG,
						"Dispatch callback: offline removed, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadRemoved((String) arg1);
				}
				break;
			case MSG_OFFLINE_STARTED:
				Logger.printLog("DownloadFacade.java", 684, 30, TAG,
						"Dispatch callback: offline started, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadStarted((String) arg1);
				}
				break;
			case MSG_OFFLINE_FAILED_TO_START:
				Logger.printLog("DownloadFacade.java", 692, 30, TAG,
						"Dispatch callback: offline failed to start, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFailedToStart((String) arg1);
				}
				break;
			case MSG_OFFLINE_STOPED:
				Logger.printLog("DownloadFacade.java", 668, 30, TAG,
						"Dispatch callback: offline stoped, id:%s", (String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadStoped((String) arg1);
				}
				break;
			case MSG_OFFLINE_FAILED_TO_STOP:
				Logger.printLog("DownloadFacade.java", 676, 30, TAG,
						"Dispatch callback: offline failed to stop, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFailedToStop((String) arg1);
				}
				break;
			case MSG_OFFLINE_FAILED_TO_REMOVE:
				Logger.printLog("DownloadFacade.java", 660, 30, TAG,
						"Dispatch callback: offline failed to remove, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFailedToRemove((String) arg1);
				}
				break;
			case MSG_OFFLINE_STATE_CHANGED:
				Logger.printLog("DownloadFacade.java", 700, 30, TAG,
						"Dispatch callback: offline state change, id:%s",
						(String) arg1);
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadStateChanged((String) arg1);
				}
				break;
			case MSG_OFFLINE_BATCHED_REMOVE:
				Logger.printLog("DownloadFacade.java", 523, 30, TAG,
						"Dispatch callback: offline batched remove");
				if (mDownloadListener != null) {
					// Both arrays become lists of Strings, and a null array becomes an empty list;
					// for example, arg1 {x, y} with a null arg2 gives [x, y] and [].
					List<String> playIds = new ArrayList<String>();
					if (arg1 != null) {
						for (Object id : (Object[]) arg1) {
							playIds.add((String) id);
						}
					}

					List<String> offset = new ArrayList<String>();
					if (arg2 != null) {
						for (Object id : (Object[]) arg2) {
							offset.add((String) id);
						}
					}

					mDownloadListener.onDownloadBatchedRemoved(playIds, offset);
				}
				break;
			case MSG_OFFLINE_BATCHED_STOP:
				Logger.printLog("DownloadFacade.java", 652, 30, TAG,
						"Dispatch callback: offline batched stop.");
				if (mDownloadListener != null) {
					// Same array-to-list conversion as the batched remove case, with the second
					// list passed as the stop counts.
					List<String> playIds = new ArrayList<String>();
					if (arg1 != null) {
						for (Object id : (Object[]) arg1) {
							playIds.add((String) id);
						}
					}

					List<String> fileCount = new ArrayList<String>();
					if (arg2 != null) {
						for (Object id : (Object[]) arg2) {
							fileCount.add((String) id);
						}
					}

					mDownloadListener.onDownloadBatchedStopped(playIds,
							fileCount);
				}
				break;
			case MSG_OFFLINE_BATCHED_START:
				Logger.printLog("DownloadFacade.java", 644, 30, TAG,
						"Dispatch callback: offline batched start.");
				if (mDownloadListener != null) {
					// Same array-to-list conversion as the batched remove case, with the second
					// list passed as the error hints.
					List<String> playIds = new ArrayList<String>();
					if (arg1 != null) {
						for (Object id : (Object[]) arg1) {
							playIds.add((String) id);
						}
					}

					List<String> errorHint = new ArrayList<String>();
					if (arg2 != null) {
						for (Object id : (Object[]) arg2) {
							errorHint.add((String) id);
						}
					}

					mDownloadListener.onDownloadBatchedStarted(playIds,
							errorHint);
				}
				break;
			case MSG_SWITCH_VIDEO_DIRECTORY_FAILED:
				Logger.printLog("DownloadFacade.java", 708, 30, TAG,
						"Dispatch callback: failed to switch video directory");
				if (mSwitchDirListener != null) {
					mSwitchDirListener.onSwitchVideoDirectoryFailed((String) arg1);
				}
				break;
			case MSG_SWITCH_VIDEO_DIRECTORY_SUCC:
				Logger.printLog("DownloadFacade.java", 716, 30, TAG,
						"Dispatch callback: successs to switch video directory");
				if (mSwitchDirListener != null) {
					mSwitchDirListener.onSwitchVideoDirectorySuccessed((String) arg1);
				}
				break;
			case MSG_RECORD_DIRECTORY_SWITCHED:
				Logger.printLog("DownloadFacade.java", 801, 30, TAG,
						"Dispatch callback: record directory switched.");
				if (mSwitchRecListener != null) {
					// Ids and error codes arrive as two Object arrays and are converted the same
					// way, with null giving an empty list.
					List<String> playIds = new ArrayList<String>();
					if (arg1 != null) {
						for (Object id : (Object[]) arg1) {
							playIds.add((String) id);
						}
					}

					List<String> errCodes = new ArrayList<String>();
					if (arg2 != null) {
						for (Object code : (Object[]) arg2) {
							errCodes.add((String) code);
						}
					}

					mSwitchRecListener.onSwitchRecordDirectory(playIds,
							errCodes);
				}
				break;
			case MSG_LOAD_RECORDS:
				Logger.printLog("DownloadFacade.java", 808, 30, TAG,
						"Dispatch callback: load records.");
				if (mLoadRecordsListener != null) {
					// No arguments are read for this code.
					mLoadRecordsListener.onRecordsLoaded();
				}
				break;
			case MSG_AllAdvDownloadFinish:
				Logger.printLog("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback:AllAdvDownloadFinish");
				if (mAdvDownloadListener != null) {
					mAdvDownloadListener.onAllAdvDownloadFinish();
				}
				break;
			// Codes that have no case are dropped without a log line.
			default:
				break;
			}
		} catch (Exception ex) {
			Logger.printLog("DownloadFacade.java", 813, 10, TAG,
					ex.toString());
		}
	}

	@Override
	public native ITimecostReport getTimecostReport(int vid);

	public native String getReportID(int vid);

	@Override
	public native IQualityReport getQualityReport(int vid);

	@Override
	public native int setNextVid(int vid, String strChannel,
			String nextFormat, boolean isNextHls, boolean isLocalVideo);

	@Override
	public void setUserData(
			List<com.tencent.httpproxy.api.UserDataClass> userDataList) {
		// Clears all native user data first, so the list replaces what was set before rather than
		// adding to it.
		clearUserData();
		for (int i = 0, N = userDataList.size(); i < N; ++i) {
			com.tencent.httpproxy.api.UserDataClass data = userDataList.get(i);
			// Type 0 sends the value as a string, and types 1 and 2 both parse it as a decimal
			// int, so "42" is sent as 42. A non-numeric value throws NumberFormatException and
			// stops the loop, leaving the earlier entries already set. Other types are skipped.
			switch (data.getDataType()) {
			case 0:
				setUserDataString(data.getDatakey(), data.getDataValue());
				break;
			case 1:
				setUserDataInt(data.getDatakey(),
						Integer.parseInt(data.getDataValue()));
				break;
			case 2:
				setUserDataInt(data.getDatakey(),
						Integer.parseInt(data.getDataValue()));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public native String getCurrentPlayCDNURL();
}
