package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.AdView.SkipCause;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig.AdConfig;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.TVKPlayerBaseFactory;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mid-roll ad controller: requests an ad break through AdView, plays the returned clips on its own
 * player inside renderView, and drives a countdown before reporting back through MidAdCallback.
 * Player events and the countdown run on a pooled handler thread. The ad listener callbacks and
 * the public methods may arrive on other threads.
 */
public class TVKVideoMidAdImpl implements MidAd {
    private static final String TAG = "MediaPlayerMgr[TVKVideoMidAdImpl.java]";

    /**
     * Normal progression: NONE, then CGIING (loadAd), CGIED (onReceiveAd), PREPARING
     * (playJoint/playSingle), PREPARED (player message 2), PLAYING (release or a later clip
     * starting), and DONE (resetState). DONE is terminal: after resetState the handler is null, so
     * loadAd returns early.
     */
    public enum AdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_CGIED,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE,
    }

    private HandlerThread handlerThread = null;
    private MidAdHandler handler;
    private TVKPlayerVideoView renderView;
    private Context context;
    private AdView adView;
    private AdCountView countView;
    private ITVKPlayerBase media_player;
    private MidAdCallback midAdCallback;
    private int lastIndex = -1;
    
    private int zcIndex;
    private String definition;
    private TVKUserInfo userInfo;
    private ITVKVideoViewBase videoView;
    private TVKPlayerVideoInfo videoInfo;
    private ArrayList<AdItemPacker.AdPackInfo> clipInfos;
    private List<AdItem> clips;
    private int clipIndex;
    private String requestId;
    private boolean jointPlay = true;
    private String playUrl;

    /**
     * True while playback is waiting to resume after a surface was recreated. Cleared when the
     * player reports prepared or when message 101 arrives with arg1 == 1.
     */
    private boolean adPending = false;
    private boolean adReceived = false;
    private boolean adStarted = false;

    /**
     * Remaining countdown in ms, set by loadAd and lowered by 200 on each tick.
     */
    private long countdownMs = 0;

    /**
     * Set when the player was prepared before the surface was ready. dealOnSurfaceCreate then
     * finishes the start.
     */
    private boolean needOpenOnSurface = false;
    private boolean needUrlOnResume = false;

    /**
     * closedBySurface pauses the countdown chain (set by start, cleared by finish/resume).
     * surfaceDestroyed makes playback and position queries stand down until the surface returns.
     */
    private boolean closedBySurface = false;
    private boolean surfaceDestroyed = false;

    private long totalDuration = 0;
    private long lastPlayPosition;

    private AdState state = AdState.AD_STATE_NONE;
    
    /**
     * Kept so createPlayer can reapply the mute and gain to every new player instance.
     */
    private boolean openFailed = false;
    private boolean streaming = false;
    private boolean outputMuted = false;
    private float audioGain = 1.0f;
    
    /**
     * Set by the ad view's pause request. It gates the start calls in release, resumeAd and
     * onLandingViewClosed.
     */
    private boolean requestPaused = false;
    

    /**
     * Exceptions from surface handling are swallowed here so they don't reach the view's callback
     * dispatch.
     */
    private ITVKVideoViewBase.IVideoViewCallBack videoViewCallBack = new ITVKVideoViewBase.IVideoViewCallBack() {
        @Override
        public void onSurfaceCreated(Object surface) {
            try {
                dealOnSurfaceCreate();
            } catch (Exception e) {
            }
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            Logger.info(TAG, "OnSurfaceDestory");
            surfaceDestroyed = true;

            // With an ad already received, record the position, pause, and drop the player so
            // dealOnSurfaceCreate can reopen at lastPlayPosition. Before an ad arrives, only mark
            // that the request must be repeated.
            if (adReceived) {
                try {
                    if (null != countView)
                        countView.close();

                    // Read before the player is stopped and nulled below.
                    if (state == AdState.AD_STATE_PLAYING)
                        lastPlayPosition = media_player.getCurrentPositionMs();

                    Logger.info(TAG, "CloseAdVideoBySurfaceDestroy，" + " mLastPlayPosition: "
                            + lastPlayPosition);
                    // pause() needs media_player non-null and state PLAYING, so it must run before
                    // media_player is cleared.
                    if (null !=  media_player) {                        
                        pause();
                        media_player.stopAsync();
                        media_player  = null;
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            } else
                needUrlOnResume = true;
        }

        @Override
        public void onSurfaceChanged(Object surface) {
        }
    };

    /**
     * Forwards every player event to the ad handler thread, so handleMessage never runs on the
     * player's own thread.
     */
    private ITVKPlayerBase.IPlayerBaseCallBack playerCallBack = new ITVKPlayerBase.IPlayerBaseCallBack() {
        @Override
        public void onEvent(int msgType, int msg1, int msg2, Object msgExtra) {
            ThreadPool.sendMessage(handler, msgType, msg1, msg2, msgExtra);
        }
    };

    private AdListener adListener = new AdListener() {
        @Override
        public void onReceiveAd(AdVideoItem[] array, int type) {
            synchronized (TVKVideoMidAdImpl.this) {
                // Results that arrive after close/reset (DONE) or before any loadAd (NONE) are
                // ignored.
                if (adView == null || state == AdState.AD_STATE_DONE
                        || state == AdState.AD_STATE_NONE) {
                    Logger.info(TAG, "onReceiveAd state error, state: " + state);
                    return;
                }

                // A null result ends the break at once and reports onError(0).
                if (null == array) {
                    Logger.error(TAG, "onReceiveAd, array is null");
                    if (null != adView) {
                        adView.close();
                        adView.informAdSkipped(SkipCause.OTHER_REASON);
                    }
                    resetState();

                    if (null != midAdCallback) {
                        midAdCallback.onError(0);
                    }
                    return;
                }

                Logger.info(TAG, "onReceiveAd, type: " + type + ", itmes: " + array.length
                        + ", isWarner: " + adView.isWarnerVideo());
                // totalDuration is the sum of the item durations, for example 15 + 10 + 5 = 30.
                // Only the first URL of each item is used. cache stays true only if every item is
                // cached.
                adReceived = true;
                totalDuration = 0;
                List<String> inputList = new ArrayList<String>();
                boolean cache = true;
                for (int i = 0; i < array.length; ++i) {
                    totalDuration += array[i].getDuration();
                    inputList.add(array[i].getUrlList().get(0));
                    if (!array[i].isCache())
                        cache = false;
                }
                // Streaming is only recognised for a break made of a single item.
                if (array.length == 1 && array[0].isStreaming()) {
                    streaming = true;
                }

                AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
                // Joint play (one player over all clips) needs the "self" mid-ad player, an
                // available self player, use_joint_play enabled, and a non-streaming break.
                // Otherwise clips play one at a time.
                if (!TVKMediaPlayerConfig.AdConfigHolder.instance.mid_ad_player.equalsIgnoreCase("self")
                        || !TVKPlayerStrategy.isSelfPlayerAvailable(context)
                        || !TVKMediaPlayerConfig.AdConfigHolder.instance.use_joint_play
                        || streaming)
                    jointPlay = false;

                if (null != midAdCallback)
                    midAdCallback.onTickerReady(inputList, totalDuration, 0L);
                // Marks the ad as received before any player is opened; playJoint/playSingle move
                // it on to PREPARING.
                state = AdState.AD_STATE_CGIED;
                try {

                    // The download proxy is used only when some item is not cached, downloading is
                    // enabled, the proxy is enabled, and P2P is present.
                    if (!cache && (config.is_use_download) 
                            && TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                            && TVKFactoryManager.getPlayManager() != null
                            && TVKFactoryManager.getPlayManager().isExistP2P()) {
                        Logger.info(TAG, "use download local proxy ");
                        String urls = null;
                        if (TVKFactoryManager.getPlayManager() != null) {
                            TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                            TVKFactoryManager.getPlayManager().pushEvent(6);

                            String adInfos = AdItemPacker.buildAdvPlayParams(array);
                            urls = TVKFactoryManager.getPlayManager().startAdvPlay(adInfos);
                            // An empty result from the proxy falls back to the direct URLs of the
                            // items.
                            if (jointPlay) {
                                if (TextUtils.isEmpty(urls)) {
                                    playUrl = AdItemPacker.buildJointUrl(array);
                                    playJoint();
                                } else {
                                    clipInfos = AdItemPacker.parsePackInfos(urls);
                                    playUrl = AdItemPacker.buildProxyJointUrl(array, clipInfos);
                                    playJoint();
                                }
                            } else {
                                if (TextUtils.isEmpty(urls)) {
                                    clips = AdItemPacker.buildItemList(array);
                                    playSingle();
                                } else {
                                    clipInfos = AdItemPacker.parsePackInfos(urls);
                                    clips = AdItemPacker.buildProxyItemList(array, clipInfos);
                                    playSingle();
                                }                                
                            }
                        }
                    } else {
                        if (jointPlay) {
                            playUrl = AdItemPacker.buildJointUrl(array);
                            playJoint();
                        } else {
                            clips = AdItemPacker.buildItemList(array);
                            playSingle();
                        }
                    }

                } catch (Exception e) {
                    // A failure while building URLs or opening the player ends the break with
                    // PLAY_FAILED and onProgress(999, 0).
                    Logger.error(TAG, "onReceiveAd, pack Exception");
                    if (null != adView)
                        adView.informAdSkipped(SkipCause.PLAY_FAILED);

                    if (null != midAdCallback)
                        midAdCallback.onProgress(999, 0);
                    resetState();
                }
            }
        }

        @Override
        public void onReceiveAdSelector(int index) {
        }

        @Override
        public void onVolumnChange(float volume) {
            setVolume(volume);
        }

        @Override
        public Object onCustomCommand(String msg, Object source) {
            if (midAdCallback != null) {
                return midAdCallback.onCustomCommand(msg, source);
            }
            return null;
        }

        @Override
        public int getDevice() {
            return NetworkUtils.getDeviceType();
        }

        @Override
        public void onFailed(ErrorCode err) {
            Logger.error(TAG, "onFailed, errcode: " + err.getCode() + " msg: " + err.getMsg());
            // Only codes 101 and 200 set openFailed. onFinished gets true only for 200.
            if (err.getCode() == 101 
                    || err.getCode() == 200) {
                openFailed = true;
            }
            resetState();
            if (midAdCallback != null) {
                midAdCallback.onFinished(err.getCode(),
                        (err.getCode() == 200));
            }
        }

        @Override
        public void onFullScreenClicked() {
            Logger.info(TAG, "onFullScreenClicked");
            if (midAdCallback != null) {
                midAdCallback.onStop();
            }
        }

        @Override
        public void onLandingViewClosed() {

            // Returning from the landing page rebinds the render surface before restarting, unless
            // the ad view asked for a pause. onRelease fires whenever a player exists.
            if (media_player == null) {
                Logger.warn(TAG, "onLandingViewClosed, mediaPlayer is null");
                return;
            }
            Logger.info(TAG, "onLandingViewClosed, mIsRequestPause: " + requestPaused);

            try {
              if (!requestPaused) {
                  media_player.updateRenderSurface(renderView);
                  media_player.start();
              }
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            if (midAdCallback != null)
                midAdCallback.onRelease();
        }

        @Override
        public void onLandingViewPresented() {
        }

        @Override
        public void onLandingViewWillPresent() {
            // onResume is sent before the null check, so it fires even without a player.
            if (midAdCallback != null)
                midAdCallback.onResume();

            if (media_player == null) {
                Logger.warn(TAG, "onLandingViewWillPresent, mediaPlayer is null");
                return;
            }
            Logger.info(TAG, "onLandingViewWillPresent,");
            try {
                media_player.pause();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }

        @Override
        public void onPauseApplied() {
            Logger.error(TAG, "onPauseAdApplied ");
            // The flag is set first so that start paths running later stay paused.
            requestPaused = true;
            if (media_player != null) {
                try {
                    media_player.pause();
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }            
        }

        @Override
        public void onResumeApplied() {
            Logger.error(TAG, "onResumeAdApplied ");
            requestPaused = false;
            if (media_player != null) {
                try {
                    media_player.updateRenderSurface(renderView);
                    media_player.start();
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }

        }

        @Override
        public void onReturnClicked() {
            // In landscape the return key maps to onComplete. Otherwise the played position goes
            // to onState. It is sent from finally, so the callback still fires, with 0, if reading
            // the position throws.
            if (context != null && context.getResources() != null 
                    && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.info(TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                if (midAdCallback != null) {
                    midAdCallback.onComplete();
                }
            } else {
                Logger.info(TAG, "onReturnClicked, return");
                int pos = 0;

                try {
                    pos = adView.getAdPlayedDuration();
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                } finally {
                    if (midAdCallback != null) {
                        midAdCallback.onState(pos);
                    }
                }
            }
        }

        @Override
        public void onSkipAdClicked() {
            if (null == adView) {
                Logger.error(TAG, "onSkipAdClicked adview is null");
                return;
            }

            AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
            if (config == null) {
                Logger.info(TAG, "onSkipAdClicked, config is null ");
                return;
            }
            int videoDuration = adView.getVideoDuration();
            Logger.info(TAG, "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: "
                    + adView.isWarnerVideo() + "minvideosize_skip: " + config.min_videosize_for_can_skip_video);

            // Skipping is only allowed when the video is shorter than
            // min_videosize_for_can_skip_video. Warner videos are exempt when
            // isSpecielDealForSkipWarner is set and are reported as not skipped.
            int pos = adView.getAdPlayedDuration();
            if (videoDuration < config.min_videosize_for_can_skip_video) {
                if (adView != null && adView.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                    if (null != midAdCallback) {
                        midAdCallback.onResult(pos, false, adView.isWarnerVideo());
                    }
                } else {
                    // The pause failure is ignored so that stopAsync and the reset in finally
                    // still run.
                    adView.informAdSkipped(SkipCause.USER_SKIP);
                    try {
                        media_player.pause();
                    } catch (Exception e) {
                    }

                    try {
                    media_player.stopAsync();
                    media_player  = null;
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                    } finally {
                        // Runs even if stopping throws. adView is not cleared by resetState, so
                        // the result can still read isWarnerVideo.
                        resetState();

                        if (null != midAdCallback && adView != null) {
                            midAdCallback.onResult(pos, true, adView.isWarnerVideo());
                        }
                    }
                }
            } else {
                if (null != midAdCallback) {
                    midAdCallback.onResult(pos, false, adView.isWarnerVideo());
                }
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.info(TAG, "onWarnerTipClick ");
            if (midAdCallback != null) {
                midAdCallback.onPrepared();
            }
        }

        @Override
        public int reportPlayPosition() {
            // Reports 0 once the break is done or while the surface is gone.
            if (state == AdState.AD_STATE_DONE || surfaceDestroyed)
                return 0;

            if (jointPlay) {
                if (null == media_player)
                    return 0;
                return (int) media_player.getCurrentPositionMs();
            }

            // Single-clip position is the sum of the finished clips plus the current player
            // position. For example, clips of 15000 and 10000 with clipIndex 2 and a player at
            // 3000 give 28000. The player position is added only while PLAYING.
            int totalPosition = 0;
            for (int i = 0; i < clipIndex; ++i) {
                totalPosition += clips.get(i).getDuration();
            }
            if (null != media_player && state == AdState.AD_STATE_PLAYING) {
                totalPosition += media_player.getCurrentPositionMs();
            }
            return totalPosition;
        }
        
        @Override
        public void onGetTickerInfoList(List<AdTickerInfo> arg0) {
        }
        
        @Override
        public void onIvbDestoryed() {
        }

        @Override
        public void onForceSkipAd(boolean next) {
            Logger.info(TAG, "onForceSkipAd: skipAll: " + next);
            // next == true drops the whole break and reports onError(0). Otherwise only the
            // current clip is skipped.
            if (next) {
                try {
                     media_player.stopAsync();
                     media_player  = null;
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }

                if (null != adView) {
                    adView.close();
                    adView.informAdSkipped(SkipCause.FORCE_SKIP);
                }
                resetState();

                if (null != midAdCallback)
                    midAdCallback.onError(0);
                return;
            }

            // Joint play skips inside the one player. Single play advances clipIndex and either
            // ends the break or opens the next clip.
            if (jointPlay) {
                if (media_player != null) {
                    try {
                        media_player.seekToNextClip();
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                    }                    
                }
                return;
            }

            clipIndex++;
            if (clipIndex == clips.size()) {
                int pos = 0;
                if (null != adView) {
                    pos = adView.getAdPlayedDuration();
                    adView.informAdFinished();
                }
                resetState();
                
                if (null != midAdCallback)
                    midAdCallback.onError(pos);
            } else
                playSingle();            
        }

        @Override
        public void onSeekAd(int arg0) {
        }
    };

    /**
     * The application context is kept. renderView is created by SDK level (below 14 vs. scrolling
     * variant) and fills the caller's view when that view is a ViewGroup.
     */
    public TVKVideoMidAdImpl(Context context, ITVKVideoViewBase videoView) {
        this.context = context.getApplicationContext();
        this.videoView = videoView;

        // 初始化renderView
        if (Build.VERSION.SDK_INT < 14)
            renderView = (TVKPlayerVideoView) TVKSDKMgr.getProxyFactory().createVideoView(this.context, false, true);
        else
            renderView = (TVKPlayerVideoView) TVKSDKMgr.getProxyFactory().createVideoView_Scroll(this.context);

        renderView.addViewCallBack(videoViewCallBack);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (this.videoView instanceof ViewGroup) {
            ((ViewGroup) this.videoView).addView(renderView, params);
        }

        // If no handler thread can be obtained, the instance is reset and left without an AdView.
        // loadAd then always returns early because handler stays null.
        try {
            handlerThread = HandlerThreadPool.getInstance().obtain("TVK_VMidAd");
            handler = new MidAdHandler(handlerThread.getLooper());
        } catch (Throwable e) {
            resetState();
            Logger.info(TAG, "thread start failed ");
            return;
        }

        // The AdView prefers the render view's context and falls back to the application context.
        // The count view uses the application context.
        Context contex = null;

        if (renderView != null) {
            contex = IntParser.getContext(renderView);
        }

        if (null == contex) {
            contex = TVKCommParams.getApplicationContext();
        }
        // 初始化adview和countview。
        adView = new AdView(contex);
        adView.setAdListener(adListener);
        countView = new AdCountView(context);
    }

    @Override
    public void setUserInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
        // Only whether a cookie is set is logged, not its value.
        Logger.info(TAG, "updateUserInfo, uin: " + userInfo.getUin() + " cookie: "
                + (TextUtils.isEmpty(userInfo.getLoginCookie()) ? "empty" : "set") + ", vip: " + userInfo.isVip());
    }

    @Override
    public void loadAd(int zcIndex, TVKPlayerVideoInfo videoInfo , String definition,
            TVKUserInfo userInfo, Object MidAdExtraParam) {
        this.zcIndex = zcIndex;
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.userInfo = userInfo;

        // Per-request flags are cleared before the early returns, so a rejected call still forgets
        // the surface state of the previous request.
        needOpenOnSurface = false;
        surfaceDestroyed = false;
        adReceived = false;
        needUrlOnResume = false;
        adPending = false;

        if (handler == null)
            return;
        
        if (videoInfo == null)
            return;

        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();
        // A cid equal to the vid is sent as empty.
        if (null != vid && vid.equals(cid))
            cid = "";
        AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        Logger.info(TAG, "loadMidAd, vid: " + vid + " cid: " + cid + ", index:" + zcIndex
                + ", uin: " + this.userInfo.getUin() + ", isVip: "
                + this.userInfo.isVip() + ", def: " + definition);
        // Set before the request so that onReceiveAd does not discard the reply as NONE.
        state = AdState.AD_STATE_CGIING;

        AdItemPacker.setVideoInfo(videoInfo);

        // Seconds to ms, for example a countdown time of 5 gives 5000 ms, which is 25 ticks of 200
        // ms.
        countdownMs = config.play_mid_ad_countdown_time * 1000L;
        AdRequest request = new AdRequest(vid, cid, 4);

        request.setZCIndex(this.zcIndex);
        request.setUin(this.userInfo.getUin());
        // With an access token, the cookie is built from the OAuth fields and the login cookie is
        // appended if present. Otherwise the login cookie alone is sent.
        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            String cookieStr = "openid=" + this.userInfo.getOpenId() 
                                        + ";access_token=" + this.userInfo.getAccessToken() 
                                        + ";oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() 
                                        + ";pf=" + this.userInfo.getPf();
            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                cookieStr = cookieStr + ";" + this.userInfo.getLoginCookie();
            }
            request.setLoginCookie(cookieStr);
        } else {
            request.setLoginCookie(this.userInfo.getLoginCookie());
        }

        request.setFmt(definition);

        request.setMid(AdItemPacker.getMid(context));
        request.setSdtfrom(AppInfo.getSdtFrom());
        request.setPlatform(AppInfo.getPlatform());
        request.setGuid(TVKCommParams.getStaGuid());

        Map extra = videoInfo.getAdRequestParamMap();
        // Global extra params are merged in only when adExtraInfo is non-empty, the params map
        // exists, and the network is available.
        if (!TextUtils.isEmpty(TVKCommParams.adExtraInfo) && null != TVKCommParams.adExtraParams
                && NetworkUtils.isNetworkAvailable(context)) {
            if (null == extra)
                extra = new HashMap<>();

            extra.putAll(TVKCommParams.adExtraParams);
        }

        request.setOtherInfoMap(extra);
        request.setAppInfoMap(videoInfo.getAdParamsMap());
        request.setReportInfoMap(videoInfo.getAdReportInfoMap());

        // NORMAL mode needs both use_ad and mid_ad_on, otherwise CONTROL. Play type 1 is flagged
        // live; 3 or 4, or a proxy-known offline record, is flagged cached with the recorded
        // duration.
        if (config.use_ad && config.mid_ad_on) {
            request.setPlayMode("NORMAL");
            if (1 == videoInfo.getPlayType()) {
                request.setLive(1);
            } else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
                request.setCache(true);
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                        && TVKFactoryManager.getPlayManager() != null){
                    request.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
                }
            } else if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                    && TVKFactoryManager.getPlayManager() != null
                    && TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), definition)) {
                request.setCache(true);
                request.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
            }
        } else
            request.setPlayMode("CONTROL");

        // pu is 0 with neither token nor cookie; 2 for VIP; 11 for a supplement card; 1 otherwise.
        if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            request.setPu(0);
        } else {
            if (this.userInfo.isVip()) {
                request.setPu(2);
            } else if(userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD){
                request.setPu(11);
            } else {
                request.setPu(1);
            }
        }

        if (adView == null) {
            Context contex = null;

            if (renderView != null) {
                contex = IntParser.getContext(renderView);
            }

            if (null == contex) {
                contex = TVKCommParams.getApplicationContext();
            }

            adView = new AdView(contex);
            adView.setAdListener(adListener);
        }
        // The listener is set again on every load, because stop() clears it.
        adView.setAdListener(adListener);
        adView.loadAd(request);
        requestId = request.getRequestId();
    }

    @Override
    public void setCallback(MidAdCallback cb) {
        midAdCallback = cb;
    }

    @Override
    public void setExtra(Object MidAdExtraParam) {
        
        if (null != media_player ) {
            media_player.updateRenderSurface(renderView);
        }
    }

    /**
     * Starts a prepared ad. In any other state this only resumes an ad that is already playing.
     * While a landing page is shown nothing starts.
     */
    @Override
    public void release() {

        Logger.info(TAG, "startAd, mIsRequestPause: " + requestPaused);
        if (state != AdState.AD_STATE_PREPARED) {
            resumeAd();
            return;
        }

        if (null == adView || null == media_player) {
            Logger.error(TAG, "startAd, mAdView or mMediaPlayer is null");
            return;
        }

        if (adView.hasLandingView()) {
            Logger.warn(TAG, "startAd, have midPage, return");
            return;
        }
        state = AdState.AD_STATE_PLAYING;

        adStarted = true;

        if (null != adView) {
            if (null != renderView) {
                // attachTo touches views, so from a non-main thread it is posted to the main
                // looper. The player start below does not wait for it.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    ThreadPool.postToMain(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                adView.attachTo(renderView);
                                ((ViewGroup) renderView).setBackgroundColor(0xff000000);
                            } catch (Exception exception) {
                            }
                        }
                    });
                } else {
                    adView.attachTo(renderView);
                    ((ViewGroup) renderView).setBackgroundColor(0xff000000);
                }
            } else {
                Logger.error(TAG, "Dispview is error");
            }
        }

        if (null != media_player) {
            try {
                if (!requestPaused) {
                    media_player.updateRenderSurface(renderView);
                    media_player.start();
                }
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
    }

    @Override
    public void pause() {
        Logger.info(TAG, "pauseAd");
        // Only a playing ad with a live player is paused. Other states are a logged no-op.
        if (state != AdState.AD_STATE_PLAYING || media_player == null) {
            Logger.warn(TAG, "pauseAd, state error or mediaPlayer is null");
            return;
        }

        try {
            media_player.pause();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    private void resumeAd() {
        if (state != AdState.AD_STATE_PLAYING || media_player == null) {
            Logger.warn(TAG, "resumeAd, state error or mediaPlayer is null, state: " + state);
            return;
        }
        Logger.info(TAG, "resumeAd, mIsRequestPause:" + requestPaused);
        // No resume while a landing page is shown; the landing-view callbacks handle that case.
        if (adView == null || adView.hasLandingView()) {
            Logger.warn(TAG, "resumeAd, have midPage, return");
            return;
        }

        try {
           if (!requestPaused) {
              media_player.updateRenderSurface(renderView);
              media_player.start();
           }
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    @Override
    public void stop() {
        // Detaching the listener stops further AdView callbacks from reaching this instance. The
        // callback is dropped for the same reason.
        if (null != adView) {
            adView.setAdListener(null);
            adView = null;
        }
        totalDuration = 0;
        midAdCallback = null;

        // The pooled handler thread is returned. After this, loadAd returns early because handler
        // is null.
        try {
           if (handlerThread != null) {
               HandlerThreadPool.getInstance().recycle(handlerThread, handler);
               handlerThread = null;                 
            }
            if (handler != null) {
                handler = null;
            }
        } catch (Throwable e) {
            
        }

        context = null;
    }

    @Override
    public void start() {
        Logger.info(TAG, "CloseAdVideoBySurfaceDestroy");
        try {
            // Set before the null check, so the countdown pauses even when no player exists yet.
            closedBySurface = true;
            if (media_player == null)
                return;

            media_player.pause();
        } catch (Exception e) {
            Logger.info(TAG, "CloseAdVideoBySurfaceDestroy， pause exception:" + e.toString());
        }
    }

    @Override
    public void closeAd() {
        // Synchronized with onReceiveAd, so a reply can't start playback halfway through this
        // close. It marks DONE first and reports USER_RETURN. resetState runs even when the break
        // was already over.
        synchronized (TVKVideoMidAdImpl.this) {
            Logger.info(TAG, "CloseVideo");

            if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
                state = AdState.AD_STATE_DONE;

                if (adView != null)
                    adView.informAdSkipped(SkipCause.USER_RETURN);

                if (null != countView)
                    countView.close();

                if (null ==  media_player) {
                    Logger.warn(TAG, "CloseAd, mMediaPlayer is null");
                } else {
                    try {
                        media_player.stopAsync();
                        media_player  = null;
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                        resetState();
                    }
                }
            }
            resetState();
        }
    }

    /**
     * Same as closeAd() but reports USER_SKIP. It is not synchronized.
     */
    @Override
    public void skipAd() {
        Logger.info(TAG, "SkipAd ");

        if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
            state = AdState.AD_STATE_DONE;

            if (null != adView)
                adView.informAdSkipped(SkipCause.USER_SKIP);

            if (null != countView)
                countView.close();
            
            if (null ==  media_player) {
                Logger.error(TAG, "SkipAd, mMediaPlayer is null");
            } else {
                try {
                media_player.stopAsync();
                media_player  = null;
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }
        }
        resetState();
    }

    @Override
    public void finish() {
        // Clears the pause from start(). Message 101 with arg1 1 clears adPending after 200 ms.
        // The countdown chain restarts only if time remains.
        closedBySurface = false;

        if (null == media_player || surfaceDestroyed)
            return;

        if (isEnded()) {             
            Logger.info(TAG, "OnSurfaceCreate, start mediaplayer directly");
            ThreadPool.sendMessage(handler, 101, 1, 0, null, 200L);
        } else {
            ThreadPool.sendMessage(handler, 101, 1, 0, null, 200L);
            scheduleCountdown();
        }
    }

    /**
     * Three cases: finish a start that waited for the surface; resume after the surface was
     * destroyed; or do nothing.
     */
    private void dealOnSurfaceCreate() {
        if (needOpenOnSurface) {
            Logger.info(TAG, "dealOnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            needOpenOnSurface = false;
            ThreadPool.sendMessage(handler, 101, 0, 0, null, 200L);
            scheduleCountdown();
        } else if (surfaceDestroyed) {
            surfaceDestroyed = false;
            countView = new AdCountView(context);
            // No ad had arrived when the surface died, so the request is repeated. Otherwise the
            // player is recreated and reopened at lastPlayPosition.
            if (needUrlOnResume) {
                Logger.info(TAG, "dealOnSurfaceCreate, ContinuePlay, need get url");
                loadAd(zcIndex, videoInfo, definition, userInfo, null);
                adPending = true;
            } else {
                Logger.info(TAG, "dealOnSurfaceCreate, ContinuePlay, need continue play, startPosition: "
                        + lastPlayPosition);
                adPending = true;
                state = AdState.AD_STATE_PREPARING;
                try {
                    createPlayer();

                    if (jointPlay) {
                         media_player.openPlayerByURL(playUrl, null, lastPlayPosition, 0L);
                    } else {
                         media_player.openPlayerByURL(clips.get(clipIndex).getUrl(), null, lastPlayPosition, 0L);
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                    Logger.info(TAG, "dealOnSurfaceCreate, ContinuePlay, exception happed " + e.toString());

                    // Reopen failures end the break with PLAY_FAILED and onProgress(112112, pos).
                    int pos = 0;
                    if (null != adView) {
                        pos = adView.getAdPlayedDuration();
                        adView.informAdSkipped(SkipCause.PLAY_FAILED);
                    }
                    resetState();

                    if (null != midAdCallback)
                        midAdCallback.onProgress(112112, pos);
                }
            }
        } else
            Logger.info(TAG, "dealOnSurfaceCreate, ContinuePlay, do nothing");
    }

    /**
     * False while no ad is active, and also when the player query throws.
     */
    @Override
    public boolean isCompleted() {
        try {
            if (null ==  media_player || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE)
                return false;
            return  media_player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same sum as reportPlayPosition, but without the DONE/surface checks, and the player position
     * is added in any state.
     */
    @Override
    public long getDuration3() {

        long duration = 0;
        if (jointPlay) {
            if (null != media_player)
                 duration =  media_player.getCurrentPositionMs();
            return duration;
        }
        int totalPosition = 0;
        for (int i = 0; i < clipIndex; ++i) {
            totalPosition += clips.get(i).getDuration();
        }

        if (null !=  media_player)
            totalPosition +=  media_player.getCurrentPositionMs();
        return totalPosition;
    }

    @Override
    public int getParam(int width, int height) throws IllegalAccessException {
        // Capture works only while PLAYING. A negative handle raises IllegalAccessException. Any
        // other state raises IllegalStateException, which is unchecked.
        if (state == AdState.AD_STATE_PLAYING && media_player != null) {
            long position =  media_player.getCurrentPositionMs();
            Logger.info(TAG, "CaptureImageInTime, width:" + width + " height:" + height + " position: "
                    + position);

            // A non-positive width or height falls back to the video's own size.
            if (width <= 0 || height <= 0) {
                width =  media_player.getVideoWidth();
                height =  media_player.getVideoHeight();
            }
            String url;
            if (jointPlay) {
                url = playUrl;
            } else {
                url = clips.get(clipIndex).getUrl();
            }
            int captureHandle =  media_player.captureImageInTime(url, 99, width, height,
                    PlayerConfig.ad_post_seek_search_range.getValue(), PlayerConfig.enable_hls_cap_seek_inter.getValue(),
                    PlayerConfig.hls_cap_seek_max_time.getValue());
            if (captureHandle >= 0)
                return captureHandle;

            throw new IllegalAccessException("Create capture image class failed");
        }

        Logger.info(TAG, "CaptureImageInTime, mediaplayer is not running");
        throw new IllegalStateException("ad mediaplayer is not running");
    }

    /**
     * Reports whether the ad view has a landing page open.
     */
    @Override
    public boolean isPlaying() {
        if (null == adView) {
            Logger.warn(TAG, "Ad IsAdMidPagePresent adview is null");
            return false;
        }
        return adView.hasLandingView();
    }

    /**
     * Closes an open landing page and restarts the player on the render view.
     */
    @Override
    public void removeAdMidPage() {
        if (null == adView) {
            Logger.warn(TAG, "Ad RemoveAdMidPage adview is null");
            return;
        }

        if (adView.hasLandingView()) {
            adView.closeLandingView();

            try {
                 if (null !=  media_player) {
                     media_player.updateRenderSurface(renderView);
                     media_player.start();
                 }
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
    }

    @Override
    public boolean isLoading() {
        return (adPending || surfaceDestroyed);
    }

    @Override
    public boolean isPaused() {
        if (null ==  media_player)
            return false;
        return  media_player.isPausing();
    }

    /**
     * Ends the break: stops proxy download tasks, removes renderView on the main thread, marks
     * DONE, and returns the handler thread. media_player and adView are left as they are, so errno
     * and ad-view queries after this still work.
     */
    private void resetState() {
        Logger.info(TAG, "MidAd reset");
        if (clipInfos != null) {
            for (AdItemPacker.AdPackInfo packInfo : clipInfos) {
                if (TVKFactoryManager.getPlayManager() != null) {
                    TVKFactoryManager.getPlayManager().stopPlay(IntParser.parseInt(packInfo.getPlayId(), 0));
                }
            }
        }
        
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }        
        // View removal is posted because resetState can run on the handler or a listener thread.
        ThreadPool.postToMain(new Runnable() {
            @Override
            public void run() {
                if (renderView != null && ((View) renderView).getParent() != null) {
                    renderView.removeViewCallBack(videoViewCallBack);
                    ((ViewGroup) renderView).removeAllViews();
                    ((ViewGroup) ((View) renderView).getParent()).removeView(renderView);
                    renderView = null;
                }
            }
        });

        state = AdState.AD_STATE_DONE;        
        adStarted = false;
        streaming = false;
        // The null check on handlerThread makes repeated resets recycle the thread only once.
        try {
            if (handlerThread != null) {
                HandlerThreadPool.getInstance().recycle(handlerThread, handler);
                handlerThread = null;
            }
            if (handler != null) {
                handler = null;
            }
        } catch (Throwable e) {
            
        }
        videoView = null;
    }

    // 使用播放器拼接功能，一次设置多个url。
    private void playJoint() {
        // A closed break or a missing surface gives a silent return. The surface case resumes
        // through dealOnSurfaceCreate.
        if (state == AdState.AD_STATE_DONE) {
            Logger.error(TAG, "doPlayForJointPlay, is closed");
            return;
        }

        if (surfaceDestroyed) {
            Logger.error(TAG, "doPlayForJointPlay, surface destroy, don't play");
            return;
        }

        try {
            Logger.info(TAG, "doPlayForJointPlay, Ad doPlay");
            state = AdState.AD_STATE_PREPARING;
            
            if (TextUtils.isEmpty(playUrl)) {
                throw new Exception("url is NULL");
            }
            // Failures here are ignored, including when no player exists yet, so opening the new
            // one still goes ahead.
            try {
                media_player.stop();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            createPlayer();
            media_player.openPlayerByURL(playUrl, null, 0L, 0L);
        } catch (Exception e) {
            Logger.exception(TAG, e);
            Logger.info(TAG, "doPlayForJointPlay, exception happed " + e.toString());

            int pos = 0;
            if (null != adView) {
                pos = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();

            if (null != midAdCallback)
                midAdCallback.onProgress(112112, pos);
        }
    }

    /**
     * Opens clips.get(clipIndex) from the start. An out-of-range index or null clips ends the
     * break with PLAY_FAILED.
     */
    private void playSingle() {
        if (state == AdState.AD_STATE_DONE) {
            Logger.error(TAG, "doPlayForSinglePlay, is closed");
            return;
        }

        if (surfaceDestroyed) {
            Logger.error(TAG, "doPlayForSinglePlay, surface destroy, don't play");
            return;
        }

        // 播放失败，返回广告结束提前结束状态。
        if (null == clips || clipIndex > (clips.size() - 1)) {
            Logger.error(TAG, "doPlayForSinglePlay, index error, cur:" + clipIndex);
            int pos = 0;
            if (null != adView) {
                pos = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();

            if (null != midAdCallback) {
                midAdCallback.onProgress(112112, pos);
            }
            return;
        }

        try {
            Logger.info(TAG, "doPlayForSinglePlay, Ad doPlay");
            state = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(clips.get(clipIndex).getUrl())) {
                throw new Exception("url is NULL");
            }
            // Any previous player failure is ignored before a new one is created.
            try {
                media_player.stop();
            } catch (Exception e) {
            }
            createPlayer();
            media_player.openPlayerByURL(clips.get(clipIndex).getUrl(), null, 0L, 0L);
        } catch (Exception e) {
            Logger.exception(TAG, e);
            Logger.info(TAG, "doPlayForSinglePlay, exception happed " + e.toString());
            int pos = 0;
            if (null != adView) {
                pos = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();

            if (null != midAdCallback)
                midAdCallback.onProgress(112112, pos);
        }
    }

    // 1: system player, 2: self player, 3: self player with software decoding
    private int getPlayerType() {
        // Without the self player, the system player is always used, whatever the config says.
        if (!TVKPlayerStrategy.isSelfPlayerAvailable(context)) {
            return 1;
        }

        if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.AdConfigHolder.instance.mid_ad_player)) {
            return 1;
        } else if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.AdConfigHolder.instance.mid_ad_player)) {
            return 2;
        } else if ("soft_self".equalsIgnoreCase(TVKMediaPlayerConfig.AdConfigHolder.instance.mid_ad_player)) {
            return 3;
        } else {
            // Unknown config values fall back to the self player.
            return 2;
        }
    }

    /**
     * A new player is built for every open. Any one of the three software-decoder conditions is
     * enough to force software decoding.
     */
    private void createPlayer() {
        int playerType = getPlayerType();
        if (1 == playerType) {
            Logger.info(TAG, "createPlayer, create system player");
             media_player = TVKPlayerBaseFactory.CreateSystemMediaPlayer(context, renderView);
             if (!PlayerConfig.is_ad_use_ha.getValue()) {
                  media_player.forcedToSoftwareDecoder();
             }
        } else if (3 == playerType) {
             media_player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
             media_player.forcedToSoftwareDecoder();
        } else {
            Logger.info(TAG, "createPlayer, create self player");
             media_player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
        }

         media_player.setPlayerCallBack(playerCallBack);

        if (!TVKPlayerStrategy.isEnabledHWDec(context)) {
             media_player.forcedToSoftwareDecoder();
        }

        if (!PlayerConfig.is_mid_ad_use_ha.getValue()) {
             media_player.forcedToSoftwareDecoder();
        }

        AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());

         media_player.setExtraParameters(14,
                PlayerConfig.buffer_pool_ad.getValue());

         // Timeouts are scaled from config seconds, for example 10 gives 10000 here and 10000000
         // below.
         media_player.setExtraParameters(45, config.max_adplay_timeout
                * 1000, config.max_adretry_times, 0L);

         media_player.setExtraParameters(44, 0,
                 config.max_adplay_timeout * 1000 * 1000, 0L);

         media_player.setExtraParameters(3, 99);

         media_player.setExtraParameters(1,
                0, PlayerConfig.min_buffering_time.getValue() * 1000, 0L);

         media_player.setExtraParameters(2, 0,
                PlayerConfig.max_buffering_time.getValue() * 1000, 0L);

         media_player.setExtraParameters(6, PlayerConfig.ad_primary_url_retry_times.getValue());

         media_player.setExtraParameters(7, PlayerConfig.ad_bak_url_retry_times.getValue());

         media_player.setExtraParameters(8, PlayerConfig.ad_max_retry_times_once.getValue());

        if (PlayerConfig.least_buffer_size_for_seeking.getValue() > 0)
             media_player.setExtraParameters(21,
                    PlayerConfig.least_buffer_size_for_seeking.getValue());
        if (PlayerConfig.hls_keep_alive.getValue())
             media_player.setExtraParameters(31, 1);
        if (PlayerConfig.is_calculate_sample_diff.getValue())
             media_player.setExtraParameters(40, 1);

        // Mute and gain are reapplied only when they differ from the defaults.
        if (outputMuted)
             media_player.setOutputMute(outputMuted);

        if (audioGain != 1.0f)
             media_player.setAudioGainRatio(audioGain);
    }

    @Override
    public long getPosition() {
        // Returns the summed duration of all items in the break.
        return totalDuration;
    }

    private void scheduleCountdown() {
        // One tick every 200 ms. Each tick reschedules itself, so the chain stops when a tick
        // returns early.
        ThreadPool.sendMessage(handler, 102, 0, 0, null, 200L);
    }

    private void onCountdownTick() {
        // A paused or surface-less countdown drops the chain. resume() or finish() starts it
        // again.
        if (surfaceDestroyed || closedBySurface) {
            return;
        }

        // The shown value never drops below 1000, for example 600 ms left is shown as 1000. On
        // reaching 0 the count view closes and onStart fires once.
        countdownMs -= 200;
        if (countdownMs <= 0) {

            if (null != countView)
                countView.close();

            if (null != midAdCallback)
                midAdCallback.onStart();
        } else {
            if (null != countView) {
                try {
                    countView.setCountDown(countdownMs < 1000 ? 1000 : (int) countdownMs);
                } catch (Exception e) {}
            } else if (midAdCallback != null)
                midAdCallback.onSeek(countdownMs < 1000 ? 1000L : (int) countdownMs);

            scheduleCountdown();
        }
    }

    @Override
    public boolean isEnded() {
        // Also true from the start when the configured countdown is 0.
        return countdownMs <= 0;
    }

    @Override
    public void resume() {
        // Restarts the countdown only if it was paused by start() and time remains.
        if (closedBySurface) {
            closedBySurface = false;
            if (countdownMs > 0)
                scheduleCountdown();
        }
    }

    @Override
    public void triggerInstantUi(Map<String, Object> param) {
        if (null != adView) {
            adView.triggerInstantUIStrategy(param);
        }
    }

    @Override
    public boolean isWarnerVideo() {
        // Reports whether the ad is a warner video. False without an ad view.
        if (null != adView)
            return adView.isWarnerVideo();
        else
            return false;
    }

    @SuppressLint("HandlerLeak")
    private class MidAdHandler extends Handler {
        public MidAdHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {            
            // Message 2 marks prepared, 0 marks a clip or the joint stream complete, the
            // 112xxx/113xxx group ends the break with an error, 101 reports time, and 102 is a
            // countdown tick.
            switch (msg.what) {
                case 2:
                    Logger.info(TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
                    if (null == adView) {
                        Logger.error(TAG, "Ad PLAYER_PREPARED  adView is NULL");
                        return;
                    }

                    try {
                        // Joint play prepares once for the whole break. adPending is cleared here
                        // only while countdown time remains.
                        if (jointPlay) {
                            adView.informAdPrepared();
                            if (countdownMs > 0) {
                                adPending = false;
                                
                                if (null != countView) {
                                    countView.setCountDown(countdownMs < 1000 ? 1000 : (int) countdownMs);
                                    if (videoView instanceof ViewGroup)
                                        countView.attachTo((ViewGroup) videoView);
                                } else if (midAdCallback != null)
                                    midAdCallback.onSeek(countdownMs < 1000 ? 1000L : (int) countdownMs);
                            }
                            state = AdState.AD_STATE_PREPARED;
                            if (null != midAdCallback) {
                                // Without a ready surface the start is deferred, and
                                // dealOnSurfaceCreate later sends 101 and starts the countdown.
                                if (renderView != null && !renderView.isSurfaceReady()) {
                                    Logger.warn(TAG, "Ad PLAYER_PREPARED, surface not ready: ");
                                    needOpenOnSurface = true;
                                    break;
                                }
                                adPending = false;

                                midAdCallback.onTimeUpdate(countdownMs, totalDuration);
                                if (countdownMs <= 0) {
                                    if (null != countView)
                                        countView.close();

                                    if (null != midAdCallback) {
                                        midAdCallback.onStart();
                                    }
                                } else {
                                    scheduleCountdown();
                                }
                            }
                            break;
                        }

                        // Single play runs the full prepare handling only for the first clip or
                        // after a surface resume. Later clips start at once and go straight to
                        // PLAYING.
                        if (clipIndex == 0 || adPending) {                    
                            adView.informAdPrepared();
                            if (countdownMs > 0) {
                                adPending = false;
                                
                                if (null != countView) {
                                    countView.setCountDown(countdownMs < 1000 ? 1000 : (int) countdownMs);
                                    if (videoView instanceof ViewGroup)
                                        countView.attachTo((ViewGroup) videoView);
                                } else if (midAdCallback != null)
                                    midAdCallback.onSeek(countdownMs < 1000 ? 1000L : (int) countdownMs);
                            }
                            state = AdState.AD_STATE_PREPARED;
                            if (null != midAdCallback) {
                                if (renderView != null && !renderView.isSurfaceReady()) {
                                    Logger.warn(TAG, "Ad PLAYER_PREPARED, surface not ready: ");
                                    needOpenOnSurface = true;
                                    break;
                                }
                                adPending = false;

                                midAdCallback.onTimeUpdate(countdownMs, totalDuration);
                                if (countdownMs <= 0) {
                                    if (null != countView)
                                        countView.close();

                                    if (null != midAdCallback) {
                                        midAdCallback.onStart();
                                    }
                                } else {
                                    scheduleCountdown();
                                }
                            }
                        } else {
                            if (null !=  media_player) {
                                try {
                                     media_player.updateRenderSurface(renderView);
                                     media_player.start();
                                     state = AdState.AD_STATE_PLAYING;
                                } catch (Exception e) {
                                    Logger.error(TAG, "Ad start exception! " + e.toString());

                                    int pos = 0;
                                    if (null != adView) {
                                        pos = adView.getAdPlayedDuration();
                                        adView.informAdSkipped(SkipCause.PLAY_FAILED);
                                    }
                                    resetState();

                                    if (null != midAdCallback)
                                        midAdCallback.onProgress(112112,
                                                pos);
                                }
                            }
                        }                        
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                    }
                    break;
                case 0:
                    Logger.info(TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);

                    // Joint completion ends the whole break. Single completion moves to the next
                    // clip, or ends the break after the last one. The played position is reported
                    // through onError.
                    if (jointPlay) {
                        int pos = 0;
                        try {
                            if (null != adView) {
                                pos = adView.getAdPlayedDuration();
                                adView.informAdFinished();
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, e);
                        }                        
                        resetState();

                        if (null != midAdCallback)
                            midAdCallback.onError(pos);

                        break;
                    }

                    clipIndex++;
                    if (clipIndex == clips.size()) {
                        int pos = 0;
                        if (null != adView) {
                            pos = adView.getAdPlayedDuration();
                            adView.informAdFinished();
                        }
                        resetState();

                        if (null != midAdCallback)
                            midAdCallback.onError(pos);
                    } else
                        playSingle();
                    break;
                case 1:
                    Logger.info(TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                    break;
                case 3:
                    Logger.info(TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    Logger.info(TAG, "Ad Info arrives: " + msg.what);
                    break;
                case 26:
                    Logger.info(TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
                    break;
                case 4:
                    Logger.info(TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;
                case 112100:
                case 112101:
                case 112105:
                case 112106:
                case 112107:
                case 112111:
                case 112112:
                case 112113:
                case 112141:
                case 112142:
                case 113000:
                case 113001:
                case 113002:
                case 113003:
                case 113004:
                case 113005:
                case 113006:
                case 113007:
                case 113008:
                case 113009:
                case 113010:
                case 113011:
                case 113012:
                case 113013:
                case 113014:
                case 113016:
                    {

                        Logger.error(TAG, "Ad Err arrives: " + msg.what);

                        // Without an ad view the break still resets and reports the player's last
                        // error with position 0.
                        if (adView == null) {
                            Logger.error(TAG, "Ad Err arrives: " + msg.what + ", adView is null");
                            resetState();
                            if (null != midAdCallback) {
                                int errno = 0;
                                if (media_player != null) {
                                    errno = media_player.getLastErrNO();
                                }
                                midAdCallback.onProgress(errno, 0);
                            }
                            return;
                        }
                        int pos = adView.getAdPlayedDuration();
                        try {
                            // These codes are reported to the ad view as PLAY_STUCK, all others in
                            // this group as PLAY_FAILED.
                            if (112142 == msg.what
                                    || 112141 == msg.what
                                    || 113011 == msg.what
                                    || 113010 == msg.what
                                    || 113009 == msg.what
                                    || 113016 == msg.what) {
                                adView.informAdSkipped(SkipCause.PLAY_STUCK);
                            } else {
                                adView.informAdSkipped(SkipCause.PLAY_FAILED);
                            }
                        } catch (Exception e) {
                        }
                        resetState();
                        if (null != midAdCallback) {
                            // media_player is not cleared by resetState, so the last error number
                            // can still be read here.
                            int errno = 0;
                            if (media_player != null) {
                                errno = media_player.getLastErrNO();
                            }
                            try {
                                midAdCallback.onProgress(errno, pos);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    }
                case 101: // Call Back
                    try {
                        if (null != midAdCallback) {
                            // arg1 1 comes from finish and clears adPending. arg1 0 comes from
                            // dealOnSurfaceCreate and leaves it set.
                            if (msg.arg1 == 1)
                               adPending = false;

                            if (isEnded()) {
                                midAdCallback.onTimeUpdate(0L, totalDuration);
                                midAdCallback.onStart();
                            } else {
                               midAdCallback.onTimeUpdate(countdownMs, totalDuration);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Sent only by scheduleCountdown.
                case 102:
                    onCountdownTick();
                    break;
                default:
                    Logger.info(TAG, "Ad other msg arrives: " + msg.what);
                    break;
            }
        }
    }

    @Override
    public boolean setEnabled(boolean enable) {
        // Stored so later players created by createPlayer are muted as well. Always returns true.
        outputMuted = enable;
         if (null !=  media_player) {
              media_player.setOutputMute(enable);
         }
        return true;
    }

    @Override
    public void setVolume(float leftVolume) {
        // Also driven by the ad view's volume callback.
        audioGain = leftVolume;
         if (null !=  media_player) {
              media_player.setAudioGainRatio(audioGain);
         }
    }

    @Override
    public void setVideoView(ITVKVideoViewBase videoView) {
        // A view that is not a TVKPlayerVideoView clears videoView and leaves renderView where it
        // is.
        if (videoView == null || !(videoView instanceof TVKPlayerVideoView)) {
            this.videoView = null;
            return;
        }
        this.videoView = (TVKPlayerVideoView) videoView;
        // 先移除旧的。
        if (renderView != null && ((View) renderView).getParent() != null) {
            renderView.removeViewCallBack(videoViewCallBack);
            ((ViewGroup) renderView).removeAllViews();
            ((ViewGroup) ((View) renderView).getParent()).removeView(renderView);
        }
        // 重新创建新的
        if (Build.VERSION.SDK_INT < 14)
            renderView = (TVKPlayerVideoView) TVKSDKMgr.getProxyFactory().createVideoView(context, false, true);
        else
            renderView = (TVKPlayerVideoView) TVKSDKMgr.getProxyFactory().createVideoView_Scroll(context);

        renderView.addViewCallBack(videoViewCallBack);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (this.videoView != null && this.videoView instanceof ViewGroup) {
            ((ViewGroup) this.videoView).addView(renderView, params);
        }
        // A playing ad view is detached from its old parent before being attached to the new
        // render view.
        if (state == AdState.AD_STATE_PLAYING && adView != null && renderView != null) {
            try {
                if (((View) adView).getParent() != null) {
                    ((ViewGroup) ((View) adView).getParent()).removeView((View) adView);
                }
                adView.attachTo(renderView);
            } catch (Exception e) {
                Logger.warn(TAG, "updatePlayerView, ex:" + e.toString());
            }
        }
        // Points the live player at the new render view.
        if (media_player != null) {
            media_player.updateRenderSurface(renderView);
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // Clicks on the ad are enabled only in full screen.
        if (adView != null)
            adView.setEnableClick(fullscreen);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info(TAG, "onKeyEvent");
        // Returns the ad view's result, or false when there is none.
        if (null != adView)
            return adView.onKeyEvent(event);
        else
            Logger.info(TAG, "mAdView is null");
        return false;
    }
}
