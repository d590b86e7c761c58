/*
 * Plays post-roll video ads. loadAd builds an ad request from the video and user info and hands it
 * to an AdView, whose listener callbacks (onReceiveAd, onFailed, landing-page and skip events)
 * come back to this object. A received ad becomes either one joint url or a list of clip items,
 * and playJointPlayUrl or playSinglePlayItem opens it on an IPlayerBase whose events arrive as
 * messages on AdEventHandler. The state field moves through NONE, CGIING, CGIED, PREPARING,
 * PREPARED and PLAYING, and resetAdState sends it to DONE on completion, error or close. Losing
 * the surface stops the player and records its position so onSurfaceCreated can reopen it, and
 * results reach the host through VideoAdPlayerListener.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 视频后贴片广告
 */
public class VideoPostrollAdImpl implements AdListener, VideoAdPlayer {
	private static final String TAG_CLASS_NAME = "VideoPostrollAdImpl.java";
	private static final String TAG = "MediaPlayerMgr";
	private Context context;
	private IVideoViewBase videoView;
	/**
	 * Target of the player's messages, since it is passed to PlayerFactory, and of the runnables
	 * posted by playJointPlayUrl, playSinglePlayItem, onFailed, onReceiveAd and onSurfaceCreated.
	 */
	private VideoPostrollAdImpl.AdEventHandler eventHandler;

