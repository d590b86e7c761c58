package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.List;

/**
 * Callbacks from the ad SDK to the host. reportPlayPosition and getDevice return values to the SDK
 * rather than notify it.
 */
public interface AdListener {

	/**
	 * Plays a video ad and provides information about the video ad.
	 */
	void onReceiveAd(AdVideoItem[] videoItems, int nAdIndex);

	/**
	 * This method is to tell the publisher the SDK runs into problems.
	 * 
	 * @param errorType
	 */
	void onFailed(ErrorCode errorType);

	/**
	 * Get current video_playing_time.
	 * 
	 * @return video_playing_time
	 */
	int reportPlayPosition();

	void onSkipAdClicked();

	/**
	 * PlayerStatus to Decide whether or not Forcing ends advertising.
	 */
	default void onForceSkipAd(boolean isForce) {
	}

	/**
	 * When the AdLogo clicked, this method will be invoked.
	 */
	void onWarnerTipClick();

	/**
	 * On clicking a ad view, notifies you that a landing page is to be presented.
	 */
	void onLandingViewWillPresent();

	/**
	 * On clicking a ad view, notify you that a landing page becomes active and is on the screen.
	 */
	void onLandingViewPresented();

	/**
	 * When a sub-browser in the foreground closes the method is called.
	 */
	void onLandingViewClosed();

	/**
	 * When users click the return button.
	 */
	void onReturnClicked();

	/**
	 * When users click the full-screen button.
	 */
	void onFullScreenClicked();

	/**
	 * Get Equipment Information.
	 */
	int getDevice();

	/**
	 * jump to point of time that you want
	 */
	default void onSeekAd(int iseekPosition) {
	}

	/** The pause (ad) was applied. Listeners of the older SDK take it as onPauseAdApplied. */
	default void onPauseApplied() {
		onPauseAdApplied();
	}

	default void onResumeApplied() {
		onResumeAdApplied();
	}

	default void onPauseAdApplied() {
	}

	default void onResumeAdApplied() {
	}

	/** Mid-roll and IVB break times, for listeners of the older SDK. */
	default void onGetBreaktime(List<Integer> breakTimes) {
	}

	default void onGetIvbBreaktime(List<Integer> breakTimes) {
	}

	default void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) {
	}

	default void onIvbDestoryed() {
	}

	/** Share requests from the ad page, for listeners of the download-proxy SDK. */
	default void onShareToWXFriend(String title, String summary, String imageUrl, String targetUrl) {
	}

	default void onShareToWXGroup(String title, String summary, String imageUrl, String targetUrl) {
	}

	/**
	 * call back to get the mAdIndex
	 * 
	 * @param iSlotId
	 */
	default void onReceiveAdSelector(int iSlotId) {
	}

	default void onVolumnChange(float nVolumn) {
	}

	/**
	 * A generic hook for commands that have no dedicated method. Both the argument and the result
	 * are untyped.
	 */
	default Object onCustomCommand(String command, Object params) {
		return null;
	}
}
