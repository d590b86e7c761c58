package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.report.VideoAdReportInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

/**
 * 媒体播放管理器；<br>
 *         对播放器进行管理，实现播放器播放流程编排；<br>
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

	private final int AD_CGI_ERROR_CODE = 900001;

	private final int MSG_CODE_900003 = 900003;

	private final int AD_COMPLETE_CODE = 900004;

	class OffsetPair {
		public int first;
		public int second;
	}

	class AdBreakPoint {
		public int first;
		public int end;
	}

	class IntTriple {
		int angle;
		int count;
		int bufferCount;
	}

	class AdEventData {
		int what;
		int arg1;
		int arg2;
		int arg3;
		String message;
		Object payload;
	}


	public enum PlayerMgrState {
		STATE_IDLE, // 闲置状态；
		STATE_CGIING, // 正在请求CGI状态；
		STATE_CGIED, // 已经请求CGI；
		STATE_PREPARING, // 解析成功、准备播放；
		STATE_PREPARED, // 准备就绪、可以播放；
		STATE_RUNNING, // 正在播放；
		STATE_COMPLETE, // 播放完成；
		STATE_ERROR, // 播放错误；
		STATE_STOPPED_CAN_CONTINUE // 播放器被stop但是可以继续播放。
	};

	public enum VideoAdState {
		AD_STATE_NONE, // 无广告
		AD_STATE_CGIING, // 正在请求广告
		AD_STATE_PREPARING,
		AD_STATE_PREPARED, // 准备就绪、可以播放；
		AD_STATE_PLAYING, // 正在播放；
		AD_STATE_DONE, // 播放完成；
	};
	
	@SuppressLint("HandlerLeak")
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "SelnoLin msg arrives: " + describeState(messageNames, msg.what) + ", value: " + msg.what);

			switch (msg.what) {

			case 0: {

				preparePreAD(msg);
			}
				break;

			// The flag is cleared and the prepare time is stamped before the report, so the report
			// carries them. The listener is told last.
			case 1: {
				isCgiRequested = false;
				mediaUtil.setReportType(1);
				mediaUtil.setPrepareTime(System.currentTimeMillis());
				qualityReport.report(context, mediaUtil, reportSeq);
				reporter.markPrepareDone();
				qualityReport.markPrepared();
				if (playerListener != null)
					playerListener.onVideoPrepared(MediaPlayerManager.this);

			}
				break;

			case 2:

				preparePlayer(msg);
				break;

			case 3:

				if (null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onVideoSizeChanged(MediaPlayerManager.this, msg.arg1, msg.arg2);

				// arg1 is stored as the height and arg2 as the width, and the listener receives
				// them in that same order.
				videoHeight = msg.arg1;
				videoWidth = msg.arg2;
				// Both sizes start at -1, so the log position is recalculated only once a real
				// positive size has arrived.
				if ((videoHeight > 0) && (videoWidth > 0)) {
					recalculateLogPosition();
				}
				break;

			case 4:
				handlePlayerInfo(msg);
				break;

			case 20:
			case 21:
			case 22: {
				// No buffering notifications for offline or download-completed playback.
				if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(playId)) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Offline or Download-Completed files. No buffering...");
					break;
				}

				int msgType = 0;
				if (21 == msg.what) {

					msgType = 21;
					reporter.onBufferingStart();

				} else if (22 == msg.what) {

					msgType = 22;
					reporter.onBufferingEnd();

				} else if (20 == msg.what) {

					msgType = 20;

				}

				if (MediaPlayerManager.this.playerListener != null)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, msgType, null);

				if (1 == videoInfo.getPlayType()) {

					// The isInBuffering guard keeps start and end paired: a repeated 21 while
					// already buffering opens nothing, and a 22 closes only an open period. Both
					// also require play type 1 and a playing player.
					if ((!qualityReport.isInBuffering())
							&& isPlayerPlaying()
							&& (21 == msg.what)) {
						qualityReport.onBufferingStart();
					} else if (1 == videoInfo.getPlayType()
							&& qualityReport.isInBuffering() && isPlayerPlaying()
							&& (22 == msg.what)) {
						qualityReport.onBufferingEnd();

					}

				}

			}
				break;

			case 23: {
				reportTimecost(playId);

				if (null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, 23, null);

			}
				break;
			case 24:
				if (MediaPlayerManager.this.playerListener != null)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, 24, msg.arg1);
				break;
			case 27: {
				// obj must be the URL string. A parse failure is only logged, and an empty host is
				// never stored.
				String url = (String) msg.obj;
				try {
					String host = Uri.parse(url).getHost();
					if (!TextUtils.isEmpty(host)) {
						qualityReport.setLiveHost(host);
					}
				} catch (Exception e) {
					Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "parse liveurl throws exceptions");
				}
			}
				break;
			case 28:
				// View play info is recorded only for the main video, not while an ad plays.
				if (!isPlayingAD()) {

					if ((reporter != null)){

						if ( player!=null )
							reporter.setPlayerType(player.getPlayerType());
						reporter.setVideoViewPlayInfo(msg.arg1);
					}
				}
				break;
			case 29: {

				// arg1 is divided by 1000 with truncation, e.g. 12345 becomes 12.
				reporter.setStartPlayTime(msg.arg1/1000);
			}
				break;

			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
				// All ad messages 1000 to 1013 share one handler.
				handleAdMessage(msg);
				break;

			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042:
				// Only these player event codes are delegated; other 2000-range codes fall to the
				// default log.
				handlePlayerEvent(msg);
				break;

			// Same value as AD_CGI_ERROR_CODE, but here it means a capture succeeded. The id and
			// size come from the Bundle and the bitmap from obj.
			case 900001: {
				int id = msg.getData().getInt("id");
				int width = msg.getData().getInt("width");
				int height = msg.getData().getInt("height");
				Bitmap bitmap = (Bitmap) msg.obj;
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed, id: " + id +" width: "+ width + " height: " + height);
				if (playerListener != null) {
					playerListener.onCaptureSucceed(MediaPlayerManager.this, id, width, height, bitmap);
				}
			}
			break;
			case 900002:{
				int id = msg.arg1;
				int errCode = msg.arg2;
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + id  + " errCode:" + errCode);
				if (playerListener != null) {
					playerListener.onCaptureFailed(MediaPlayerManager.this, id, errCode);
				}
			}
			break;
			case 900003: {
				reportHelper.setReportType(VideoAdReportInfo.VIDEO_AD_REPORT_TYPE_PREPARE_AD);
				qualityReport.report(context, reportHelper, reportSeq);
				adPlayer = VideoAdFactory.createAdPlayer(context, videoView, adContext);
				if (null != adPlayer) {
					adPlayer.setListener(adPlayerListener);
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					// The start time is taken before loadAd so the ad preparation cost can be
					// measured from here. The state turns CGIING only once the listener is
					// attached.
					adPreparingStartTime = System.currentTimeMillis();
					postAdState = VideoAdState.AD_STATE_CGIING;
					adPlayer.loadAd(videoInfo, definition, userInfo);
				} else {
					// A null factory result means no post ad for this play.
					postAdState = VideoAdState.AD_STATE_NONE;
				}
			}
			break;
			case 900004:
			{ // Load Mid Ad
				if (videoView == null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					midAdState = VideoAdState.AD_STATE_NONE;
					// This return leaves handleMessage entirely, with the mid ad marked NONE.
					return;
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				midAdController = VideoAdFactory.createAdController(context, videoView, adContext);
				if (midAdController == null) {
					midAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					// set listener
					midAdController.setListener(midAdListener);
					// start open
					midAdState = VideoAdState.AD_STATE_CGIING;
					// Requires currentBreak to be set before this message is posted; its first
					// offset is the load position.
					midAdController.loadAd(currentBreak.first, videoInfo, definition, userInfo);
				}
			}
			break;
			case 900005:
			{ // Load Mid Ad
				if (videoView == null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					midAdState = VideoAdState.AD_STATE_NONE;
					return;
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				adCountDownController = VideoAdFactory.createIvbAd(context, videoView, adContext);
				// The interactive ad also needs currentAd. Without it the state drops to NONE and
				// the created controller is never loaded.
				if (adCountDownController == null || currentAd == null) {
					currentAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					// set listener
					adCountDownController.setListener(adListener);
					// start open
					currentAdState = VideoAdState.AD_STATE_CGIING;
					adCountDownController.loadAd(currentAd.first, videoInfo, definition, userInfo);
				}
			}
			break;

			case 900006: {

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
						playId);
				// The old play id is stopped before a new one replaces it. If the restart throws,
				// error 123/100 is raised with startPosition and the handler returns, so the
				// component version is not refreshed.
				FactoryManager.getPlayManager().stopPlay(playId);

				int type = 1;
				if (6 == formatType) {
					type = 1;
				}
				else if ( 5 == formatType ) {
					type = 3;
				}
				else {
					// 其它情况播放类型
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown download type:" + type);
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "refetch url, Send out request... | vid=" + videoInfo.getVid()
						+ " | def=" + definition + " | type=" + describeState(typeNames, type));

				FactoryManager.getComponentManager().pushEvent(101, 6);
				reportUserData();
				try {
					playId = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(type, videoInfo.getCid(),
							videoInfo.getVid(), definition, videoInfo.isNeedCharge(),videoInfo.isDrm(),
							userInfo.getUpc(), videoInfo.getExtraParamsMap());

				} catch (Exception e) {
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "refetch url, download start failed, " + e.toString());
					notifyError(123, 100, 0, (int) startPosition, "", null);
					return;
				}
				qualityReport.setComponentVersion(FactoryManager.getComponentManager().getCurrentVersion());
			}
			break;

			case 900007:
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"Try to switchPlayer. Player:"
						+ describeState(playerNames, msg.arg1)
						+ " | startPos:" + msg.arg2
				);
				processSwitchPlayer(msg.arg1, msg.arg2);
				break;

			case 900008: {
				// obj must be an AdEventData. The listener gets what, arg1, arg3, message and
				// payload.
				AdEventData ae = (AdEventData)msg.obj;
				if ( null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onAdEvent(MediaPlayerManager.this,
							ae.what,
							ae.arg1,
							ae.arg3,
							ae.message,
							ae.payload);
			}
				break;

			default:
				Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
						"MediaPlayerManager.handleMessage() doesn't handle this msg!!");
				break;
			}
		}
	}



	static class ManagerReceiver extends BroadcastReceiver {
		/**
		 * Held weakly so a registered receiver does not keep the manager alive.
		 */
		private WeakReference<MediaPlayerManager> managerRef;

		public ManagerReceiver(MediaPlayerManager mgr) {
			managerRef = new WeakReference<>(mgr);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Network state is refreshed even when the manager has already been collected; only
			// the refetch needs the manager.
			SystemInfo.refreshNetworkState(context);
			MediaPlayerManager m = managerRef.get();
			if (m == null) {
				return;
			}

			m.refetchURL(context);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// ----- private member variable -----
	// ///////////////////////////////////////////////////////////////////////////////////////////

	Context context;
	// 广告加载部分
	com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer adPlayer;
	com.tencent.qqlive.mediaplayer.videoad.VideoAdController midAdController;
	private VideoIvbAd adCountDownController;

	private IVideoViewBase videoView;
	IPlayerBase player; // 播放器调用Interface对象
	/**
	 * Starts at -1 until the play manager returns an id.
	 */
	int playId = -1;

	// 内部变量
	EventHandler handler; // 消息处理

	/*
	 * 上层抛下来的数据
	 */
	TVK_PlayerVideoInfo videoInfo = null;

	TVK_UserInfo userInfo = null;

	int formatType = 0;
	long startPosition = 0L;

	/**
	 * Static, so the sequence is shared by every manager instance in the process.
	 */
	static int reportSeq = 0;

	String definition = "";


	/*
	 *广告模块
	 */
	VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
	VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
	private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;
	private boolean isCgiRequested = false;
	boolean isAdLoading = false;
	AdEventData pendingError;

	private OffsetPair currentBreak;
	private AdBreakPoint currentAd;

	// 记录视频高度、宽度
	private int videoWidth = -1;
	private int videoHeight = -1;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// id和名字的映射
	// ///////////////////////////////////////////////////////////////////////////////////////////

	private SparseArray<String> messageNames;
	private SparseArray<String> playerNames;

	SparseArray<String> typeNames;

	private Object adContext;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// ----- member interface variable -----
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 各种回调函数
	TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;

	MediaPlayerListener playerListener;
	// 日志报告模块；
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;
	VideoAdReportInfo reportHelper;
	PlaybackState mediaUtil;

	long adPreparingStartTime = 0L;

	com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks adCallback;

	com.tencent.qqlive.mediaplayer.offline.session.OfflineSession cacheManager;

	private com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer.AdListener adPlayerListener = new AdPlayerCallback(this);

}
