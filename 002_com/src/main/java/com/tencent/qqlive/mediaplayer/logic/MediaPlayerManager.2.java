package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.danmaku.engine.CookieSetter;
import com.tencent.qqlive.mediaplayer.danmaku.engine.DanmakuFactory;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSession;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSessionFactory;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
	private final int MID_AD_ERROR_CODE = 900007;

	IPlayerBase player;
	SparseArray<String> formatNames2;
	TVK_UserInfo userInfo = null;

	/**
	 * 播放器状态
	 */
	PlayerMgrState playerState2;

	VideoAdState preAdState = VideoAdState.AD_STATE_NONE;

	VideoAdState midAdState = VideoAdState.AD_STATE_NONE;

	VideoAdState postAdState = VideoAdState.AD_STATE_NONE;

	private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;

	int fileIndex = 0;

	List<AdBreakPoint> adBreakPoints;

	private AdBreakPoint currentAd;

	PlayerListener playerListener;


	PlayerMgrState previousState;

	SparseArray<String> errorNames;
	SparseArray<String> typeNames;
	private SparseArray<String> audioNames;
	private SparseArray<String> formatNames;
	private SparseArray<String> definitionNames;
	private HashMap<String, String> definitionNames2;

	private IVideoViewBase.SurfaceCallback viewCallback = new IVideoViewBase.SurfaceCallback() {

		@Override
		public void onSurfaceChanged(
				IVideoViewBase.ISurfaceHolder surfaceHolder, int format,
				int width, int height) {
			if (player != null) {
				player.onSurfaceChanged(surfaceHolder, format, width, height);
			}
		}

		@Override
		public void onSurfaceCreated(IVideoViewBase.ISurfaceHolder surfaceHolder) {
			if (player != null) {
				player.onSurfaceCreated(surfaceHolder);
			}
		}

		@Override
		public void onSurfaceDestroyed(
				IVideoViewBase.ISurfaceHolder surfaceHolder) {
			if (player != null) {
				player.onSurfaceDestroyed(surfaceHolder);
			}
		}
	};
	private IVideoViewBase videoView;
	Context context;
	EventHandler handler;
	OfflineSession cacheManager;

	/**
	 * 上报质量统计数据的封装类
	 */
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;
	AdPlayInfo adLogic;
	AdReportInfo reportHelper;
	PlaybackState mediaUtil;
	CookieSetter adStatsHelper;
	IntTriple loadStats;

	private VideoIvbAd adCountDownController;

	private VideoIvbAd.VideoIvbAdCallback adListener = new VideoIvbAd.VideoIvbAdCallback() {

		@Override
		public void onAdReceived() {
			currentAdState = VideoAdState.AD_STATE_PLAYING;
			// The loop stops right after the remove, because continuing a for-each over the list
			// after removing from it would throw a ConcurrentModificationException. Only the first
			// break point whose first equals the current ad's first is removed, and nothing is
			// removed while currentAd is null.
			for (AdBreakPoint adBreakPoint : adBreakPoints) {
				if (currentAd != null && adBreakPoint.first == currentAd.first) {
					adBreakPoints.remove(adBreakPoint);
					break;
				}
			}
		}

		@Override
		public void onAdFailed(int val, boolean isForce) {
			// The controller is released and cleared on both failure and destruction, so later
			// callbacks find it null instead of reusing a released one.
			currentAdState = VideoAdState.AD_STATE_DONE;
			if (adCountDownController != null) {
				adCountDownController.release();
				adCountDownController = null;
			}
		}

		@Override
		public void onIvbDestroyed() {
			currentAdState = VideoAdState.AD_STATE_DONE;
			if (adCountDownController != null) {
				adCountDownController.release();
				adCountDownController = null;
			}
		}

		@Override
		public void onLandingViewClosed() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewClosed ");
			if (player == null) {
				return;
			}
			// Any exception from the player is swallowed, so an ad landing view or pause ad cannot
			// break the ad callback.
			try {
				player.start();
			} catch (Exception e) {
			}
		}

		@Override
		public void onLandingViewWillPresent() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewWillPresent ");
			if (player == null) {
				return;
			}
			try {
				player.pause();
			} catch (Exception e) {
			}
		}

		@Override
		public void onPauseAdApplied() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onPauseAdApplied ");
			if (player == null) {
				return;
			}
			try {
				player.pause();
			} catch (Exception e) {
			}

		}

		@Override
		public void onResumeAdApplied() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onResumeAdApplied ");
			if (player == null) {
				return;
			}
			try {
				player.start();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 播放器截图的回调， 成功时无错误码
	 */
	CaptureCallbacks.CaptureCallback captureHandler = new CaptureCallbacks.CaptureCallback() {

		@Override
		public void onCaptureSucceed(int req_id, long videoCurPos, int videoWidth,
						 int videoHeight, Bitmap bitmap, int isPureAudio) {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"onCaptureSucceed , width: " + videoWidth + " height: "
							+ videoHeight);
			PlayerEventInfo playerEventInfo = new PlayerEventInfo();
			playerEventInfo.setArg2(isPureAudio);
			playerEventInfo.setArg1(0);
			playerEventInfo.setArg3(0);
			playerEventInfo.setText("jpeg");
			playerEventInfo.setSub(videoHeight);
			playerEventInfo.setKind(videoWidth);
			playerEventInfo.setArg4(0);
			if (player != null) {
				// arg5 is 0 for player type 2 and 1 for any other type. It is left unset when no
				// player exists yet.
				playerEventInfo.setArg5((player.getPlayerType() == 2) ? 0 : 1);
			}
			qualityReport.reportEvent(context, playerEventInfo);

			if (handler == null) {
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"onCaptureSucceed , mEventHandler is null");
				if (playerListener != null) {
					playerListener.onCaptureImageSucceed(
							MediaPlayerManager.this, req_id, videoWidth,
							videoHeight, bitmap);
				}
				return;
			}

			try {
				// The what values 900001 and 900002 are the codes named
				// INTERNAL_Main_MSG_CapSucceed and INTERNAL_Main_MSG_CapFailed in definitionNames.
				// The bitmap travels in obj, and id, width and height travel in the bundle.
				Message eventMessage = new Message();
				eventMessage.what = 900001;
				eventMessage.obj = bitmap;

				Bundle bundle = new Bundle();
				bundle.putInt("id", req_id);
				bundle.putInt("width", videoWidth);
				bundle.putInt("height", videoHeight);
				eventMessage.setData(bundle);
				handler.sendMessage(eventMessage);
			} catch (OutOfMemoryError e2) {
				Message eventMessage = new Message();
				eventMessage.what = 900002;
				eventMessage.arg1 = req_id;
				eventMessage.arg2 = -2;
				handler.sendMessage(eventMessage);
			}

		}

		@Override
		public void onCaptureFailed(int req_id, int err_code) {
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onCaptureFailed , errCode: " + err_code);

			PlayerEventInfo playerEventInfo = new PlayerEventInfo();
			playerEventInfo.setArg2(0);
			playerEventInfo.setArg1(err_code);
			playerEventInfo.setArg3(0);
			playerEventInfo.setText("jpeg");
			playerEventInfo.setSub(0);
			playerEventInfo.setKind(0);
			playerEventInfo.setArg4(0);
			if (player != null) {
				playerEventInfo.setArg5((player.getPlayerType() == 2) ? 0 : 1);
			}
			qualityReport.reportEvent(context, playerEventInfo);

			Message eventMessage = new Message();
			eventMessage.what = 900002;
			eventMessage.arg1 = req_id;
			eventMessage.arg2 = err_code;
			handler.sendMessage(eventMessage);
		}
	};
	/**
	 * 网络状态广播监听器
	 */
	private ManagerReceiver connectivityReceiver = null;

	private danmuState danmuPlayState = danmuState.STATE_INIT;

	private AudioManager audioManager;
	private boolean hasAudioFocus = false;
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			try {
				// A transient loss only clears the flag and keeps the listener registered, so a
				// later AUDIOFOCUS_GAIN can restore it. A permanent loss also abandons focus.
				// Other focus changes, such as ducking, are ignored.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
					hasAudioFocus = false;
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_LOSS_TRANSIENT");

				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN){
					hasAudioFocus = true;
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_GAIN");

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_LOSS");
					audioManager.abandonAudioFocus(audioFocusListener);
					hasAudioFocus = false;
				}
			} catch (Exception e2) {
				Logger.logThrowable("MediaPlayerMgr", e2);
			}
		}
	};

	/**
	 * Per-instance counters, created once in the constructor.
	 */
	class IntTriple
	{
		int count;
		int angle;
		int bufferCount;
	}

	public enum danmuState {
		STATE_RUNNING, STATE_PAUSE, STATE_INIT
	}

	/**
	 * The receiver holds the manager weakly, so a registered receiver does not keep the manager
	 * alive. The network state is refreshed even after the manager has been collected.
	 */
	static class ManagerReceiver extends BroadcastReceiver {
		private WeakReference<MediaPlayerManager> managerRef;
		public ManagerReceiver(MediaPlayerManager manager) {
			managerRef = new WeakReference<>(manager);
		}
		public void onReceive(Context context, Intent intent) {
			SystemInfo.refreshNetworkState(context);
			final MediaPlayerManager manager = managerRef.get();
			if (manager == null) {
				return;
			}
			manager.handleConnectivityChange(context);
		}
	}

	public enum PlayerMgrState {
		STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
	}

	public enum VideoAdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
	}

	/**
	 * first is the key used to match a break point with the ad currently being shown.
	 */
	class AdBreakPoint {
		public int first;
		public int end;

	}

	class AdEventData {
		int what;
		Object payload;
		int arg1;
		int arg2;
		int arg3;
		String message;
	}

	class OffsetPair {
		public int first;
		public int second;

	}

	public MediaPlayerManager(Context ctx, IVideoViewBase view) {
		Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"Create MediaPlayerManager, version: " + PlayerStrategy.getVersionName());
		// Every ad phase starts in AD_STATE_NONE, and the player starts in STATE_IDLE for both the
		// current and the previous state.
		preAdState = VideoAdState.AD_STATE_NONE;
		postAdState = VideoAdState.AD_STATE_NONE;
		midAdState = VideoAdState.AD_STATE_NONE;
		playerState2 = PlayerMgrState.STATE_IDLE;
		previousState = PlayerMgrState.STATE_IDLE;
		// Only the application context is kept, so the manager does not hold an activity alive.
		context = ctx.getApplicationContext();
		videoView = view;
		userInfo = new TVK_UserInfo();
		playerListener = new PlayerListener();

		// Keys are grouped by range: 0-4 base events, 20-29 info events, 1000-1013 system player
		// errors, 2000-2042 self player errors, and 900001-900005 internal main-thread messages.
		// Gaps such as 25 have no name.
		definitionNames = new SparseArray<String>();
		definitionNames.put(0,
				"PLAYER_BASE_COMPLETE");
		definitionNames.put(1,
				"PLAYER_BASE_SEEK_COMPLETED");
		definitionNames.put(2,
				"PLAYER_BASE_PREPARED");
		definitionNames.put(3,
				"PLAYER_BASE_SIZE_CHANGE");
		definitionNames.put(
				4,
				"PLAYER_BASE_PERMISSION_TIMEOUT");
		definitionNames.put(20,
				"PLAYER_BASE_INFO_UNKNOW");
		definitionNames.put(
				21,
				"PLAYER_BASE_INFO_START_BUFFERING");
		definitionNames.put(
				22,
				"PLAYER_BASE_INFO_ENDOF_BUFFERING");
		definitionNames
				.put(23,
						"PLAYER_BASE_INFO_START_RENDERING");
		definitionNames
				.put(24,
						"PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
		definitionNames.put(
				26,
				"PLAYER_BASE_INFO_NOMORE_DATA");
		definitionNames.put(
				27,
				"PLAYER_BASE_INFO_REDIRECT_IPADDR");
		definitionNames.put(
				28,
				"PLAYER_BASE_INFO_RETRY_CONNECT");
		definitionNames.put(
				29,
				"PLAYER_BASE_INFO_TCP_CONNECT_TIME");

		definitionNames.put(1000,
				"PLAYER_ERR_SYSPLAYER_UNKNOW");
		definitionNames.put(
				1001,
				"PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
		definitionNames.put(
				1002,
				"PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
		definitionNames.put(
				1003,
				"PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		definitionNames.put(
				1004,
				"PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		definitionNames.put(
				1005,
				"PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		definitionNames.put(
				1006,
				"PLAYER_ERR_SYSPLAYER_MALFORMED");
		definitionNames.put(
				1007,
				"PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
		definitionNames
				.put(1008,
						"PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		definitionNames.put(
				1009,
				"PLAYER_ERR_SYSPLAYER_NET_ERR");
		definitionNames.put(
				1010,
				"PLAYER_ERR_SYSPLAYER_TIMEOUT");
		definitionNames.put(
				1011,
				"PLAYER_ERR_SYSPLAYER_SVR_DIED");
		definitionNames
				.put(1012,
						"PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
		definitionNames.put(
				1013,
				"PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");

		definitionNames.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
        definitionNames.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
        definitionNames.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
        definitionNames.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");

        definitionNames.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
        definitionNames.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
        definitionNames.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
        definitionNames.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");


		definitionNames.put(900001,
				"INTERNAL_Main_MSG_CapSucceed");
		definitionNames.put(900002,
				"INTERNAL_Main_MSG_CapFailed");
		definitionNames.put(900003,
				"INTERNAL_Main_MSG_Load_PostrollAd");
		definitionNames.put(900004,
				"INTERNAL_Main_MSG_Load_MidAd");
		definitionNames.put(900005,
				"INTERNAL_Main_MSG_Load_IvbAd");
		// Despite the name, this table continues the internal message codes with 900006-900008.
		formatNames = new SparseArray<String>();
		formatNames.put(900006,
				"INTERNAL_MSG_reFetchURL");
		formatNames.put(900007,
				"INTERNAL_MSG_SwitchPlayer");
		formatNames.put(900008,
				"INTERNAL_MSG_CallOnError");

		// 格式信息
		formatNames2 = new SparseArray<String>();
		formatNames2.put(0, "Format_Unknown");
		formatNames2.put(1, "Live_FLV");
		formatNames2.put(2, "Live_HLS");
		formatNames2.put(5, "VOD_HLS");
		formatNames2.put(6, "VOD_WholeMP4");
		formatNames2.put(7, "VOD_5minMP4");
		formatNames2.put(8, "VOD_20minMP4");

		// 播放引擎信息
		audioNames = new SparseArray<String>();
		audioNames.put(1, "AndroidMediaPlayer");
		audioNames.put(2, "FFmpegPlayer");
		audioNames.put(3,"SystemJointPlayer");


		// 视频类型
		typeNames = new SparseArray<String>();
		typeNames.put(0, "AUTO");
		typeNames.put(1, "HTTP");
		typeNames.put(3, "HLS");
		typeNames.put(4, "MP4_5MIN");
		typeNames.put(5, "MP4_20MIN");

		errorNames = new SparseArray<String>();
		errorNames.put(
				10001,
				"ERROR_NETWORK");
		errorNames.put(
				20001,
				"ERROR_STORAGE");
		errorNames.put(
				10002,
				"ERROR_OUT_OF_MEMORY");
		errorNames.put(
				20002,
				"ERROR_REC_NOT_FOUND");
		errorNames.put(
				10003,
				"ERROR_PLAYDATA_NOT_FOUND");
		errorNames.put(
				10007,
				"ERROR_INVALID_VIDEO_INFO");
		errorNames.put(
				20004,
				"ERROR_INVAL_URL");
		errorNames.put(
				20005,
				"ERROR_INVAL_IP");
		errorNames.put(
				10004,
				"ERROR_FORMAT_NOT_FOUND");
		errorNames.put(
				10005,
				"ERROR_HTTP_ERROR");
		errorNames.put(
				20006,
				"ERROR_INVAL_GETKEY");
		errorNames.put(40000, "ERROR_UNKNOWN");

		// Definition keys map to display labels. "hd" and "mp4" share the same label.
		definitionNames2 = new HashMap<String, String>();
		definitionNames2.put("fhd", "蓝光  1080P");
		definitionNames2.put("hd", "高清  360P");
		definitionNames2.put("msd", "流畅 180P");
		definitionNames2.put("sd", "标清  270P");
		definitionNames2.put("mp4", "高清  360P");
		definitionNames2.put("shd", "超清  720P");


		// Surface events are forwarded to the player. The callbacks check player for null because
		// the surface can exist before a player is created.
		if (videoView != null) {
			videoView.setViewCallBack(viewCallback);
		}

		// The handler is bound to the main looper, so capture results are delivered on the main
		// thread. When handler ends up null, onCaptureSucceed calls the listener directly on the
		// callback's own thread instead.
		Looper looper = Looper.getMainLooper();
		if (looper != null) {
			handler = new EventHandler(looper);
		} else {
			looper = Looper.myLooper();
			if (looper != null) {
				Looper.prepare();
				handler = new EventHandler(looper);
				Looper.loop();
			} else {
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"MediaPlayerManager, mEventHandler is NULL");
				handler = null;
			}
		}

		qualityReport = new PlayerQualityReport(context.getApplicationContext());
		reporter = PlayerQualityReport2
				.getInstance(context.getApplicationContext());
		adLogic = new AdPlayInfo();
		reportHelper = new AdReportInfo();
		loadStats = new IntTriple();
		mediaUtil = new PlaybackState();
		MediaPlayerConfig.PlayerConfig.logConfig();
		if (cacheManager == null) {
			cacheManager = OfflineSessionFactory
					.create(context);
		}

		attachRecommendView();

		// instanceof is false for a null view, so a missing view gets type 1. Type 2 is used only
		// for TVK_PlayerVideoView_Scroll.
		if (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) {
			adStatsHelper = DanmakuFactory.create(context, 2);
		} else {
			adStatsHelper = DanmakuFactory.create(context, 1);
		}
		// Danma
		if(adStatsHelper != null && videoView != null) {
			videoView.initDanma(adStatsHelper);
		}

	}


	/**
	 * Passing the same view returns early, so callbacks and danmaku are not set up twice. For any
	 * other view, adStatsHelper is replaced. A null view still gets a type 1 helper but no
	 * initDanma.
	 */
	@Override
	public void updatePlayerVideoView(IVideoViewBase playerView) {
		if (videoView == playerView) {
			return;
		}
		videoView = playerView;
		if(null != videoView) {
			videoView.setViewCallBack(viewCallback);
		}

		if (cacheManager == null) {
			cacheManager = OfflineSessionFactory
					.create(context);
		}
		attachRecommendView();

		if (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) {
			adStatsHelper = DanmakuFactory.create(context, 2);
		} else {
			adStatsHelper = DanmakuFactory.create(context, 1);
		}
		// Danma
        if(adStatsHelper != null && videoView != null) {
            videoView.initDanma(adStatsHelper);
        }
	}

	@Override
	public void setVideoScaleParam(int viewWidth, int viewHeight,
									float viewRatio) {
		// Scale parameters and axis changes are dropped while no view is attached. They are not
		// replayed when a view is set later.
		if (videoView != null)
			videoView.setScaleParam(viewWidth, viewHeight, viewRatio);
	}

	@Override
	public void setXYaxis(int axis) {
		if (videoView != null)
			videoView.setXYaxis(axis);
	}

}
