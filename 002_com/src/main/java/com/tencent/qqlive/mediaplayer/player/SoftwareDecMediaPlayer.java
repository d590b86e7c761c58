/*
 * Plays video by software decoding: the native player decodes frames and hands them back as Y, U
 * and V planes, which are drawn on the view, while audio is left to AudioDecoderPlayerBase.
 * initDecoder must run first; it picks a display view, reads its size and surface and passes them
 * to the native decoder. onVideoData and onExtraVideoData draw frames, and onEvent turns native
 * event ids into playerState changes before passing them on to the callback. playerState,
 * videoWidth, videoHeight and the two frame counters are shared by all of these paths.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

public class SoftwareDecMediaPlayer extends AudioDecoderPlayerBase {
	/**
	 * Set only in initDecoder. It stays null if there is no view or the view throws first, and
	 * null is then what goes to the native decoder.
	 */
	private Surface surface = null;
	public SoftwareDecMediaPlayer(Context context, int actType, IVideoViewBase videoview,PlayerControl.EventListener cb, int loadMode, int devc) {
		super(context,actType,cb,loadMode,devc);
		videoView = videoview;
	}
	/**
	 * Counts frames taken by onVideoData. Only the zero check matters: the first drawn frame
	 * raises event 101. No code here ever sets it back to zero.
	 */
	private int videoFrameCount = 0;
	/**
	 * Counts frames taken by onExtraVideoData. The first one triggers prepareRender once for the
	 * life of this object.
	 */
	private int extraFrameCount = 0;
	@Override
	public int initDecoder()
	{
		Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","initDecoder ");
		// These stay zero when there is no view or its getters throw, so the native decoder is
		// given a zero size.
		int setWidth = 0, setHeight = 0;
		// Any exception from the view is logged and swallowed, so decoder setup goes on with
		// whatever values were read before the failure.
		try{
		if(videoView!=null){
			// The display view id depends on the view class: 3 for the plain view and 6 for the
			// scroll view. Any other view type keeps its current display view.
			if(videoView instanceof TVK_PlayerVideoView){
				videoView.chooseDisplayView(3);	
			}
			else if(videoView instanceof TVK_PlayerVideoView_Scroll){	
				videoView.chooseDisplayView(6);
			}
			setWidth = videoView.getViewWidth();
			setHeight = videoView.getViewHeight();
			surface = videoView.getSurface();

		}
		}
		catch(Exception e){
			Logger.logThrowable("MediaPlayerMgr", e);
		}

		// Only the first two entries are set, to 0 and -1; the other two keep Java's default of
		// zero.
		int[] sarArry = new int[4];
		sarArry[0] = 0;
		sarArry[1] = -1;

		// The view size is passed twice. A -1 result returns before setFixedSize and
		// super.initDecoder, so the base class is never set up in that case.
		if(-1 == nativePlayer.setDecoderMode(playerId, surface, sarArry, setWidth, setHeight, setWidth, setHeight, 0, SystemInfo.getSdkLevel()))
		{
			return -1;
		}

		// The size may already be set by an earlier event 0 or 3. Only when both sides are nonzero
		// is the view fixed to it.
		if(videoWidth !=0 && videoHeight !=0){
			if(videoView !=null)
				videoView.setFixedSize(videoWidth, videoHeight);
		}
		// Returns 1 whatever the base initialisation does.
		super.initDecoder();
		return 1;

	}

	@Override
	public void start() throws Exception{
		// prepareRender runs only when starting from PREPARED. Resuming from PAUSED goes straight
		// to the base start.
		if (playerState == PlayerState.PREPARED){
			if(videoView != null)
				videoView.prepareRender();
		}
		super.start();

	}

	@Override
	public void onVideoData(byte[] ydata,byte[] udata,byte[] vdata,int yStride,int uvStride,int picWidth,int picHeight){
		// Frames are dropped in these six states. Any other state, such as STARTED or the seeking
		// states, lets the frame through to be drawn.
		if (playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED 
				|| playerState == PlayerState.PREPARING || playerState == PlayerState.PREPARED 
				|| playerState == PlayerState.PAUSED || playerState == PlayerState.STOPPED ){
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","onVideoData, picture cannot render because state error : "+ playerState);
			return;
		}
		// callback is used here without the null check that onEvent makes.
		if(0 == videoFrameCount){
			// first video frame received
			callback.onEvent(101,null, getCurrentPosition(),0L);
		}
		videoFrameCount++;

		// Each frame overwrites the size taken from events, so the stored size follows the latest
		// decoded picture.
		videoWidth = picWidth;
		videoHeight = picHeight;
		if (videoView != null){
			videoView.drawFrame(ydata,udata,vdata,yStride,uvStride,picWidth,picHeight,0.0f,false);
		}
	}
	@Override
	public void onExtraVideoData(byte[] ydata,byte[] udata,byte[] vdata,int yStride,int uvStride,int picWidth,int picHeight) {
		// Fewer states are blocked than in onVideoData. PREPARING, PREPARED and PAUSED all let
		// frames through, so extra frames can be drawn before start.
		if (playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED || playerState == PlayerState.STOPPED){
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","onExtraVideoData,picture cannot render because state error : "+ playerState);
			return;
		}
		Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","onExtraVideoData,  receive one frame");
		if(0 == extraFrameCount){
			if (videoView != null){
				videoView.prepareRender();
			}
		}
		extraFrameCount++;

		videoWidth = picWidth;
		videoHeight = picHeight;
		if (videoView != null){
			videoView.drawFrame(ydata,udata,vdata,yStride,uvStride,picWidth,picHeight,0.0f,false);
		}

	}


	@Override
	public void onEvent(int eventid, byte[] data, long param1, long param2) {
		// Ids are plain numbers. Ids not listed, such as 4 or 5, fall to default and are dropped
		// without a callback.
		switch(eventid){
		case 0:{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_PREPARED");
			if(PlayerState.PREPARING != playerState){
				Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_PREPARED state error : "+ playerState);
				return;
			}
			// Only a PREPARING player moves to PREPARED. A repeated event in any other state is
			// logged and ignored.
			playerState = PlayerState.PREPARED;
			// For this event, param1 and param2 carry the width and height, cast to int.
			videoWidth = (int)param1;
			videoHeight = (int)param2;
			if(null !=callback)
				callback.onEvent(0,null, param1, param2);
		}break;
		// A second completion is ignored once the state is already STOPPED. This case tells the
		// callback before resetPlayer, while case 10 resets first.
		case 1:
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_COMPLETED");
			if(PlayerState.STOPPED == playerState)
            {
                return;
            }
			playerState = PlayerState.STOPPED;
			if(null !=callback)
				callback.onEvent(1,null, param1, param2);
			resetPlayer();
			break;
		case 2:{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_SEEK_COMPLETED");
			// Seek completion puts back the state held before the seek. For example,
			// PAUSED_SEEKING becomes PAUSED, so a paused player stays paused.
			if(playerState != PlayerState.STARTED_SEEKING && playerState != PlayerState.PAUSED_SEEKING){
				Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_SEEK_COMPLETED state error : "+ playerState);
				return;
			}
			if (playerState == PlayerState.STARTED_SEEKING){
				playerState = PlayerState.STARTED;
			}else if (playerState == PlayerState.PAUSED_SEEKING){
				playerState= PlayerState.PAUSED;
			}
			if(null !=callback)
				callback.onEvent(2,null, param1, param2);

		}break;
		// A size change is stored whatever the state, but it is not applied to the view here.
		// setFixedSize only uses it on the next initDecoder.
		case 3:{
			videoWidth = (int)param1;
			videoHeight = (int)param2;
			if(null !=callback)
				callback.onEvent(3,null, param1, param2);
		}break;
		case 6:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_START_BUFFERING ");
			if(null !=callback)
				callback.onEvent(6,null, param1, param2);
		}break;
		case 7:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_ENDOF_BUFFERING ");
			if(null !=callback)
				callback.onEvent(7,null, param1, param2);
		}break;
		case 8:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_NOMORE_DATA ");
			if(null !=callback)
				callback.onEvent(8,null, param1, param2);
		}break;
		case 9:{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_REDIRECT_ADDR ");
			if(null !=callback)
				callback.onEvent(9,data,param1, param2);
		}break;
		case 10:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr","handle EV_PLAYER_COMPLETED");
			if(PlayerState.STOPPED == playerState)
            {
                return;
            }
			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(10,null, param1, param2);
		}break;
		case 11:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_SWITCH_URL ");
			if(null !=callback)
				callback.onEvent(11,data,param1,param2);
		}break;
		case 12:
		{
			if(null !=callback)
				callback.onEvent(12,data,param1,param2);
		}break;
		// Ids 50, 52, 54 and 56 stop the player in any state. Ids 51 and 53 act only during
		// PREPARING.
		case 50:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_ERR_UNKNOW ");
			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(50,null,param1,param2);
		}break;
		case 51:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_URL_ERROR ");
			if(playerState != PlayerState.PREPARING){
				Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_URL_ERROR state error : "+ playerState);
				return;
			}
			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(51,null,param1,param2);
		}break;
		case 52:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_NET_ERROR ");

			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(52,null,param1,param2);
		}break;
		case 53:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_OPEN_FAILED ");
			if(playerState != PlayerState.PREPARING){
				Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_OPEN_FAILED state error : "+ playerState);
				return;
			}
			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(53,null,param1,param2);
		}break;
		case 54:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_ERR_TIMEOUT ");
			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(54,null,param1,param2);
		}break;
		case 55:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_HW_DEC_FAIL ");
			// Id 55 resets the player but leaves playerState unchanged and tells no callback.
			resetPlayer();
		}break;
		case 56:
		{
			Logger.printLog("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr","handle EV_PLAYER_STREAM_ERR ");

			playerState = PlayerState.STOPPED;
			resetPlayer();
			if(null !=callback)
				callback.onEvent(56,null,param1,param2);
		}break;
		default:
			break;
		}
	}


}
