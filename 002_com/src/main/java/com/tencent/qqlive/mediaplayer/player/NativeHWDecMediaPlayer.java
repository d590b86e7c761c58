/*
 * Binds a native player to a video view's surface for hardware decoding, and turns engine events
 * into player state changes that it passes on to a listener. initDecoder picks a display view,
 * reads the view's size and surface, and asks the native layer for a decode mode. It keeps the
 * mode that is granted, sizes the view, and then runs the base class setup. onEvent moves
 * playerState through PREPARING, PREPARED, STARTED or PAUSED and STOPPED, and calls resetPlayer on
 * ending and error events. It forwards each handled event to callback under the same number. The
 * videoWidth and videoHeight fields, set by the prepared and size events, are what initDecoder
 * uses to fix the view size.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

public class NativeHWDecMediaPlayer extends AudioDecoderPlayerBase{
	
	/**
	 * Holds the requested mode until initDecoder succeeds, then holds the granted one. A failed
	 * initDecoder leaves the requested value in place.
	 */
	private int decodeMode;
	
	/**
	 * SDKVersion is stored as the requested decode mode; initDecoder replaces it with the mode the
	 * native layer grants.
	 */
	public NativeHWDecMediaPlayer(Context context, int playerId,IVideoViewBase view, PlayerControl.EventListener callback, int defaultWidth, int defaultHeight, int SDKVersion) {
		super(context, playerId, callback, defaultWidth, defaultHeight);		
		this.videoView = view;
		decodeMode = SDKVersion;
	}

	@Override
	public int initDecoder() {
		// Returns -7 with nothing else touched when there is no view.
		if(null == videoView) {
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder view is null ");			
			return -7;
		}
		int viewWidth = 0;
		int viewHeight = 0;
		Surface nativeSurface = null;
		try {

			// Other view types keep whatever display view they already had.
			if(videoView instanceof TVK_PlayerVideoView) {  
				videoView.chooseDisplayView(2);
			} else if(videoView instanceof TVK_PlayerVideoView_Scroll) {
				videoView.chooseDisplayView(5);
			}
			viewWidth = videoView.getViewWidth();
			viewHeight = videoView.getViewHeight();
			nativeSurface = videoView.getSurface();
		} catch (Exception e) {
			Logger.logThrowable("MediaPlayerMgr", e);
			return -3;
		}
		Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder width: " + videoWidth + ", height: " + videoHeight + ", viewWidth: " + viewWidth + ", viewHeight: " + viewHeight);
		
		// When hardware decoding may not be tried, this returns -1 and sends no request to the
		// native layer.
		if(!PlayerNative.isCanTryHwDec())
		{
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "PlayerNative.isCanTryHwDec() is false!!");
			return -1;
		}
		
		// mode 3 is requested as 3, mode 2 as 1, anything else as -1
		int[] decodeArr = new int[4];
		if(3 == decodeMode) {
			decodeArr[0] = 3;
		} else if(2 == decodeMode) {
			decodeArr[0] = 1;
		} else {
			decodeArr[0] = -1;
		}
		
		// The second slot is -1, and the last two slots stay 0 from array creation.
		decodeArr[1] = -1;
		
		// The view's width and height are passed for both size pairs.
		int nRet = nativePlayer.setDecoderMode(playerId, nativeSurface, decodeArr, viewWidth, viewHeight, viewWidth, viewHeight,0,SystemInfo.getSdkLevel()); 
		// Native results map back as follows: 3 stays 3 and 1 becomes 2. So a request for mode 2
		// goes out as 1, comes back as 1 and is stored as 2. Any other result, 0 included, returns
		// -1.
		if(-1 == nRet)
		{
			return -1;
		}
		else if(3 == nRet)
		{
			decodeMode = 3;
		}else if(1 == nRet)
		{
			decodeMode = 2;
		}else
		{
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "setDecoderMode() unexpected return="+nRet);			
			return -1;
			
		}
		
		// Both sizes are 0 until a prepared or size-change event has set them, so the view is
		// fixed only when both are known.
		if(0 != videoWidth && 0 != videoHeight) {
		   	videoView.setFixedSize(videoWidth, videoHeight);	   	
		}		
		// The base initDecoder's return value is ignored, so success always returns 2 or 3.
		super.initDecoder();		
		return decodeMode;
	}
	
	@Override
	public void onEvent(int nEvent, byte[] data, long param2, long param3) {
		switch(nEvent)
		{
		case 0:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED");
			// PREPARED is honoured only while PREPARING; a late or repeated event is dropped and
			// not forwarded.
			if(IPlayerBase.PlayerState.PREPARING != playerState) {
				Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED state error : " + playerState);
				return;
			}
			playerState = IPlayerBase.PlayerState.PREPARED;
			// The sizes arrive as long and are narrowed to int.
			videoWidth = (int)param2;
			videoHeight = (int)param3;
			if(null != callback) {
				callback.onEvent(0, null, param2, param3);
			} 
			break;
		case 1:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");
			// Completion and permission timeout both skip work when already STOPPED, so
			// resetPlayer runs once for them.
			if(IPlayerBase.PlayerState.STOPPED == playerState) {
				return;
			}
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(1, null, param2, param3);
			} 
			break;
		case 2:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED");
			// A finished seek restores the state held before seeking: STARTED_SEEKING gives
			// STARTED and PAUSED_SEEKING gives PAUSED. In any other state the event is ignored.
			if(!(IPlayerBase.PlayerState.STARTED_SEEKING == playerState || IPlayerBase.PlayerState.PAUSED_SEEKING == playerState)) {
				Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED state error : " + playerState);
				return;
			}
			if(IPlayerBase.PlayerState.STARTED_SEEKING == playerState) {
				playerState = IPlayerBase.PlayerState.STARTED;
			} else if(IPlayerBase.PlayerState.PAUSED_SEEKING == playerState) {
				playerState = IPlayerBase.PlayerState.PAUSED;
			}
			if(null != callback) {
				callback.onEvent(2, null, param2, param3);
			}
			break;
		case 3:
			// A size change is stored and forwarded in any state.
			videoWidth = (int)param2;
			videoHeight = (int)param3;
			if(null != callback) {
				callback.onEvent(3, null, param2, param3);
			}
			break;
		case 6:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_START_BUFFERING ");
			if(null != callback) {
				callback.onEvent(6, null, param2, param3);
			}
			break;
		case 7:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_ENDOF_BUFFERING ");
			if(null != callback) {
				callback.onEvent(7, null, param2, param3);
			}
			break;
		case 8:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_NOMORE_DATA ");
			if(null != callback) {
				callback.onEvent(8, null, param2, param3);
			}
			break;
		case 9:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
			if(null != callback) {
				callback.onEvent(9, data, param2, param3);
			}
			break;
		case 10:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PERISSION_TIMEOUT");
			if(IPlayerBase.PlayerState.STOPPED == playerState) {
				return;
			}
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(10, null, param2, param3);
			} 
			break;
		case 11:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
			if(null != callback) {
				callback.onEvent(11, data, param2, param3);
			}
			break;
		case 12:
			if(null != callback) {
				callback.onEvent(12, data, param2, param3);
			}
			break;
		case 50:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW ");		
			// Events 50, 52, 54 and 56 stop the player with no state check, so resetPlayer can run
			// again on a player that is already stopped.
			playerState = IPlayerBase.PlayerState.STOPPED;		
			resetPlayer();
			if(null != callback) {
				callback.onEvent(50, null, param2, param3);
			} 
			break;
		case 51:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR ");
			// URL errors, like open failures, count only while PREPARING.
			if(IPlayerBase.PlayerState.PREPARING != playerState) {
				Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR state error : " + playerState);
				return;
			}
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(51, null, param2, param3);
			} 
			break;
		case 52:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR ");
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(52, null, param2, param3);
			} 
			break;
		case 53:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED ");
			if(IPlayerBase.PlayerState.PREPARING != playerState) {
				Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED state error : " + playerState);
				return;
			}
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(53, null, param2, param3);
			} 
			break;
		case 54:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT ");
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(54, null, param2, param3);
			} 
			break;
		case 55:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL ");
			// A hardware decode failure resets the player but leaves playerState unchanged.
			resetPlayer();
			if(null != callback) {		
				// the native value is reported as an offset from 10000
				int nSpeed = (int)param3;
				// Adds the magnitude either way: param3 of -5 or 5 both give 10005, and 0 gives
				// 10000.
				if(nSpeed < 0)
				{
					nSpeed = 10000 - nSpeed;
				}
				else
				{
					nSpeed = 10000 + nSpeed;
				}
				callback.onEvent(55, null, param2, nSpeed);
			}
			break;
		case 56:
			Logger.printLog("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR ");
			playerState = IPlayerBase.PlayerState.STOPPED;
			resetPlayer();
			if(null != callback) {
				callback.onEvent(56, null, param2, param3);
			} 
			break;
		// Event numbers not listed here are dropped without reaching callback.
		default:
			break;
		} 
	}


}
