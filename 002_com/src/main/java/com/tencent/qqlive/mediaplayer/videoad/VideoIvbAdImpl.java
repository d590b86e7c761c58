/*
 * Wraps one ad SDK AdView to request an in-video ad, using request type 5, and show it over the
 * player view. The constructor builds the AdView on the player's root context and registers the
 * inner listener. loadAd builds an AdRequest from the video info, the ad config and the user's
 * login state, then hands it to the AdView. Results arrive asynchronously in adListener, which
 * attaches the view to the player and forwards receipt, failure, landing page, pause and resume,
 * and destroy events to the callback set by setListener. After release, the next loadAd creates a
 * new AdView.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.List;

public class VideoIvbAdImpl implements VideoIvbAd {

	// IVB广告
	private AdView adView = null;

	/**
	 * When non-null, this must be a ViewGroup, because it is cast to one to reach the root view's
	 * context.
	 */
	private IVideoViewBase videoView = null;
	/**
	 * Used as the AdView context when there is no video view, and always passed to
	 * StatConfig.getMid for the request.
	 */
	private Context context;

	/**
	 * May stay null; every forward in adListener checks for null first.
	 */
	private VideoIvbAdCallback callback = null;

	/**
	 * adHandler is typed as Object and is cast inside the try. A wrong type is therefore logged by
	 * the catch instead of escaping the constructor.
	 */
	public VideoIvbAdImpl(Context context, IVideoViewBase videoView, Object adHandler) { 
		this.context = context;
		this.videoView = videoView;
		Context ctx = this.context;
		if(this.videoView != null) {
			ctx = ((ViewGroup)this.videoView).getRootView().getContext();
		}
		adView = new AdView(ctx);
		adView.setAdListener(adListener);
		try{
			adView.setAdServieHandler((AdServiceHandler) adHandler);
		}catch(Exception e){
			Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr", "setAdServerHandler, error,: " + e.toString());
		}
	}

	@Override
	public void setListener(VideoIvbAdCallback videoAdCallback) {
		callback = videoAdCallback;
	}

	@Override
	public void loadAd(int kidApState, final TVK_PlayerVideoInfo videoInfo,
			String definition, TVK_UserInfo userInfo) {

		// When cid equals vid it is sent as empty; for example vid "x1" and cid "x1" sends cid "".
		// A null vid skips this check.
		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		if(null != vid && vid.equals(cid)){
			cid = ""; // if cid == vid, set cid to ""
		}
		// The config is looked up with the unblanked cid from videoInfo, not the local cid above.
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		adConfig.reset();
		
		Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr","load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", index: " + kidApState);
		VideoAdUtils.applyAdConfig(videoInfo);
		AdRequest currentAdRequest = new AdRequest(vid, cid, 5);
		currentAdRequest.setZCIndex(kidApState);
		currentAdRequest.setUin(userInfo.getUin());
		currentAdRequest.setLoginCookie(userInfo.getLoginCookie());
		currentAdRequest.setFmt(definition);
		currentAdRequest.setTypeId(videoInfo.getTypeID());

		currentAdRequest.setMid(StatConfig.getMid(context));
		currentAdRequest.setSdtfrom(PlayerStrategy.getNativeInfoB());
		currentAdRequest.setPlatform(PlayerStrategy.getNativeInfoA());

		// If either useAd or pauseUseAd is false, the request is still sent, but with
		// PLAY_CLOSE_AD and none of the branches below.
		if(!adConfig.useAd || !adConfig.pauseUseAd){
			Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr","load pause Ad, config closed");
			currentAdRequest.setPlayMode(AdRequest.PLAY_CLOSE_AD);
		} else {
			// Play type 1 sets the live flag and no play mode. Types 3 and 4 choose hot or cache
			// mode, and any other type chooses hot or normal mode. For example, type 4 without a
			// hot point gives PLAY_CACHE.
			if (1 == videoInfo.getPlayType()) {
        currentAdRequest.setLive(1);
      } else if (3 == videoInfo.getPlayType() ||
          4 == videoInfo.getPlayType()) {
        if (videoInfo.isHotPointVideo()) {
          currentAdRequest.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
        } else {
          currentAdRequest.setPlayMode(AdRequest.PLAY_CACHE);
        }
      } else {
        if (videoInfo.isHotPointVideo()) {
          currentAdRequest.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
        } else {
          currentAdRequest.setPlayMode(AdRequest.PLAY_NORMAL);
        }
      }
		}

		// pu is 0 only when both the access token and the cookie are empty, so isVip is ignored
		// then. Otherwise pu is 2 for a VIP and 1 for others; for example, a cookie with no VIP
		// gives 1.
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())){ // 未登录用户
			currentAdRequest.setPu(0); // 非会员用户
		}else{
			if(userInfo.isVip()){
				currentAdRequest.setPu(2);
			}else{
				currentAdRequest.setPu(1);
			}
			
		}

		// Rebuilds the view after release, using the same context rule as the constructor.
		if (adView == null) {
			Context ctx = this.context;
			if(videoView != null) {
				ctx = ((ViewGroup)videoView).getRootView().getContext();
			}
			adView = new AdView(ctx);
		}
		// Re-registered on every load because release clears the listener.
		adView.setAdListener(adListener);
		// Mini view follows the current videoInfo on each load, so a reused view switches mode
		// too.
		if(videoInfo.isMiniWindow()){
			adView.setMiniView(true);
		}else{
			adView.setMiniView(false);
		}
		// Returns immediately; the outcome arrives later in adListener.
		adView.loadAd(currentAdRequest);
	}

	@Override
	public void closeAd() {
		Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr","closeAd");
		if(null != adView){
			adView.close();
		}
	}
	
	@Override
	public void release() {
		// Clearing the listener keeps later SDK events from reaching this object. The callback
		// field is kept.
		if(adView != null){
			adView.setAdListener(null);
			adView = null;
		}
	}
	
	@Override
	public boolean handleTouchEvent(View view, MotionEvent event) {
		if(adView != null){
			return adView.onTouchEvent(view, event);
		}
		return false;
	}

	/**
	 * Receives SDK events for adView. Several handlers are empty, so those events are dropped
	 * here.
	 */
	private AdListener adListener = new AdListener() {

		@Override
		public void onReceiveAd(AdVideoItem[] boServerAdContent, int videoLength) {
			Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr","onReceiveAd, ivb ad: " + videoLength);
			// Attaches only to these two concrete view classes; with any other view type nothing
			// is attached, but the callback still fires.
			if(videoView instanceof TVK_PlayerVideoView){
				adView.attachTo((TVK_PlayerVideoView)videoView);
			} else if(videoView instanceof TVK_PlayerVideoView_Scroll){
				adView.attachTo((TVK_PlayerVideoView_Scroll)videoView);
			}

			if(callback != null){
				callback.onAdReceived(); // 收到ivb广告
			}
		}

		@Override
		public void onFailed(ErrorCode errorCode) {
			Logger.printLog("VideoIvbAdImpl.java", 0, 10, "MediaPlayerMgr","onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
			if(callback != null){
				// The second argument is true only when the error code is 200.
				callback.onAdFailed(errorCode.getCode(), (200==errorCode.getCode())); // ivb广告失败
			}
		}

		@Override
		public void onWarnerTipClick() {
			
		}

		@Override
		public void onSkipAdClicked() {
			
		}

		@Override
		public void onReturnClicked() {
			
		}

		@Override
		public int getDevice() {
			// Reports the device CPU level to the SDK.
			return SystemInfo.getCpuLevel();
		}

		@Override
		public int reportPlayPosition() {
			// Always reports position 0.
			return 0;
		}

		@Override
		public void onLandingViewWillPresent() {
			if(callback != null){
				callback.onLandingViewWillPresent(); // ivb广告落地了
			}
		}

		@Override
		public void onLandingViewPresented() {
			
		}

		@Override
		public void onLandingViewClosed() {
			if(callback != null){
				callback.onLandingViewClosed(); // ivb广告落地关闭
			}
		}

		@Override
		public void onFullScreenClicked() {
			Logger.printLog("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr","onFullScreenClicked");
		}

		@Override
		public void onPauseAdApplied() {
			if(callback != null){
				callback.onPauseAdApplied(); // ivb广告暂停
			}
		}

		@Override
		public void onResumeAdApplied() {
			if(callback != null){
				callback.onResumeAdApplied(); // ivb广告恢复
			}
		}

		@Override
		public void onGetBreaktime(List<Integer> breakTimeList) {

			
		}

		@Override
		public void onGetIvbBreaktime(List<Integer> ivfBreakTimeList) {
			
		}

		@Override
		public void onIvbDestoryed() {
			if(callback != null){
				callback.onIvbDestroyed(); //ivb广告ivb结束
			}
		}
	};

	@Override
	public boolean isMidPageShown() {
		// The mid page is the SDK landing view. Without a view, this returns false and logs.
		if(null == adView){
			Logger.printLog("VideoIvbAdImpl.java", 0, 20, "MediaPlayerMgr","Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return adView.hasLandingView();
	}

	@Override
	public void removeMidPage() {
		if(null == adView){
			Logger.printLog("VideoIvbAdImpl.java", 0, 20, "MediaPlayerMgr","Ad RemoveAdMidPage adview is null");
			return;
		}
		// Closes the landing view only when one is present, so a call with none open does nothing.
		if(adView.hasLandingView()){
			adView.closeLandingView();
		}
	}
}
