package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{	
	private final int AD_CGI_ERROR_CODE = 900001;
	private final int AD_PREPARE_ERROR_CODE = 900002;
	private final int MSG_CODE_900003 = 900003;
	private final int MSG_CODE_900006 = 900006;
    /**
     * The switch messages sent in the error handlers use the literal 900007, which is the same
     * value as this constant.
     */
    private final int MID_AD_ERROR_CODE = 900007;
    
	
	Context context;
	IPlayerBase player;
	EventHandler handler;
	CaptureCallbacks adCallback;
	
	/**
	 * Both -1 and 0 skip the play-manager calls guarded by playId > 0.
	 */
	int playId = -1;
	TVK_PlayerVideoInfo videoInfo = null;
	TVK_UserInfo userInfo = null;	
	int formatType = 0;
	long timeoutSeconds = 0;
	long startPosition = 0;
	long startPosition2 = 0;
	/**
	 * Static, so the sequence is shared by every manager instance.
	 */
	static int reportSeq = 0; 	
	String definition = "";
	boolean continuePending = false;
	
	public enum PlayerMgrState
	{
		STATE_IDLE, 
		STATE_CGIING, 
		STATE_CGIED, 
		STATE_PREPARING,
		STATE_PREPARED, 
		STATE_RUNNING, 
		STATE_COMPLETE, 
		STATE_ERROR, 
		STATE_STOPPED_CAN_CONTINUE  
	}
	public enum danmuState
	{
		STATE_RUNNING, STATE_PAUSE, STATE_INIT
	}
	public enum VideoAdState
	{
		AD_STATE_NONE, //未知
		AD_STATE_CGIING, //正在请求cgi 
		AD_STATE_PREPARING, //正在prepare
		AD_STATE_PREPARED, //prepare完成
		AD_STATE_PLAYING, //正在播放广告
		AD_STATE_DONE //广告播放结束
	}
	private PlayerMgrState previousState = PlayerMgrState.STATE_IDLE;
	
	PlayerMgrState playerState2;
	private IPlayerBase.PlayerState playerState = IPlayerBase.PlayerState.IDLE;	

	VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
	VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
	private long lastCheckTime = 0;
	private boolean isCaptureEnabled = false;
	private int errorRetryCount = 0;
	boolean isAdSkipped = false;
	int currentOpenMode = 1;
	String playUrl = null;
	String[] backupUrls = null;
	
	long lastTimeMillis = 0;
	boolean isVodFinished = false;
	PlayerListener playerListener;
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;
	AdPlayInfo adLogic;
	AdReportInfo reportHelper;
	long adPreparingStartTime = 0;
	long adPreparedStartTime = 0;
	long playStartTime = 0;
	class AdEventData
	{
		int what;
		int arg1;
		int arg2;
		int arg3;
		String str;
		Object obj;
	}
	class OffsetPair
	{
		public int first;
		public int second;
	}
	class IntTriple
	{
		int angle;
		int count;
		int bufferCount;
	}
	

	class AdBreakPoint
	{
		public int first;
		public int end;
	};
	
	static void handleSelfPlayerError(MediaPlayerManager manager, Message msg)
	{
		// Errors are ignored in STATE_IDLE, STATE_STOPPED_CAN_CONTINUE and STATE_COMPLETE. Every
		// other state goes through the recovery chain below, and its branch order sets the
		// priority.
		if (manager.playerState2 != PlayerMgrState.STATE_IDLE && manager.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
				&& manager.playerState2 != PlayerMgrState.STATE_COMPLETE)
		{
			if (null == manager.player)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"handleSelfPlayerError, mediaplayer is null,: " + manager.playerState2);
			}
			else if (manager.videoInfo.getPlayType() == 1 && msg.what == 2007)
			{
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 27, null);
				}
				long position = msg.arg1;
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"switchToAac, position: " + position);
				// read the open parameters before stop() resets the manager
				Context context = manager.context;
				TVK_UserInfo userInfo = manager.userInfo;
				TVK_PlayerVideoInfo videoInfo = manager.videoInfo;
				long startPosition2 = manager.startPosition2;
				String definition = manager.definition;
				manager.stop(true);
				// Set between stop(true) and openMediaPlayer, so the flag is already in place when
				// the reopen runs.
				manager.isAdSkipped = true;
				manager.openMediaPlayer(context, userInfo, videoInfo, definition, position, startPosition2);
			}
			else
			{
				if (manager.videoInfo.getPlayType() == 1)
				{
					// Elapsed time uses integer division, so 65500 ms counts as 65 s. With
					// timeoutSeconds 60 the listener fires. Clearing isVodFinished keeps it from
					// firing again until the flag is set once more.
					if ((System.currentTimeMillis() - manager.lastTimeMillis) / 1000L > manager.timeoutSeconds && manager.isVodFinished)
					{
						manager.isVodFinished = false;
						if (manager.playerListener != null)
						{
							manager.playerListener.onLiveTimeExpired(manager);
						}
					}
					manager.reporter.setPlayerDetail(manager.player.getPlayerDetail());
				}
				if (FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"player error, playDWID: " + manager.playId + ",isLocalVideo: "
							+ FactoryManager.getPlayManager().isLocalVideo(manager.playId) + ", network: "
							+ SystemInfo.getNetworkType(manager.context) + ", isWitched: " + manager.isCaptureEnabled);
				}
				// For a local video with network type 1 and capture not enabled, switch to online
				// playback from msg.arg1 instead of reporting an error.
				if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(manager.playId)
						&& 1 == SystemInfo.getNetworkType(manager.context) && !manager.isCaptureEnabled)
				{
					if (null != manager.qualityReport)
					{
						manager.qualityReport.setPlayerErrorCode(9999);
					}
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
					manager.switchToOnlineVideo(manager.currentOpenMode, msg.arg1);
				}
				else if (manager.preAdState != VideoAdState.AD_STATE_NONE && manager.preAdState != VideoAdState.AD_STATE_DONE)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"self player error, ad is playing, so wait");
					manager.playerState2 = PlayerMgrState.STATE_CGIED;
				}
				else if (MediaPlayerConfig.playerConfig.switchPlayerOnSelfError && !manager.continuePending
						&& PlayerStrategy.canUsePlayer(1, manager.formatType))
				{
					// Set before the switch message is queued, so a second error arriving before
					// the reopen fails the !continuePending check above and does not queue another
					// switch.
					manager.continuePending = true;
					manager.previousState = manager.playerState2;
					// msg.arg2 carries an IPlayerBase.PlayerState ordinal and must not be
					// negative. Ordinals below STOPPED are restored as they are, and anything from
					// STOPPED upward becomes IDLE.
					if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
					{
						manager.playerState = IPlayerBase.PlayerState.values()[msg.arg2];
					}
					else
					{
						manager.playerState = IPlayerBase.PlayerState.IDLE;
					}
					// reopen with player type 1 at the last known position
					Message switchMsg = new Message();
					switchMsg.what = 900007;
					switchMsg.arg1 = 1;
					// Resume from lastCheckTime when it is set (> 0), otherwise from
					// startPosition. The cast keeps only the low 32 bits, so the position must fit
					// in an int. For example, lastCheckTime 125000 gives arg2 125000.
					long position = manager.startPosition;
					if (manager.lastCheckTime > 0L)
					{
						position = manager.lastCheckTime;
					}
					switchMsg.arg2 = (int) position;
					manager.handler.sendMessage(switchMsg);
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
				}
				else
				{
					int errorCode = 0;
					// The play-manager error code is read only when playId > 0. Otherwise it stays
					// 0 and isProxyErrorCode(0) decides the branch.
					if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
					{
						Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
						errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
						FactoryManager.getPlayManager().stopPlay(manager.playId);
						FactoryManager.getPlayManager().setPlayListener(null);
					}
					// A proxy error reports its own code as both arguments under 102. Any other
					// error reports msg.what under 122.
					if (PlayerStrategy.isProxyErrorCode(errorCode))
					{
						manager.notifyError(102, errorCode, errorCode, 0, "", null);
					}
					else
					{
						manager.notifyError(122, msg.what, errorCode, 0, "", null);
					}
				}
			}
		}
		else
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"handleSelfPlayerError, state error: " + manager.playerState2);
		}
	}
	
	/**
	 * Acts only when the current player is type 1 and the state is PREPARING, PREPARED or RUNNING.
	 * The recovery order is: local-to-online switch, then the offline error, then a switch to
	 * player type 2, then at most two reopens with type 1, then an error.
	 */
	static void handleSystemPlayerError(MediaPlayerManager manager, Message msg)
	{
		if (null == manager.player)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, mediaplayer is null,: " + manager.playerState2);
		}
		else if (manager.player.getPlayerType() != 1)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, mediaplayer error: " + manager.playerState2);
		}
		else if (manager.playerState2 != PlayerMgrState.STATE_PREPARING && manager.playerState2 != PlayerMgrState.STATE_PREPARED
				&& manager.playerState2 != PlayerMgrState.STATE_RUNNING)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, state error: " + manager.playerState2);
		}
		else
		{
			if (FactoryManager.getPlayManager() != null)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"system player error, playDWID: " + manager.playId + ",isLocalVideo: "
						+ FactoryManager.getPlayManager().isLocalVideo(manager.playId) + ", network: "
						+ SystemInfo.getNetworkType(manager.context) + ", isWitched: " + manager.isCaptureEnabled);
			}
			if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(manager.playId)
					&& 1 == SystemInfo.getNetworkType(manager.context) && !manager.isCaptureEnabled)
			{
				if (null != manager.qualityReport)
				{
					manager.qualityReport.setPlayerErrorCode(9999);
				}
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 21, null);
				}
				manager.switchToOnlineVideo(manager.currentOpenMode, msg.arg1);
			}
			else if (!SystemInfo.isNetworkConnected(manager.context) && (manager.videoInfo.getPlayType() == 1
					|| manager.videoInfo.getPlayType() == 5
					|| manager.videoInfo.getPlayType() == 2 && !FactoryManager.getPlayManager().isLocalVideo(manager.playId)))
			{
				int errorCode = 0;
				if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
					errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
					FactoryManager.getPlayManager().stopPlay(manager.playId);
					FactoryManager.getPlayManager().setPlayListener(null);
					// Resetting playId to 0 makes later playId > 0 checks skip the play manager.
					manager.playId = 0;
				}
				manager.notifyError(122, msg.what, errorCode, 0, "", null);
			}
			else if (PlayerStrategy.isSelfPlayerAvailable(manager.context) && MediaPlayerConfig.playerConfig.switchPlayerOnSystemError)
			{
				if (null != manager.qualityReport)
				{
					manager.qualityReport.setPlayerErrorCode(msg.what);
				}
				if (!manager.continuePending && MediaPlayerConfig.playerConfig.switchPlayerOnSystemError)
				{
					manager.continuePending = true;
					manager.previousState = manager.playerState2;
					if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
					{
						manager.playerState = IPlayerBase.PlayerState.values()[msg.arg2];
					}
					else
					{
						manager.playerState = IPlayerBase.PlayerState.IDLE;
					}
					// reopen with player type 2 at the reported position
					Message switchMsg = new Message();
					switchMsg.what = 900007;
					switchMsg.arg1 = 2;
					switchMsg.arg2 = msg.arg1;
					manager.handler.sendMessage(switchMsg);
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
				}
				else
				{
					int errorCode = 0;
					if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
					{
						Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
						errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
						FactoryManager.getPlayManager().stopPlay(manager.playId);
						FactoryManager.getPlayManager().setPlayListener(null);
						manager.playId = 0;
					}
					manager.notifyError(122, msg.what, errorCode, 0, "", null);
				}
			}
			else if (manager.errorRetryCount < 2)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"HotPointVideo System Error, retry: " + manager.errorRetryCount);
				manager.continuePending = true;
				manager.previousState = manager.playerState2;
				if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
				{
					manager.playerState = IPlayerBase.PlayerState.values()[msg.arg2];
				}
				else
				{
					manager.playerState = IPlayerBase.PlayerState.IDLE;
				}
				Message switchMsg = new Message();
				switchMsg.what = 900007;
				switchMsg.arg1 = 1;
				switchMsg.arg2 = msg.arg1;
				manager.handler.sendMessage(switchMsg);
				manager.errorRetryCount++;
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 21, null);
				}
			}
			else
			{
				int errorCode = 0;
				if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d), slefPlayer not available",
							manager.playId);
					errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
					FactoryManager.getPlayManager().stopPlay(manager.playId);
					FactoryManager.getPlayManager().setPlayListener(null);
					manager.playId = 0;
				}
				manager.notifyError(122, msg.what, errorCode, 0, "", null);
			}
		}
	}
	
	/**
	 * The state becomes STATE_PREPARING before createPlayer, so it is already set if createPlayer
	 * or openPlayer throws.
	 */
	static void openPlayerWithPosition(MediaPlayerManager manager, int playerType, int position)
	{
		try
		{
			manager.currentOpenMode = playerType;
			manager.playerState2 = PlayerMgrState.STATE_PREPARING;
			manager.createPlayer(playerType);
			// Play type 1 is passed as 1, and every other play type as 2.
			manager.player.openPlayer(manager.playUrl, manager.backupUrls, manager.videoInfo.getPlayType() == 1 ? 1 : 2,
					manager.formatType, position, manager.startPosition2, manager.videoInfo.isOnlyAudio());
		}
		catch (InternException e)
		{
			Logger.logThrowable("MediaPlayerMgr", e);
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"openPlayerWithPosition,open error: " + e.toString());
			if (manager.playId > 0)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			manager.notifyError(123, e.getErrorCode(), 0, 0, "", null);
		}
		catch (Exception e)
		{
			Logger.logThrowable("MediaPlayerMgr", e);
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"openPlayerWithPosition,open error: " + e.toString());
			int errorCode = 0;
			if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			manager.notifyError(123, 102, errorCode, 0, "", null);
		}
	}
	
	static void dispatchInnerEvent(MediaPlayerManager manager, int event)
	{
		manager.handleInnerEvent(event);
	}
	
	/**
	 * Reports the post-roll step reached so far, with its cost time measured from that step's
	 * start. AD_STATE_NONE and AD_STATE_DONE only log.
	 */
	static void reportPostrollAdEvent(MediaPlayerManager manager, int playDuration)
	{
		switch (manager.postAdState)
		{
			case AD_STATE_CGIING:
				manager.reportHelper.setStep(AdReportInfo.STEP_CGI);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PREPARING:
				manager.reportHelper.setStep(AdReportInfo.STEP_PREPARING);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.adPreparingStartTime));
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PREPARED:
				manager.reportHelper.setStep(AdReportInfo.STEP_PREPARED);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.adPreparedStartTime));
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PLAYING:
				{
					int playTime = playDuration;
					// A playDuration of 0 means no duration was given, so wall time is used
					// instead. For example, playStartTime 10000 and now 25000 give 15000.
					if (playTime == 0)
					{
						playTime = (int) (System.currentTimeMillis() - manager.playStartTime);
					}
					manager.reportHelper.setStep(AdReportInfo.STEP_PLAYING);
					manager.adLogic.setPlayDuration(playTime);
					manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.playStartTime));
					manager.reportHelper.setSubErrorCode(0);
					manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
					break;
				}
			default:
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + manager.postAdState);
				break;
		}
	}
	
	/**
	 * Runs only when a context is given, the network is connected and mobile, and capture is
	 * enabled.
	 */
	static void onNetworkChanged(MediaPlayerManager manager, Context context)
	{
		if (context != null && SystemInfo.isNetworkConnected(context) && SystemInfo.isMobileNetwork(context) && manager.isCaptureEnabled)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"Network switch to 3G, and stop online player");
			
			int pos = 0;
			if (manager.adCallback != null)
			{
				// Capture is stopped before the player is touched.
				manager.adCallback.stopCapture();
			}
			try
			{
				// The player is paused inside try, and manager.player is cleared even if pause
				// throws.
				pos = (int) (manager.player.getDuration());
				manager.player.pause();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"stop exception(mPlayID=%d)", manager.playId);
			}
			manager.player = null;
			if (manager.playId > 0 && FactoryManager.getPlayManager() != null) 
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
				// Set to -1 here instead of 0, and both values fail the playId > 0 checks.
				manager.playId = -1;
			}
			// pos is passed as the fourth notifyError argument.
			manager.notifyError(123, 100, 0, pos, "", null);
		}
	}
	
	static class ManagerReceiver extends BroadcastReceiver
	{
		/**
		 * A weak reference keeps the registered receiver from holding the manager alive.
		 */
		private WeakReference<MediaPlayerManager> adapterRef;
		
		public ManagerReceiver(MediaPlayerManager manager)
		{
			adapterRef = new WeakReference<MediaPlayerManager>(manager);
		}
		
        public void onReceive(Context context, Intent intent)
        {	
        	// The network state is refreshed even when the manager has already been collected.
        	SystemInfo.refreshNetworkState(context);
     	
        	MediaPlayerManager manager = adapterRef.get();
        	
        	if(null == manager)
        	{
        		return;
        	}
        	
        	MediaPlayerManager.onNetworkChanged(manager, context);
        }		
	}
	
	 /**
	  * A non-static inner class, so an enclosing MediaPlayerManager instance is needed to create
	  * one.
	  */
	 public class InternException extends RuntimeException 
	 {
		 private int errorCode = 0;
		 private String errorMessage;
		  public InternException(int errorCode, String errorMessage) 
		  {
			  this.errorCode = errorCode;
			  this.errorMessage = errorMessage;			  
		  }
		  public int getErrorCode()
		  {
			  return errorCode; 
		  }
		  public String getErrorMessage()
		  {
			  return errorMessage;
		  }
	 }

}
