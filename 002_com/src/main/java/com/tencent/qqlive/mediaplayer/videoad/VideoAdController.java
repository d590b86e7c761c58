package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Unlike VideoAdPlayer, loadAd takes an extra state and failures carry a pause flag.
 */
public interface VideoAdController {

	public static interface VideoAdControllerListener{
		void onAdCompletion(int index);

		void onCaptureFailed(int width, int height);

		void onFullScreenClick();

		void onExitFullScreenClick();

		void onWarnerTipClick();

		void onPlayAdError(int percent, int seconds);

		/**
		 * Carries the duration as well; VideoAdPlayer's version passes only now.
		 */
		void onAdPrepared(long now, long duration);

		void onAdEnded();

		void onAdStarted();

		void onAdLoaded();

		void onClickSkip(int state, boolean landingviewShown, boolean pauseAd);

		void onReturnClick(int type);

		void onCaptureSucceed(int type, long time, int width, int height, Bitmap bitmap, int positionMs);

		/**
		 * videoLength is a long here but an int in VideoAdPlayer.
		 */
		void onAdListReceived(List<String> breakTimeList, long videoLength);

		/**
		 * fromPause tells pause-ad failures apart from the rest.
		 */
		void onAdFailed(int code,boolean fromPause);
	}

	public void setListener(VideoAdController.VideoAdControllerListener l);

  public void setUserInfo(TVK_UserInfo userInfo);

  public void loadAd(int adState,final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

	public void closeAd();
	
	public void release();
	
	public void pauseAd();

	public void resumeAd();

	public void skipAd();

	public void showLandingView();

	public void hideLandingView();

	public void startAdPlayback();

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
