/*
 * Plays the video ad shown before a main video. loadAd builds an AdRequest from the video and user
 * info and hands it to a LinkageAdView. That view's listener callbacks (onReceiveAd,
 * onReceiveAdSelector, onFailed, landing-view, skip and return events) drive a state machine kept
 * in the state field. Received items play either as one joint URL on one player, or one item at a
 * time by currentIndex with a new ITVKPlayerBase per item. playerCallback forwards player events
 * to PreAdHandler on a pooled handler thread, which advances items and reports readiness,
 * completion or errors through the VideoAdCallback given to setCallback. resetState ends each ad
 * by stopping proxy downloads, clearing per-ad flags, returning the handler thread and setting
 * state to DONE.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.v2.videoad.preload.PreloadAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView.SkipCause;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageAdView;
import com.tencent.ads.view.linkage.LinkageView;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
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
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 前贴片广告实现
 */
public class TVKVideoPreAdImpl implements LinkageAdListener, VideoAd {

    private static final String TAG = "MediaPlayerMgr[TVKVideoPreAdImpl.java]";

    // 播放器及内部消息
    private static final int PLAYER_COMPLETE = 0;
    /**
     * Codes 0 to 4 and 26 are compared against the messageType that the player passes to
     * playerCallback, which becomes msg.what in PreAdHandler.
     */
    private static final int PLAYER_SEEK_COMPLETED = 1;
    private static final int PLAYER_PREPARED = 2;
    private static final int PLAYER_SIZE_CHANGE = 3;
    private static final int PLAYER_BASE_PERMISSION_TIMEOUT = 4;
    private static final int PLAYER_INFO_NOMORE_DATA = 26;
    /**
     * These two codes do not come from the player. dealReceivedAdItems posts DOWNLOAD_COMPLETE
     * when every item is already cached, and onSurfaceCreated posts REQUEST_COMPLETE to report a
     * prepare that had waited for the surface.
     */
    private static final int DOWNLOAD_COMPLETE = 101;
    private static final int REQUEST_COMPLETE = 102;

    private Context appContext = null;
    private TVKPlayerVideoView videoView = null;
    private LinkageAdView adView = null;
    /**
     * PLAYER_COMPLETE and onForceSkipAd increment this index, and resetState sets it back to 0.
     * reportPlayPosition, getRemainTime and getPastPlayTime sum the durations of the items before
     * it.
     */
    private int currentIndex = 0;      // 单起时的索引
    private boolean adSelected = false;    // 是否收到广告选择器
    private boolean isStreaming = false;    // 单一片源时，是否为实时流（此时只能使用单起）
    /**
     * Kept so that setupPlayer can apply the mute setting to each player it creates, including
     * players made after setEnabled was called.
     */
    private boolean outputMuted = false; // 调用方设置的静音
    /**
     * setupPlayer applies this ratio to a new player only when it differs from 1.0. setVolume and
     * onVolumnChange store it here first.
     */
    private float audioGainRatio = 1.0f;

    // 各个阶段广告的状态值
    public enum AdState {
        AD_STATE_NONE,                  // none
        AD_STATE_CGIING,               // 请求CGI中
        AD_STATE_ADSELECT_RECEIVED,   // 收到adselect
        AD_STATE_ADSELECTING,          // adselect视频展示
        AD_STATE_RECEIVED_ADURL,      // 得到视频广告播放地址
        AD_STATE_PREPARING,            // 广告缓冲
        AD_STATE_PREPARED,             // 广告准备完毕
        AD_STATE_PLAYING,              // 广告播放
        AD_STATE_DONE,                 // 完毕/取消/未请求广告/播放器出错等
    }

    /**
     * Read by most public methods. DONE or NONE means no ad is active, and the close, skip and
     * error paths all end by setting DONE through resetState.
     */
    private AdState state = AdState.AD_STATE_NONE;
    /**
     * onClickReturn and showWarner only report to the ad view when this flag is set. resetState
     * does not clear it.
     */
    private boolean failedFlag = false;           // 请求失败(101/200)标记

    private ITVKPlayerBase player = null;        // 播放器
    /**
     * dealReceivedAdItems decides between the two modes. Joint play uses adUrl on one player for
     * the whole ad. Single play walks adItems with a newly created player for each item.
     */
    private boolean isJointPlay = true;            // 如果为false,则采取单起
    private String adUrl = null;               // 广告播放地址，切换仅在联播进行
    /**
     * Filled from the download proxy's reply in dealReceivedAdItems. resetState stops the proxy
     * play task of each entry.
     */
    private ArrayList<AdItemPacker.AdPackInfo> downloadInfos = null;
    /**
     * Passed to onReceivedAd and onAdPrepared, and given to the player as its CGI duration when
     * vinfo_duration_enable is on.
     */
    private long totalDuration = 0;

    private List<AdItem> adItems = null;  // 广告列表
    /**
     * release stops this task only when the value is positive.
     */
    private int downloadTaskId = -1;
    /**
     * Read from the AdRequest after loadAd sends it. getAdId returns it, or "NONE" when it is
     * empty.
     */
    private String requestId;
    /**
     * start() sets this when playback first begins, isNotStarted reports its negation, and
     * resetState clears it.
     */
    private boolean adStarted = false;            // 是否开始了
    private boolean hasNotified = false;          // 是否通知了下载完毕（下载完再通知）
    private boolean playOnSurfaceCreated = false; // 是否surface加载完毕后自动播放
    private boolean surfaceDestroyed = false;     // surface销毁、暂停广告
    /**
     * When true, PLAYER_PREPARED treats a reopened single-play item like the first one: it reports
     * onAdPrepared and waits instead of starting on its own. isLoading also reports true while
     * this is set.
     */
    private boolean needReload = false;           // 后台返回，需重新下载
    /**
     * Set only while the ad request is still in flight when the surface goes away.
     * onSurfaceCreated then sends the whole request again instead of reopening a player.
     */
    private boolean needGetUrl = false;           // 后台返回，需要重新请求广告地址
    /**
     * Offset passed to openPlayerByURL when the player is reopened. In single play it is the
     * position inside the current item, because it was read from that item's player.
     */
    private long lastPlayPosition;               // 后台返回时的播放位置
    /**
     * Set by pause() while a later single-play item is preparing. PLAYER_PREPARED consumes it by
     * marking the state PLAYING without starting the player.
     */
    private boolean pendingPause = false;         // 是否扔在处于pending状态

    /**
     * Taken from HandlerThreadPool in the constructor. resetState and release return it to the
     * pool and then null both this and handler.
     */
    private HandlerThread handlerThread = null;
    private PreAdHandler handler;
    private VideoAd.VideoAdCallback callback;     // 框内的回调
    private TVKPlayerVideoInfo videoInfo;
    private String format = null;
    private TVKUserInfo userInfo;
    /**
     * While true, start, resumeAd and onLandingViewClosed leave the player paused.
     */
    private boolean requestPaused = false;         // 通过onPauseApplied置为true，通过onResumeApplied置为false

    /**
     * view must be a TVKPlayerVideoView or null, because it is cast directly. If the handler
     * thread cannot be obtained, no ad view is created and the object stays unusable for loading.
     */
    public TVKVideoPreAdImpl(Context context, ITVKVideoViewBase view) {
        appContext = context.getApplicationContext();
        videoView = (TVKPlayerVideoView) view;
        // 创建处理播放器消息的handler线程
        try {
            handlerThread = HandlerThreadPool.getInstance().obtain("TVK_VPreAd");
            handler = new PreAdHandler(handlerThread.getLooper());
        } catch (Throwable e) {
            // Without a handler thread the object stays with adView null and state DONE, and
            // loadAd returns before any request is made.
            resetState();
            Logger.info(TAG, "thread start failed ");
            return;
        }

        // The ad view is built with the video view's context when one can be found, and otherwise
        // with the application context from TVKCommParams.
        Context adContext = null;
        if (null != videoView) {
            adContext = IntParser.getViewContext(videoView);
        }

        if (null == adContext) {
            adContext = TVKCommParams.getApplicationContext();
        }
        adView = new LinkageAdView(adContext);
        adView.setAdListener(this);
        // Starts a fresh object at the first item, with no selector seen.
        currentIndex = 0;
        adSelected = false;
        return;
    }

    /**
     * Clears the surface-related flags, then builds and sends the ad request. The result arrives
     * later through onReceiveAd, onReceiveAdSelector or onFailed. videoInfo and userInfo are
     * dereferenced without checks, so both must be non-null. All three arguments are stored so
     * that onSurfaceCreated can repeat the same request.
     */
    @Override
    public void loadAd(TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo) {
        this.videoInfo = videoInfo;
        format = definition;
        this.userInfo = userInfo;
        playOnSurfaceCreated = false;
        surfaceDestroyed = false;
        needGetUrl = false;
        needReload = false;
        // handler is null after a failed constructor and after resetState or release. In that case
        // the arguments are stored but no request is sent and state is left unchanged.
        if (null == handler) {
            return;
        }

        String vid = null, cid = null;
        vid = videoInfo.getVid();
        cid = videoInfo.getCid();
        // A cid equal to the vid is sent as empty: vid "abc" with cid "abc" sends cid "".
        if (null != vid && vid.equals(cid)) {
            cid = "";
        }
        AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        Logger.info(TAG, "loadpreAd, vid: " + vid + " cid: " + cid + ", uin: " + this.userInfo.getUin() + ", isVip: " +
                this.userInfo.isVip() + ", def: " + definition);

        // The state moves to CGIING before the request leaves, so that
        // closeAdVideoBySurfaceDestroy can recognise a pending request and set needGetUrl.
        state = AdState.AD_STATE_CGIING;
        AdItemPacker.setVideoInfo(videoInfo);

        AdRequest adRequest = new AdRequest(vid, cid, 1);
        adRequest.setUin(this.userInfo.getUin());

        // With an access token, the cookie is built from openid, access_token, oauth_consumer_key
        // and pf, and the caller's login cookie is appended after a ';' when present. Without a
        // token, only the login cookie is sent.
        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            String loginCookie = "openid=" + this.userInfo.getOpenId() + ";access_token=" + this.userInfo.getAccessToken()
                    + ";oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() + ";pf=" + this.userInfo.getPf();
            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                loginCookie = loginCookie + ";" + this.userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(loginCookie);
        } else {
            adRequest.setLoginCookie(this.userInfo.getLoginCookie());
        }
        adRequest.setFmt(definition);
        adRequest.setMid(AdItemPacker.getMid(appContext));
        adRequest.setSdtfrom(AppInfo.getSdtfrom());
        adRequest.setPlatform(AppInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());

