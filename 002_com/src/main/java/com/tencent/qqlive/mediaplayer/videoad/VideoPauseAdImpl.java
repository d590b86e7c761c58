/*
 * Requests and shows a pause ad, using request type 2, through one ad SDK AdView, with this class
 * itself serving as the AdListener. loadAd builds the request the same way as VideoIvbAdImpl. When
 * an ad arrives, it asks the callback whether the ad is still needed: if so, it notifies the
 * callback and attaches the view to the player, and if not it closes the view. Failures and
 * landing page events are only logged, and a return click closes the ad and reports a user-return
 * skip. The ad service handler is kept so that an AdView rebuilt after release gets it again.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoPauseAdImpl implements AdListener, VideoPauseAd{

	// 暂停广告
	private AdView adView;
	
	private Context context;
	/**
	 * When non-null, this must be a ViewGroup, because it is cast to one for its root context.
	 */
	private IVideoViewBase videoView = null;
	private VideoPauseAdCallback callback = null;
	/**
	 * Kept so that an AdView recreated in loadAd gets the same service handler.
	 */
	private Object adServiceHandler = null;
	
	/**
	 * The cast sits inside the try, so a handler of the wrong type is logged instead of thrown.
	 */
	public VideoPauseAdImpl(Context context, IVideoViewBase videoView, Object adHandler) {
		this.context = context;
		this.videoView = videoView;
		this.adServiceHandler = adHandler;
		Context ctx = this.context;
		if(this.videoView != null){
			ctx = ((ViewGroup)this.videoView).getRootView().getContext();
		}
		adView = new AdView(ctx);
		adView.setAdListener(this);
		try{
			adView.setAdServieHandler((AdServiceHandler) adHandler);
		}catch(Exception e){
			Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr", "setAdServerHandler, error,: " + e.toString());
		}
	}

	@Override
	public void setListener(
			VideoPauseAdCallback videoPauseAdCallback) {
		callback = videoPauseAdCallback;
	}
	
	@Override
	public void loadAd(TVK_PlayerVideoInfo videoInfo,
			String definition, TVK_UserInfo userInfo) {
		
		// If cid equals vid, it is sent empty; for example vid "x1" and cid "x1" sends "".
		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		if(null != vid && vid.equals(cid)){
			cid = ""; // if cid == vid, set cid to ""
		}
		// The config is keyed by the unblanked cid from videoInfo.
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		adConfig.reset();

		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","load pause Ad, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());
		VideoAdUtils.applyAdConfig(videoInfo);
		AdRequest currentAdRequest = new AdRequest(vid, cid, 2);
		currentAdRequest.setUin(userInfo.getUin());
		currentAdRequest.setLoginCookie(userInfo.getLoginCookie());
		currentAdRequest.setFmt(definition);
		currentAdRequest.setTypeId(videoInfo.getTypeID());

		currentAdRequest.setMid(StatConfig.getMid(context));
		currentAdRequest.setSdtfrom(PlayerStrategy.getNativeInfoB());
		currentAdRequest.setPlatform(PlayerStrategy.getNativeInfoA());

		// If either flag is off, the request still goes out, but with PLAY_CLOSE_AD.
		if(!adConfig.useAd || !adConfig.pauseUseAd){
			Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","load pause Ad, config closed");
			currentAdRequest.setPlayMode(AdRequest.PLAY_CLOSE_AD);
		} else {
			// Type 1 sets live with no play mode. Types 3 and 4 choose hot or cache, and others
			// choose hot or normal; for example, type 3 without a hot point gives PLAY_CACHE.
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

		// pu is 0 when both token and cookie are empty. Otherwise it is 2 for a VIP and 1 for
		// others, so a logged-out VIP still gets 0.
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())){ // 未登录用户
			currentAdRequest.setPu(0); // 非会员用户
		}else{
			if(userInfo.isVip()){
				currentAdRequest.setPu(2);
			}else{
				currentAdRequest.setPu(1);
			}
			
		}

		// After release, the view is rebuilt and given the stored service handler again, with the
		// same context rule as the constructor.
		if (adView == null) {
			Context ctx = this.context;
			if(videoView != null){
				ctx = ((ViewGroup)videoView).getRootView().getContext();
			}
			adView = new AdView(ctx);
			try{
				adView.setAdServieHandler((AdServiceHandler) adServiceHandler);
			}catch(Exception e){
				Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr", "setAdServerHandler, error,: " + e.toString());
			}
		}
		// Needed on every load because release set the listener to null.
		adView.setAdListener(this);
		// Mini view is refreshed from videoInfo each time.
		if(videoInfo.isMiniWindow()){
			adView.setMiniView(true);
		}else{
			adView.setMiniView(false);
		}
		// Returns at once; onReceiveAd or onFailed reports the result later.
		adView.loadAd(currentAdRequest);
	}

	@Override
	public void closeAd() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","CloseVideo");
		if(null != adView){
			adView.close();
		}
	}
	
	@Override
	public void release() {
		// Detaches this listener before dropping the view, so that late SDK events are not
		// delivered here. The callback stays set.
		if(adView != null){
			adView.setAdListener(null);
			adView = null;
		}
	}
	
	@Override
	public int getDevice() {
		return SystemInfo.getCpuLevel();
	}

	@Override
	public void onFailed(ErrorCode errorCode) {
		Logger.printLog("VideoPauseAdImpl.java", 0, 10, "MediaPlayerMgr","onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
  }

	@Override
	public void onFullScreenClicked() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onFullScreenClicked");

	}

	@Override
	public void onLandingViewClosed() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onLandingViewClosed,");

	}

	@Override
	public void onLandingViewPresented() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onLandingViewPresented,");

	}

	@Override
	public void onLandingViewWillPresent() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onLandingViewWillPresent,");

	}

	@Override
	public void onReceiveAd(AdVideoItem[] boServerAdContent, int videoLength) {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onReceiveAd, pausetype ad");
		// The ad is shown only when a callback is set and it answers true. onAdShown fires before
		// the view is attached.
		if(callback != null && callback.isAdNeeded()) {
			if (callback != null) {
				callback.onAdShown();
			}
			if (videoView instanceof TVK_PlayerVideoView) {
				adView.attachTo((TVK_PlayerVideoView) videoView);
			} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				adView.attachTo((TVK_PlayerVideoView_Scroll) videoView);
			}
		} else {
			// With no callback, or when the callback answers false, the received ad is closed
			// instead of displayed.
			Logger.printLog("VideoPauseAdImpl.java", 0, 10, "MediaPlayerMgr","onReceiveAd, pausetype ad need not play");
			if(null != adView) {
				adView.close();
			}
		}
	}

	@Override
	public void onReturnClicked() {
		// Does nothing after release. Otherwise it closes the ad first, then tells the SDK it was
		// skipped because the user returned.
		if(null == adView){
			return;
		}
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onReturnClicked, ");
		adView.close();
		adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
	}

	@Override
	public void onSkipAdClicked() {
		Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onSkipAdClicked, ");

	}

	@Override
	public int reportPlayPosition() {
		return 0;
	}
	
  /**
   * The pause and resume handlers, the breaktime handlers and the ivb destroy handler are all
   * no-ops for this ad.
   */
  @Override
  public void onPauseAdApplied() {
	  
  }

  @Override
  public void onResumeAdApplied() {
	  
  }

  @Override
  public void onWarnerTipClick() {
      Logger.printLog("VideoPauseAdImpl.java", 0, 40, "MediaPlayerMgr","onWarnerTipClick ");
  }

	@Override
	public void onGetBreaktime(List<Integer> breakTimeList) {
	}

	@Override
	public void onGetIvbBreaktime(List<Integer> ivfBreakTimeList) {

	}

	@Override
	public void onIvbDestoryed() {

	}

	@Override
	public boolean isMidPageShown() {
		// Reports the landing view as the mid page, and returns false without a view.
		if(null == adView){
			Logger.printLog("VideoPauseAdImpl.java", 0, 20, "MediaPlayerMgr","Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return adView.hasLandingView();
	}

	@Override
	public void removeMidPage() {
		if(null == adView){
			Logger.printLog("VideoPauseAdImpl.java", 0, 20, "MediaPlayerMgr","Ad RemoveAdMidPage adview is null");
			return;
		}
		// Closes the landing view only if one is open.
		if(adView.hasLandingView()){
			adView.closeLandingView();
		}
	}
}
