/*
 * Declares the contract for a controller that loads, plays, pauses and releases a video ad, and
 * that reports its lifecycle to one listener. The listener gathers several kinds of event:
 * playback results, frame capture results, clicks, landing page events, countdown events and
 * delivery of the ad list. The controller methods cover loading, playback control, countdown
 * control, surface lifecycle, landing page removal and state queries. Unlike VideoAdPlayer, loadAd
 * takes an extra adState argument before the video, definition and user info.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface VideoAdController {

	public static interface VideoAdControllerListener{
		void onAdCompletion(int playTime);

		void onCaptureFailed(int id, int errCode);

		void onFullScreenClick();

		void onExitFullScreenClick();

		void onWarnerTipClick();

		void onPlayAdError(int errorCode, int playTime);

		/**
		 * Carries the countdown as well; VideoAdPlayer's version passes only the duration.
		 */
		void onAdPrepared(long countDown, long adDuration);

		void onLandingViewWillPresent();

		void onAdCountDownCompletion();

		void onLandingViewClosed();

		void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

		void onReturnClick(int playTime);

		void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra);

		void onAdListReceived(List<String> breakTimeList, long videoLength);

		void onAdFailed(int code,boolean fromPause);
	}

	public void setListener(VideoAdController.VideoAdControllerListener l);

  public void setUserInfo(TVK_UserInfo userInfo);

  public void loadAd(int adState,final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

	public void startAd();
	
	public void pauseAd();
	
	public void resumeCountDown();

	public void pauseCountDown();

	public void release();

	public void onSurfaceDestroyed();

	public void closeAd();

	public void onSurfaceCreated();

	public void removeMidPage();

	public boolean isMidPageShown();

	public boolean isAdPaused();

	public boolean isAdPlaying();

	public boolean isCountDownDone();

	public boolean isNeedStartAfterLoad();

	public long getAdDuration();

	public long getAdPosition();

	/**
	 * IllegalAccessException is a checked exception, so every caller must catch or declare it. The
	 * two other exceptions are unchecked.
	 */
	public int captureImage(int width,int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

	public void setMiniView(boolean miniView);

}