	/**
	 * Sum of getDuration() over the received items, reported through onAdListReceived and
	 * onAdPrepared; release() sets it back to 0.
	 */
	private int adDuration = 0;
	public static enum AdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_CGIED, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE,
	}

	/**
	 * Stays NONE until loadAd finds post-roll ads enabled, so closeAd and cancelAd only reset
	 * while it is still NONE.
	 */
	private AdState state = AdState.AD_STATE_NONE;
	private VideoAdPlayerListener callback;
	private TVK_PlayerVideoInfo videoInfo;
	private TVK_UserInfo userInfo;
	private String format;
	/**
	 * Set by onSurfaceDestroyed and cleared by onSurfaceCreated or loadAd; while it is set the
	 * posted play runnables open no player and reportPlayPosition returns 0.
	 */
	private boolean surfaceDestroyed = false;
	/**
	 * Decides what onSurfaceDestroyed does: with an ad in hand the player is stopped and its
	 * position kept, without one needRefetchUrl is set so the ad is requested again.
	 */
	private boolean adReceived = false;
	private boolean playing = false;
	/**
	 * Set when the player is prepared before the surface is ready; onSurfaceCreated then posts the
	 * onAdPrepared call that was held back.
	 */
	private boolean needPlayOnSurfaceCreate = false;
	private boolean pendingStart = false;
	/**
	 * Captured in onSurfaceDestroyed only while PLAYING and used as the start offset when
	 * onSurfaceCreated reopens the ad; in single-item mode it is an offset within the current
	 * item.
	 */
	private long lastPlayPosition;
	private boolean needRefetchUrl = false;
	private AdView adView;
	private IPlayerBase player;
	private List<VideoAdUtils.ClipItem> adItems;
	/**
	 * Index into adItems of the clip being played in single-item mode; the completion message
	 * advances it and resetAdState returns it to 0.
	 */
	private int currentIndex;
	/**
	 * Joint-play source built from all items by VideoAdUtils; resetAdState leaves it in place.
	 */
	private String url;
	/**
	 * Play records returned by the download proxy; resetAdState stops each one by its data id.
	 */
	private ArrayList<VideoAdUtils.PlayInfo> streamRecords;
	private boolean returnAllowed = false;

	// 广告SDK请求暂停
	private boolean pauseRequested = false;

	// 准备阶段收到暂停请求，prepared后暂不开始播放
	private boolean pausePending = false;
	/**
	 * Static, so it is shared by all instances. onReceiveAd sets it from each ad's config.
	 */
	private static boolean jointPlay = true;

	/**
	 * adServerHandler is typed Object and cast inside a try, so an argument of another type only
	 * logs the ClassCastException and leaves the AdView without a service handler.
	 */
	public VideoPostrollAdImpl(Context context, IVideoViewBase videoView, Object adServerHandler) {
		this.context = context;
		this.videoView = videoView;
		Looper looper;
		// With a main looper the handler runs there, so player messages and posted runnables are
		// handled on the main thread.
		if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new AdEventHandler(looper);
		} else if ((looper = Looper.myLooper()) != null) {
			Looper.prepare();
			eventHandler = new AdEventHandler(looper);
			Looper.loop();
		} else {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"VideoPostrollAdImpl, mEventHandler is NULL");
			eventHandler = null;
		}

		Context adContext = this.context;

		// The AdView uses the root view's context when a video view is given; the cast requires
		// that view to be a ViewGroup.
		if (this.videoView != null) {
			adContext = ((ViewGroup) this.videoView).getRootView().getContext();
		}

		adView = new AdView(adContext);
		adView.setAdListener(this);
		try {
			AdServiceHandler adServieHandler = (AdServiceHandler) adServerHandler;
			adView.setAdServieHandler(adServieHandler);

		} catch (Exception e) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"setAdServerHandler, error,: " + e.toString());
		}

		currentIndex = 0;
	}

	/*
	 * 加载广告
	 */
	@Override
	public void loadAd(TVK_PlayerVideoInfo playerInfo, String fmt, TVK_UserInfo info) {
		// Each load clears the per-load flags so surface, refetch, pending-start and return state
		// from an earlier ad does not carry into this request.
		videoInfo = playerInfo;
		format = fmt;
		userInfo = info;
		needPlayOnSurfaceCreate = false;
		surfaceDestroyed = false;
		adReceived = false;
		needRefetchUrl = false;
		pendingStart = false;
		returnAllowed = false;

		String vid = playerInfo.getVid();
		String cid = playerInfo.getCid();

		// When the vid equals the cid the request goes out with an empty cid; the config lookup
		// below still uses the original cid.
		if (null != vid && vid.equals(cid)) {
			cid = "";
		}
		// The per-cid config is reset before postrollUseAd is read; when that is false the method
		// returns with state unchanged, so no request is made and no listener call follows.
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(playerInfo.getCid());
		config.reset();

		if (!config.postrollUseAd) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"load postroll Ad, config need not get, vid: " + vid + " cid: " + cid + ", uin: "
							+ userInfo.getUin() + ", isVip: " + userInfo.isVip());
			return;
		}

		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "load postroll Ad, vid: " + vid
				+ " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());
		state = AdState.AD_STATE_CGIING;
		VideoAdUtils.applyAdConfig(playerInfo);
		AdRequest adRequest = new AdRequest(vid, cid, 3);

		adRequest.setUin(userInfo.getUin());

		// With an access token the cookie is built as
		// openid=O;access_token=T;oauth_consumer_key=K;pf=P, and the user's own login cookie, if
		// any, is appended after another semicolon; without a token the plain login cookie is
		// passed.
		if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("openid=").append(userInfo.getOpenId()).append(";");
			strBuilder.append("access_token=").append(userInfo.getAccessToken()).append(";");
			strBuilder.append("oauth_consumer_key=").append(userInfo.getOauthConsumeKey()).append(";");
			strBuilder.append("pf=").append(userInfo.getPf());

			String loginCookie = strBuilder.toString();
			if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
				loginCookie += ";" + userInfo.getLoginCookie();
			}
			adRequest.setLoginCookie(loginCookie);
		} else {
			adRequest.setLoginCookie(userInfo.getLoginCookie());
		}

		adRequest.setFmt(fmt);
		adRequest.setTypeId(playerInfo.getTypeID());
		adRequest.setMid(StatConfig.getMid(context));
		String sdtfrom = PlayerStrategy.getNativeInfoB();
		adRequest.setSdtfrom(sdtfrom);

		String platform = PlayerStrategy.getNativeInfoA();
		adRequest.setPlatform(platform);

		adRequest.setOtherInfoMap(playerInfo.getAdRequestParamMap());
		// Play type 1 marks the request live, types 3 and 4 take the cache branch, every other
		// type the normal branch. postrollUseAd is already known true here, so useAd alone chooses
		// between the normal or cache mode and the closed-ad mode.
		if (1 == playerInfo.getPlayType()) {
			adRequest.setLive(1);
		} else if (3 != playerInfo.getPlayType() && 4 != playerInfo.getPlayType()) {
			if (playerInfo.isHotPointVideo()) {
				adRequest.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
			} else {
				if (config.postrollUseAd && config.useAd) {
					adRequest.setPlayMode(AdRequest.PLAY_NORMAL);
				} else {
					adRequest.setPlayMode(AdRequest.PLAY_CLOSE_AD);
				}

			}
		} else {
			if (playerInfo.isHotPointVideo()) {
				adRequest.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
			} else {
				if (config.postrollUseAd && config.useAd) {
					adRequest.setPlayMode(AdRequest.PLAY_CACHE);
					// The download record is looked up under the key vid.fmt, for example abc.hd,
					// and supplies the video duration when one exists.
					String downloadKey = vid + "." + fmt;
					IDownloadRecord record = FactoryManager.getDownloadManager().getDownloadRecord(downloadKey);
					if (record != null) {
						adRequest.setVideoDura(record.getDuration());
					}

				} else {
					adRequest.setPlayMode(AdRequest.PLAY_CLOSE_AD);
				}
			}
		}

		// pu is 0 when the user has neither token nor cookie, 2 for a logged-in VIP and 1 for any
		// other logged-in user.
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
			adRequest.setPu(0);
		} else {
			if (userInfo.isVip()) {
				adRequest.setPu(2);
			} else {
				adRequest.setPu(1);
			}
		}

		Context adContext = this.context;
		// adView may have been released by release(), so it is rebuilt here.
		if (null == adView) {
			if (null != videoView) {
				adContext = ((ViewGroup) videoView).getRootView().getContext();
			}
			adView = new AdView(adContext);
			adView.setAdListener(this);
		}

		adView.setAdListener(this);

		if (playerInfo.isMiniWindow()) {
			adView.setMiniView(true);
		} else {
			adView.setMiniView(false);
		}

		// The outcome arrives later through onReceiveAd or onFailed on this listener.
		adView.loadAd(adRequest);
	}

	/*
	 * 设置回调
	 */
	@Override
	public void setListener(VideoAdPlayerListener callback) {
		this.callback = callback;
	}

	/*
	 * 通知广告正片播放结束
	 */
	@Override
	public void informVideoFinished() {
		if (null != adView)
			adView.informVideoFinished();
	}

	/*
	 * 广告是否已请求到并处于待播放状态
	 */
	@Override
	public boolean isAdWaitingToPlay() {
		if (AdState.AD_STATE_CGIED != state && AdState.AD_STATE_PREPARING != state
				&& AdState.AD_STATE_PREPARED != state)
			return false;
		return true;
	}

	/*
	 * 准备播放广告
	 */
	@Override
	public void prepareAd() {
		// With preloading allowed, onReceiveAd has already moved to PREPARING and begun opening
		// the player, so this call does nothing.
		if (MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad) {
			return;
		}

		// Only a freshly received ad in CGIED is prepared; any other state logs and returns, so a
		// repeated call is ignored.
		if (AdState.AD_STATE_CGIED != state) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG, "startAd, state is error!");
			return;
		}

		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "preparedAd ");
		state = AdState.AD_STATE_PREPARING;

		if (jointPlay) {
			playJointPlayUrl();
		} else {
			playSinglePlayItem();
		}
	}

	/*
	 * 开始或恢复播放广告
	 */
	@Override
	public void startAd() {
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "startAd, mIsRequestPause: "
				+ pauseRequested);
		// Three cases: the first start after prepare, a later single-mode item left in PREPARING
		// because a pause was pending, and a resume of a paused PLAYING ad.
		if (state == AdState.AD_STATE_PREPARED) {

			if (null == adView || player == null) {
				Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
						"startAd, mAdView or mMediaPlayer is null");
				return;
			}

			// While a landing page is shown the call returns with the state still PREPARED, so a
			// later startAd can begin playback once the page closes.
			boolean hasLandingView = adView.hasLandingView();
			if (hasLandingView) {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG, "startAd, have midPage, return");
				return;
			}

			if (pendingStart) {
				pendingStart = false;
			}

			state = AdState.AD_STATE_PLAYING;
			playing = true;

			// The AdView is attached only to the two known video view classes; any other view logs
			// an error but playback still starts.
			if (null != adView) {
				if (null != videoView && videoView instanceof TVK_PlayerVideoView) {
					adView.attachTo((TVK_PlayerVideoView) videoView);
				} else if (null != videoView && videoView instanceof TVK_PlayerVideoView_Scroll) {
					adView.attachTo((TVK_PlayerVideoView_Scroll) videoView);
				} else {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "Dispview is error");
				}
			}
			if (null != player) {
				try {
					// While the ad SDK has requested a pause, start is left to
					// onResumeAdApplied.
					if (!pauseRequested) {
						player.start();
					}
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
				}
			}
		} else if (state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && currentIndex >= 1) { // resumeAd
			pausePending = false;
			try {
				player.start();
				state = AdState.AD_STATE_PLAYING;
			} catch (Exception e) {
				Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "Ad start exception");
				e.printStackTrace();
				int thumbTime = 0;
				if (null != adView) {
					thumbTime = adView.getAdPlayedDuration();
					adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				resetAdState();
				if (null != callback) {
					callback.onPlayAdError(2012, thumbTime);
				}
			}
		} else if (state == AdState.AD_STATE_PLAYING && player != null) { // resumeAd
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "resumeAd, mIsRequestPause: "
					+ pauseRequested);
			if (null != adView && !adView.hasLandingView()) {
				try {
					if (!pauseRequested) {
						player.start();
					}
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
				}
			} else {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
						"resumeAd, have midPage, return");
			}
		} else {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"resumeAd, state error or mediaPlayer is null");
		}
	}

	/**
	 * 暂停广告播放
	 */
	@Override
	public void pauseAd() {
		// A later single-mode item still preparing has no started player yet, so the pause is only
		// recorded; the prepared handler then leaves that item unstarted.
		if (state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && currentIndex >= 1) {
			pausePending = true;
		} else if (state == AdState.AD_STATE_PLAYING) {
			if (null == player) {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
						"pauseAd, state error or mediaPlayer is null");
				return;
			}
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "pauseAd");
			try {
				player.pause();
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			}
		} else {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"pauseAd, state error or mediaPlayer is null");
		}
	}

	/**
	 * 释放广告视图与回调
	 */
	@Override
	public void release() {
		// Detaching the listener keeps further AdView callbacks from reaching this object, and
		// loadAd builds a new AdView when it finds none. Player and state are not touched here.
		if (adView != null) {
			adView.setAdListener(null);
			adView = null;
		}
		adDuration = 0;
		callback = null;
	}

	@Override
	public void onSurfaceDestroyed() {
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy");
		surfaceDestroyed = true;
		if (adReceived) {
			try {
				// The position is read only in PLAYING; in other states lastPlayPosition keeps its
				// earlier value.
				if (state == AdState.AD_STATE_PLAYING) {
					lastPlayPosition = player.getCurrentPosition();
				}
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + lastPlayPosition);
				// pauseAd runs before the stop, and the player is then dropped so onSurfaceCreated
				// creates a new one.
				if (player != null) {
					pauseAd();
					player.stop();
					player = null;
				}
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			}
		} else {
			// No ad has arrived yet, so onSurfaceCreated will call loadAd again instead of
			// resuming playback.
			needRefetchUrl = true;
		}
	}

	@Override
	public void closeAd() {
		// 用户点击返回
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "CloseAd");
		// Only an active ad is reported as skipped by user return and has its player stopped;
		// resetAdState runs in every case, so even a NONE state ends as DONE.
		if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
			state = AdState.AD_STATE_DONE;
			if (adView != null) {
				adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			}
			if (player == null) {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
						"CloseAd, mMediaPlayer is null");
			} else {
				try {
					player.stop();
					player = null;
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
				}
			}
		}
		resetAdState();
	}

	@Override
	public void cancelAd() {
		// 取消广告，按请求超时上报
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "cancelAd");
		// Same sequence as closeAd, except the skip is reported as a request timeout.
		if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
			state = AdState.AD_STATE_DONE;
			if (adView != null) {
				adView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
			}
			if (player == null) {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
						"CloseAd, mMediaPlayer is null");
			} else {
				try {
					player.stop();
					player = null;
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
				}
			}
		}
		resetAdState();
	}

	@Override
	public long getAdPosition() {
		long position = 0;
		// In joint mode one player covers all clips, so its position is the ad position. In single
		// mode the durations of finished items are added to the player position: items of 15000
		// and 10000 with currentIndex 1 and the player at 3000 give 18000.
		if (jointPlay) {
			if (null != player) {
				position = player.getCurrentPosition();
			}
		} else {
			int adPast = 0;
			for (int i = 0; i < currentIndex; i++) {
				adPast += adItems.get(i).getDuration();
			}

			if (null != player) {
				adPast += (int) player.getCurrentPosition();
			}
			position = adPast;
		}
		return position;
	}

	@Override
	public void onSurfaceCreated() {
		if (needPlayOnSurfaceCreate) { // surface就绪后通知广告已准备好
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
			needPlayOnSurfaceCreate = false;
			// The held-back prepared notification is posted to the handler's looper, and callback
			// is read only when it runs.
			eventHandler.post(new Runnable() {
				public void run() {
					if (callback != null)
						callback.onAdPrepared(adDuration);
				}
			});

		} else if (surfaceDestroyed) { // 继续播放视频广告
			surfaceDestroyed = false;

			if (needRefetchUrl) { // 虽然没收到广告请求的结果，但是需要继续播放后贴，不过需要再重新请求广告
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"OnSurfaceCreate, ContinuePlay, need get url");
				// loadAd clears surfaceDestroyed and needRefetchUrl and sends a new request;
				// pendingStart is set after the call because loadAd clears that flag too.
				loadAd(videoInfo, format, userInfo);
				pendingStart = true;
				if (null != callback) {
					callback.onAdEnded();
				}
			} else { // 继续广告播放
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"OnSurfaceCreate, ContinuePlay, need continue play, startPosition: "
								+ lastPlayPosition);
				// pendingStart makes the PREPARED handler take the wait-for-startAd() branch even
				// when currentIndex is above 0. startAd() clears it when playback actually starts.
				pendingStart = true;
				state = AdState.AD_STATE_PREPARING;
				if (null != callback) {
					callback.onAdEnded();
				}

				// The ad is reopened synchronously on a new player from lastPlayPosition: joint
				// mode reopens the whole url, single mode only the current item.
				try {
					createPlayer();
					if (jointPlay) {
						player.open(url, null, 2, 99,
								lastPlayPosition, 0, false);
					} else {
						player.open(adItems.get(currentIndex).getUrl(), null, 2,
								6, lastPlayPosition, 0, false);
					}
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
					Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
							"OnSurfaceCreate, ContinuePlay, exception happed " + exception.toString());
					int thumbTime = 0;
					if (null != adView) {
						thumbTime = adView.getAdPlayedDuration();
						adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}
					resetAdState();
					if (null != callback) {
						callback.onPlayAdError(2012, thumbTime);
					}
				}
			}
		} else { // 无效播放
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"OnSurfaceCreate, ContinuePlay, do nothing");
		}
	}

	/**
	 * 是否显示了中间页面
	 * 
	 * @return true：显示了中间页面<br/>
	 *         false：未显示中间页面
	 */
	@Override
	public boolean isMidPageShown() {
		if (null == adView) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return adView.hasLandingView();
	}

	/**
	 * 关闭中间页面并恢复广告播放
	 */
	@Override
	public void removeMidPage() {
		if (null == adView) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"Ad RemoveAdMidPage adview is null");
			return;
		}

		// Closing the page restarts the player directly, without checking the state or
		// pauseRequested.
		if (adView.hasLandingView()) {
			adView.closeLandingView();
			try {
				if (player != null) {
					player.start();
				}
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			}
		}
	}

	/**
	 * 是否为surface重建后的续播
	 */
	@Override
	public boolean isPendingStart() {
		// True from a surface-recreate resume until startAd() starts playback.
		return pendingStart;
	}

	/**
	 * 广告是否未处于播放中
	 * 
	 * @return true：未在播放<br/>
	 *         false：正在播放
	 */
	@Override
	public boolean isAdCompleted() {
		// playing is set only by the first start in startAd() and cleared by resetAdState.
		return !playing;
	}

	@Override
	public boolean isAdPaused() {
		// Without a player both queries return false, so before prepare and after a surface loss
		// the ad reads as neither paused nor playing.
		if (null == player) {
			return false;
		}
		return player.isPaused();
	}

	@Override
	public boolean isAdPlaying() {
		if (null == player) {
			return false;
		}
		return player.isPlaying();
	}

	/**
	 * 点击返回时，请求失败的广告上报用户返回
	 */
	@Override
	public void informUserReturn() {
		if (adView != null) {
			// returnAllowed is set only in onFailed and cleared by loadAd, so an ad that was
			// received never reports here.
			if (returnAllowed) {
				Logger.printLog(TAG_CLASS_NAME, 0, 50, TAG, "onClickReturn");

				adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			}
		}
	}

	/**
	 * 获取当前设备信息
	 * 
	 * @return 设备信息
	 */
	@Override
	public int getDevice() {
		// Returns the CPU level from SystemInfo rather than any device identifier.
		return SystemInfo.getCpuLevel();
	}

	/*
	 * 广告请求失败
	 */
	@Override
	public void onFailed(ErrorCode errCode) {
		Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
				"onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());

		if (errCode.getCode() == 101
				|| errCode.getCode() == 200) {
			// Only codes 101 and 200 let resetAd report a user return. loadAd clears the flag.
			returnAllowed = true;
		}

		// Reset runs before the callback is posted. callback is read when the runnable runs, so a
		// release() in between suppresses the notification.
		resetAdState();

		// The code is copied into a final local so the posted runnable can use it.
		final int errorCode = errCode.getCode();

		eventHandler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onAdFailed(errorCode);
				}
			}
		});
	}

	/*
	 * 点击了全屏按钮
	 */
	@Override
	public void onFullScreenClicked() {
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "onFullScreenClicked");

		if (callback != null) {
			callback.onFullScreenClick();
		}
	}

	/*
	 * 中间页关闭事件
	 */
	@Override
	public void onLandingViewClosed() {
		if (player == null) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"onLandingViewClosed, mediaPlayer is null");
			return;
		}

		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "onLandingViewClosed,");

		// The ad resumes as the page closes, and the host is told afterwards.
		try {
			player.start();
		} catch (Exception exception) {
			Logger.logThrowable(TAG, exception);
		}

		if (callback != null) {
			callback.onLandingViewClosed();
		}
	}

	/*
	 * 中间页已呈现
	 */
	@Override
	public void onLandingViewPresented() {

	}

	/*
	 * 中间页即将呈现事件
	 */
	@Override
	public void onLandingViewWillPresent() {
		// The host hears of the page before the player check, so it is told even when no player
		// exists; an existing player is then paused under the page.
		if (callback != null) {
			callback.onLandingViewWillPresent();
		}
		if (player == null) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
					"onLandingViewWillPresent, mediaPlayer is null");
			return;
		}

		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"onLandingViewWillPresent,");

		try {
			player.pause();
		} catch (Exception exception) {
			Logger.logThrowable(TAG, exception);
		}
	}

	/*
	 * 广告请求成功
	 */
	@Override
	public void onReceiveAd(AdVideoItem[] items, int type) {

		// A null list closes the view, reports OTHER_REASON and ends the ad with
		// onAdCompletion(0).
		if (null == items) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "onReceiveAd, array is null");
			if (null != adView) {
				adView.close();
				adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			}
			resetAdState();
			
			eventHandler.post( new Runnable(){
				public void run() {
					if(null != callback){
						callback.onAdCompletion(0);
					}
				}
			}); 
		    
			return;
		}

		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"onReceiveAd, type: " + type + ", itmes: " + items.length + ", isWarner: " + adView.isWarnerVideo());

		adReceived = true;
		adDuration = 0;
		List<String> urlList = new ArrayList<String>();
		boolean hasCache = true;
		// Each item adds its duration and its first url; hasCache stays true only if every item is
		// cached. Items of 15000 and 10000 give adDuration 25000, and an empty array gives 0 with
		// hasCache still true.
		for (int i = 0; i < items.length; i++) {
			adDuration += items[i].getDuration();
			urlList.add(items[i].getUrlList().get(0));
			if (!items[i].isCache()) {
				hasCache = false;
			}
		}

		// jointPlay must be settled here, before the branches below decide whether to build one
		// joint url or a list of adItems. It is set again for each received ad.
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		jointPlay = config.useSelfPlayer && PlayerStrategy.isPlayerSupported(context) && config.useJointPlay;

		if (null != callback) {
			callback.onAdListReceived(urlList, adDuration);
		}
		// The state is still CGIING during onAdListReceived, so a prepareAd made from inside that
		// callback returns without preparing.
		state = AdState.AD_STATE_CGIED;

		try {
			// The proxy path is taken only when some item is uncached, downloads are enabled and a
			// P2P component exists. A non-empty play info answer is parsed into streamRecords and
			// merged into the url or clip items; an empty answer falls back to the plain form.
			if (!hasCache && config.isUseDownload && FactoryManager.getComponentManager().isExistP2P()) {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"use download local proxy ");
				FactoryManager.getComponentManager().setCookie(userInfo.getLoginCookie());
				FactoryManager.getComponentManager().pushEvent(101, 6);
				String startPlayInfo = FactoryManager.getPlayManager().startAdvPlay(
						VideoAdUtils.buildPlayInfoXml(items));

				if (jointPlay) {
					if (TextUtils.isEmpty(startPlayInfo)) {
						url = VideoAdUtils.buildClipXml(items);
					} else {
						streamRecords = VideoAdUtils.parsePlayInfoXml(startPlayInfo);
						url = VideoAdUtils.buildClipXmlWithPlayInfo(items, streamRecords);
					}
				} else {
					if (TextUtils.isEmpty(startPlayInfo)) {
						adItems = VideoAdUtils.toClipItems(items);
					} else {
						streamRecords = VideoAdUtils.parsePlayInfoXml(startPlayInfo);
						adItems = VideoAdUtils.toClipItemsWithPlayInfo(items, streamRecords);
					}
				}
			} else {
				if (jointPlay) {
					url = VideoAdUtils.buildClipXml(items);
				} else {
					adItems = VideoAdUtils.toClipItems(items);
				}
			}
		} catch (Exception e) {
			// A failure while building the source reports error 999 with zero played time; here
			// the callback runs before resetAdState, the reverse of the other error paths.
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"onReceiveAd, pack Exception");

			if (null != adView) {
				adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}

			if (null != callback) {
				callback.onPlayAdError(999, 0);
			}
			resetAdState();
			return;
		}

		// Not reached when the catch above has called resetAdState.
		if (MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad) {
			// Preloading opens the player right away instead of waiting for prepareAd.
			state = AdState.AD_STATE_PREPARING;

			if (jointPlay) {
				playJointPlayUrl();
			} else {
				playSinglePlayItem();
			}
		}

	}

	/*
	 * 点击了返回按钮
	 */
	@Override
	public void onReturnClicked() {
		// In landscape the return only leaves full screen and the ad keeps running.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");

			if (callback != null) {
				callback.onExitFullScreenClick();
			}

		} else {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "onReturnClicked, return");
			int duration = 0;
			// Each step can throw and the first failure skips the rest, but the finally block
			// still resets the state and reports the duration read so far.
			try {
				duration = adView.getAdPlayedDuration();
				player.stop();
				player = null;
				adView.close();
				adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			} finally {
				resetAdState();
				callback.onReturnClick(duration);
			}
		}
	}

	@Override
	public void onSkipAdClicked() {
		if (null == adView) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"onSkipAdClicked adview is null");
			return;
		}

		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		if (config == null) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"onSkipAdClicked, config is null ");
			return;
		}

		int videoDuration = adView.getVideoDuration();
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: "
						+ adView.isWarnerVideo() + "minvideosize_skip: " + config.minVideoSizeForCanSkipVideo);
		int thumbtime = adView.getAdPlayedDuration();
		// The skip is honoured only when adView.getVideoDuration() is below
		// minVideoSizeForCanSkipVideo and the ad is not a warner video under special handling;
		// with a minimum of 600, a duration of 300 is skipped and 900 is not. The second argument
		// of onClickSkip tells whether the skip took place.
		if (videoDuration < config.minVideoSizeForCanSkipVideo) {
			if (adView.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
				if (null != callback) {
					callback.onClickSkip(thumbtime, false, adView.isWarnerVideo());
				}
			} else {
				// The skip is reported before the player is stopped, and the finally block resets
				// and informs the host even if stopping fails.
				adView.informAdSkipped(AdView.SkipCause.USER_SKIP);

				try {
					player.stop();
					player = null;
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
				} finally {
					resetAdState();
					if (null != callback) {
						callback.onClickSkip(thumbtime, true, adView.isWarnerVideo());
					}
				}
			}
		} else {
			if (null != callback) {
				callback.onClickSkip(thumbtime, false, adView.isWarnerVideo());
			}
		}
	}

	/*
	 * 获取广告播放进度信息
	 */
	@Override
	public int reportPlayPosition() {
		// Same computation as getAdPosition, but 0 once the ad is DONE or while the surface is
		// gone.
		if (state != AdState.AD_STATE_DONE && !surfaceDestroyed) {
			if (jointPlay) {
				if (null == player) {
					return 0;
				}
				return (int) player.getCurrentPosition();
			} else {

				int adPast = 0;
				for (int i = 0; i < currentIndex; i++) {
					adPast += adItems.get(i).getDuration();
				}

				if (null != player) {
					adPast += (int) player.getCurrentPosition();
				}
				return adPast;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Turns player messages into state changes and listener calls; createPlayer passes this
	 * handler to PlayerFactory, so the player's events arrive here.
	 */
	@SuppressLint("HandlerLeak")
	private class AdEventHandler extends Handler {

		public AdEventHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
				break;
			}
			case 2: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_PREPARED arrives: " + msg.what);
				// Without an adView the prepared message is dropped and the state stays PREPARING.
				if (null == adView) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"Ad PLAYER_PREPARED  adView is NULL");

					return;
				}

				// In joint mode each prepared player waits for startAd; when the surface is not
				// ready yet, onAdPrepared is held until onSurfaceCreated.
				if (jointPlay) {
					adView.informAdPrepared();
					state = AdState.AD_STATE_PREPARED;
					if (null != callback) {
						if (null != videoView && !videoView.isSurfaceReady()) {
							Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
									"Ad PLAYER_PREPARED, surface not ready: ");
							needPlayOnSurfaceCreate = true;
						} else {
							callback.onAdPrepared(adDuration);
						}
					}
				} else {
					// Only a later item in single-item mode that is not a surface-recreate resume
					// continues straight on, and only when no pause is pending. With pausePending
					// set, the state stays PREPARING, so startAd() resumes it through its
					// PREPARING branch. The first item and resumed items go through PREPARED and
					// wait for startAd().
					if (currentIndex != 0 && !pendingStart) {
						if (null != player && !pausePending) {
							try {
								player.start();
								state = AdState.AD_STATE_PLAYING;
							} catch (Exception e) {
								Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
										"Ad start exception!");
								e.printStackTrace();
								int thumbTime = 0;
								if (null != adView) {
									thumbTime = adView.getAdPlayedDuration();
									adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
								}
								resetAdState();
								if (null != callback) {
									callback.onPlayAdError(2012, thumbTime);
								}
							}
						}
					} else {

						adView.informAdPrepared();
						state = AdState.AD_STATE_PREPARED;
						if (null != callback) {
							if (null != videoView && !videoView.isSurfaceReady()) {
								Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG,
										"Ad PLAYER_PREPARED, surface not ready: ");
								needPlayOnSurfaceCreate = true;
							} else {
								callback.onAdPrepared(adDuration);
							}
						}

					}

				}

				break;
			}

			case 0: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_COMPLETE arrives: " + msg.what);

				// Joint mode ends the whole ad on completion. Single mode advances currentIndex
				// and opens the next item, finishing only after the last: with three items the
				// index goes 1, 2, then 3, which equals the size and ends the ad.
				if (jointPlay) {
					int chartThumbTime = 0;
					if (null != adView) {
						chartThumbTime = adView.getAdPlayedDuration();

						adView.informAdFinished();
					}

					resetAdState();
					if (null != callback) {
						callback.onAdCompletion(chartThumbTime);
					}
				} else {
					currentIndex++;
					if (currentIndex == adItems.size()) {
						int chartThumbTime = 0;
						if (null != adView) {
							chartThumbTime = adView.getAdPlayedDuration();
							adView.informAdFinished();
						}
						resetAdState();
						if (null != callback) {
							callback.onAdCompletion(chartThumbTime);
						}
					} else {
						playSinglePlayItem();
					}
				}

				break;
			}
			// Seek, size, info and no-more-data messages are only logged and change no state.
			case 1: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
				break;
			}
			case 3: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
				break;
			}
			case 20: /* 广告功能不用此项，故不作处理 */
			case 21:
			case 22:
			case 23: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "Ad Info arrives: " + msg.what);
				break;
			}
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042: {
				Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "Ad Err arrives: " + msg.what);
				// Without an adView the error is still reported, with a played time of 0.
				if (null == adView) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "Ad Err arrives: "
							+ msg.what + ", adView is null");
					resetAdState();
					if (null != callback) {
						int errorCode = 0;
						if (null != player) {
							errorCode = player.getErrorCode();
						}

						callback.onPlayAdError(errorCode, 0);
					}
					return;
				}
				// Every listed error ends the ad; five of the codes are reported to the AdView as
				// a stuck play, the rest as a failed play. resetAdState leaves player in place, so
				// its error code can still be read after the reset.
				int thumbtime = adView.getAdPlayedDuration();
				if (2042 == msg.what
						|| 2041 == msg.what
						|| 1011 == msg.what
						|| 1010 == msg.what
						|| 1009 == msg.what) {
					adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
				} else {
					adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}

				resetAdState();

				if (null != callback) {
					int errorCode = 0;
					if (null != player) {
						errorCode = player.getErrorCode();
					}

					callback.onPlayAdError(errorCode, thumbtime);
				}
				break;
			}

			case 26: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad PLAYER_INFO_NOMORE_DATA arrive");
				break;
			}

			default: {
				Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
						"Ad other msg arrives: " + msg.what);
			}
			}
		}
	}

	private void playJointPlayUrl() {
		// The DONE check is repeated inside the runnable because closeAd, cancelAd or an error can
		// end the ad between posting and running.
		if (state == AdState.AD_STATE_DONE) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"doPlayForJointPlay, is closed");
			return;
		}
		eventHandler.post(new Runnable() {
			public void run() {
				if (state == AdState.AD_STATE_DONE) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"doPlayForJointPlay, is closed");
					return;
				}
				// With the surface gone nothing is opened; onSurfaceCreated reopens the ad once
				// the surface returns.
				if (surfaceDestroyed) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"doPlayForJointPlay, surface destory, don't play");
					return;
				}

				try {
					Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
							"Ad doPlay");

					state = AdState.AD_STATE_PREPARING;
					if (TextUtils.isEmpty(url)) {
						throw new Exception("url is NULL");
					} else {
						// Any earlier player is stopped and replaced; a failure to stop it is
						// ignored so the new open still goes ahead.
						if (player != null) {
							try {
								player.stop();
								player = null;
							} catch (Exception exception) {
								// 释放旧播放器失败时忽略
							}
						}
						createPlayer();
						// Opens the joint url from position 0; an empty url throws into the catch
						// below, which reports error 2012.
						player.open(url, null, 2, 99, 0, 0,
								false);
					}
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
					Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
							"doPlayForJointPlay, exception happed " + exception.toString());

					int thumbTime = 0;
					if (null != adView) {
						thumbTime = adView.getAdPlayedDuration();
						adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}

					resetAdState();
					if (null != callback) {
						callback.onPlayAdError(2012, thumbTime);
					}
				}
			}

		});
	}

	private void playSinglePlayItem() {
		if (state == AdState.AD_STATE_DONE) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"doPlayForSinglePlay, is closed");
			return;
		}

		eventHandler.post(new Runnable() {
			public void run() {

				if (state == AdState.AD_STATE_DONE) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"doPlayForSinglePlay, is closed");
					return;
				}
				if (surfaceDestroyed) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"doPlayForSinglePlay, surface destory, don't play");
					return;
				}

				// A missing list or an index past the end, such as index 2 with two items, is
				// reported as error 2012 instead of throwing.
				if (null == adItems || currentIndex > adItems.size() - 1) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
							"doPlayForSinglePlay, index error, cur:" + currentIndex);

					int thumbTime = 0;
					if (null != adView) {
						thumbTime = adView.getAdPlayedDuration();
						adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}

					resetAdState();
					if (null != callback) {
						callback.onPlayAdError(2012, thumbTime);
					}
					return;
				}

				try {
					Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
							"doPlayForSinglePlay,Ad doPlay");

					state = AdState.AD_STATE_PREPARING;
					if (TextUtils.isEmpty(adItems.get(currentIndex).getUrl())) {
						throw new Exception("url is NULL");
					} else {
						if (player != null) {
							try {
								player.stop();
								player = null;
							} catch (Exception exception) {
								// 释放旧播放器失败时忽略
							}
						}
						createPlayer();
						// Opens the current item from position 0; the prepared message that
						// follows decides whether it starts at once.
						player.open(adItems.get(currentIndex).getUrl(), null, 2,
								6, 0, 0, false);
					}
				} catch (Exception exception) {
					Logger.logThrowable(TAG, exception);
					Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
							"doPlayForSinglePlay, exception happed " + exception.toString());
					int thumbTime = 0;
					if (null != adView) {
						thumbTime = adView.getAdPlayedDuration();
						adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}

					resetAdState();
					if (null != callback) {
						callback.onPlayAdError(2012, thumbTime);
					}
				}
			}
		});
	}

	/**
	 * Ends the ad: stops every proxy stream in streamRecords and returns state, playing,
	 * pausePending and currentIndex to idle values. player, url, adItems and streamRecords are
	 * kept, so error handlers can still read the player after calling it.
	 */
	private void resetAdState() {
		if (streamRecords != null) {
			for (VideoAdUtils.PlayInfo info : streamRecords) {
				// The data id must be a decimal integer string, or parseInt throws
				// NumberFormatException.
				FactoryManager.getPlayManager().stopPlay(Integer.parseInt(info.getDataId()));
			}
		}

		state = AdState.AD_STATE_DONE;
		playing = false;
		pausePending = false;
		currentIndex = 0;
	}

	private void createPlayer() throws Exception {

		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		// The self player is used only when the config asks for it and the device supports it,
		// built by createPlayerStrict; otherwise createPlayer builds the system player.
		int cfg = (config.useSelfPlayer && PlayerStrategy.isPlayerSupported(context)) ? 2 : 1;
		if (1 == cfg) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "createPlayer, create system player");
			player = PlayerFactory.createPlayer(context, eventHandler, videoView);
		} else {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "createPlayer, create self player");
			player = PlayerFactory.createPlayerStrict(context, eventHandler, videoView);
		}

		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());

		// Options 2 and 4 receive maxAdplayTimeout multiplied by 1000 as a string, so 8 becomes
		// "8000"; option 3 receives the retry count.
		player.setOption(2,
				String.valueOf(adConfig.maxAdplayTimeout * 1000));
		player.setOption(3, String.valueOf(adConfig.maxAdretryTimes));
		player.setOption(4,
				String.valueOf(adConfig.maxAdplayTimeout * 1000));

	}

	@Override
	public void setUserInfo(TVK_UserInfo info) {
		// The new info is used by the next loadAd, including the reload from onSurfaceCreated, and
		// by the cookie given to the download proxy.
		userInfo = info;
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"updateUserInfo, uin: " + userInfo.getUin() + ", vip: " + userInfo.isVip());
	}

	@Override
	public int captureImage(int width, int height) throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException {
		if (state != AdState.AD_STATE_PLAYING || player == null) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"CaptureImageInTime, mediaplayer is not running");
			throw new IllegalStateException("ad mediaplayer is not running");
		}

		long position = player.getCurrentPosition();
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"CaptureImageInTime, width:" + width + " height:" + height
						+ " position: " + position);

		int finalWidth = width;
		int finalHeight = height;
		// A width or height of 0 or less makes both fall back to the video's own size, so 0 x 720
		// on a 1280 x 720 video captures 1280 x 720.
		if (finalWidth <= 0 || finalHeight <= 0) {
			finalWidth = player.getVideoWidth();
			finalHeight = player.getVideoHeight();
		}
		int handleId = -1;
		int type = 99;
		String captureUrl = "";
		// The capture is given the same source the player uses: the joint url or the current
		// item's url, with the player's current position.
		if (jointPlay) {
			captureUrl = url;
		} else {
			captureUrl = adItems.get(currentIndex).getUrl();
		}

		CaptureCallbacks impl = CaptureFactory.createCapture(context);
		if (null == impl) {
			throw new IllegalAccessException("Device not support");
		}
		handleId = impl.captureImage(captureCallback, captureUrl, type, position, finalWidth,
				finalHeight, MediaPlayerConfig.PlayerConfig.postSeekSearchRange);

		// A negative handle means the capture did not start and becomes IllegalAccessException; a
		// valid handle is passed back in the capture callbacks.
		if (handleId < 0) {
			throw new IllegalAccessException("Create capture image class failed");
		}

		return handleId;
	}

	/**
	 * Forwards capture results to the listener; results arriving after release() are dropped
	 * because callback is then null.
	 */
	CaptureCallbacks.CaptureCallback captureCallback = new CaptureCallbacks.CaptureCallback() {
		@Override
		public void onCaptureImageSucceed(int handleId, int position, int width, int height,
				Bitmap bm, int error) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
					"onCaptureSucceed , width: " + width + " height: " + height);
			if (callback != null) {
				callback.onCaptureSucceed(handleId, position, width, height, bm, error);
			}

		}

		@Override
		public void onCaptureImageFailed(int handleId, int error) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
					"onCaptureFailed , errCode: " + error);
			if (callback != null) {
				callback.onCaptureFailed(handleId, error);
			}

		}
	};

	@Override
	public void onPauseAdApplied() {
		Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
				"onPauseAdApplied ");
		// pauseRequested makes startAd() skip start until onResumeAdApplied clears it.
		pauseRequested = true;
		// The pause is applied to any existing player, whatever the state.
		if (null != player) {
			try {
				player.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResumeAdApplied() {
		Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG,
				"onResumeAdApplied ");
		// Clearing the flag lets later startAd calls start the player again; the player is also
		// started here directly, without a state check.
		pauseRequested = false;
		if (null != player) {
			try {
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onWarnerTipClick() {
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG,
				"onWarnerTipClick ");
		if (callback != null) {
			callback.onWarnerTipClick();
		}

	}

	@Override
	public long getAdDuration() {
		return adDuration;
	}

	/**
	 * Break time lists are ignored by this post-roll player.
	 */
	@Override
	public void onGetBreaktime(List<Integer> list) {

	}

	@Override
	public void setMiniView(boolean miniView) {
		// Ignored while no AdView exists; loadAd sets the mode again from the video info.
		if (adView != null) {
			adView.setMiniView(miniView);
		}
	}

	@Override
	public void onGetIvbBreaktime(List<Integer> list) {

	}

	@Override
	public void onIvbDestoryed() {
	}
}
