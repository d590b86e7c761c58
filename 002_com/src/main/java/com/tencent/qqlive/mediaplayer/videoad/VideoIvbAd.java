/*
 * Declares an in-video ad that is loaded with an extra state index and that receives forwarded
 * touch events. It reports receipt, failure, landing page, pause and resume, and destruction to a
 * callback.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface VideoIvbAd {

	public static interface VideoIvbAdCallback{
		void onAdReceived();
	    void onAdFailed(int code, boolean isPauseAd);
		void onLandingViewWillPresent();
		void onLandingViewClosed();
		void onPauseAdApplied();
		void onResumeAdApplied();

		void onIvbDestroyed();
	}
	
	public void setListener(VideoIvbAd.VideoIvbAdCallback videoPauseAdCallback);
	/**
	 * VideoIvbAdImpl sends kidApState in the request as its ZC index.
	 */
	public void loadAd(int kidApState, final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);
	
	public void closeAd();
	
	public void release();
	
	/**
	 * VideoIvbAdImpl returns false whenever it holds no ad view.
	 */
	public boolean handleTouchEvent(View view, MotionEvent event);
	
	public boolean isMidPageShown();
	
	public void removeMidPage();

}
