/*
 * Declares a pause ad whose callback is both asked whether the ad is still needed and told when it
 * is shown.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface VideoPauseAd {

	public static interface VideoPauseAdCallback{
		void onAdShown();
		/**
		 * VideoPauseAdImpl asks this on each received ad before showing it.
		 */
		boolean isAdNeeded();
	}
	
	public void setListener(VideoPauseAd.VideoPauseAdCallback videoPauseAdCallback);
	public void loadAd(final TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);
	
	public void closeAd();
	
	public boolean isMidPageShown();
	
	public void removeMidPage();
	
	public void release();

}
