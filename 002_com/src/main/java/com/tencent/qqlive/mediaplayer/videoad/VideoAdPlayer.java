package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Has no state argument on loadAd and no pause flag on failures; resetAd appears only here.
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

		void onAdStarted();

		void onAdLoaded();

		void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

		void onReturnClick(int playTime);

		void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra);

		/**
		 * videoLength is an int here, a long in the controller and handler listeners.
		 */
		void onAdListReceived(List<String> breakTimeList, int videoLength);

		/**
		 * Code only; pause failures cannot be told apart.
		 */
		void onAdFailed(int code);


	}

	public void setListener(VideoAdPlayer.VideoAdPlayerListener videoAdPlayerListener);

  public void setUserInfo(TVK_UserInfo userInfo);

  public void loadAd(final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

	public void closeAd();
	
	public boolean isMidPageShown();
	
	public void removeMidPage();
	
	public void release();

	public void pauseAd();

	public void resumeAd();

	public void skipAd();

	public void showLandingView();

	public void hideLandingView();

	public void startAdPlayback();

	/**
	 * Among these ad interfaces, only this one declares it.
	 */
	public void resetAd();

	public void stopAd();

	public boolean isAdPlaying();

	public boolean isAdPaused();

	public boolean isAdCompleted();

	public boolean isAdSkippable();

	public boolean isLandingViewShown();

	public long getAdDuration();

	public long getAdPosition();

	/**
	 * Declares the checked IllegalAccessException, so callers must catch or rethrow it.
	 */
	public int getAdValue(int index,int listIndex) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

	public void setMuted(boolean isSet);

}