        Map<String, String> requestInfoMap = videoInfo.getAdRequestParamMap();
        // Global extra parameters are merged only when their tag is non-empty, the map exists and
        // the network is available. A new map is created when the video supplies none.
        if (!TextUtils.isEmpty(TVKCommParams.adExtraParamsTag) && null != TVKCommParams.adExtraParams
                && NetworkUtils.isNetworkAvailable(appContext)) {
            if (null == requestInfoMap) {
                requestInfoMap = new HashMap<>();
            }
            requestInfoMap.putAll(TVKCommParams.adExtraParams);
        }

        // 上报上一个视频vid
        if (!TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""))) {
            // The previous video's id goes out as "previd" only when the config map holds a
            // non-empty vinfo_key_previd.
            if (null == requestInfoMap) {
                requestInfoMap = new HashMap<>();
            }
            requestInfoMap.put("previd", videoInfo.getConfigMapValue("vinfo_key_previd", ""));
        }

        adRequest.setOtherInfoMap(requestInfoMap);
        adRequest.setAppInfoMap(videoInfo.getAdParamsMap());
        adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());

        // When both pre_ad_on and use_ad are on, the mode is NORMAL. Play type 1 then sets live,
        // and play types 3 and 4 set cache, with the proxy's recorded duration when the proxy is
        // enabled. Any other type is marked as cache only if the proxy reports an offline record
        // for this vid and definition. If either switch is off, the request goes out in CONTROL
        // mode.
        if (adConfig.pre_ad_on && adConfig.use_ad) {
            adRequest.setPlayMode("NORMAL");
            if (1 == videoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
                adRequest.setCache(true);
                String dataKey = vid + "." + definition;
                if (PlayerConfig.use_proxy.getValue() && null != TVKFactoryManager.getPlayManager()) {
                    adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
                }
            } else {
                if (PlayerConfig.use_proxy.getValue()) {
                    if (null != TVKFactoryManager.getPlayManager()) {
                        if (TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), definition)) {
                            adRequest.setCache(true);
                            adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
                        }
                    }
                }
            }
        } else {
            adRequest.setPlayMode("CONTROL");
            Logger.info(TAG, "loadpreAd, config closed");
        }

        // The checks run in order: no token and no cookie gives 0, VIP gives 2, a supplement-card
        // VIP type gives 11, and anything else gives 1. A user for whom isVip is true therefore
        // gets 2 even with a supplement card.
        if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (this.userInfo.isVip()) {
            adRequest.setPu(2);
        } else if (userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD) {
            adRequest.setPu(11);
        } else {
            adRequest.setPu(1);
        }

        // 重新申请
        if (null == adView) {
            // adView is null after release, so a new view is created here with the same context
            // fallback as the constructor.
            Context adContext = null;
            if (null != videoView) {
                adContext = IntParser.getViewContext(videoView);
            }
            if (null == adContext) {
                adContext = TVKCommParams.getApplicationContext();
            }
            adView = new LinkageAdView(adContext);
            adView.setAdListener(this);
        }
        // 要先设置这个
        adView.setAdListener(this);
        // The listener is set again before every load so that responses to this request reach this
        // object.
        adView.loadAd(adRequest);
        // requestId is read after loadAd, so it reflects the id the request carries once it has
        // been sent.
        requestId = adRequest.getRequestId();
        return;
    }

    /*
     * 预加载下一个视频的广告
     */
    @Override
    public void preloadAd(TVKPlayerVideoInfo videoInfo, String format, TVKUserInfo userInfo) {
        // Requests the ad of the next video, named by next_vid and next_cid in the config map,
        // through a separate PreloadAdView. It leaves state, adView and the current ad untouched,
        // and nothing in this class reads that response. It does replace the stored userInfo, and
        // it uses only pu values 0, 2 and 1.
        if (null == videoInfo || null == userInfo) {
            return;
        }
        this.userInfo = userInfo;
        String vid = videoInfo.getConfigMapValue("next_vid", "");
        String cid = videoInfo.getConfigMapValue("next_cid", "");

        if (TextUtils.isEmpty(vid)) {
            // Nothing is requested when no next video is configured.
            Logger.info(TAG, "preLoadNextAd, vid empty, need not load, vid: " + vid + " cid: " + cid);
            return;
        }

        if (vid.equals(cid)) {
            cid = "";
        }

        Logger.info(TAG, "preLoadNextAd, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " +
                userInfo.isVip());

        AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());

        AdItemPacker.setVideoInfo(videoInfo);

        AdRequest adRequest = new AdRequest(vid, cid, 1);
        adRequest.setUin(this.userInfo.getUin());

        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            String loginCookie = "openid=" + this.userInfo.getOpenId() + ";access_token=" + this.userInfo.getAccessToken()
                    + ";oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() + ";pf=" + this.userInfo.getPf();
            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                loginCookie = loginCookie + ";" + this.userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(loginCookie);
        } else {
            adRequest.setLoginCookie(this.userInfo.getLoginCookie());
        }
        adRequest.setFmt(format);
        adRequest.setMid(AdItemPacker.getMid(appContext));
        adRequest.setSdtfrom(AppInfo.getSdtfrom());
        adRequest.setPlatform(AppInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());

        Map<String, String> requestInfoMap = videoInfo.getAdRequestParamMap();
        if (!TextUtils.isEmpty(TVKCommParams.adExtraParamsTag) && null != TVKCommParams.adExtraParams
                && NetworkUtils.isNetworkAvailable(appContext)) {
            if (null == requestInfoMap) {
                requestInfoMap = new HashMap<>();
            }
            requestInfoMap.putAll(TVKCommParams.adExtraParams);
        }

        // 上报上一个视频vid
        if (!TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""))) {
            if (null == requestInfoMap) {
                requestInfoMap = new HashMap<>();
            }
            requestInfoMap.put("previd", videoInfo.getConfigMapValue("vinfo_key_previd", ""));
        }

        adRequest.setOtherInfoMap(requestInfoMap);
        adRequest.setAppInfoMap(videoInfo.getAdParamsMap());
        adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());

        if (adConfig.pre_ad_on && adConfig.use_ad) {
            adRequest.setPlayMode("NORMAL");
            if (1 == videoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
                adRequest.setCache(true);
                if (PlayerConfig.use_proxy.getValue() && null != TVKFactoryManager.getPlayManager()) {
                    adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, format));
                }
            } else {
                if (PlayerConfig.use_proxy.getValue()) {
                    if (null != TVKFactoryManager.getPlayManager()) {
                        if (TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), format)) {
                            adRequest.setCache(true);
                            adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, format));
                        }
                    }
                }
            }
        } else {
            adRequest.setPlayMode("CONTROL");
            Logger.info(TAG, "loadpreAd, config closed");
        }

        // Unlike loadAd, this branch has no supplement-card case, so such a user who is not VIP
        // gets 1.
        if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (this.userInfo.isVip()) {
            adRequest.setPu(2);
        } else {
            adRequest.setPu(1);
        }

        // The ad view object is created only to send this request and is not kept.
        PreloadAdView ad = new PreloadAdView(appContext);    // 启动广告请求
        ad.loadAd(adRequest);
        return;
    }

    /**
     * 设置回调
     */
    @Override
    public void setCallback(VideoAd.VideoAdCallback callback) {
        this.callback = callback;
    }

    /**
     * From PREPARED, this begins playback and starts the timer that attaches the ad view. From
     * ADSELECT_RECEIVED, it attaches the ad view so that the selector can be shown. Every other
     * state is handled as a resume, which acts only in PLAYING.
     */
    @Override
    public void start() {
        if (null == adView) {
            Logger.error(TAG, "startAd, mAdView or mMediaPlayer is null, state: " + state);
            return;
        }

        Logger.info(TAG, "startAd, mIsRequestPause: " + requestPaused);
        if (AdState.AD_STATE_PREPARED == state) {
            // 验证是否有AdMidPage
            if (adView.hasLandingView()) {
                // While a landing view is open, the state stays PREPARED, so a later start call
                // begins playback.
                Logger.warn(TAG, "startAd, have midPage, return");
                return;
            }

            // adStarted becomes true here and only here, so isNotStarted turns false at the first
            // real start.
            state = AdState.AD_STATE_PLAYING;
            adStarted = true;
            try {
                // The timer attaches the ad view once the player reports a nonzero position. An
                // OutOfMemoryError while scheduling it is swallowed, and playback goes on without
                // the attach.
                startStatTimer();
            } catch (OutOfMemoryError e) {
                // nothing
            }

            try {
                // The state still becomes PLAYING when the caller has paused. onResumeApplied
                // later starts the player directly.
                if (!requestPaused) {
                    // 开始播放
                    player.start();
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        } else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {// 已收到adselector
            if (null != adView) {
                // ADSELECTING makes isPlaying report true and tells the surface handlers to pass
                // app status to the ad view.
                state = AdState.AD_STATE_ADSELECTING;
                // 播放广告, 必须重新attachTo(),否则无法展现广告
                if (null != videoView && null == adView.getParent()) {
                    // attachTo is called only when the view has no parent, so a second start does
                    // not attach it twice.
                    adView.attachTo(videoView);
                } else {
                    Logger.error(TAG, "onReceiveAdSelector, Dispview is error");
                }
            }
        } else {
            resumeAd();
        }
    }

    /**
     * Stops the player synchronously, pausing it first. USER_RETURN is reported to the ad view,
     * and no callback is invoked.
     */
    @Override
    public void closeAd() {
        // The lock is shared with closeAd, closeAdAsync, closeAdForTimeout, onReceiveAd and
        // onReceiveAdSelector, so a close cannot interleave with handling of a response.
        // resetState runs even when the ad was already closed.
        synchronized (TVKVideoPreAdImpl.this) {
            try {
                Logger.info(TAG, "CloseVideo, state: " + state);
                if (AdState.AD_STATE_DONE == state || AdState.AD_STATE_NONE == state) {
                    // 广告已完毕，避免重复调用
                } else {
                    state = AdState.AD_STATE_DONE;
                    if (null != adView) {
                        adView.informAdSkipped(SkipCause.USER_RETURN);
                    }
                    if (player == null) {
                        Logger.error(TAG, "CloseAd, mMediaPlayer is null");
                    } else {
                        try {
                            // 先暂停再停止，避免关最后一页出现卡顿
                            player.pause();
                        } catch (Exception e) {

                        }
                        try {
                            player.stop();
                            // The player reference is cleared only after stop returns. If stop
                            // throws, the reference stays and resetState still runs.
                            player = null;
                        } catch (Exception e) {
                            Logger.printException(TAG, e);
                        }
                    }
                }
                resetState();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    @Override
    public void closeAdAsync() {
        // This closes the ad like closeAd(), with the same skip cause, but releases the player
        // through stopAsync.
        synchronized (TVKVideoPreAdImpl.this) {
            try {
                Logger.info(TAG, "CloseVideo, state: " + state);
                if (AdState.AD_STATE_DONE == state || AdState.AD_STATE_NONE == state) {
                    // 广告已完毕，避免重复调用
                } else {
                    state = AdState.AD_STATE_DONE;
                    if (null != adView) {
                        adView.informAdSkipped(SkipCause.USER_RETURN);
                    }
                    if (player == null) {
                        Logger.error(TAG, "CloseAd, mMediaPlayer is null");
                    } else {
                        try {
                            // 先暂停再停止，避免关最后一页出现卡顿
                            player.pause();
                        } catch (Exception e) {

                        }
                        try {
                            player.stopAsync();
                            player = null;
                        } catch (Exception e) {
                            Logger.printException(TAG, e);
                        }
                    }
                }
                resetState();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    //要关闭广告的时候按普通逻辑处理就可以了
    @Override
    public void closeAdForTimeout() {
        // This closes the ad like closeAd(), but tells the ad SDK the cause was a request timeout.
        synchronized (TVKVideoPreAdImpl.this) {
            try {
                Logger.info(TAG, "CloseAdForTimeout, state: " + state);
                if (AdState.AD_STATE_DONE == state || AdState.AD_STATE_NONE == state) {
                    // 广告已完毕，避免重复调用
                } else {
                    state = AdState.AD_STATE_DONE;
                    if (null != adView) {
                        adView.informAdSkipped(SkipCause.REQUEST_TIMEOUT);
                    }
                    if (player == null) {
                        Logger.error(TAG, "CloseAdForTimeout, mMediaPlayer is null");
                    } else {
                        try {
                            // 先暂停再停止，避免关最后一页出现卡顿
                            player.pause();
                        } catch (Exception e) {

                        }
                        try {
                            player.stop();
                            player = null;
                        } catch (Exception e) {
                            Logger.printException(TAG, e);
                        }
                    }
                }
                resetState();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    /**
     * Reports USER_SKIP and stops the player directly, without the pause step or the object lock
     * that the close methods use. No callback is invoked, so the caller learns of the end only
     * through its own call.
     */
    @Override
    public void skipAd() {
        Logger.info(TAG, "SkipAd ");
        if (AdState.AD_STATE_DONE == state || AdState.AD_STATE_NONE == state) {
            // 广告已完毕，避免重复调用
        } else {
            state = AdState.AD_STATE_DONE;
            if (null != adView) {
                adView.informAdSkipped(SkipCause.USER_SKIP);
            }
            if (player == null) {
                Logger.error(TAG, "SkipAd, mMediaPlayer is null");
            } else {
                try {
                    player.stop();
                    player = null;
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            }
        }
        resetState();
    }

    /**
     * Pauses only a playing player. Calls in other states are logged and ignored, except the
     * deferred single-play case.
     */
    @Override
    public void pause() {
        // 单起时Preparing状态下的pause推迟到Prepared状态下处理
        if (!isJointPlay && state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && currentIndex >= 1) {
            // From the second item on, the next item is still preparing and no player is playing,
            // so the request is kept and applied when PLAYER_PREPARED arrives.
            pendingPause = true;
            return;
        }

        // A pause in PREPARED or during the request has no effect, so start() after it still
        // begins playback.
        if (AdState.AD_STATE_PLAYING != state || null == player) {
            Logger.warn(TAG, "pauseAd, state error or mediaPlayer is null");
            return;
        }

        Logger.info(TAG, "pauseAd");
        try {
            player.pause();
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }

    //状态错误，或者mediaPlayer为空时直接返回
    private void resumeAd() {
        // Under the same conditions that made pause() defer, this cancels the deferred pause, so
        // the next PLAYER_PREPARED starts the item.
        if (!isJointPlay && state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && currentIndex >= 1) {
            pendingPause = false;
        }

        if (AdState.AD_STATE_PLAYING != state || null == player) {
            Logger.warn(TAG, "resumeAd, state error or mediaPlayer is null, state: " + state);
            return;
        }

        Logger.info(TAG, "resumeAd, mIsRequestPause:" + requestPaused);
        // 验证是否有AdMidPage
        if (null != adView && !adView.hasLandingView()) {
            // Playback stays paused while a landing view is open. onLandingViewClosed or
            // removeAdMidPage starts it again.
            try {
                if (!requestPaused) {
                    player.start();
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        } else {
            Logger.warn(TAG, "resumeAd, have midPage, return");
        }
    }

    /*
     * surface销毁时关闭广告播放器，记录播放位置
     */
    @Override
    public void closeAdVideoBySurfaceDestroy() {
        // Records why playback stopped so that onSurfaceCreated can resume. During the request it
        // sets needGetUrl. While the selector shows, it sends app status 1 to the ad view. In
        // other states it saves the position and releases the player asynchronously.
        // surfaceDestroyed makes the doPlay methods and reportPlayPosition back off until the
        // surface returns.
        Logger.info(TAG, "CloseAdVideoBySurfaceDestroy");
        if (state == AdState.AD_STATE_NONE || state == AdState.AD_STATE_DONE) {
            Logger.error(TAG, "CloseAdVideoBySurfaceDestroy，" + " state is none oe done, return ");
            return;
        }
        surfaceDestroyed = true;

        if (state == AdState.AD_STATE_CGIING) {
            // 请求cgi时surface销毁，surface重建后需重新请求广告地址
            needGetUrl = true;
            // The request keeps running. onSurfaceCreated sends it again, because the response may
            // arrive while there is no surface to play on.
            return;
        } else if (state == AdState.AD_STATE_ADSELECTING) {
            // The selector is not torn down. The ad view is only told the app status, and the same
            // view resumes it with status 2.
            if (null != adView) {
                adView.informAppStatus(1);
            }
            return;
        } else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
            return;
        }

        try {
            // The position is saved only while PLAYING. In PREPARING or PREPARED, lastPlayPosition
            // keeps whatever value it already had.
            if (state == AdState.AD_STATE_PLAYING) { // 正常播放的广告，检测播放位置
                lastPlayPosition = player.getCurrentPositionMs();
            }

            Logger.info(TAG, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + lastPlayPosition);
            if (player != null) {
                // pause() runs while state and player are still set, then the player is stopped
                // without waiting and dropped. A reopen therefore always creates a new player.
                pause();
                // surface消失 及时释放mediaplayer
                player.stopAsync();
                player = null;
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }

    /**
     * Checks three cases in order. A prepare that found no surface now posts REQUEST_COMPLETE
     * after 200 ms, so the caller gets onAdPrepared. A surface that had been destroyed leads
     * either to a new request or to a reopened player at lastPlayPosition. Any other call does
     * nothing.
     */
    public void onSurfaceCreated() {
        // 因播放器PREPARING阶段回调surface再创建，因此放在PREPARED可播阶段处理
        if (playOnSurfaceCreated) {
            Logger.info(TAG, "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            playOnSurfaceCreated = false;
            // The delay gives the new surface time before the caller is told that the ad is ready
            // to start.
            ThreadPool.sendMessageDelayed(handler, REQUEST_COMPLETE, 0, 0, null, 200);
        } else if (surfaceDestroyed) {
            surfaceDestroyed = false;
            // 判断是否在取地址，如果是只需在得到地址时判断一次
            if (needGetUrl) { // 仍然在请求地址
                Logger.info(TAG, "OnSurfaceCreate, ContinuePlay, need get url");
                // loadAd clears needReload and needGetUrl. needReload must therefore be set after
                // this call, or the flag would be lost.
                loadAd(videoInfo, format, userInfo);
                // The callback learns the ad is preparing again, and the reply to the repeated
                // request flows through onReceiveAd as before.
                needReload = true;

                if (null != callback) {
                    callback.onAdPreparing();
                }
            } else {
                // Selector states need no player. Status 2 asks the ad view to resume the
                // selector, and ADSELECT_RECEIVED simply waits for start().
                if (state == AdState.AD_STATE_ADSELECTING) {
                    // 恢复select
                    if (null != adView) {
                        adView.informAppStatus(2);
                    }
                    return;
                } else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
                    return;
                }
                //继续播放
                Logger.info(TAG, "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: "
                        + lastPlayPosition);
                // Marks the reload so that PLAYER_PREPARED reports onAdPrepared and waits for
                // start(), instead of starting a later single-play item on its own.
                needReload = true; // 重新加载视频
                if (null != callback) {
                    callback.onAdPreparing();
                }
                state = AdState.AD_STATE_PREPARING;
                try {

                    // 创建mediaPlayer
                    setupPlayer(selectPlayerType());

                    // 设置dataSource
                    if (isJointPlay) {
                        // Joint play reopens the whole joint URL at the saved offset. Single play
                        // reopens only the current item, and the saved offset is a position within
                        // that item.
                        player.openPlayerByURL(adUrl, null, lastPlayPosition, 0);
                    } else {
                        player.openPlayerByURL(adItems.get(currentIndex).getUrl(), null, lastPlayPosition, 0);
                    }
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                    Logger.info(TAG, "OnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
                    // A failed reopen reports PLAY_FAILED to the ad view and error 112112 to the
                    // callback, with the duration already played.
                    int dura = 0;
                    if (null != adView) {
                        dura = adView.getAdPlayedDuration();
                        adView.informAdSkipped(SkipCause.PLAY_FAILED);
                    }
                    resetState();
                    if (null != callback) {
                        callback.onPlayAdError(112112, dura);
                    }
                }
            }
        } else {
            //do nothing
            Logger.info(TAG, "OnSurfaceCreate, ContinuePlay, do nothing");
        }
    }

    /**
     * Accepts the list only while a request is active: adView present, and state neither DONE nor
     * NONE. A null list ends the ad with onAdCompletion(0). Otherwise it sums the durations,
     * starts playback through dealReceivedAdItems, and reports each item's format, vid and
     * duration keyed by its index.
     */
    @Override
    public void onReceiveAd(AdVideoItem[] array, int type) {
        synchronized (TVKVideoPreAdImpl.this) {
            try {
                if (adView == null || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                    Logger.info(TAG, "onReceiveAd state error, state: " + state);
                    return;
                }

                if (null == array) {
                    Logger.error(TAG, "dealReceivedAdItem, array is null");
                    if (null != adView) {
                        adView.close();
                        adView.informAdSkipped(SkipCause.OTHER_REASON);
                    }
                    resetState();
                    if (null != callback) {
                        callback.onAdCompletion(0);
                    }
                    return;
                }

                boolean isWarner = false;
                if (adView != null) {
                    isWarner = adView.isWarnerVideo();
                }

                Logger.info(TAG, "onReceiveAd, type: " + type + ", itmes: " + array.length + ", isWarner: " + isWarner);

                // totalDuration is the sum of the items' durations. For example 15000 and 5000
                // give 20000. setupPlayer, getDuration and getRemainTime all read this value.
                totalDuration = 0;
                for (int i = 0; i < array.length; i++) {
                    totalDuration += array[i].getDuration();
                }

                // While the selector is showing, onReceiveAdSelector has already called
                // onReceivedAd, so it is not called a second time here.
                if (null != callback) {
                    if (state != AdState.AD_STATE_ADSELECTING) {
                        callback.onReceivedAd(totalDuration);
                    }
                }

                // The state is set before dealReceivedAdItems, which moves it on to PREPARING or,
                // on failure, to DONE.
                state = AdState.AD_STATE_RECEIVED_ADURL;
                dealReceivedAdItems(array);
                // 上报插件ADInfo
                HashMap<Integer, Object> adList = new HashMap<Integer, Object>();
                // Reported after playback has been set up, so a callback failure here is only
                // logged and does not stop the ad.
                for (int i = 0; i < array.length; i++) {
                    Map<String, String> adInfoMap = new HashMap<String, String>();
                    adInfoMap.put("format", String.valueOf(array[i].getCodeFormat()));
                    adInfoMap.put("vid", String.valueOf(array[i].getVid()));
                    adInfoMap.put("duration", String.valueOf(array[i].getDuration()));
                    adList.put(i, adInfoMap);
                }

                if (null != callback) {
                    callback.onReportAdParams(adList);
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    /*
     * 收到广告选择器通知
     */
    @Override
    public void onReceiveAdSelector(int hasAD) {
        // Records that the selector arrived. start() later attaches the ad view for it. hasAD is
        // not read. The callback receives totalDuration as it stands, which is the value left by
        // any earlier onReceiveAd on this object, and 0 for a new one.
        synchronized (TVKVideoPreAdImpl.this) {
            Logger.info(TAG, "onReceiveAdSelector, state: " + state);
            adSelected = true;
            if (null != callback) {
                callback.onReceivedAd(totalDuration);
            }
            state = AdState.AD_STATE_ADSELECT_RECEIVED;
        }
    }

    /**
     * Volume changes from the ad view go through setVolume, so the ratio is also kept for players
     * created later.
     */
    @Override
    public void onVolumnChange(float volume) {
        setVolume(volume);
    }

    /**
     * Custom commands from the ad view go to the caller, and null is returned when no callback is
     * set.
     */
    @Override
    public Object onCustomCommand(String cmd, Object extra) {
        if (callback != null) {
            return callback.onAdCustomCommand(cmd, extra);
        }
        return null;
    }

    /**
     * 是否收到广告选择器
     */
    @Override
    public boolean isAdSelected() {
        return adSelected;
    }

    /*
     *总时间
     */
    @Override
    public long getDuration() {
        return totalDuration;
    }

    /*
     * 处理收到的广告列表，构建播放地址并开始播放
     */
    private void dealReceivedAdItems(AdVideoItem[] array) {
        // 地址不对直接finish退出((无法加载则跳过广告播放,交给插件处理跳过WARN)
        if (null == array) {
            Logger.error(TAG, "dealReceivedAdItem, array is null");
            if (null != adView) {
                adView.close();
                adView.informAdSkipped(SkipCause.OTHER_REASON);
            }
            resetState();// 退出PlayerMgr，在PlayerMgr中进行返回播放主视频
            if (null != callback) {
                callback.onAdCompletion(0);
            }
            return;
        }

        // surface销毁、用户无法打开surface时不播放广告
        if (null != callback) {
            // When the caller reports that the ad cannot be played now, the ad view is closed with
            // REQUEST_TIMEOUT and the ad ends with onAdCompletion(0).
            if (!callback.isNeedPlayAd()) {
                Logger.error(TAG, "dealReceivedAdItem, need not play ad, ");
                if (null != adView) {
                    adView.close();
                    adView.informAdSkipped(SkipCause.REQUEST_TIMEOUT);
                }
                resetState();
                callback.onAdCompletion(0);
                return;
            }
        }

        boolean isWarner = false;
        if (adView != null) {
            isWarner = adView.isWarnerVideo();
        }

        Logger.info(TAG, "dealReceivedAdItem, itmes: " + array.length + ", isWarner: " + isWarner);

        // isAllCached holds only when no item reports isCache false. An empty array therefore also
        // counts as all cached.
        boolean isAllCached = true;
        for (int i = 0; i < array.length; i++) {
            if (!array[i].isCache()) {
                isAllCached = false;
            }
        }

        // 判断是否为实时流（此时只能单一片源）
        if (array.length == 1 && array[0].isStreaming()) {
            // A single streaming item marks the ad as streaming, which rules out joint play below.
            // With two or more items the flag stays false.
            isStreaming = true;
        }

        AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        // Joint play needs all four conditions: pre_ad_player equal to "self" ignoring case, a
        // usable self player, use_joint_play on, and no streaming item. If any one fails, single
        // play is used, which is set once and not switched back here.
        if (TVKMediaPlayerConfig.ConfigHolder.playerConfig.pre_ad_player.equalsIgnoreCase("self")
                && TVKPlayerStrategy.isSelfPlayerAvailable(appContext)
                && TVKMediaPlayerConfig.ConfigHolder.playerConfig.use_joint_play && !isStreaming) {
        } else {
            // 系统播放器或实时流只能单起
            isJointPlay = false;
        }

        // PREPARING is set before the URLs are built, so that pause() and the surface handlers see
        // a prepare in progress.
        state = AdState.AD_STATE_PREPARING;
        try {
            // The download proxy is used only when some item is not cached, is_use_download is on,
            // a play manager with P2P exists and the proxy is enabled. In every other case the
            // items' own URLs are used directly.
            if (!isAllCached && adConfig.is_use_download && null != TVKFactoryManager.getPlayManager() &&
                    TVKFactoryManager.getPlayManager().isExistP2P() && PlayerConfig.use_proxy.getValue()) {
                // p2p下载
                Logger.info(TAG, "use download local proxy ");
                if (null != TVKFactoryManager.getPlayManager()) {
                    TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                    TVKFactoryManager.getPlayManager().pushEvent(6);
                    TVKFactoryManager.getPlayManager().setAdvDownloadListener(downloadListener);
                    String packedUrl = AdItemPacker.buildAdvPlayParams(array);
                    // An empty reply from startAdvPlay falls back to URLs built from the items. A
                    // non-empty reply is parsed into pack infos that map items to proxy URLs and
                    // that resetState later stops.
                    String returnUrl = TVKFactoryManager.getPlayManager().startAdvPlay(packedUrl);
                    if (isJointPlay) {
                        if (TextUtils.isEmpty(returnUrl)) {
                            // 失败构建地址
                            adUrl = AdItemPacker.buildJointUrl(array);
                            doPlayForJointPlay();
                        } else {
                            // 下载器构建地址
                            downloadInfos = AdItemPacker.parsePackInfos(returnUrl);
                            adUrl = AdItemPacker.buildProxyJointUrl(array, downloadInfos);
                            doPlayForJointPlay();
                        }
                    } else {

                        if (TextUtils.isEmpty(returnUrl)) {
                            // 失败构建地址
                            adItems = AdItemPacker.buildItemList(array);
                            doPlayForSinglePlay();
                        } else {
                            // 下载器构建地址
                            downloadInfos = AdItemPacker.parsePackInfos(returnUrl);
                            adItems = AdItemPacker.buildProxyItemList(array, downloadInfos);
                            doPlayForSinglePlay();
                        }
                    }
                }
            } else {// 不使用下载器
                if (isJointPlay) {
                    adUrl = AdItemPacker.buildJointUrl(array);
                    doPlayForJointPlay();
                } else {
                    adItems = AdItemPacker.buildItemList(array);
                    doPlayForSinglePlay();
                }
            }

            // With every item cached, no download will report completion, so DOWNLOAD_COMPLETE is
            // posted right away to send onAdDownloadDone.
            if (isAllCached) {
                Logger.info(TAG, " all ad is local file, haveNotify: " + hasNotified);
                ThreadPool.sendMessage(handler, DOWNLOAD_COMPLETE, 0, 0, null);
            }
        } catch (Exception e) {
            // The doPlay methods handle their own failures, so this catch covers URL building and
            // play-manager calls. Those failures end the ad with PLAY_FAILED and error 999.
            Logger.error(TAG, "dealReceivedAdItem, pack Exception");
            if (null != adView) {
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            if (null != callback) {
                callback.onPlayAdError(999, 0);
            }
            resetState();
            return;
        }

        return;
    }

    /*
     *广告请求失败
     */
    @Override
    public void onFailed(ErrorCode errCode) {
        Logger.error(TAG, "onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());

        // Codes 101 and 200 set failedFlag, which lets onClickReturn and showWarner still report
        // to the ad view after the ad was reset. Code 200 is passed to the caller as its own flag.
        if (errCode.getCode() == 101 || errCode.getCode() == 200) {
            failedFlag = true;
        }

        // resetState runs before the callback, so the caller already sees state DONE when it
        // handles onGetAdError. The third argument passes the SDK's isNoAdForStrategy flag through
        // unchanged.
        resetState();
        int code = errCode.getCode();
        if (null != callback) {
            callback.onGetAdError(code, (code == 200), errCode.isNoAdForStrategy());
        }
    }

    @Override
    public void onLandingViewPresented() {
        // do nothing
    }

    /**
     * The callback is told first, even when there is no player to pause.
     */
    @Override
    public void onLandingViewWillPresent() {
        if (null != callback) {
            callback.onLandingViewWillPresent();
        }

        if (player == null) {
            Logger.warn(TAG, "onLandingViewWillPresent, mediaPlayer is null");
            return;
        }

        Logger.info(TAG, "onLandingViewWillPresent,");
        try {
            player.pause();
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }

    }

    /**
     * Restarts the player unless the caller has paused, and sets state to PLAYING after the start.
     * When there is no player, the method returns early and the callback is not told that the
     * landing view closed.
     */
    @Override
    public void onLandingViewClosed() {
        if (player == null) {
            Logger.warn(TAG, "onLandingViewClosed, mediaPlayer is null");
            return;
        }

        Logger.info(TAG, "onLandingViewClosed, mIsRequestPause: " + requestPaused);
        try {
            if (!requestPaused) {
                player.start();
                state = AdState.AD_STATE_PLAYING;
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }

        if (callback != null) {
            callback.onLandingViewClosed();
        }
    }

    @Override
    public void onFullScreenClicked() {
        Logger.info(TAG, "onFullScreenClicked");
        if (null != callback) {
            callback.onFullScreenClick();
        }
    }

    /**
     * In landscape, a return click asks the caller to leave fullscreen. Otherwise it reports a
     * return with the played duration.
     */
    @Override
    public void onReturnClicked() {
        if (appContext != null && appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
            if (null != callback) {
                callback.onExitFullScreenClick();
            }
        } else {
            Logger.info(TAG, "onReturnClicked, return");
            int dura = 0;
            // finally makes sure onReturnClick is sent even when reading the duration throws, with
            // dura left at 0.
            try {
                dura = adView.getAdPlayedDuration();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            } finally {
                if (null != callback) {
                    callback.onReturnClick(dura);
                }
            }
        }
    }

    /**
     * Only short ads are ended here: those whose ad-view duration is below
     * min_videosize_for_can_skip_video. For example, with a minimum of 30, a duration of 15 stops
     * the player, resets and reports skipped=true. A duration of 30 only reports skipped=false and
     * leaves the decision to the caller. A warner video under special handling is also left to the
     * caller.
     */
    @Override
    public void onSkipAdClicked() {
        if (null == adView) {
            Logger.error(TAG, "onSkipAdClicked adview is null");
            return;
        }

        AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        if (adConfig == null) {
            Logger.info(TAG, "onSkipAdClicked, config is null ");
            return;
        }

        int videoDuration = adView.getVideoDuration();
        Logger.info(TAG, "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: minvideosize_skip: "
                + adConfig.min_videosize_for_can_skip_video);
        int dura = 0;
        // If the played duration cannot be read, the click is dropped silently.
        try {
            dura = adView.getAdPlayedDuration();
        } catch (Exception e) {
            return;
        }
        if (videoDuration < adConfig.min_videosize_for_can_skip_video) {
            // warn tip 特殊
            if (adView.isWarnerVideo() && adConfig.isSpecielDealForSkipWarner) {
                if (null != callback) {
                    callback.onClickSkip(dura, false, adView.isWarnerVideo());
                }
            } else {
                adView.informAdSkipped(SkipCause.USER_SKIP);

                try {
                    // 先暂停再停止，避免关最后一页出现卡顿
                    player.pause();
                } catch (Exception e) {

                }

                try {
                    player.stop();
                    player = null;
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                } finally {
                    // finally makes sure the reset and the callback happen even when stop throws.
                    // adView is still available because resetState does not clear it.
                    resetState();
                    if (null != callback) {
                        callback.onClickSkip(dura, true, adView.isWarnerVideo());
                    }
                }
            }
        } else {
            if (null != callback) {
                callback.onClickSkip(dura, false, adView.isWarnerVideo());
            }
        }
    }

    /**
     * Returns the elapsed ad time in ms, and 0 once DONE or while the surface is gone. Joint play
     * reads the one player's position. Single play adds the durations of finished items to the
     * current player's position, the latter only in PLAYING: items of 15000 and 10000 with index 1
     * and a position of 3000 give 18000.
     */
    @Override
    public int reportPlayPosition() {

        // 已经关闭，无需上报
        if (state == AdState.AD_STATE_DONE || surfaceDestroyed) {
            return 0;
        }

        if (isJointPlay) {
            // surface销毁时直接返回0
            if (null == player) {
                return 0;
            }
            return (int) player.getCurrentPositionMs();
        } else {
            // 从头到现在的播放位置
            int timePos = 0;
            for (int i = 0; i < currentIndex; i++) {
                timePos += adItems.get(i).getDuration();
            }
            if (null != player && state == AdState.AD_STATE_PLAYING) {
                timePos += (int) player.getCurrentPositionMs();
            }
            return timePos;
        }
    }

    /*
     * 联播的播放
     * adUrl需要在外部准备好
     */
    private void doPlayForJointPlay() {
        // adUrl must already be built. Calls are ignored after DONE and while the surface is
        // destroyed; a reopen then happens in onSurfaceCreated.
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
            if (TextUtils.isEmpty(adUrl)) {
                throw new Exception("url is NULL");
            }

            // 重复调用，避免内存泄漏
            try {
                // A player left from an earlier call is stopped before a new one is created. When
                // there is none, the exception is swallowed.
                player.stop();
            } catch (Exception e) {
            }

            // 设置mediaPlayer
            setupPlayer(selectPlayerType());
            // Opens from offset 0. PLAYER_PREPARED in PreAdHandler continues from here.
            player.openPlayerByURL(adUrl, null, 0, 0);
        } catch (Exception e) {
            Logger.printException(TAG, e);
            Logger.info(TAG, "doPlayForJointPlay, exception happed " + e.toString());
            // Any failure, including an empty URL, reports PLAY_FAILED and error 112112 with the
            // played duration, then resets.
            int dura = 0;
            if (null != adView) {
                dura = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != callback) {
                callback.onPlayAdError(112112, dura);
            }
            return;
        }
    }

    /*
     * 单起当前index的视频
     */
    private void doPlayForSinglePlay() {
        // Plays adItems at currentIndex. It is called once for the first item and again after each
        // PLAYER_COMPLETE or forced skip that leaves items remaining.
        if (state == AdState.AD_STATE_DONE) {
            Logger.error(TAG, "doPlayForSinglePlay, is closed");
            return;
        }

        if (surfaceDestroyed) {
            Logger.error(TAG, "doPlayForSinglePlay, surface destroy, don't play");
            return;
        }

        // A missing list or an index past the end ends the ad with error 112112. With 2 items,
        // index 2 fails here.
        if (null == adItems || currentIndex > (adItems.size() - 1)) {
            Logger.error(TAG, "doPlayForSinglePlay, index error, cur:" + currentIndex);
            int dura = 0;
            if (null != adView) {
                dura = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != callback) {
                callback.onPlayAdError(112112, dura);
            }
            return;
        }

        try {
            Logger.info(TAG, "doPlayForSinglePlay, Ad doPlay");
            state = AdState.AD_STATE_PREPARING;
            // An item with an empty URL is treated as a play failure, not skipped.
            if (TextUtils.isEmpty(adItems.get(currentIndex).getUrl())) {
                throw new Exception("url is NULL");
            }

            // 重复调用，避免内存泄漏
            try {
                player.stop();
            } catch (Exception e) {
            }

            // 设置dataSource
            setupPlayer(selectPlayerType());
            // Each item gets a newly created player, opened from its start.
            player.openPlayerByURL(adItems.get(currentIndex).getUrl(), null, 0, 0);
        } catch (Exception e) {
            Logger.printException(TAG, e);
            Logger.info(TAG, "doPlayForSinglePlay, exception happed " + e.toString());
            int dura = 0;
            if (null != adView) {
                dura = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != callback) {
                callback.onPlayAdError(112112, dura);
            }
            return;
        }
    }

    /*
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private class PreAdHandler extends Handler {

        public PreAdHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the pooled handler thread. It receives each player event forwarded by
         * playerCallback, plus the two messages this class posts itself. Normal completion,
         * advancing to the next item and player errors are all decided here.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // In joint play, one completion means the whole ad is finished. In single play
                // each completion advances the index: with 3 items, completions at indices 0 and 1
                // start the next item, and the third raises the index to 3 and ends the ad.
                case PLAYER_COMPLETE:
                    Logger.info(TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);
                    if (isJointPlay) {
                        int dura = 0;
                        state = AdState.AD_STATE_DONE;
                        try {
                            if (null != adView) {
                                dura = adView.getAdPlayedDuration();
                                adView.informAdFinished();
                            }
                        } catch (Exception e) {
                        }

                        resetState();
                        if (null != callback) {
                            callback.onAdCompletion(dura);
                        }
                    } else {
                        currentIndex++;
                        if (currentIndex == adItems.size()) {
                            int dura = 0;
                            state = AdState.AD_STATE_DONE;
                            // 发送广告完成
                            if (null != adView) {
                                dura = adView.getAdPlayedDuration();
                                adView.informAdFinished();
                            }

                            resetState();
                            if (null != callback) {
                                callback.onAdCompletion(dura);
                            }
                        } else {// 继续下一段
                            doPlayForSinglePlay();
                        }
                    }
                    break;

                // Joint play, and single play on its first item or after a reload, report
                // onAdPrepared and wait for the caller's start(). Later single-play items start on
                // their own, unless a pause is pending or a landing view is open.
                case PLAYER_PREPARED:
                    Logger.info(TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
                    if (null == adView) {
                        Logger.error(TAG, "Ad PLAYER_PREPARED  adView is NULL");
                        return;
                    }
                    try {
                        if (isJointPlay) {
                            adView.informAdPrepared();
                            state = AdState.AD_STATE_PREPARED;
                            if (null != callback) {
                                if (null != videoView && !(videoView.isSurfaceReady())) {
                                    // 在surface create后再播放
                                    Logger.warn(TAG, "Ad PLAYER_PREPARED, surface not ready: ");
                                    // The prepare is reported later: onSurfaceCreated sees this
                                    // flag and posts REQUEST_COMPLETE.
                                    playOnSurfaceCreated = true;
                                    return;
                                }

                                needReload = false;
                                callback.onAdPrepared(totalDuration);
                            }
                        } else {
                            // 单起
                            if (currentIndex == 0 || needReload) {
                                // The state becomes PREPARED so that start() can begin playback
                                // for this item.
                                adView.informAdPrepared();
                                state = AdState.AD_STATE_PREPARED;
                                if (null != callback) {
                                    // surface已经消失
                                    if (null != videoView && !(videoView.isSurfaceReady())) {
                                        // 在surface create后再播放
                                        Logger.warn(TAG, "Ad PLAYER_PREPARED, surface not ready: ");
                                        playOnSurfaceCreated = true;
                                        return;
                                    }

                                    needReload = false;
                                    callback.onAdPrepared(totalDuration);
                                }
                                return;
                            }
                            // The player may have been stopped while this message was queued.
                            if (null == player) {
                                // 播放器可能已被关闭，需判空再调用start
                                break;
                            }
                            // The state is set to PLAYING without starting, so a later resumeAd
                            // call can start the item.
                            if (pendingPause) { // 有待处理的暂停请求时不启动播放
                                pendingPause = false;
                                state = AdState.AD_STATE_PLAYING;
                                break;
                            }
                            // 开始播放
                            try {
                                // 验证是否有AdMidPage
                                if (!adView.hasLandingView()) {
                                    // Auto-start ignores requestPaused. It is held back only by a
                                    // pending pause or an open landing view.
                                    player.start();
                                    state = AdState.AD_STATE_PLAYING;
                                } else {
                                    Logger.warn(TAG, "startAd, have midPage, return");
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Ad start exception!");
                                Logger.printException(TAG, e);
                                int dura = 0;
                                if (null != adView) {
                                    dura = adView.getAdPlayedDuration();
                                    adView.informAdSkipped(SkipCause.PLAY_FAILED);
                                }
                                resetState();
                                if (null != callback) {
                                    callback.onPlayAdError(112112, dura);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException(TAG, e);
                    }
                    break;

                case PLAYER_SEEK_COMPLETED:
                    Logger.info(TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);

                    break;

                case PLAYER_BASE_PERMISSION_TIMEOUT:
                    Logger.info(TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;

                case PLAYER_SIZE_CHANGE:
                    Logger.info(TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    break;
                // These info codes are only logged.
                case 20:
                case 21:
                case 22:
                case 23:
                    Logger.info(TAG, "Ad Info arrives: " + msg.what);
                    break;

                // The player running out of data counts as the download being done. hasNotified,
                // shared with DOWNLOAD_COMPLETE and downloadListener, lets onAdDownloadDone fire
                // only once per ad.
                case PLAYER_INFO_NOMORE_DATA:
                    Logger.info(TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive, haveNotify: " + hasNotified);
                    if (null != callback && false == hasNotified) {
                        callback.onAdDownloadDone();
                        hasNotified = true;
                    }
                    break;

                // 播放出错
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

                    // Each listed code ends the ad. Six of them are reported to the ad view as
                    // PLAY_STUCK and the rest as PLAY_FAILED.
                    try {
                        Logger.error(TAG, "Ad Err arrives: " + msg.what);
                        if (null != adView) {
                            int dura = adView.getAdPlayedDuration();
                            if (112142 == msg.what || 112141 == msg.what || 113011 == msg.what
                                    || 113010 == msg.what || 113009 == msg.what || 113016 == msg.what) {
                                adView.informAdSkipped(SkipCause.PLAY_STUCK);
                            } else {
                                adView.informAdSkipped(SkipCause.PLAY_FAILED);
                            }

                            // 通知playermgr出错
                            resetState();
                            if (null != callback) {
                                int errorCode = 0;
                                // The error number is read from the player after resetState, which
                                // leaves the player reference in place. Without a player, 0 is
                                // reported.
                                if (null != player) {
                                    errorCode = player.getLastErrNO();
                                }
                                callback.onPlayAdError(errorCode, dura);
                            }
                        } else {
                            Logger.error(TAG, "Ad Err arrives: " + msg.what + ", adView is null");

                            // 通知playermgr出错
                            resetState();
                            if (null != callback) {
                                int errorCode = 0;
                                if (null != player) {
                                    errorCode = player.getLastErrNO();
                                }
                                callback.onPlayAdError(errorCode, 0);
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException(TAG, e);
                    }
                    break;

                // Posted when every item is cached. It shares the once-only guard with the other
                // download-done sources.
                case DOWNLOAD_COMPLETE:
                    if (null != callback && false == hasNotified) {
                        try {
                            callback.onAdDownloadDone();
                            hasNotified = true;
                        } catch (Exception e) {
                            Logger.printException(TAG, e);
                        }
                    }
                    break;

                // Posted by onSurfaceCreated after a prepare that had to wait for the surface. It
                // clears needReload and reports the ad as prepared.
                case REQUEST_COMPLETE:
                    if (callback != null) {
                        needReload = false;
                        callback.onAdPrepared(totalDuration);
                    }
                    break;

                default:
                    Logger.info(TAG, "Ad other msg arrives: " + msg.what);
                    break;
            }

        }
    }

    /*
     * 是否存在落地页
     */
    @Override
    public boolean isAdMidPagePresent() {
        // Reports whether the ad view currently shows a landing view, and false when there is no
        // ad view.
        if (null == adView) {
            Logger.warn(TAG, "Ad IsAdMidPagePresent adview is null");
            return false;
        }

        return adView.hasLandingView();
    }

    /*
     * 关闭落地页
     *
     */
    @Override
    public void removeAdMidPage() {
        // 关闭落地页
        if (null == adView) {
            Logger.warn(TAG, "Ad RemoveAdMidPage adview is null");
            return;
        }

        // The landing view is closed first, then any existing player is started again.
        if (adView.hasLandingView()) {
            adView.closeLandingView();
            try {
                if (null != player) {
                    player.start();
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    /**
     * 关闭广告，重置内部成员变量
     */
    private void resetState() {
        // Stops the proxy task of each pack info, detaches the download listener, clears the
        // per-ad flags and sets DONE, then returns the handler thread and drops the video view.
        // player, adView, adItems, adUrl, totalDuration and callback are left as they are, so
        // callers stop the player themselves and getters such as getDuration still answer.
        if (null != downloadInfos) {
            for (AdItemPacker.AdPackInfo info : downloadInfos) {
                // 移除p2p广告缓存
                if (null != TVKFactoryManager.getPlayManager()) {
                    // A play id that cannot be parsed stops task 0.
                    TVKFactoryManager.getPlayManager().stopPlay(IntParser.parseInt(info.getPlayId(), 0));
                }
            }
        }

        if (null != TVKFactoryManager.getPlayManager()) {
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }
        hasNotified = false;
        state = AdState.AD_STATE_DONE;
        adStarted = false;
        pendingPause = false;
        currentIndex = 0;
        adSelected = false;
        isStreaming = false;
        try {
            if (null != handlerThread) {
                // The handler is released here too, so messages for the finished ad are not
                // handled by this object.
                HandlerThreadPool.getInstance().recycle(handlerThread, handler);
                handlerThread = null;
            }
            if (null != handler) {
                handler = null;
            }
        } catch (Throwable e) {
        }

        // Until setVideoView supplies a view again, the attach and render calls get no view.
        videoView = null;
    }

    /**
     * Also true while the surface is gone, so the caller treats an interrupted ad as loading.
     */
    @Override
    public boolean isLoading() {
        // surface销毁时，重新loading, 这里认为后台需要重新回到原来状态
        return needReload || surfaceDestroyed;
    }

    @Override
    public boolean isNotStarted() {
        return !adStarted;
    }

    /**
     * The player is asked only while an ad is active. After DONE or NONE this returns false even
     * if a player still exists.
     */
    @Override
    public boolean isPausing() {
        if (null == player || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
            return false;
        }
        return player.isPausing();
    }

    /**
     * The selector counts as playing although no player runs. Exceptions from the player read as
     * not playing.
     */
    @Override
    public boolean isPlaying() {
        try {
            if (state == AdState.AD_STATE_ADSELECTING) {
                return true;
            }

            if (null == player || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                return false;
            }

            return player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getDevice() {
        return NetworkUtils.getDeviceType();
    }

    @Override
    public String getAdId() {
        if (TextUtils.isEmpty(requestId)) {
            return "NONE";
        }

        return requestId;
    }

    /**
     * Captures a frame of the playing ad at the current position. Otherwise it throws
     * IllegalStateException, an unchecked exception outside the declared type.
     */
    @Override
    public int getParam(int width, int height) throws IllegalAccessException {
        if (state != AdState.AD_STATE_PLAYING || player == null) {
            Logger.info(TAG, "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }

        long timescalePos = player.getCurrentPositionMs();
        Logger.info(TAG, "CaptureImageInTime, width:" + width + " height:" + height + " position: " + timescalePos);

        // If either size is 0 or less, both are replaced: 0x480 becomes the video's full width and
        // height.
        if (width <= 0 || height <= 0) {
            // 保持视频尺寸
            width = player.getVideoWidth();
            height = player.getVideoHeight();
        }

        String fileUrl = "";
        if (isJointPlay) {
            fileUrl = adUrl;
        } else {
            fileUrl = adItems.get(currentIndex).getUrl();
        }

        // The URL is the one now playing: the joint URL, or the current item's URL in single play.
        int result = player.captureImageInTime(fileUrl, 99, width, height, PlayerConfig.ad_post_seek_search_range.getValue().intValue(),
                PlayerConfig.enable_hls_cap_seek_inter.getValue().intValue(),
                PlayerConfig.hls_cap_seek_max_time.getValue().intValue());
        // A negative result becomes IllegalAccessException, and any other value is returned as is.
        if (result < 0) {
            // 创建capture image 类失败
            throw new IllegalAccessException("Create capture image class failed");
        }
        return result;
    }

    /**
     * Detaches and drops the ad view, cancels the attach timer, stops any download task, clears
     * the duration and callback, and returns the handler thread. After this the object no longer
     * calls back. loadAd must create a new ad view before another ad can run.
     */
    @Override
    public void release() {
        Logger.info(TAG, "release");
        if (null != adView) {
            adView.setAdListener(null);
            adView = null;
        }

        cancelStatTimer();
        // The play manager is used without a null check on this path.
        if (downloadTaskId > 0) {
            TVKFactoryManager.getPlayManager().stopPlay(downloadTaskId);
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }

        totalDuration = 0;
        callback = null;
        try {
            if (null != handlerThread) {
                HandlerThreadPool.getInstance().recycle(handlerThread, handler);
                handlerThread = null;
            }
            if (null != handler) {
                handler = null;
            }
        } catch (Throwable e) {
        }

        appContext = null;
    }

    /**
     * requestPaused is checked by start, resumeAd and onLandingViewClosed, so this pause holds
     * across those calls until onResumeApplied.
     */
    @Override
    public void onPauseApplied() {
        Logger.error(TAG, "onPauseAdApplied ");
        requestPaused = true;
        if (null != player) {
            try {
                player.pause();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    /**
     * Starts any existing player whatever the state, and clears requestPaused so later starts go
     * ahead.
     */
    @Override
    public void onResumeApplied() {
        Logger.error(TAG, "onResumeAdApplied ");
        requestPaused = false;
        if (null != player) {
            try {
                player.start();
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
    }

    /** The player's back/return while the ad shows: as a return click. */
    @Override
    public void handleBack() {
        onClickReturn();
    }

    /** The ad's play position, which the player reports as its ad position. */
    @Override
    public long getPosition() {
        return getPastPlayTime();
    }

    /**
     * True after any completion, skip, close, error or reset, since each of those sets DONE.
     */
    @Override
    public boolean isCompleted() {
        return AdState.AD_STATE_DONE == state;
    }

    /** Closes the ad and resets its state. */
    @Override
    public void reset() {
        resetState();
    }

    /**
     * Acts only after a request failed with code 101 or 200, telling the ad view that the user
     * returned.
     */
    public void onClickReturn() {
        if (null != adView) {
            if (failedFlag) { // 播放失败已关闭、还在全屏，需手动关闭
                Logger.info(TAG, "onClickReturn");
                try {
                    adView.informAdSkipped(SkipCause.USER_RETURN);
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            }
        }
    }

    @Override
    public void onWarnerTipClick() {
        Logger.info(TAG, "onWarnerTipClick ");
        if (null != callback) {
            callback.onWarnerTipClick();
        }
    }

    /**
     * After such a failed request, calls informVideoPlayed on the ad view. Exceptions are logged
     * and not rethrown.
     */
    @Override
    public void showWarner() {
        try {
            if (null != adView) {
                if (failedFlag) {
                    Logger.info(TAG, "onClickPlay");
                    adView.informVideoPlayed();
                }
            }
        } catch (Exception e) {
            // 解决异常失败情况下，informVideoPlayed导致崩溃的问题
            Logger.info(TAG, "informVideoPlayed exception, :" + e.toString());
        }
    }

    /**
     * Returns 2 for the self-developed player unless pre_ad_player is "system" or the self player
     * is unavailable, and 1 otherwise. The choice goes to the callback as onAdInfo(11, type). A
     * config value other than "self" or "system" gives single play in dealReceivedAdItems but
     * still selects the self player here.
     */
    private int selectPlayerType() {
        int playerType = 1;
        String report_playerType = "default";
        String playerReported = "use_self_player is false or self player is not supported";
        // self player
        if (!TVKMediaPlayerConfig.ConfigHolder.playerConfig.pre_ad_player.equalsIgnoreCase("system")
                && TVKPlayerStrategy.isSelfPlayerAvailable(appContext)) {
            // The self player is chosen for any value except "system".
            playerType = 2;
            playerReported = "use self player";
        }

        Logger.info(TAG, "ad createPlayer, " + playerReported);
        if (null != callback) {
            callback.onAdInfo(11, playerType);
        }

        return playerType;
    }

    /**
     * Creates the player for the chosen type, binds it to the video view and to playerCallback,
     * and applies the ad and player settings. This replaces the player field; the callers stop any
     * previous player before calling it.
     */
    private void setupPlayer(int playerType) {

        AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        if (null != videoView) {
            videoView.setPostProcessingModel(0);
        }

        // Only the self player is given the render surface here; the system player receives the
        // view in its factory call.
        if (2 == playerType) {
            player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(appContext);
            player.updateRenderSurface(videoView);

            // The self player uses hardware decoding only when is_ad_use_ha is on. Either type is
            // forced to software when hardware decoding is not enabled.
            if (!PlayerConfig.is_ad_use_ha.getValue()) { // ADHA开关
                // 默认开启硬解,关闭硬解调用配置:
                player.forcedToSoftwareDecoder();
            }
        } else {
            player = TVKPlayerBaseFactory.CreateSystemMediaPlayer(appContext, videoView);
        }

        player.setPlayerCallBack(playerCallback);
        if (!TVKPlayerStrategy.isEnabledHWDec(appContext)) {
            // 不支持硬解时强制软解
            player.forcedToSoftwareDecoder();
        }

        // 设置CGI返回的广告总时长
        if (totalDuration >= 0 && PlayerConfig.vinfo_duration_enable.getValue()) {
            // Gives the player the summed item duration when vinfo_duration_enable is on.
            player.setCgiDurationMs(totalDuration);
        }

        player.setExtraParameters(14, PlayerConfig.buffer_pool_ad.getValue());
        // max_adplay_timeout is passed once multiplied by 1000 and once by 1000000: a value of 10
        // becomes 10000 and 10000000.
        player.setExtraParameters(45, adConfig.max_adplay_timeout * 1000, adConfig.max_adretry_times, 0);
        player.setExtraParameters(44, 0,
                adConfig.max_adplay_timeout * 1000 * 1000, 0);

        player.setExtraParameters(3, 99);
        player.setExtraParameters(1,
                0, PlayerConfig.min_buffering_time.getValue() * 1000, 0);
        player.setExtraParameters(2,
                0, PlayerConfig.max_buffering_time.getValue() * 1000, 0);
        player.setExtraParameters(6,
                PlayerConfig.ad_primary_url_retry_times.getValue());
        player.setExtraParameters(7,
                PlayerConfig.ad_bak_url_retry_times.getValue());
        player.setExtraParameters(8,
                PlayerConfig.ad_max_retry_times_once.getValue());
        if (PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            player.setExtraParameters(21,
                    PlayerConfig.least_buffer_size_for_seeking.getValue());
        }

        if (PlayerConfig.hls_keep_alive.getValue()) {
            player.setExtraParameters(31, 1);
        }

        if (PlayerConfig.is_calculate_sample_diff.getValue()) {
            player.setExtraParameters(40, 1);
        }

        // Mute and gain set before this player existed are applied now, so a new item keeps the
        // caller's audio settings.
        if (outputMuted) {
            player.setOutputMute(outputMuted);
        }

        if (audioGainRatio != 1.0f) { // 默认1.0f
            player.setAudioGainRatio(audioGainRatio);
        }

        return;
    }

    /**
     * Joint play returns the total minus the player position, and 0 when there is no player.
     * Single play returns the total minus the elapsed time: a total of 25000 after a 15000 item
     * with position 4000 leaves 6000. Unlike reportPlayPosition, the position counts in any state.
     */
    @Override
    public long getRemainTime() {
        if (isJointPlay) {
            return null == player ? 0 : totalDuration - player.getCurrentPositionMs();
        } else {
            int timePos = 0;
            for (int i = 0; i < currentIndex; i++) {
                timePos += adItems.get(i).getDuration();
            }

            if (null != player) {
                timePos += (int) player.getCurrentPositionMs();
            }

            return totalDuration - timePos;
        }
    }

    /**
     * The same elapsed sum as getRemainTime. In joint play it is the player position, and 0 when
     * there is no player.
     */
    public long getPastPlayTime() {
        if (isJointPlay) {
            return null == player ? 0 : player.getCurrentPositionMs();
        } else {
            int timePos = 0;
            for (int i = 0; i < currentIndex; i++) {
                timePos += adItems.get(i).getDuration();
            }

            if (null != player) {
                timePos += (int) player.getCurrentPositionMs();
            }

            return timePos;
        }
    }

    /**
     * Forwards each player event to PreAdHandler with messageType as msg.what and the extra values
     * unchanged, so the events are handled on the handler's looper.
     */
    private ITVKPlayerBase.IPlayerBaseCallBack playerCallback = new ITVKPlayerBase.IPlayerBaseCallBack() {
        @Override
        public void onEvent(int messageType, int ext1, int ext2, Object obj) {
            ThreadPool.sendMessage(handler, messageType, ext1, ext2, obj);
        }
    };

    /**
     * userInfo must be non-null because it is logged. It affects only requests made after this
     * call.
     */
    @Override
    public void setUserInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
        Logger.info(TAG, "updateUserInfo, uin: " + userInfo.getUin() + ", vip: " + userInfo.isVip());
    }

    /**
     * Registered with the play manager in dealReceivedAdItems and removed by resetState. It shares
     * hasNotified with the handler's cases, so onAdDownloadDone fires once whichever source
     * reports first.
     */
    ITVKAdvDownloadListener downloadListener = new ITVKAdvDownloadListener() {

        @Override
        public void onAllAdvDownloadFinish() {
            Logger.info(TAG, " onAllAdvDownloadFinish, haveNotify: " + hasNotified);
            if (null != callback && false == hasNotified) {
                callback.onAdDownloadDone();
                hasNotified = true;
            }
        }
    };

    /**
     * Clicks on the ad view are enabled only in fullscreen. Errors from the view are ignored.
     */
    @Override
    public void setFullScreen(boolean isFullscreen) {
        try {
            if (null != adView) {
                adView.setEnableClick(isFullscreen);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ticker info is only logged.
     */
    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> list) {
        if (list == null) {
            Logger.error(TAG, "onGetTickerInfoList, videoList is null ");
            return;
        }
        Logger.info(TAG, "onGetTickerInfoList, videoList size: " + list.size());
    }

    @Override
    public void onIvbDestoryed() {
    }

    /**
     * Returns false when there is no ad view.
     */
    public boolean isWarnerVideo() {
        if (null != adView) {
            return adView.isWarnerVideo();
        }
        return false;
    }

    /**
     * With isSkipAll, the whole ad ends with FORCE_SKIP and onAdCompletion(0). Otherwise joint
     * play moves the player to its next clip, and single play advances the index and either
     * finishes as a normal completion would or starts the next item.
     */
    @Override
    public void onForceSkipAd(boolean isSkipAll) {
        Logger.info(TAG, "onForceSkipAd: skipAll: " + isSkipAll);
        if (isSkipAll) {
            try {
                // 关闭播放器资源
                player.stop();
                player = null;
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }

            // 关闭广告view
            if (null != adView) {
                adView.close();
                adView.informAdSkipped(SkipCause.FORCE_SKIP);
            }

            resetState();

            if (null != callback) {
                callback.onAdCompletion(0);
            }

            return;
        }

        // In joint play the index is not touched. The player moves on inside the joint URL.
        if (isJointPlay) { // 联播
            if (null != player) {
                try {
                    player.seekToNextClip();
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            }
            return;
        } else { // 单起
            // With 2 items at index 1, the index becomes 2, which equals the size, so the ad
            // finishes. At index 0 it becomes 1 and the second item starts.
            currentIndex++;
            // 发送广告完成
            if (currentIndex == adItems.size()) {
                int dura = 0;

                if (player == null) {
                    Logger.error(TAG, "onForceSkipAd, mMediaPlayer is null");
                } else {
                    try {
                        // 释放掉广告播放器
                        player.stop();
                        player = null;
                    } catch (Exception e) {
                        Logger.printException(TAG, e);
                    }
                }

                if (null != adView) {
                    dura = adView.getAdPlayedDuration();
                    adView.informAdFinished();
                }

                resetState();
                if (null != callback) {
                    callback.onAdCompletion(dura);
                }
            } else {
                // 继续下一段
                doPlayForSinglePlay();
            }

            return;
        }
    }

    @Override
    public void onSeekAd(int nPosition) {
    }

    /**
     * The position is passed to the caller unchanged.
     */
    @Override
    public void onFinishAd(int nPosition) {
        Logger.info(TAG, "onFinishAd");
        if (null != callback) {
            callback.onFinishAd(nPosition);
        }
    }

    /**
     * Item switches reported by the ad view are passed to the caller unchanged.
     */
    @Override
    public void onSwitchAd(int nDuration, AdVideoItem adCurrentVideo, LinkageView adLinkageView) {
        Logger.info(TAG, "onSwitchAd");
        if (null != callback) {
            callback.onSwitchAd(nDuration, adCurrentVideo, adLinkageView);
        }
    }

    @Override
    public void triggerInstantUi(Map<String, Object> params) {
        if (null != adView) {
            adView.triggerInstantUIStrategy(params);
        }
    }

    /**
     * The argument goes straight to setOutputMute, so true requests mute. It is stored for later
     * players, and the method always returns true.
     */
    @Override
    public boolean setEnabled(boolean soundOn) {
        outputMuted = soundOn;
        if (null != player) {
            player.setOutputMute(soundOn);
        }
        return true;
    }

    /**
     * The ratio is stored first so that a player created later gets it too. Errors from the
     * current player are ignored.
     */
    @Override
    public void setVolume(float gainRatio) {
        audioGainRatio = gainRatio;
        try {
            if (player != null) {
                player.setAudioGainRatio(audioGainRatio);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A view that is not a TVKPlayerVideoView is stored as null. While playing, the ad view is
     * moved to the new view, and any player is pointed at the new surface.
     */
    @Override
    public void setVideoView(ITVKVideoViewBase videoView) {
        if (videoView != null && videoView instanceof TVKPlayerVideoView) {
            this.videoView = (TVKPlayerVideoView) videoView;
        } else {
            this.videoView = null;
        }

        // 播放时, 否则无法展现广告
        if (state == AdState.AD_STATE_PLAYING && adView != null && this.videoView != null) {
            // 必须重新attachTo(),否则Touche相应无效
            try {
                // The ad view is removed from its old parent first, because it can only have one
                // parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.attachTo(this.videoView);
            } catch (Exception e) {
                Logger.warn(TAG, "updatePlayerView,ex:" + e.toString());
            }
        }

        if (null != player) {
            player.updateRenderSurface(this.videoView);
        }

        return;
    }

    /**
     * Key events go to the ad view, and false is returned when there is none.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info(TAG, "onKeyEvent");
        if (null != adView) {
            return adView.onKeyEvent(event);
        } else {
            Logger.info(TAG, "mAdView is null");
        }
        return false;
    }

    /**
     * Handle to the scheduled attach task, kept so that the task can cancel itself and release can
     * cancel it.
     */
    private Future<?> statTimerFuture = null;

    /**
     * Polls the player position every 400 ms, starting at once, on the shared scheduled executor.
     * The first nonzero reading posts an attach of the ad view to the main thread and cancels the
     * polling, so the ad UI appears once video has begun: readings 0, 0, 120 attach on the third
     * tick.
     */
    private void startStatTimer() {
        Runnable statTimerRunHandler = null;

        statTimerRunHandler = new Runnable() {
            @Override
            public void run() {
                long currentPosition = -1;
                // 定时器
                if (null != player) {
                    currentPosition = player.getCurrentPositionMs();
                }

                // A missing player leaves the value at -1, which is nonzero and also triggers the
                // attach.
                if (0 != currentPosition) {
                    Logger.info(TAG, "pread, startStatTimer, currentPosition= " + currentPosition);
                    ThreadPool.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 定时后激活adview，
                                if (null != adView) {
                                    // 播放广告, 必须重新attachTo(),否则无法展现广告
                                    if (null != videoView && null == adView.getParent()) {
                                        adView.attachTo(videoView);

                                    } else {
                                        Logger.error(TAG, "Dispview is error");
                                    }
                                }
                            } catch (Exception e) {
                                Logger.printException(TAG, e);
                            }
                        }
                    });
                    // The task cancels its own future after posting, so the attach is posted only
                    // once per start.
                    cancelStatTimer();
                }
            }
        };

        // 定时 激活adview
        statTimerFuture = ThreadPool.getScheduledExecutor().scheduleAtFixedRate(statTimerRunHandler, 0, 400, TimeUnit.MILLISECONDS);

        return;
    }

    /**
     * Safe to call when no timer runs. cancel(true) also interrupts a tick that is still running.
     */
    private void cancelStatTimer() {
        try {
            if (null != statTimerFuture) {
                statTimerFuture.cancel(true);
                statTimerFuture = null;
            }
        } catch (Throwable e) {
            Logger.printException(TAG, e);
        }
    }

    /**
     * The argument is not read. The call only points any existing player at the current video view
     * again.
     */
    @Override
    public void setExtra(Object extra) {
        if (null != player) {
            player.updateRenderSurface(videoView);
        }
    }
}
