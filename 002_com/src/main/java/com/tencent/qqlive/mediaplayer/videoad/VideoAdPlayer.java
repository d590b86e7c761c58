/*
 * Declares the contract for an ad player whose loading, preparing and starting are separate calls,
 * and which reports through its own listener. Besides playback control, it exposes waiting,
 * pending-start and completion queries. It lets the caller tell it that the main video finished or
 * that the user returned. It also offers cancelAd alongside closeAd.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Has no state argument on loadAd and no pause flag on failures.
 */
public interface VideoAdPlayer {

	public static interface VideoAdPlayerListener{
		void onAdCompletion(int playTime);

		void onCaptureFailed(int id, int errCode);

		void onFullScreenClick();

		void onExitFullScreenClick();

		void onWarnerTipClick();

		void onPlayAdError(int errorCode, int playTime);

		/**
		 * Duration only, no countdown.
		 */
		void onAdPrepared(long adDuration);

		void onAdEnded();

		void onLandingViewWillPresent();

		void onLandingViewClosed();

		void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

		void onReturnClick(int playTime);

		void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra);

		/**
		 * videoLength is an int here, while the VideoAdController and VideoAdHandler listeners
		 * pass a long.
		 */
		void onAdListReceived(List<String> breakTimeList, int videoLength);

		void onAdFailed(int code);


	}

	public void setListener(VideoAdPlayer.VideoAdPlayerListener videoAdPlayerListener);

  public void setUserInfo(TVK_UserInfo userInfo);

  public void loadAd(final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

	public void informVideoFinished();
	
	public boolean isAdWaitingToPlay();
	
	public void prepareAd();
	
	public void startAd();

	public void pauseAd();

	public void release();

	public void onSurfaceDestroyed();

	public void closeAd();

	public void cancelAd();

	public void onSurfaceCreated();

	/**
	 * VideoAdHandler has the same call.
	 */
	public void informUserReturn();

	public void removeMidPage();

	public boolean isMidPageShown();

	public boolean isPendingStart();

	public boolean isAdCompleted();

	public boolean isAdPaused();

	public boolean isAdPlaying();

	public long getAdDuration();

	public long getAdPosition();

	/**
	 * IllegalAccessException is checked, so callers must catch or declare it.
	 */
	public int captureImage(int width,int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

	public void setMiniView(boolean miniView);

}
