/*
 * Drives a pre-roll ad through the states NONE, CGIING, CGIED, PREPARING, PREPARED, PLAYING and
 * DONE. loadAd sends an AdRequest, and onReceiveAd stores the clips and, if the host still wants
 * the ad, opens the first clip on a fresh player through playItem. Player events arrive on the
 * main-looper AdEventHandler, which reports preparation (deferred until the surface exists),
 * chains to the next clip on completion and ends the ad on errors. startAd, pauseAd and the
 * landing-view callbacks share the state, player and pauseRequested fields, and reaching DONE
 * through resetAdState makes queued clip openings and later player messages do nothing.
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
 * 视频片头广告: requests the pre-roll through AdView, plays its clips one after another on the video
 * view and reports to the VideoAdHandlerListener. Pause-type ads (loadPauseAd) go through a
 * VideoPauseAdImpl of its own.
 */
public class VideoPreAdImpl implements AdListener, VideoAdHandler {
	private static final String TAG_CLASS_NAME = "VideoPreAdImpl.java";
	private static final String TAG = "MediaPlayerMgr";

	public static enum AdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_CGIED, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE,
	}

	private Context context;
	private IVideoViewBase videoView;
	/**
	 * Kept untyped; it is cast to AdServiceHandler when handed to AdView and is passed on
	 * unchanged to the pause-ad helper.
	 */
	private Object adServiceHandler;
	private AdEventHandler eventHandler;
	private AdView adView;
	private IPlayerBase player;
	private VideoAdHandlerListener callback;
	private AdState state = AdState.AD_STATE_NONE;
	private TVK_PlayerVideoInfo videoInfo;
	private TVK_UserInfo userInfo;
	/**
	 * Clips of the current ad, indexed by currentIndex; null before an ad arrives and after an
	 * empty or failed response.
	 */
	private List<VideoAdUtils.ClipItem> adItems;
	private int currentIndex = 0;
	/**
	 * Sum of all clip durations from onReceiveAd, sent with the URL list and the prepared
	 * callbacks.
	 */
	private long adDuration = 0;
	private boolean allCached = false;
	/**
	 * Set on the first start from PREPARED; it tells the handler that later clips may start
	 * without a new prepared report.
	 */
	private boolean playing = false;
	/**
	 * Set while AdView asks for a pause, so startAd may change state but does not start the
	 * player.
	 */
	private boolean pauseRequested = false;
	/**
	 * Set when the first clip is prepared before the surface exists; onSurfaceCreated then sends
	 * the delayed onAdPrepared.
	 */
	private boolean needPlayOnSurfaceCreate = false;
	/**
	 * True only after onFailed with code 101 or 200, which lets informUserReturn report a user
	 * return for a failed request.
	 */
	private boolean returnAllowed = false;
	private VideoPauseAdImpl pauseAdImpl;

	public VideoPreAdImpl(Context context, IVideoViewBase videoView, Object adServiceHandler) {
		this.context = context;
		this.videoView = videoView;
		this.adServiceHandler = adServiceHandler;
		eventHandler = new AdEventHandler(Looper.getMainLooper());
		// AdView takes the root context of the video view when there is one, which requires
		// videoView to be a ViewGroup; otherwise it takes the given context.
		Context adContext = this.context;
		if (this.videoView != null) {
			adContext = ((ViewGroup) this.videoView).getRootView().getContext();
		}
		adView = new AdView(adContext);
		adView.setAdListener(this);
		// A handler of another type throws ClassCastException here, and it is logged so
		// construction still completes.
		try {
			adView.setAdServieHandler((AdServiceHandler) adServiceHandler);
		} catch (Exception e) {
			Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "setAdServerHandler, error,: " + e.toString());
		}
	}

	@Override
	public void setListener(VideoAdHandlerListener l) {
		callback = l;
	}

	@Override
	public void setUserInfo(TVK_UserInfo info) {
		userInfo = info;
	}

	@Override
	public void loadAd(TVK_PlayerVideoInfo playerInfo, String definition, TVK_UserInfo info) {
		videoInfo = playerInfo;
		userInfo = info;
		String vid = playerInfo.getVid();
		String cid = playerInfo.getCid();
		// A cid equal to the vid is sent as empty, though the config is still looked up by the
		// original cid.
		if (null != vid && vid.equals(cid)) {
			cid = "";
		}
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(playerInfo.getCid());
		config.reset();
		Logger.printLog(TAG_CLASS_NAME, 0, 40, TAG, "load pre Ad, vid: " + vid + " cid: " + cid + ", uin: " + info.getUin() + ", isVip: " + info.isVip());
		// Entering CGIING also lifts DONE from a previous ad, so handler messages and posted clip
		// openings are handled again.
		state = AdState.AD_STATE_CGIING;
		returnAllowed = false;
		VideoAdUtils.applyAdConfig(playerInfo);
		AdRequest adRequest = new AdRequest(vid, cid, 1);
		adRequest.setUin(info.getUin());
		// With an access token the cookie is built from the open id, token, consumer key and pf
		// fields plus any existing login cookie; without one the login cookie is passed unchanged.
		if (!TextUtils.isEmpty(info.getAccessToken())) {
			String loginCookie = "openid=" + info.getOpenId() + ";access_token=" + info.getAccessToken()
					+ ";oauth_consumer_key=" + info.getOauthConsumeKey() + ";pf=" + info.getPf();
			if (!TextUtils.isEmpty(info.getLoginCookie())) {
				loginCookie += ";" + info.getLoginCookie();
			}
			adRequest.setLoginCookie(loginCookie);
		} else {
			adRequest.setLoginCookie(info.getLoginCookie());
		}
		adRequest.setFmt(definition);
		adRequest.setTypeId(playerInfo.getTypeID());
		adRequest.setMid(StatConfig.getMid(context));
		adRequest.setSdtfrom(PlayerStrategy.getNativeInfoB());
		adRequest.setPlatform(PlayerStrategy.getNativeInfoA());
		adRequest.setOtherInfoMap(playerInfo.getAdRequestParamMap());
		// The checks run in order: ads switched off wins over everything, then live play type 1,
		// hot-point video, cached types 3 or 4, and otherwise normal; the live branch sets no play
		// mode.
		if (!config.useAd || !config.preAdOn) {
			adRequest.setPlayMode(AdRequest.PLAY_CLOSE_AD);
		} else if (1 == playerInfo.getPlayType()) {
			adRequest.setLive(1);
		} else if (playerInfo.isHotPointVideo()) {
			adRequest.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
		} else if (3 == playerInfo.getPlayType() || 4 == playerInfo.getPlayType()) {
			adRequest.setPlayMode(AdRequest.PLAY_CACHE);
		} else {
			adRequest.setPlayMode(AdRequest.PLAY_NORMAL);
		}
		// Pu is 0 when there is neither token nor cookie, otherwise 2 for a VIP and 1 for others.
		if (TextUtils.isEmpty(info.getAccessToken()) && TextUtils.isEmpty(info.getLoginCookie())) {
			adRequest.setPu(0);
		} else {
			adRequest.setPu(info.isVip() ? 2 : 1);
		}
		// Set again because release clears it, so the same object can load after a release.
		adView.setAdListener(this);
		adView.setMiniView(playerInfo.isMiniWindow());
		adView.loadAd(adRequest);
	}

	@Override
	public void loadPauseAd(TVK_PlayerVideoInfo playerInfo, String definition, TVK_UserInfo info) {
		// The pause-ad helper is created once and reused; its isAdNeeded turns false after release
		// clears callback.
		if (null == pauseAdImpl) {
			pauseAdImpl = new VideoPauseAdImpl(context, videoView, adServiceHandler);
			pauseAdImpl.setListener(new VideoPauseAd.VideoPauseAdCallback() {
				public void onAdShown() {
				}

				public boolean isAdNeeded() {
					return null != callback;
				}
			});
		}
		pauseAdImpl.loadAd(playerInfo, definition, info);
	}

	/*
	 * 关闭暂停广告
	 */
	@Override
	public void closePauseAd() {
		if (null != pauseAdImpl) {
			pauseAdImpl.closeAd();
		}
	}

	/*
	 * 开始或恢复播放广告
	 */
	@Override
	public void startAd() {
		// First start: from PREPARED the state becomes PLAYING and the ad view attaches to the
		// video view; a missing player or an open landing page leaves the state at PREPARED.
		if (state == AdState.AD_STATE_PREPARED) {
			if (null == player || adView.hasLandingView()) {
				Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG, "startAd, no player or have midPage, return");
				return;
			}
			state = AdState.AD_STATE_PLAYING;
			playing = true;
			if (videoView instanceof TVK_PlayerVideoView) {
				adView.attachTo((TVK_PlayerVideoView) videoView);
			} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				adView.attachTo((TVK_PlayerVideoView_Scroll) videoView);
			}
		} else if (state != AdState.AD_STATE_PLAYING || null == player || adView.hasLandingView()) {
			Logger.printLog(TAG_CLASS_NAME, 0, 20, TAG, "resumeAd, state error or have midPage, state: " + state);
			return;
		}
		try {
			// While AdView holds a pause the player stays paused, even though the state may have
			// moved to PLAYING.
			if (!pauseRequested) {
				player.start();
			}
		} catch (Exception exception) {
			Logger.logThrowable(TAG, exception);
		}
	}

	/*
	 * surface就绪后通知广告已准备好
	 */
	@Override
	public void onSurfaceCreated() {
		// Cleared before the callback, so a second surface creation does not report the same
		// preparation twice.
		if (needPlayOnSurfaceCreate) {
			needPlayOnSurfaceCreate = false;
			if (null != callback) {
				callback.onAdPrepared(adDuration);
			}
		}
	}

	@Override
	public void pauseAd() {
		// Only a PLAYING ad is paused; a prepared but unstarted one is left alone.
		if (state == AdState.AD_STATE_PLAYING && null != player) {
			try {
				player.pause();
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			}
		}
	}

	/*
	 * 停止广告播放器，不上报
	 */
	@Override
	public void stopAd() {
		if (null != player) {
			try {
				player.stop();
			} catch (Exception exception) {
				Logger.logThrowable(TAG, exception);
			}
			// Dropping the player makes isAdPlaying, isAdPaused and getAdPosition treat the ad as
			// gone.
			player = null;
		}
		// DONE makes any posted playItem and any later handler message return early.
		resetAdState();
	}

	/*
	 * 用户点击返回，关闭广告
	 */
	@Override
	public void closeAd() {
		// A skip is reported only for an ad between request and end; NONE and DONE report nothing.
		if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
			adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
		}
		stopAd();
	}

	/*
	 * 请求失败的广告上报用户返回
	 */
	@Override
	public void informUserReturn() {
		if (returnAllowed) {
			adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
		}
	}

	/*
	 * 关闭中间页面并恢复广告播放
	 */
	@Override
	public void removeMidPage() {
		// Does nothing without a landing page; closing it resumes through startAd, which still
		// respects pauseRequested.
		if (adView.hasLandingView()) {
			adView.closeLandingView();
			startAd();
		}
	}

	@Override
	public void release() {
		// Clearing both listeners stops AdView and pause-ad results from reaching the host; the
		// player is not stopped here.
		adView.setAdListener(null);
		callback = null;
		if (null != pauseAdImpl) {
			pauseAdImpl.release();
		}
	}

	/*
	 * 是否收到了广告
	 */
	@Override
	public boolean isAdReceived() {
		return null != adItems && !adItems.isEmpty();
	}

	/*
	 * 广告是否已全部缓存
	 */
	@Override
	public boolean isAllAdCached() {
		return allCached;
	}

	/*
	 * 是否显示了中间页面
	 */
	@Override
	public boolean isMidPageShown() {
		return adView.hasLandingView();
	}

	@Override
	public boolean isAdPlaying() {
		return null != player && player.isPlaying();
	}

	@Override
	public boolean isAdPaused() {
		return null != player && player.isPaused();
	}

	@Override
	public String getAdType() {
		return "1";
	}

	@Override
	public long getAdDuration() {
		return adDuration;
	}

	@Override
	public long getAdPosition() {
		// The position is the sum of the finished clips plus the player position in the current
		// one: with clips of 15000 and 10000, currentIndex 1 and the player at 3000, the result is
		// 18000.
		long position = 0;
		for (int i = 0; null != adItems && i < currentIndex; i++) {
			position += adItems.get(i).getDuration();
		}
		if (null != player) {
			position += player.getCurrentPosition();
		}
		return position;
	}

	@Override
	public int captureImage(int width, int height) throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException {
		if (state != AdState.AD_STATE_PLAYING || player == null) {
			throw new IllegalStateException("ad mediaplayer is not running");
		}
		// A non-positive width or height makes both fall back to the video's own size.
		if (width <= 0 || height <= 0) {
			width = player.getVideoWidth();
			height = player.getVideoHeight();
		}
		CaptureCallbacks capture = CaptureFactory.createCapture(context);
		if (null == capture) {
			throw new IllegalAccessException("Device not support");
		}
		// Captures from the current clip's URL at the player's present position; the results
		// arrive through captureCallback.
		int handleId = capture.captureImage(captureCallback, adItems.get(currentIndex).getUrl(), 99,
				player.getCurrentPosition(), width, height, MediaPlayerConfig.PlayerConfig.postSeekSearchRange);
		if (handleId < 0) {
			throw new IllegalAccessException("Create capture image class failed");
		}
		return handleId;
	}

	private CaptureCallbacks.CaptureCallback captureCallback = new CaptureCallbacks.CaptureCallback() {
		public void onCaptureImageSucceed(int id, int timeMs, int width, int height, Bitmap bitmap, int format) {
			if (callback != null) {
				callback.onCaptureSucceed(id, timeMs, width, height, bitmap, format);
			}
		}

		public void onCaptureImageFailed(int id, int errCode) {
			if (callback != null) {
				callback.onCaptureFailed(id, errCode);
			}
		}
	};

	@Override
	public void setMiniView(boolean miniView) {
		adView.setMiniView(miniView);
	}

	@Override
	public void onReceiveAd(AdVideoItem[] items, int type) {
		// An empty response closes the view, reports a skip and completes with zero played time,
		// so the host is told the ad is over.
		if (null == items || items.length == 0) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "onReceiveAd, array is null");
			adView.close();
			adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			adItems = null;
			resetAdState();
			if (null != callback) {
				callback.onAdCompletion(0);
			}
			return;
		}
		adDuration = 0;
		// allCached starts true and stays true only if every item is cached; for example, items
		// that are cached and not cached give false.
		allCached = true;
		List<String> urlList = new ArrayList<String>();
		for (AdVideoItem item : items) {
			adDuration += item.getDuration();
			// Only the first URL of each item is reported to the host.
			urlList.add(item.getUrlList().get(0));
			allCached &= item.isCache();
		}
		currentIndex = 0;
		// The host receives the URL list before the items are converted; a conversion failure then
		// ends the ad with 999.
		state = AdState.AD_STATE_CGIED;
		if (null != callback) {
			callback.onAdListReceived(urlList, adDuration);
		}
		try {
			adItems = VideoAdUtils.toClipItems(items);
		} catch (Exception e) {
			Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "onReceiveAd, pack Exception");
			adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			resetAdState();
			if (null != callback) {
				callback.onPlayAdError(999, 0);
			}
			return;
		}
		// 正片已开始时不再准备广告
		if (null != callback && callback.isNeedPlayAd()) {
			// Opens clip 0, since currentIndex was reset above.
			playItem();
		}
	}

	@Override
	public void onFailed(ErrorCode errCode) {
		Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());
		// These two codes also let informUserReturn report a later user return.
		if (errCode.getCode() == 101 || errCode.getCode() == 200) {
			returnAllowed = true;
		}
		adItems = null;
		resetAdState();
		if (null != callback) {
			callback.onAdFailed(errCode.getCode(), errCode.getCode() == 200); // 200: 会员无广告
		}
	}

	@Override
	public int reportPlayPosition() {
		// Once the state is DONE the position is 0, even if a player is still set.
		return state == AdState.AD_STATE_DONE ? 0 : (int) getAdPosition();
	}

	@Override
	public void onSkipAdClicked() {
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		int playTime = adView.getAdPlayedDuration();
		// A direct skip needs a video shorter than the config threshold, unless it is a warner
		// video and the special-case flag is on; a non-warner video of 10 against a threshold of
		// 15 skips here, and in every other case the host decides through onClickSkip.
		boolean skipDirect = adView.getVideoDuration() < config.minVideoSizeForCanSkipVideo
				&& !(adView.isWarnerVideo() && config.isSpecielDealForSkipWarner);
		if (skipDirect) {
			adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			stopAd();
		}
		if (null != callback) {
			callback.onClickSkip(playTime, skipDirect, adView.isWarnerVideo());
		}
	}

	@Override
	public void onWarnerTipClick() {
		if (callback != null) {
			callback.onWarnerTipClick();
		}
	}

	@Override
	public void onLandingViewWillPresent() {
		if (callback != null) {
			callback.onLandingViewWillPresent();
		}
		// The pause only takes effect while PLAYING; onLandingViewClosed resumes through startAd.
		pauseAd();
	}

	@Override
	public void onLandingViewPresented() {
	}

	@Override
	public void onLandingViewClosed() {
		startAd();
		if (callback != null) {
			callback.onLandingViewClosed();
		}
	}

	@Override
	public void onReturnClicked() {
		// In landscape the return only asks to leave full screen, and the ad continues.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (callback != null) {
				callback.onExitFullScreenClick();
			}
			return;
		}
		// The played time is read before the view is closed and the ad stopped, and is then given
		// to the host.
		int playTime = adView.getAdPlayedDuration();
		adView.close();
		closeAd();
		if (callback != null) {
			callback.onReturnClick(playTime);
		}
	}

	@Override
	public void onFullScreenClicked() {
		if (callback != null) {
			callback.onFullScreenClick();
		}
	}

	@Override
	public int getDevice() {
		return SystemInfo.getCpuLevel();
	}

	@Override
	public void onPauseAdApplied() {
		// Pausing first and then setting the flag keeps startAd from restarting the player until
		// onResumeAdApplied.
		pauseAd();
		pauseRequested = true;
	}

	@Override
	public void onResumeAdApplied() {
		// The flag is cleared before startAd; otherwise the resume would leave the player paused.
		pauseRequested = false;
		startAd();
	}

	@Override
	public void onGetBreaktime(List<Integer> breakTimes) {
		if (callback != null) {
			callback.onAdBreaktimeReceived(breakTimes);
		}
	}

	@Override
	public void onGetIvbBreaktime(List<Integer> breakTimes) {
		if (callback != null) {
			callback.onAdBreaktimeUpdated(breakTimes);
		}
	}

	/**
	 * Opens adItems[currentIndex] on the main looper; a failure ends the ad with error 2012.
	 */
	private void playItem() {
		eventHandler.post(new Runnable() {
			public void run() {
				// The runnable may run after stopAd or an error, so a DONE state cancels the
				// opening.
				if (state == AdState.AD_STATE_DONE) {
					return;
				}
				try {
					state = AdState.AD_STATE_PREPARING;
					// The previous clip's player is stopped before a new one replaces it, so each
					// clip gets its own player.
					if (null != player) {
						player.stop();
					}
					MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
					// The strict factory is used only when the config asks for the own player and
					// the device supports it.
					if (config.useSelfPlayer && PlayerStrategy.isPlayerSupported(context)) {
						player = PlayerFactory.createPlayerStrict(context, eventHandler, videoView);
					} else {
						player = PlayerFactory.createPlayer(context, eventHandler, videoView);
					}
					// The timeout and retry values come from the ad config; the timeout is
					// multiplied by 1000, so 8 becomes 8000.
					player.setOption(2, String.valueOf(config.maxAdplayTimeout * 1000));
					player.setOption(3, String.valueOf(config.maxAdretryTimes));
					player.setOption(4, String.valueOf(config.maxAdplayTimeout * 1000));
					player.open(adItems.get(currentIndex).getUrl(), null, 2, 6, 0, 0, false);
				} catch (Exception exception) {
					Logger.printLog(TAG_CLASS_NAME, 0, 10, TAG, "doPlay, exception happed " + exception.toString());
					// Any exception while creating or opening the player ends the whole ad, not
					// just this clip.
					endWithError(2012);
				}
			}
		});
	}

	private void endWithError(int errorCode) {
		// The played time is read before resetAdState, so the host gets the time shown so far.
		int playTime = adView.getAdPlayedDuration();
		adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
		resetAdState();
		if (null != callback) {
			callback.onPlayAdError(errorCode, playTime);
		}
	}

	private void resetAdState() {
		// Does not touch the player or adItems; stopAd is what also releases the player.
		state = AdState.AD_STATE_DONE;
		playing = false;
		currentIndex = 0;
	}

	@SuppressLint("HandlerLeak")
	private class AdEventHandler extends Handler {
		AdEventHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// Messages still queued from a stopped or failed ad are dropped.
			if (state == AdState.AD_STATE_DONE) {
				return;
			}
			switch (msg.what) {
			case 2:
				// Later clips go on at once; the first waits for showLandingView.
				if (currentIndex != 0 && playing) {
					// Setting PLAYING first sends startAd down its resume path, which only starts
					// the player.
					state = AdState.AD_STATE_PLAYING;
					startAd();
					break;
				}
				// First clip prepared: AdView is told, and the host learns the total duration
				// either now or, if there is no surface yet, from onSurfaceCreated.
				adView.informAdPrepared();
				state = AdState.AD_STATE_PREPARED;
				if (null != videoView && !videoView.isSurfaceReady()) {
					needPlayOnSurfaceCreate = true;
				} else if (null != callback) {
					callback.onAdPrepared(adDuration);
				}
				break;
			case 0:
				// A finished clip advances the index; with 3 clips the third completion makes it
				// 3, equal to the size, and the ad finishes.
				currentIndex++;
				if (currentIndex < adItems.size()) {
					playItem();
					break;
				}
				int playTime = adView.getAdPlayedDuration();
				adView.informAdFinished();
				resetAdState();
				if (null != callback) {
					callback.onAdCompletion(playTime);
				}
				break;
			// Codes below 1000 other than 0 and 2 fall through and are ignored.
			default:
				// 1000-2042: player errors end the ad
				if (msg.what >= 1000) {
					endWithError(msg.what);
				}
				break;
			}
		}
	}
}
