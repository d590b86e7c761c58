/*
 * Bridges Java code and a native media player core. A static initializer loads the core and codec
 * libraries, choosing builds by config flag and CPU class, and then tries a hardware-decoder
 * library chosen by SDK level. GetPlayerInstance hands out one shared instance, falling back to
 * PlayerEngine when the core is absent. Each player is registered by the ID that applyPlayerID
 * returns, and its callback sits in cbArray under that ID. The private on* methods look that
 * callback up by ID and forward data or events, dropping them when none is registered. Image
 * captures follow the same pattern through cpLisArray, keyed by capture ID.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Surface;

import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PlayerNative {
	private final static String FILE_NAME = "PlayerNative.java";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Only the static initializer sets this, and only to true when the core loaded, CPU class is 6
	 * or more, and a library exists for SDK 9, 14, 16 or 17.
	 */
	private static boolean isCanTryHWDec = false;
	/**
	 * Set by the static initializer and cleared again by GetPlayerInstance when the native
	 * instance cannot be built, which switches every later call to PlayerEngine.
	 */
	private static boolean isLoadSelnoLinSucceed = false;
	/**
	 * Event IDs meant to be compared with the nID that onEvent forwards unchanged to the
	 * registered callback; numbering jumps from 12 to 50.
	 */
	public static final int EV_PLAYER_PREPARED = 0;
	public static final int EV_PLAYER_COMPLETED = 1;
	public static final int EV_PLAYER_SEEK_COMPLETED = 2;
	public static final int EV_PLAYER_SIZE_CHANGE = 3;
	public static final int EV_PLAYER_INFO = 4;
	public static final int EV_PLAYER_BUFFER_PERCENT = 5;
	public static final int EV_PLAYER_START_BUFFERING = 6;
	public static final int EV_PLAYER_ENDOF_BUFFERING = 7;
	public static final int EV_PLAYER_NOMORE_DATA = 8;
	public static final int EV_PLAYER_REDIRECT_ADDR = 9;
	public static final int EV_PLAYER_PERISSION_TIMEOUT = 10;
	public static final int EV_PLAYER_RETRY_CONNECT = 11;
	public static final int EV_PLAYER_TCP_CONNECT_TIME = 12;
	public static final int EV_PLAYER_ERR_UNKNOW = 50;
	public static final int EV_PLAYER_URL_ERROR = 51;
	public static final int EV_PLAYER_NET_ERROR = 52;
	public static final int EV_PLAYER_OPEN_FAILED = 53;
	public static final int EV_PLAYER_ERR_TIMEOUT = 54;
	public static final int EV_PLAYER_HW_DEC_FAIL = 55;
	public static final int EV_PLAYER_STREAM_ERR = 56;
	public static final int EV_PLAYER_MEDIACODEC_RETRY = 57;
	public static final int EV_PLAYER_MEDIACODEC_FATAL = 58;
	public static final int EV_PLAYER_AUDIO_HW_FATAL = 59;
	public static final int PLAYER_LIVE = 1;
	public static final int PLAYER_VOD = 2;
	public static final int PLAYER_LOCAL = 3;
	public static final int PLAYER_EXTERNL_URL = 4;
	public static final int APP_TYPE_IPAD_HTML5 = 0;
	public static final int APP_TYPE_PC_FLASH = 1;
	public static final int APP_TYPE_ANDROID_PHONE_APP = 2;
	public static final int APP_TYPE_ANDROID_IPAD_APP = 3;
	public static final int APP_TYPE_IPHONE_APP = 4;
	public static final int APP_TYPE_ANDROID_PAD_APP = 5;
	public static final int APP_TYPE_PC_CLIENT = 6;
	public static final int APP_TYPE_TENCENTNEWS_IPHONE_APP = 7;
	public static final int APP_TYPE_WAP = 8;
	public static final int APP_TYPE_ANDROID_TV = 9;
	public static final int APP_TYPE_ANDROID_HTML5 = 10;
	/**
	 * Values for seekTo's seekMode argument; they are powers of two (1, 2, 4).
	 */
	public static final int SEEK_MODE_FILEPOSITION = 1;
	public static final int SEEK_MODE_TIMESTAMP = 2;
	public static final int SEEK_MODE_PERCENT = 4;
	/**
	 * IDs for getUserData and onUserData's dataID; 3 is not defined here.
	 */
	public static final int USER_DATA_SPS = 1;
	public static final int USER_DATA_PPS = 2;
	public static final int USER_DATA_AudioSpecificConfig = 4;
	public static final int USER_DATA_HEVC_VPS = 5;
	public static final int USER_DATA_HEVC_SPS = 6;
	public static final int USER_DATA_HEVC_PPS = 7;
	public static final int AVSYNC_SKIP_NONE = 0;
	public static final int AVSYNC_SKIP_FRAME = 1;
	public static final int AVSYNC_SKIP_GOP = 2;
	/**
	 * Parameter IDs for the nID of setExtraParameters and the paramID of getIntParam and
	 * getLongParam.
	 */
	public static final int PARAM_ID_BUFFER_MIN_WAITTIME = 1;
	public static final int PARAM_ID_BUFFER_MAX_WAITTIME = 2;
	public static final int PARAM_ID_BUSINESS_IDENTIFIER = 3;
	public static final int PARAM_ID_CHANNEL_LAYOUT = 4;
	public static final int PARAM_ID_PERMISSION_DURATION = 5;
	public static final int PARAM_ID_MAX_PRIMARY_URL_RETYR_TIMES = 6;
	public static final int PARAM_ID_MAX_BAK_URL_RETRY_TIMES = 7;
	public static final int PARAM_ID_MAX_RETRY_TIMES_ONCE = 8;
	public static final int PARAM_ID_VIDEO_CODEC_FORMAT = 9;
	public static final int PARAM_ID_AUDIO_CODEC_FORMAT = 10;
	public static final int PARAM_ID_CHANNEL_COUNT = 11;
	public static final int PARAM_ID_ENABLE_AUDIO_HA = 12;
	public static final int PARAM_ID_PRELOAD_BUFFER_SIZE = 13;
	public static final int PARAM_ID_PACKET_BUFFER_SIZE = 14;
	public static final int PARAM_ID_VIDEO_WIDTH = 15;
	public static final int PARAM_ID_VIDEO_HEIGHT = 16;
	public static final int PARAM_ID_ENABLE_LOOP_PLAYBACK = 17;
	public static final int PARAM_ID_THREAD_COUNT = 18;
	public static final int PARAM_ID_MAX_CODEC_ERR = 19;
	public static final int PARAM_ID_MAX_PACKET_READING_COST = 20;
	public static final int PARAM_ID_MIN_BUFFER_SIZE_FOR_SEEKING = 21;
	public static final int PARAM_ID_ENABLE_COVER_FRAME = 22;
	/**
	 * Each channel is a single bit, so layouts below are bitwise ORs; for example STEREO is 1|2 =
	 * 3 and 5POINT1 is 1|2|4|8|512|1024 = 1551.
	 */
	public static final long AV_CH_FRONT_LEFT = 1L;
	public static final long AV_CH_FRONT_RIGHT = 2L;
	public static final long AV_CH_FRONT_CENTER = 4L;
	public static final long AV_CH_LOW_FREQUENCY = 8L;
	public static final long AV_CH_BACK_LEFT = 16L;
	public static final long AV_CH_BACK_RIGHT = 32L;
	public static final long AV_CH_FRONT_LEFT_OF_CENTER = 64L;
	public static final long AV_CH_FRONT_RIGHT_OF_CENTER = 128L;
	public static final long AV_CH_BACK_CENTER = 256L;
	public static final long AV_CH_SIDE_LEFT = 512L;
	public static final long AV_CH_SIDE_RIGHT = 1024L;
	public static final long AV_CH_LAYOUT_MONO = AV_CH_FRONT_CENTER;
	public static final long AV_CH_LAYOUT_STEREO = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT);
	public static final long AV_CH_LAYOUT_SURROUND = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT|AV_CH_FRONT_CENTER);
	public static final long AV_CH_LAYOUT_5POINT0 = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT|AV_CH_FRONT_CENTER|AV_CH_SIDE_LEFT|AV_CH_SIDE_RIGHT);
	public static final long AV_CH_LAYOUT_5POINT1 = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT|AV_CH_FRONT_CENTER|AV_CH_LOW_FREQUENCY|AV_CH_SIDE_LEFT|AV_CH_SIDE_RIGHT);
	public static final long AV_CH_LAYOUT_5POINT0_BACK = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT|AV_CH_FRONT_CENTER|AV_CH_BACK_LEFT|AV_CH_BACK_RIGHT);
	/**
	 * Built from 5POINT0_BACK (1|2|4|16|32 = 55) plus the low-frequency bit 8, giving 63.
	 */
	public static final long AV_CH_LAYOUT_5POINT1_BACK = (AV_CH_LAYOUT_5POINT0_BACK|AV_CH_LOW_FREQUENCY);
	/**
	 * Adds back center (256) and sides to the 5.1 front set: 1|2|4|8|256|512|1024 = 1807.
	 */
	public static final long AV_CH_LAYOUT_6POINT1 = (AV_CH_FRONT_LEFT|AV_CH_FRONT_RIGHT|AV_CH_FRONT_CENTER|AV_CH_LOW_FREQUENCY|AV_CH_BACK_CENTER|
			AV_CH_SIDE_LEFT|AV_CH_SIDE_RIGHT);
	//may used by android platform
	public static final int ANDROID_CH_LAYOUT_6POINT1 = 121888;
	/**
	 * Video formats use values below 100 and audio formats start at 101; -1 marks no format.
	 */
	public static final int AV_CODEC_FORMAT_NULL = -1;
	public static final int AV_CODEC_FORMAT_H264 = 1;
	public static final int AV_CODEC_FORMAT_MPEG4 = 2;
	public static final int AV_CODEC_FORMAT_HEVC = 3;
	public static final int AV_CODEC_FORMAT_MPEG2VIDEO = 4;
	public static final int AV_CODEC_FORMAT_RV10 = 30;
	public static final int AV_CODEC_FORMAT_RV20 = 31;
	public static final int AV_CODEC_FORMAT_RV30 = 32;
	public static final int AV_CODEC_FORMAT_RV40 = 33;
	public static final int AV_CODEC_FORMAT_WMV1 = 40;
	public static final int AV_CODEC_FORMAT_WMV2 = 41;
	public static final int AV_CODEC_FORMAT_WMV3 = 42;
	public static final int AV_CODEC_FORMAT_VC1 = 43;
	public static final int AV_CODEC_FORMAT_AAC = 101;
	public static final int AV_CODEC_FORMAT_AAC_LATM = 102;
	public static final int AV_CODEC_FORMAT_AC3 = 103;
	public static final int AV_CODEC_FORMAT_EAC3 = 104;
	public static final int AV_CODEC_FORMAT_AMR_NB = 105;
	public static final int AV_CODEC_FORMAT_AMR_WB = 106;
	/**
	 * Flags are distinct bits and can be combined, e.g. a keyframe that ends the stream is
	 * 0x0001|0x0100 = 0x0101.
	 */
	public static final int AV_PKT_FLAG_KEY     = 0x0001;   ///< The packet contains a keyframe
	public static final int AV_PKT_FLAG_CONFIG  = 0x0004;  ///< The packet contains config data
	public static final int AV_PKT_FLAG_RESYNCFRAME  = 0x0010;  ///< The frame known as a re-sync frame
	public static final int AV_PKT_FLAG_NEW_SLICE  = 0x0020;  ///< The frame is a new slice of an multi-slice frame
	public static final int AV_PKT_FLAG_LOOP_AGAIN  = 0x0040;
	public static final int AV_PKT_FLAG_BOUNDARY  = 0x0080;
	public static final int AV_PKT_FLAG_EOS  = 0x0100;  ///< End of stream
	public static final int AV_MAX_HWCODEC_ERROR = 3;

	private Context mContext = null;	
	/**
	 * Player ID to callback; every private on* data or event method reads from here, so an ID
	 * missing from it silently loses its callbacks.
	 */
	private SparseArray<IPlayerNativeCallBack> cbArray;
	/**
	 * Capture ID to capture callback; an entry is removed after success, failure or
	 * stopCaptureImageByID, so each registration is answered at most once through these paths.
	 */
	private SparseArray<CaptureCallbacks.CaptureCallback> cpLisArray;
	/**
	 * Shared by every GetPlayerInstance call; may be a PlayerEngine rather than a native-backed
	 * instance.
	 */
	private static PlayerNative gInstance = null;
	
	/**
	 * Both the codec library and the player core library must load for the core to count as
	 * loaded; a false return or any Throwable leaves isLoadSelnoLinSucceed false.
	 */
	static 
	{
		try
		{
			// Both must end true: the first tracks the codec library, the second the player core
			// library.
			boolean bModuleLoaded1 = false;
			boolean bModuleLoaded2 = false;
			// The config flag forces the generic build whatever the CPU class is.
			if (MediaPlayerConfig.PlayerConfig.useCVersion) {
				bModuleLoaded1 = ModuleUpdater.loadLibrary("player_core_c", "libTxCodec.so");
				bModuleLoaded2 = ModuleUpdater.loadLibrary("player_core_c", "libSelnoLin.so");
			} else {
				// CPU class 1 and 2 get their own builds, 6 and above the neon build; every other
				// value, e.g. 0 or 3 to 5, falls through to the generic build.
				if(SystemInfo.getCpuClass() == 1) { //x86
					bModuleLoaded1 = ModuleUpdater.loadLibrary("player_core_x86", "libTxCodec_x86.so");
					bModuleLoaded2 = ModuleUpdater.loadLibrary("player_core_x86", "libSelnoLin_x86.so");
				} else if(SystemInfo.getCpuClass() == 2) { //mips
					bModuleLoaded1 = ModuleUpdater.loadLibrary("player_core_mips", "libTxCodec_mips.so");
					bModuleLoaded2 = ModuleUpdater.loadLibrary("player_core_mips", "libSelnoLin_mips.so");
				} else if (SystemInfo.getCpuClass() >= 6) {//neon
					bModuleLoaded1 = ModuleUpdater.loadLibrary("player_core_neon", "libTxCodec_neon.so");
					bModuleLoaded2 = ModuleUpdater.loadLibrary("player_core_neon", "libSelnoLin_neon.so");
						
				} else {
					bModuleLoaded1 = ModuleUpdater.loadLibrary("player_core_c", "libTxCodec.so");
					bModuleLoaded2 = ModuleUpdater.loadLibrary("player_core_c", "libSelnoLin.so");
				}
			}
			
			if (bModuleLoaded1 && bModuleLoaded2) {
				isLoadSelnoLinSucceed = true;				
			} else {
				isLoadSelnoLinSucceed = false;
				Logger.printLog(FILE_NAME, 0, 10, TAG, "Load player so failed!");
			}
		}
		catch (Throwable e)
		{
			isLoadSelnoLinSucceed = false;
			Logger.printLog(FILE_NAME, 0, 10, TAG, "Load player so error:" + e.toString());
		} 

		// The hardware-decoder library is only attempted once the core loaded; an SDK level other
		// than 9, 14, 16 or 17 (e.g. 15) leaves bModuleLoaded false and logs a failure.
		if (isLoadSelnoLinSucceed) {
			try {
				boolean bModuleLoaded = false;
				if (SystemInfo.getCpuClass() >= 6) {//neon
					int api_level = SystemInfo.getSdkLevel();
					if (api_level == 9) {
						bModuleLoaded = ModuleUpdater.loadLibrary("omx_hw_dec_9", "libHWDec9.so");
					} else if (api_level == 14) {
						bModuleLoaded = ModuleUpdater.loadLibrary("omx_hw_dec_14", "libHWDec14.so");
					} else if (api_level == 16) {
						bModuleLoaded = ModuleUpdater.loadLibrary("omx_hw_dec_16", "libHWDec16.so");
					} else if (api_level == 17) {
						bModuleLoaded = ModuleUpdater.loadLibrary("omx_hw_dec_17", "libHWDec17.so");
					}
				}
				if (bModuleLoaded) {
					isCanTryHWDec = true;
				} else {
					Logger.printLog(FILE_NAME, 0, 10, TAG, "Load HWDec so failed:");
					isCanTryHWDec = false;
				}
			} catch (Throwable e) {
				Logger.printLog(FILE_NAME, 0, 10, TAG, "Load HWDec so error:" + e.toString());
				isCanTryHWDec = false;
			}
		}
	}

	/**
	 * When the core libraries did not load, the Java engine stand-in (PlayerEngine) serves in
	 * their place. Returns null when construction of the native instance failed; callers must
	 * check for it.
	 */
	public static PlayerNative GetPlayerInstance(Context context)
	{
		// Core missing: the PlayerEngine is created once and reused on every later call.
		if (!isLoadSelnoLinSucceed) {
			if (gInstance == null) {
				gInstance = new PlayerEngine();
			}
			return gInstance;
		}
		
		if (gInstance == null) {
			// A failed build nulls the instance and clears the load flag, so the next call takes
			// the PlayerEngine branch above instead of retrying the native one.
			try {
				gInstance = new PlayerNative(context);
			} catch (Exception e) {
				Logger.logThrowable(TAG, e);
				gInstance = null;
				isLoadSelnoLinSucceed = false;
			}
		}
		
		return gInstance;
	}	

	/** For the Java engine, which needs no library and no version check. */
	PlayerNative()
	{
		cbArray = new SparseArray<IPlayerNativeCallBack>();
		cpLisArray = new SparseArray<CaptureCallbacks.CaptureCallback>();
	}

	private PlayerNative(Context context) throws Exception
	{		
		cbArray = new SparseArray<IPlayerNativeCallBack>();
		cpLisArray = new SparseArray<CaptureCallbacks.CaptureCallback>();
		// Kept for getCPUUsing, which reads CPU usage through this instance.
		sysInfo = new SystemInfo();

		String pcVersion;
		// Any Throwable, such as an UnsatisfiedLinkError, becomes a checked Exception so
		// GetPlayerInstance's catch (Exception) handles it; a raw Error would pass that catch.
		try {
			pcVersion = getSelnoLinVersion();	
		} catch (Throwable e) {
			throw new Exception("selnolin getSelnoLinVersion failed");
		}
			
		// The Java version name and the core version are compared through
		// PlayerStrategy.startsWithIgnoreCase; on mismatch the constructor throws and no instance
		// is published.
		if (isLoadSelnoLinSucceed && PlayerStrategy.startsWithIgnoreCase(PlayerStrategy.getVersionName(), pcVersion)) {
			// The application context is stored, so this long-lived singleton keeps no reference
			// to an Activity; it must be set before the thread below starts, since the thread
			// reads it.
			mContext = context.getApplicationContext();
			
			// Device and network details are gathered and pushed to the core on a separate thread,
			// so the constructor returns without waiting for those queries; the first two
			// arguments are passed empty and the max CPU frequency is divided by 1000, e.g.
			// 1500000 becomes 1500.
			new Thread(new Runnable() {
				@Override
				public void run() {
					setExtraInfo("", "", 
							SystemInfo.getDeviceId(mContext), SystemInfo.getAndroidId(mContext),
							SystemInfo.getMacAddress(mContext), 2, SystemInfo.getOsVersion(),
							SystemInfo.getDeviceName(), 
							SystemInfo.getBuildIncremental(), SystemInfo.getCpuClass(), SystemInfo.getCpuCoreCount(), 
							(int)(SystemInfo.getMaxCpuFreq() / 1000L), SystemInfo.getNetworkType(mContext));					
				}				
			}).start();
		} else {
			if (isLoadSelnoLinSucceed) {
				throw new Exception("version not match, java: " + PlayerStrategy.getVersionName() + ", core: " + getSelnoLinVersion());
			} else {
				throw new Exception("player core not load succeed");
			}
		}			
	}
	
	/**
	 * The native core picks the ID; the callback is stored under whatever value returns, and a
	 * repeated ID replaces the earlier callback.
	 */
	public int InitPlayer(IPlayerNativeCallBack cb, int type, boolean isHWDec)
	{
		int playerID = applyPlayerID(type, isHWDec);
		cbArray.put(playerID, cb);
		return playerID;
	}
	
	/**
	 * Later native events for playerID go to cb; the old callback gets nothing more.
	 */
	public void updateCallBack(int playerID, IPlayerNativeCallBack cb)
	{
		cbArray.delete(playerID);
		cbArray.put(playerID, cb);
	}
	
	/**
	 * Removes only the Java callback; native player state is not touched, and events for this ID
	 * that still arrive are logged and dropped.
	 */
	public void unInitPlayer(int playerID)
	{
		cbArray.delete(playerID);
	}

	/**
	 * A negative capID is returned to the caller without storing the callback, so no result
	 * callback can reach cb for it.
	 */
	public int InitImageCapture(CaptureCallbacks.CaptureCallback cb, String path, int id) {
		int capID = applyCaptureImageID(path, id);
		if (capID >= 0)
			cpLisArray.put(capID, cb);
		return capID;
	}

	/**
	 * Returns -1 without calling the core when capID is unknown, which includes captures already
	 * answered by onCaptureSucceed or onCaptureFailed.
	 */
	public int stopCaptureImageByID(int capID) {
		int retVal = -1;
		CaptureCallbacks.CaptureCallback lis = (CaptureCallbacks.CaptureCallback) cpLisArray.get(capID);
		if (null == lis) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "stopCaptureImageByID, but capID is not in cpLisArray, capID: " + capID);
			return retVal;
		}
		retVal = stopCaptureImage(capID);
		cpLisArray.delete(capID);
		return retVal;
	}
	
	public native int applyPlayerID(int type, boolean isHWDec);	
	public native int setExtraInfo(String prevSite, String prevRefer, String deviceId, String androidId, 
			String macAddr, int OSType, String osVer, String platInfo, String buildVer, 
			int cpuModel, int cpuNum, int cpuFreq, int netWorkType);
	public native int setUserInfo(String vid, String playType, String userInfoKey, String userInfoValue);
	public native int setBufferSize(int playerID, int preLoadSize);
	public native int setTcpTimeoutAndRetry(int playerID, int tcpTimeoutMs, int maxRetryTimes);
	public native int setBufferTimeout(int playerID, int minTimeS, int maxTimeS);
	public native int setExtraParameters(int playerID, int nID, int nValue, long lValue);
	public native int setDataSource(int playerID, String url, String[] BakURL, int videoType);
	public native int setStartAndEndPosition(int playerID, long start_time, long end_time);	
	public native int prepareAsync(int playerID);	
	public native int start(int playerID);
	public native int pause(int playerID);
	public native int resume(int playerID);
	public native int stop(int playerID);
	public native int seekTo(int playerID, int mSecond, int seekMode);
	public native int getAudioSampleRate(int playerID);
	public native long getDuration(int playerID);
	public native long getCurrentPosition(int playerID);
	public native long getPlayerBufferLen(int playerID);
	public native int getPlayingSliceNO(int playerID);
	public native int getLastErrNO(int playerID);

	public native int getIntParam(int playerID, int paramID);
	public native long getLongParam(int playerID, int paramID);

	public native int applyCaptureImageID(String path, int id);
	public native int captureImage(int playerID, long seek_time, int w, int h, String path, int id);
	public native int stopCaptureImage(int capID);
	public native void setExtraDownloadInfo(int playerID, int audition, int lowSpeed, int hlsOpts, int mapSize, int speedMap, int speedMin);
	public native int onVideoFrameOutputV2(int playerID, long id, int errCode);
	public native int onAudioFrameOutput(int playerID, long id, int errCode);
	public native int setDecoderMode(int playerID, Surface surface, int[] decList, int audioDecoderPlayerId, int width, int height, int maxHWCodecErr, int enableAudioHA, int enableCoverFrame);
	public native byte[] getUserData(int playerID, int dataID);
	public native boolean setExternalSubtitlePath(int playerID, String subtitlePath, String isUtf);
	public native String[] getSubtitleList(int playerID);
	public native boolean setCurrentSubtitle(int playerID, int index);
	public native String[] getAudioTrackList(int playerID);
	public native boolean setCurrentAudioTrack(int playerID, int index);

	//file metadata
	public native long openFFmpegMetadataRetriever(String path);

	public native String extractFFmpegMetadata(long id, int key);

	public native void closeFFmpegMetadataRetriever(long id);

	public static native String getSelnoLinVersion();
	public static native String getHWDecVersion(int api_level);
	
	/**
	 * Returns an empty string instead of throwing when the native call fails, e.g. when the core
	 * is not loaded.
	 */
	public static String getPlayerVersion()
	{
		String version = "";
		try {
			version = getSelnoLinVersion();
		} catch (Throwable e) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "getPlayerVersion, Failed: " + e.toString());
		}
		return version;
	}
	
	/**
	 * Empty when the core did not load or the native call throws; the query uses the current SDK
	 * level.
	 */
	public static String getPlayerHWDecVersion() 
	{
		String version = "";
		try {
			if (isLoadSelnoLinSucceed) {
				version = getHWDecVersion(SystemInfo.getSdkLevel());
			}
		} catch (Throwable e) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "getPlayerHWDecVersion, Failed: " + e.toString());
		}
		return version;
	}

	/**
	 * Forwards a decoded frame's Y, U and V planes and line sizes to the player's callback,
	 * logging and dropping the frame when the ID has no callback.
	 */
	private void onVideoData(int playerID, byte[] y, byte[] u, byte[] v, int width, int height, int linesizeY, int linesizeUV)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "onVideoData, playerID: " + playerID);
			return;
		}
		INativeCB.onVideoData(y, u, v, width, height, linesizeY, linesizeUV);
	}

	/**
	 * Same lookup as onVideoData, but an unknown player ID is dropped without logging.
	 */
	private void onExtraVideoData(int playerID, byte[] y, byte[] u, byte[] v, int width, int height, int linesizeY, int linesizeUV)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB) {
			return;
		}
		INativeCB.onExtraVideoData(y, u, v, width, height, linesizeY, linesizeUV);
	}

	private void onAudioData(int playerID, byte[] data, int currentPosition)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "onAudioData, playerID: " + playerID);
			return;
		}
		INativeCB.onAudioData(data, currentPosition);
	}

	private void onSubtitleData(int playerID, byte[] data, int size, int type, byte[] text, int textLen)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB) {
			return;
		}
		INativeCB.onSubtitleData(data, size, type, text, textLen);
	}

	/**
	 * Returns -1 when no callback is registered, otherwise the callback's own result; the data
	 * always starts at offset 0.
	 */
	private int onVideoStreamDataV2(int playerID, byte[] data, int size, long pts, long dts, int key, int queneNum)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB) {
			return -1;
		}
		return INativeCB.onVideoStreamDataV2(data, 0, size, pts, dts, key, queneNum);
	}

	/**
	 * Same contract as onVideoStreamDataV2: -1 for an unknown ID, else the callback's result.
	 */
	private int onAudioStreamData(int playerID, byte[] data, int size, long pts, int key, int queneNum)
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if(null == INativeCB)
			return -1;
		return INativeCB.onAudioStreamData(data, 0, size, pts, key, queneNum);
	}
	
	/**
	 * Package-private, unlike the other forwarders; an unknown ID is logged with its event ID and
	 * dropped.
	 */
	void onEvent(int playerID, int nID, byte[] msg, long param1, long param2) 
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if (null == INativeCB) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "onEvent, playerID: " + playerID + " eventID: " + nID);
			return;
		}		
		INativeCB.onEvent(nID, msg, param1, param2);
	}

	private void onUserData(int playerID, int dataID, byte[] dataBytes, int dataLen )
	{
		IPlayerNativeCallBack INativeCB = (IPlayerNativeCallBack) cbArray.get(playerID);
		if (null == INativeCB) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "No PlayerNative callback... playerID="
					+playerID);
			return;
		}
		INativeCB.onUserData(dataID, dataBytes, dataLen);
	}

	/**
	 * The pixel data is read as RGB_565, two bytes per pixel, so a 320x240 capture needs 153600
	 * bytes; copyPixelsFromBuffer throws if the buffer is smaller, in which case the listener is
	 * neither called nor removed.
	 */
	private void onCaptureSucceed(int capID, int seek_time, int width, int height, byte[] data, int data_size, int format)
	{
		CaptureCallbacks.CaptureCallback lis = (CaptureCallbacks.CaptureCallback) cpLisArray.get(capID);
		if (null == lis) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "onCaptureSucceed, but lis is null, capID: " + capID);
			return;
		}
		Bitmap bmp = null;
		ByteBuffer caputreByte = ByteBuffer.wrap(data);
		bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(caputreByte);
		lis.onCaptureImageSucceed(capID, seek_time, width, height, bmp, format);
		// Removal happens only after the listener returns, so the listener cannot be answered
		// twice for this capID.
		cpLisArray.delete(capID);
	}
	
	/**
	 * A failure is answered once and the listener removed, like success.
	 */
	private void onCaptureFailed(int capID, int code)
	{
		CaptureCallbacks.CaptureCallback lis = (CaptureCallbacks.CaptureCallback) cpLisArray.get(capID);
		if (null == lis) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "onCaptureSucceed, but lis is null, capID: " + capID);
			return;
		}
		lis.onCaptureImageFailed(capID, code);
		cpLisArray.delete(capID);
	}

	/**
	 * Native log records arrive as byte arrays and are decoded as UTF-8 before being handed to the
	 * Java logger.
	 */
	private void onPrintLog(byte[] fileName, int line, int level, byte[] tag, byte[] message )
	{
		try {
			String m_cFileName = "";
			m_cFileName = new String(fileName, "UTF-8");
			String m_cMessage = "";
			m_cMessage = new String(message, "UTF-8");
			String m_cTag = "";
			m_cTag = new String(tag, "UTF-8");
			// native levels 0..4 map to the Java logger's levels; others pass through unchanged
			int _level = level;
			if (0 == level)
				_level = 10;
			else if (1 == level)
				_level = 20;
			else if (2 == level)
				_level = 40;
			else if (3 == level)
				_level = 50;
			else if (4 == level)
				_level = 60;

			Logger.printLog(m_cFileName, line, _level, m_cTag, m_cMessage);
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowable(TAG, e);
		}
	}

	//------------------- 系统信息监控 ---------------------//		
	private int getCPUUsing()
	{
		// Cast to int before returning.
		return (int)sysInfo.getCpuUsage();
	}

	private int getNetStrength()
	{
		// Reads Wi-Fi signal level through the application context set in the native constructor.
		return SystemInfo.getWifiSignalLevel(mContext);
	}
	
	private boolean isNetworkAvailable()
    {
    	// Connectivity check through the same stored application context.
    	return SystemInfo.isNetworkConnected(mContext);
    }

	/**
	 * Decoder modes 0 to 3; DECODER_MODE_NUM is their count, and -1 marks none.
	 */
	public static final int DECODER_MODE_NULL				= -1;	/* decode mode */	
	public static final int DECODER_MODE_FFMPEG 			= 0;
	public static final int DECODER_MODE_OPENMAX 			= 1;
	public static final int DECODER_MODE_MEDIACODEC 		= 2;
	public static final int DECODER_MODE_STAGEFRIGHT 		= 3;
	public static final int DECODER_MODE_NUM	 			= 4; 
	
	private SystemInfo sysInfo = null;
	
	/**
	 * Reports the hardware-decoder result of the static initializer; it never changes after class
	 * loading.
	 */
	public static boolean isCanTryHwDec()
	{	
		return isCanTryHWDec;
	}	
}
