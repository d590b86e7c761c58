/*
 * Declares the contract for an ad handler that loads both a regular ad and a pause ad, drives
 * their playback and reports back through a listener. Unlike the other callback interfaces here,
 * this listener is also queried: isNeedPlayAd returns a decision to the handler instead of just
 * receiving an event. Besides pause, close, release and mid-page calls, the handler exposes
 * receipt and cache checks and an ad type string.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface VideoAdHandler{

	public static interface VideoAdHandlerListener{
        /**
         * This is the only listener method that returns a value, so implementers answer a question
         * here rather than react to an event.
         */
        boolean isNeedPlayAd();

		void onAdCompletion(int playTime);

		void onCaptureFailed(int id, int errCode);

		void onFullScreenClick();

		void onExitFullScreenClick();

		void onWarnerTipClick();

		void onAdDownloadDone();

		void onPlayAdError(int errorCode, int playTime);

		void onAdPrepared(long adDuration);

		void onAdEnded();

		void onLandingViewWillPresent();

		void onLandingViewClosed();

		void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

		void onReturnClick(int playTime);

		void onAdFailed(int code, boolean pauseAd);

		void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra);

		void onAdListReceived(List<String> breakTimeList, long videoLength);

        /**
         * Both breaktime callbacks carry integer lists, whereas onAdListReceived carries strings
         * plus a long video length.
         */
        void onAdBreaktimeReceived(List<Integer> ivbBreakTimeList);

        void onAdBreaktimeUpdated(List<Integer> ivbBreakTimeList);
}

  public void setUserInfo(TVK_UserInfo userInfo);

  public void loadAd(final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

  public void loadPauseAd(final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);

	public void stopAd();

	public void pauseAd();

	public void onSurfaceCreated();

	public void closeAd();

	public void startAd();

	public void informUserReturn();

	public long getAdDuration();

	public long getAdPosition();

	public void closePauseAd();

	public void removeMidPage();

	public void release();

	public boolean isMidPageShown();

	public boolean isAdReceived();

	public boolean isAllAdCached();

	public boolean isAdPaused();

	public boolean isAdPlaying();

	public String getAdType();

  public void setListener(VideoAdHandler.VideoAdHandlerListener l);

  /**
   * IllegalAccessException is checked, so callers must catch or declare it.
   */
  public int captureImage(int width,int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

  void setMiniView(boolean miniView);
}
