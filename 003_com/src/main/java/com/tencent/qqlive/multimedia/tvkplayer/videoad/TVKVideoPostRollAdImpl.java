/*
 * Plays post-roll video ads. loadAd builds an AdRequest from the video and user info and hands it
 * to an AdView, whose listener callbacks (onReceiveAdSelector, onReceiveAd, onFailed) move the
 * state field through the AdState values. Received items are packed into either one joint URL
 * played by a single player, or a clip list played one clip at a time, optionally through the
 * download manager's local proxy. Player events go through playerCallback to a handler on a pooled
 * HandlerThread, which moves to the next clip, finishes the ad or reports errors through
 * SinglePlayerAdCallback. closeAdVideoBySurfaceDestroy and resumeAfterRecreate handle loss and
 * recreation of the surface, and resetState is the shared end point that marks the ad DONE and
 * returns the handler thread.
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
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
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
 * postroll广告播放器
 *
 */
public class TVKVideoPostRollAdImpl implements AdListener, SinglePlayerAd {

    /**
     * 广告播放状态
     */
    public enum AdState {
        /**
         * Normal flow: loadAd sets CGIING; an optional selector moves through ADSELECT_RECEIVED
         * and ADSELECTING; onReceiveAd sets RECEIVED_ADURL; then PREPARING, PREPARED and PLAYING.
         * resetState always leaves DONE.
         */
        AD_STATE_NONE,              // 空闲状态
        /**
         * While in this state, a surface loss sets pendingContinue, and resumeAfterRecreate then
         * reloads the whole ad instead of reopening a player.
         */
        AD_STATE_CGIING,            // 请求中状态
        AD_STATE_ADSELECT_RECEIVED, // 请求到广告类型状态
        /**
         * The selector is shown by prepare() attaching adView; isPlaying() reports true in this
         * state even though no player exists yet.
         */
        AD_STATE_ADSELECTING,       // 广告选择中状态
        AD_STATE_RECEIVED_ADURL,    // 请求到广告资源状态
        /**
         * pauseAd and resumeAd treat this state specially when clipIndex is 1 or more, meaning a
         * later clip of a single-clip ad is opening.
         */
        AD_STATE_PREPARING,         // 播放器开启准备中
        AD_STATE_PREPARED,           // 播放器开启成功
        AD_STATE_PLAYING,           // 广告播放中
        AD_STATE_DONE,              // 播放结束状态
    }

    /**
     * Holds the application context taken in the constructor; createPlayer and getPlayerType read
     * it, and release() sets it to null.
     */
    private Context context; // 播放器context
    private TVKPlayerVideoView videoView; // 播放器渲染view
    /**
     * Built in the constructor and rebuilt by loadAd after release() clears it, so most methods
     * check it for null before use.
     */
    private AdView adView; // 广告view
    /**
     * Receives every outcome of the ad; release() sets it to null, which is why each report is
     * guarded.
     */
    private SinglePlayerAdCallback adCallback; // 广告状态回调

    private TVKPlayerVideoInfo videoInfo; // 视频基本信息
    private TVKUserInfo userInfo; // 用户信息
    private String definition; // 清晰度

    // 回调消息
    @SuppressLint("HandlerLeak")
    private class PostRollHandler extends Handler {
        /**
         * The looper comes from the pooled HandlerThread, so every player event is handled on that
         * one thread in the order it was posted.
         */
        public PostRollHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches on msg.what. Most codes are only logged. The ones that change state are 0
         * (clip or joint stream finished), 2 (player prepared), 101 (posted by resumeAfterRecreate
         * once a pending prepare can be delivered) and the listed error codes, which all end the
         * ad.
         */
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // 1.seek完成
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                    break;

                case 0:
                    // 2.播放完成
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_COMPLETE arrives: " + msg.what);
                    // In joint mode one player plays every item from one URL, so a single
                    // completion means the whole ad has finished.
                    if (isJointPlay) {
                        int playedDuration = 0;
                        if (null != adView) {
                            // Exceptions from adView are swallowed so that resetState and the
                            // final report still run.
                            try {
                                playedDuration = adView.getAdPlayedDuration();
                                adView.informAdFinished();
                            } catch (Exception e) {
                            }
                        }
                        // resetState runs before the callback, so anything the callback calls back
                        // into already sees AD_STATE_DONE. resetState leaves player and adView in
                        // place, so both stay readable afterwards.
                        resetState();
                        if (null != adCallback) {
                            adCallback.onError(playedDuration);
                        }
                    } else {
                        // Example with three clips: clip 0 finishes and clipIndex becomes 1, so
                        // doPlayForSinglePlay opens clip 1; after clip 2 finishes clipIndex is 3,
                        // which equals the list size, so the ad finishes.
                        clipIndex++;
                        if (clipIndex == clipList.size()) {
                            int playedDuration = 0;
                            if (null != adView) {
                                playedDuration = adView.getAdPlayedDuration();
                                adView.informAdFinished();
                            }
                            resetState();
                            if (null != adCallback) {
                                adCallback.onError(playedDuration);
                            }
                        } else {
                            doPlayForSinglePlay();
                        }
                    }
                    break;

                case 3:
                    // 3.可变更的状态
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    break;

                case 20:
                case 21:
                case 22:
                case 23:
                    // 4.一些信息
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad Info arrives: " + msg.what);
                    break;

                case 2:

                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_PREPARED arrives: " + msg.what);

                    // Returns rather than breaks; adView is null after release(), and without it
                    // neither informAdPrepared nor the played duration can be used.
                    if (null == adView) {
                        Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_PREPARED  adView is NULL");
                        return;
                    }
                    try {
                        // The joint stream and the first clip of a single-clip ad both go through
                        // informAdPrepared and onTime, so the callback hears of readiness once per
                        // ad.
                        if (isJointPlay) {
                            adView.informAdPrepared();
                            state = AdState.AD_STATE_PREPARED;
                            if (null != adCallback) {
                                if (null != videoView) {
                                    // When the surface is missing the state stays PREPARED and
                                    // pendingOpen is set; resumeAfterRecreate later posts message
                                    // 101, which delivers the onTime this branch skipped.
                                    if (!videoView.isSurfaceReady()) {
                                        Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_PREPARED, surface not ready: ");
                                        pendingOpen = true;
                                        break;
                                    }
                                }
                                isReopening = false;
                                // adDuration here is the sum of item durations from
                                // dealReceivedItems. Setting isReopening false ends the
                                // isLoading() window that a surface recreation opened.
                                adCallback.onTime(adDuration);
                            }
                        } else if (0 != clipIndex && !isReopening) {
                            if (null != player) {
                                // pauseAd() asked for a pause while this clip was preparing. The
                                // clip is left unstarted in AD_STATE_PREPARING, and resumeAd
                                // starts it later.
                                if (pausePending) {
                                    break;
                                }
                                try {
                                    // Each open builds a fresh player in createPlayer, so it must
                                    // be bound to the current view before start.
                                    player.updateRenderSurface(videoView);
                                    player.start();
                                    state = AdState.AD_STATE_PLAYING;
                                } catch (Exception e) {
                                    Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "Ad start exception!");
                                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                                    int playedDuration = 0;
                                    if (null != adView) {
                                        playedDuration = adView.getAdPlayedDuration();
                                        adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                                    }
                                    resetState();
                                    if (null != adCallback) {
                                        // A start failure is reported with the same error number,
                                        // 112112, that the doPlay methods use for open failures.
                                        adCallback.onSizeChanged(112112, playedDuration);
                                    }
                                }
                            }
                            break;
                        } else {
                            // Reached for clip 0 and for a reopen after surface recreation, since
                            // isReopening forces this branch even when clipIndex is above 0.
                            adView.informAdPrepared();
                            state = AdState.AD_STATE_PREPARED;
                            if (null != adCallback) {
                                if (null != videoView) {
                                    if (!videoView.isSurfaceReady()) {
                                        Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_PREPARED, surface not ready: ");
                                        pendingOpen = true;
                                        break;
                                    }
                                }
                                isReopening = false;
                                adCallback.onTime(adDuration);
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]",e);
                    }
                    break;

                case 101:
                    // Delivers the onTime that was held back while the surface was not ready.
                    if (null != adCallback) {
                        isReopening = false;
                        adCallback.onTime(adDuration);
                    }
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
                    // 5.播放器异常
                    Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad Err arrives: " + msg.what);
                    // The played duration is read before resetState, and the error number is read
                    // from the player after it; both are passed to onSizeChanged.
                    try  {
                        if (adView != null) {
                            int adPlayedDuration = adView.getAdPlayedDuration();
                            // These six codes are reported to adView as PLAY_STUCK; every other
                            // listed code is reported as PLAY_FAILED.
                            if (112142 == msg.what
                                    || 112141 == msg.what
                                    || 113011 == msg.what
                                    || 113010 == msg.what
                                    || 113009 == msg.what
                                    || 113016 == msg.what) {
                                adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
                            } else {
                                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                            }
                            resetState();
                            if (null != adCallback) {
                                int errNo = 0;
                                // resetState does not clear player, so the last error number can still
                                // be read after the reset.
                                if (player != null) {
                                    errNo = player.getLastErrNO();
                                }
                                adCallback.onSizeChanged(errNo, adPlayedDuration);
                            }
                        } else {
                            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad Err arrives: " + msg.what + ", adView is null");
                            resetState();
                            if (null != adCallback) {
                                int errNo = 0;
                                if (player != null) {
                                    errNo = player.getLastErrNO();
                                }
                                adCallback.onSizeChanged(errNo, 0);
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]",e);
                    }
                    break;

                case 4:
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;

                case 26:
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad PLAYER_INFO_NOMORE_DATA arrive");
                    break;

                default:
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad other msg arrives: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Taken from HandlerThreadPool in the constructor and handed back by resetState or release;
     * loadAd does nothing once handler is null.
     */
    private HandlerThread handlerThread = null;
    private PostRollHandler handler; // 消息handler
    /**
     * Replaced by createPlayer on every open or reopen; the closing paths set it to null after
     * stopping it.
     */
    private ITVKPlayerBase player; // 播放器

    /**
     * Used only in single-clip mode; clipIndex points at the clip now opening or playing, and
     * resetState sets it back to 0.
     */
    private List<AdItem> clipList; // 广告片段list
    private int clipIndex; // 广告片段索引
    /**
     * Set when the player prepared while the surface was not ready; resumeAfterRecreate consumes
     * it first, before any other recovery.
     */
    private boolean pendingOpen = false;
    /**
     * Set by closeAdVideoBySurfaceDestroy and cleared by resumeAfterRecreate or loadAd. While set,
     * both doPlay methods refuse to open, isLoading() returns true and reportPlayPosition()
     * returns 0.
     */
    private boolean surfaceDestroyed = false;
    /**
     * Set when the surface is lost during the ad request, so resumeAfterRecreate requests the ad
     * again instead of reopening a player.
     */
    private boolean pendingContinue = false;
    /**
     * True between a surface-driven reload or reopen and the next onTime; it makes isLoading()
     * true and sends a single-clip prepare through the first-clip path.
     */
    private boolean isReopening = false;
    private boolean playStarted = false;
    /**
     * Player position saved by closeAdVideoBySurfaceDestroy only in AD_STATE_PLAYING;
     * resumeAfterRecreate opens the new player at it.
     */
    private long lastPosition;
    /**
     * Used only in joint mode; built in dealReceivedItems, either directly from the items or from
     * the proxy pack info.
     */
    private String playUrl;
    /**
     * Sum of getDuration() over the received items, returned by getDuration() and passed to onTime
     * and onProgress.
     */
    private int adDuration = 0;
    private AdState state = AdState.AD_STATE_NONE;
    /**
     * Static, so one value is shared by every instance. It is worked out again for each received ad.
     */
    private static boolean isJointPlay = true;// 多段广告拼接播放
    /**
     * Set only in onFailed for codes 101 and 200; handleBack reports USER_RETURN only when it is
     * set.
     */
    private boolean loadFailed = false;
    /**
     * Pack info parsed from the download manager's reply; resetState stops the play id of each
     * entry.
     */
    private ArrayList<AdItemPacker.AdPackInfo> downloadList;
    /**
     * Set when exactly one streaming item is received; it forces single-clip mode.
     */
    private boolean streamingAd = false;
    /**
     * Kept so that createPlayer can reapply mute to each new player.
     */
    private boolean muted = false; // view的静音状态
    private float gainRatio = 1.0f; // view的声音增益系数
    /**
     * Set by onPauseApplied and cleared by onResumeApplied; while set, start, resumeAd and
     * onLandingViewClosed leave the player unstarted.
     */
    private boolean pauseRequested = false;
    private int initialIndex = -1;
    /**
     * Set by pauseAd while a later clip is still preparing; handler message 2 then leaves that
     * clip unstarted, and resumeAd or resetState clears it.
     */
    private boolean pausePending = false;

    /**
     * 构造函数
     *
     * @param context   上下文
     * @param videoView 界面view
     */
    public TVKVideoPostRollAdImpl(Context context, ITVKVideoViewBase videoView) {
        // Only the application context is stored, while the AdView below is built on the view's
        // own context when one can be found.
        this.context = context.getApplicationContext();
        this.videoView = (TVKPlayerVideoView) videoView;

        try {
            // If no thread can be obtained, resetState sets the state to DONE and the constructor
            // returns with no handler and no AdView; loadAd then returns at its handler check.
            handlerThread = HandlerThreadPool.getInstance().obtain("TVK_VPostAd");
            handler = new PostRollHandler(handlerThread.getLooper());
        } catch (Throwable e) {
            resetState();
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","thread start failed ");
            return;
        }

        Context realContext = null;
        if (this.videoView != null) {
            // Falls back to the application context when there is no view or its context cannot be
            // found.
            realContext = IntParser.getViewContext(this.videoView);
        }
        if (null == realContext) {
            realContext = TVKCommParams.getApplicationContext();
        }
        adView = new AdView(realContext);
        adView.setAdListener(this);

        // Starts at the first clip; dealReceivedItems does not reset it, so resetState is what
        // returns it to 0 between ads.
        clipIndex = 0;
    }

    /**
     * Opens playUrl in a new player; the result arrives later on the handler as message 2 or an
     * error code. It refuses to run after the ad is DONE or while the surface is gone, leaving
     * recovery to resumeAfterRecreate.
     */
    private void doPlayForJointPlay() {
        if (state == AdState.AD_STATE_DONE) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForJointPlay, is closed");
            return;
        }
        if (surfaceDestroyed) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForJointPlay, surface destroy, don't play");
            return;
        }
        try {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","Ad doPlay");
            // State becomes PREPARING before the URL check, so a failure below still goes through
            // the catch, which resets the state to DONE.
            state = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(playUrl)) {
                throw new Exception("url is NULL");
            }
            // On the first open player is still null; the NullPointerException from that call is
            // swallowed here, just like a failed stop of an older player.
            try {
                player.stop();
            } catch (Exception e) {
            }
            createPlayer();
            player.openPlayerByURL(playUrl, null, 0, 0);
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]",e);
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForJointPlay, exception happed " + e.toString());
            int playedDuration = 0;
            if (null != adView) {
                playedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != adCallback) {
                adCallback.onSizeChanged(112112, playedDuration);
            }
        }
    }

    /**
     * Opens clipList.get(clipIndex) in a new player, with the same closed and surface checks as
     * the joint version.
     */
    private void doPlayForSinglePlay() {
        if (state == AdState.AD_STATE_DONE) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForSinglePlay, is closed");
            return;
        }
        if (surfaceDestroyed) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForSinglePlay, surface destroy, don't play");
            return;
        }
        // Example: with two clips, clipIndex 2 is above size - 1 = 1, so the ad fails with 112112
        // rather than indexing past the list.
        if (null == clipList || clipIndex > clipList.size() - 1) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForSinglePlay, index error, cur:" + clipIndex);
            int playedDuration = 0;
            if (null != adView) {
                playedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != adCallback) {
                adCallback.onSizeChanged(112112, playedDuration);
            }
            return;
        }

        try {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForSinglePlay,Ad doPlay");
            state = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(clipList.get(clipIndex).getUrl())) {
                throw new Exception("url is NULL");
            }
            try {
                player.stop();
            } catch (Exception e) {
            }
            createPlayer();
            player.openPlayerByURL(clipList.get(clipIndex).getUrl(), null, 0, 0);
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]",e);
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","doPlayForSinglePlay, exception happed " + e.toString());
            int playedDuration = 0;
            if (null != adView) {
                playedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            resetState();
            if (null != adCallback) {
                adCallback.onSizeChanged(112112, playedDuration);
            }
        }
    }

    /**
     * When true, dealReceivedItems opens the player as soon as the ad arrives and prepare()
     * returns early; when false, prepare() does the opening.
     */
    private boolean isPreloadAllowed() {
        return TVKMediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad.getValue();
    }

    /**
     * Turns the received items into a joint URL or a clip list, picks the mode, and opens the
     * player at once if preloading is allowed. A null array closes adView with OTHER_REASON and
     * finishes through onError(0).
     */
    private void dealReceivedItems(AdVideoItem item1[]) {

        if (null == item1) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","dealReceivedAdItem, array is null");
            if (null != adView) {
                adView.close();
                adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }
            resetState();
            if (null != adCallback) {
                adCallback.onError(0);
            }
            return;
        }

        if (null != adView) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","dealReceivedAdItem, itmes: " + item1.length + ", isWarner: " + adView.isWarnerVideo());
        } else {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","dealReceivedAdItem,  mAdView is null");
        }

        // Example: items with durations 15 and 5 give adDuration 20; the sum restarts at 0 for
        // each received batch.
        adDuration = 0;
        boolean isFullCached = true;
        boolean useDownLoadSdk;

        for (int i = 0; i < item1.length; i++) {
            adDuration += item1[i].getDuration();
            // Any uncached item makes isFullCached false, which is the only case in which the
            // download proxy is considered.
            if (!item1[i].isCache()) {
                isFullCached = false;
            }
        }

        // A streaming item counts only when it is the only item; two items with one streaming
        // leave streamingAd false.
        if (item1.length == 1 && item1[0].isStreaming()) {
            streamingAd = true;
        }

        TVKMediaPlayerConfig.AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());

        // Joint play needs pre_ad_player set to "self" (case ignored), the self player available,
        // use_joint_play on and a non-streaming ad; failing any of these selects single-clip mode.
        // isJointPlay is static, so this result is shared by all instances.
        isJointPlay = true;
        if (!TVKMediaPlayerConfig.AdPlayerConfig.instance.pre_ad_player.equalsIgnoreCase("self")
                || !TVKPlayerStrategy.isSelfPlayerAvailable(context)
                || !TVKMediaPlayerConfig.AdPlayerConfig.instance.use_joint_play || streamingAd) {
            isJointPlay = false;
        }

        try {
            // The proxy is used only when the ad is not fully cached, the channel config allows
            // downloads, a play manager exists with P2P, and use_proxy is on.
            if (!isFullCached && config.is_use_download && TVKFactoryManager.getPlayManager() != null
                    && TVKFactoryManager.getPlayManager().isExistP2P() && TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                // 使用本地代理
                useDownLoadSdk = true;
                Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "use download local proxy ");
            } else {
                useDownLoadSdk = false;
            }

            // If the play manager is gone by this point, neither playUrl nor clipList is set in
            // this branch.
            if (useDownLoadSdk) {
                // 使用下载服务下载ad
                if (TVKFactoryManager.getPlayManager() != null) {
                    TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                    TVKFactoryManager.getPlayManager().pushEvent(6);
                    // The items are turned into a configuration string for startAdvPlay.
                    String jsonCfg = AdItemPacker.buildAdvPlayParams(item1);

                    String url = TVKFactoryManager.getPlayManager().startAdvPlay(jsonCfg);
                    // An empty url from startAdvPlay falls back to plain URLs built from the
                    // items. Otherwise the returned pack info is parsed and kept in downloadList
                    // so resetState can stop those plays later.
                    if (isJointPlay) {
                        if (TextUtils.isEmpty(url)) {
                            playUrl = AdItemPacker.buildJointUrl(item1);
                        } else {
                            downloadList = AdItemPacker.parsePackInfos(url);
                            playUrl = AdItemPacker.buildProxyJointUrl(item1, downloadList);
                        }
                    } else {
                        if (TextUtils.isEmpty(url)) {
                            clipList = AdItemPacker.buildItemList(item1);
                        } else {
                            downloadList = AdItemPacker.parsePackInfos(url);
                            clipList = AdItemPacker.buildProxyItemList(item1, downloadList);
                        }
                    }
                }
            } else {
                if (isJointPlay) {
                    playUrl = AdItemPacker.buildJointUrl(item1);
                } else {
                    clipList = AdItemPacker.buildItemList(item1);
                }
            }
        } catch (Exception e) {
            // Any packing failure reports PLAY_FAILED and onSizeChanged(999, 0); here the callback
            // runs before resetState, unlike the other failure paths.
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","dealReceivedAdItem, pack Exception");
            if (null != adView) {
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            if (null != adCallback) {
                adCallback.onSizeChanged(999, 0);
            }
            resetState();
            return;
        }

        // After a packing failure, the method has already returned, so no player is opened.
        if (isPreloadAllowed()) {
            // The doPlay methods set PREPARING again themselves; setting it here keeps the state
            // consistent if either returns early.
            state = AdState.AD_STATE_PREPARING;
            if (isJointPlay) {
                doPlayForJointPlay();
            } else {
                doPlayForSinglePlay();
            }
        }
    }

    /**
     * Starts an ad request. The flags below are cleared before the handler check, so a reload from
     * resumeAfterRecreate starts from a clean surface state.
     */
    @Override
    public void loadAd(TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo) {
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.userInfo = userInfo;
        this.pendingOpen = false;
        this.surfaceDestroyed = false;
        this.pendingContinue = false;
        this.isReopening = false;
        // handler is null after a failed constructor, release() or any resetState, and in that
        // case no request is sent.
        if (null == handler) {
            return;
        }

        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();
        // When vid and cid are equal the request gets an empty cid, while the config lookup below
        // still uses the original cid.
        if (null != vid && vid.equals(cid)) {
            cid = "";
        }

        TVKMediaPlayerConfig.AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        // Returning here leaves the state unchanged, so the ad callbacks never fire for this load.
        if (!config.postroll_use_ad) {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "load postroll Ad, config need not get, vid: " + vid + " cid: " + cid + ", uin: " +
                    this.userInfo.getUin() + ", isVip: " + this.userInfo.isVip());
            return;
        }

        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "load postroll Ad, vid: " + vid + " cid: " + cid + ", uin: " + this.userInfo.getUin() +
                ", isVip: " + this.userInfo.isVip() + ", def: " + definition);
        // CGIING is what closeAdVideoBySurfaceDestroy checks to decide on a full reload later.
        state = AdState.AD_STATE_CGIING;

        /** 预处理广告参数 */
        AdItemPacker.setVideoInfo(videoInfo);

        AdRequest adRequest = new AdRequest(vid, cid, 3);
        adRequest.setUin(this.userInfo.getUin());

        String loginCookie = "";
        // With an access token the cookie is built as openid, access_token, oauth_consumer_key and
        // pf joined by ";", with the login cookie appended when present; otherwise only the login
        // cookie is sent.
        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            loginCookie = "openid=" + this.userInfo.getOpenId() + ";" + "access_token=" + this.userInfo.getAccessToken() + ";"
                    + "oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() + ";" + "pf=" + this.userInfo.getPf();
            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                loginCookie += ";" + this.userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(loginCookie);
        } else {
            adRequest.setLoginCookie(this.userInfo.getLoginCookie());
        }

        adRequest.setFmt(definition);
        adRequest.setMid(AdItemPacker.getMid(context));
        adRequest.setSdtfrom(AppInfo.getSdtfrom());
        adRequest.setPlatform(AppInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());

        Map<String, String> requestParamMap = videoInfo.getAdRequestParamMap();
        // Extra params are merged only with a non-empty token, a non-null map and an available
        // network; a null map from videoInfo is replaced by a new HashMap first.
        if (!TextUtils.isEmpty(TVKCommParams.adRequestExtraToken) && (null != TVKCommParams.adRequestExtraParams)
                && NetworkUtils.isNetworkAvailable(context)) {
            if (requestParamMap == null) {
                requestParamMap = new HashMap<String, String>();
            }
            requestParamMap.putAll(TVKCommParams.adRequestExtraParams);
        }
        adRequest.setOtherInfoMap(requestParamMap);

        adRequest.setAppInfoMap(videoInfo.getAdParamsMap());

        adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());

        // postroll_use_ad is already known to be true here, so use_ad alone decides between NORMAL
        // and CONTROL.
        if (config.postroll_use_ad && config.use_ad) {
            adRequest.setPlayMode("NORMAL");
            // Play type 1 marks the request as live; types 3 and 4 always mark it cached; any
            // other type is marked cached only when the play manager has an offline record for
            // this vid and definition.
            if (1 == videoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
                adRequest.setCache(true);
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                        && TVKFactoryManager.getPlayManager() != null) {
                    int duration = TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition);
                    adRequest.setVideoDura(duration);
                }
            } else {
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                        && TVKFactoryManager.getPlayManager() != null
                        && TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), definition)) {
                    // 缓存情况
                    adRequest.setCache(true);
                    int duration = TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition);
                    adRequest.setVideoDura(duration);
                }
            }
        } else {
            adRequest.setPlayMode("CONTROL");
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "loadpostroll, config closed");
        }

        // Example: a user with a login cookie but no token who is not VIP and has VipType
        // SUPPLEMENT_CARD gets pu 11; a user with neither token nor cookie gets 0 whatever the VIP
        // flag says.
        if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (this.userInfo.isVip()) {
            adRequest.setPu(2);
        } else {
            if (userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD) {
                adRequest.setPu(11);
            } else {
                adRequest.setPu(1);
            }
        }

        // release() drops adView, so a new one is built here on the next load.
        if (null == adView) {
            Context realContext = null;
            if (videoView != null) {
                realContext = IntParser.getViewContext(videoView);
            }
            if (null == realContext) {
                realContext = TVKCommParams.getApplicationContext();
            }
            adView = new AdView(realContext);
            adView.setAdListener(this);
        }

        adView.setAdListener(this);
        // The request runs in AdView; its outcome comes back through onReceiveAdSelector,
        // onReceiveAd or onFailed on this listener.
        adView.loadAd(adRequest);
    }

    @Override
    public void setCallback(SinglePlayerAdCallback singlePlayerAdCallback) {
        adCallback = singlePlayerAdCallback;
    }

    @Override
    public void informVideoFinished() {
        if (null != adView) {
            try {
                adView.informVideoFinished();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        }
    }

    @Override
    public boolean pause() {
        // Returns true only from selector-received through prepared, that is, after the ad has
        // arrived and before it plays; it does not touch the player.
        if (AdState.AD_STATE_ADSELECT_RECEIVED == state
                || AdState.AD_STATE_ADSELECTING == state
                || AdState.AD_STATE_RECEIVED_ADURL == state
                || AdState.AD_STATE_PREPARING == state
                || AdState.AD_STATE_PREPARED == state) {
            return true;
        }
        return false;
    }

    @Override
    public void prepare() {
        // Handles two cases: a pending selector is shown by attaching adView, and without
        // preloading a received ad is opened in the player.
        Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","preparedAd, state: " + state);
        // The selector step ends here; prepare() has to be called again once onReceiveAd has moved
        // the state to RECEIVED_ADURL.
        if (AdState.AD_STATE_ADSELECT_RECEIVED == state) {
            if (null != adView) {
                state = AdState.AD_STATE_ADSELECTING;
                if (null != videoView) {
                    adView.attachTo(videoView);
                } else {
                    Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","onReceiveAdSelector, Dispview is error");
                }
            }
            return;
        }
        // With preloading the player was already opened in dealReceivedItems, so opening again
        // would replace it.
        if (isPreloadAllowed()) {
            return;
        }

        if (AdState.AD_STATE_RECEIVED_ADURL != state) {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]","startAd, state is error!");
            return;
        }
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","preparedAd ");
        state = AdState.AD_STATE_PREPARING;

        if (isJointPlay) {
            doPlayForJointPlay();
        } else {
            doPlayForSinglePlay();
        }
    }

    @Override
    public void start() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "startAd, mIsRequestPause: " + pauseRequested);

        if (state == AdState.AD_STATE_PREPARED) {

            if (null == adView || player == null) {
                Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","startAd, mAdView or mMediaPlayer is null");
                return;
            }
            // While the landing view is shown the state stays PREPARED, so a later start() can try
            // again.
            if (adView.hasLandingView()) // 广告view中间页处于显示状态
            {
                Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "startAd, have midPage, return");
                return;
            }

            // The state becomes PLAYING and playStarted is set before the view and player work, so
            // isNotStarted() turns false even if attaching fails.
            state = AdState.AD_STATE_PLAYING;
            playStarted = true;
            if (null != adView) {
                if (null != videoView) {

                    // attachTo is run on the main thread, posted there when start() is called from
                    // elsewhere, with any failure in the posted task swallowed.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // 主线程
                        adView.attachTo(videoView);
                    } else {
                        // 异步工作线程
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adView.attachTo(videoView);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]","Dispview is error");
                }
            }

            // 中间页处理后，开始播放广告
            if (null != player) {
                try {
                    // When a pause was applied the state still becomes PLAYING but the player
                    // stays stopped until onResumeApplied starts it.
                    if (!pauseRequested) {
                        player.updateRenderSurface(videoView);
                        player.start();
                    }
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
            }
        }
        else {
            resumeAd();
        }
    }

    /* 暂停广告 */
    @Override
    public void pauseAd() {
        // A later clip that is still opening cannot be paused yet, so the request is recorded in
        // pausePending for handler message 2 to honour.
        if(state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && clipIndex >= 1) {
            pausePending = true;
            return;
        }

        // Any other state than PLAYING, including PREPARED, is only logged.
        if (state == AdState.AD_STATE_PLAYING && player != null) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","pauseAd");
            try {
                player.pause();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        } else {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "pauseAd, state error or mediaPlayer is null");
        }

    }

    /* 恢复广告 */
    private void resumeAd() {
        // Undoes a pausePending recorded by pauseAd and starts the clip directly, setting PLAYING;
        // a start failure ends the ad with 112112.
        if(state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && clipIndex >= 1) {
            pausePending = false;

            try {
                player.updateRenderSurface(videoView);
                player.start();
                state = AdState.AD_STATE_PLAYING;
            } catch (Exception e) {
                Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "Ad start exception");
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                int playedDuration = 0;
                if (null != adView) {
                    playedDuration = adView.getAdPlayedDuration();
                    adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }
                resetState();
                if (null != adCallback) {
                    adCallback.onSizeChanged(112112, playedDuration);
                }
            }
        } else if (state == AdState.AD_STATE_PLAYING && player != null) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "resumeAd, mIsRequestPause: " + pauseRequested);

            /**
             * 1.必须要mediaplayer处于播放状态 2.并且广告view没有展示(hasLandingView返回false)
             */
            if (null == adView || adView.hasLandingView()) // 广告view中间页处于显示状态
            {
                Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "resumeAd, have midPage, return");
            } else {
                try {
                    if (!pauseRequested) {
                        player.updateRenderSurface(videoView);
                        player.start();
                    }
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
            }
        } else {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "resumeAd, state error or mediaPlayer is null");
        }
    }

    @Override
    public void release() {
        // The listener is removed before the reference is dropped, so AdView stops calling back
        // into this object.
        if (adView != null) {
            adView.setAdListener(null);
            adView = null;
        }
        adDuration = 0;
        adCallback = null;
        try {
            // The thread goes back to the pool and handler is cleared, so later player events are
            // posted to a null handler and loadAd returns early.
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
    public void closeAdVideoBySurfaceDestroy() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","CloseAdVideoBySurfaceDestroy");
        surfaceDestroyed = true;

        // CGIING only defers a reload, ADSELECTING tells adView the app status 1, and
        // ADSELECT_RECEIVED does nothing; every other state stops and drops the player.
        if (state == AdState.AD_STATE_CGIING) {
            pendingContinue = true;
        } else if (state == AdState.AD_STATE_ADSELECTING) {
            if (null != adView) {
                adView.informAppStatus(1); // 通知adview,app进入后台
            }
        } else if (state != AdState.AD_STATE_ADSELECT_RECEIVED) {
            try {
                // The position is saved only while playing, and resumeAfterRecreate reopens from
                // it. pauseAd() pauses before the async stop.
                if (state == AdState.AD_STATE_PLAYING) {
                    lastPosition = player.getCurrentPositionMs();
                }
                Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + lastPosition);
                if (player != null) {
                    pauseAd();
                    // The player is stopped asynchronously and set to null, so resumeAfterRecreate
                    // must create a new one.
                    player.stopAsync();
                    player = null;
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        }
    }

    /* 关闭广告，释放广告view和player */
    @Override
    public void closeAd() {
        // Synchronized with onReceiveAd and onReceiveAdSelector, so a close cannot interleave with
        // their state changes.
        synchronized (this) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "CloseAd");
            // The skip is reported and the player is stopped only for an ad that is active. resetState
            // runs in every case.
            if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
                // DONE is set before adView is told of the skip, so anything that calls back into
                // this object already sees the ad closed.
                state = AdState.AD_STATE_DONE;

                if (adView != null) {
                    adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
                }

                if (player == null) {
                    Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "CloseAd, mMediaPlayer is null");

                } else {
                    try {
                        // Paused first so playback stops at once, while stopAsync finishes the
                        // release.
                        player.pause();
                    } catch (Exception e) {
                    }
                    try {
                        player.stopAsync();
                        player = null;
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                    }
                }
            }
            resetState();
        }
    }

    @Override
    public void cancelAd() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "cancelAd");
        // Same guard as closeAd: an ad that is idle or already done only gets resetState.
        if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
            state = AdState.AD_STATE_DONE;

            if (adView != null) {
                // This path reports REQUEST_TIMEOUT and stops the player synchronously, unlike
                // closeAd and skipClick, which stop it asynchronously.
                adView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
            }

            if (player == null) {
                Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "CloseAd, mMediaPlayer is null");

            } else {
                try {
                    player.stop();
                    player = null;
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
            }
        }
        resetState();
    }

    @Override
    public long getPosition() {
        // Joint mode reads the single player's position. Single-clip mode adds the durations of
        // finished clips to the current clip position. Example: clips of 5000 and 10000 with
        // clipIndex 1 and position 3000 give 8000.
        long reporterPlayedDuration = 0;

        if (isJointPlay) {
            if (null != player) {
               reporterPlayedDuration = player.getCurrentPositionMs();
            }

        } else {
            int playedDuration = 0;
            for (int i = 0; i < clipIndex; i++) {
                playedDuration += clipList.get(i).getDuration();
            }
            if (null != player) {
                playedDuration += (int) player.getCurrentPositionMs();
            }
            reporterPlayedDuration = playedDuration;
        }
        return reporterPlayedDuration;
    }

    /** Whether the ad player is playing the ad. */
    @Override
    public boolean isPlayerPlaying() {
        // False once the ad is idle or done even if a player object still exists.
        return null != player && state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE
                && player.isPlaying();
    }

    /** Closes the ad and resets its state. */
    @Override
    public void reset() {
        resetState();
    }

    /**
     * Reports USER_SKIP and stops the player asynchronously, but only for an active ad; resetState
     * runs in every case.
     */
    public void skipClick() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "SkipAd ");
        if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {

            if (adView != null) {
                adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }

            if (player == null) {
                Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "SkipAd, mMediaPlayer is null");

            } else {
                try {
                    player.stopAsync();
                    player = null;
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
            }
        }
        resetState();
    }

    /**
     * Recovers after the surface is recreated. pendingOpen takes priority, then surface loss; with
     * neither, nothing is done.
     */
    public void resumeAfterRecreate() {
        // surface重新创建后的恢复
        if (pendingOpen) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            pendingOpen = false;
            // Message 101 makes the handler thread deliver the onTime held back when the player
            // prepared without a surface.
            ThreadPool.sendMessage(handler, 101, 0, 0, null);
        } else if (surfaceDestroyed) {
            surfaceDestroyed = false;
            if (pendingContinue) {
                Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "OnSurfaceCreate, ContinuePlay, need get url");
                // The request is sent again from scratch. isReopening is set after loadAd because
                // loadAd clears it; onComplete is then sent to the callback.
                loadAd(videoInfo, definition, userInfo);
                isReopening = true;
                if (null != adCallback) {
                    adCallback.onComplete();
                }
            } else {
                // For the selector, only the app status (2) is reported, mirroring closeAdVideoBySurfaceDestroy().
                // AD_STATE_ADSELECT_RECEIVED had nothing stopped, so nothing is reopened.
                if (state == AdState.AD_STATE_ADSELECTING) {
                    if (adView != null) {
                        adView.informAppStatus(2); // 通知adview,app进入前台
                    }
                } else if (state != AdState.AD_STATE_ADSELECT_RECEIVED) {
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + lastPosition);
                    isReopening = true;
                    // The new player's prepare message passes the isReopening check in the
                    // handler, so even a later single clip goes through informAdPrepared and
                    // onTime.
                    state = AdState.AD_STATE_PREPARING;
                    if (null != adCallback) {
                        adCallback.onComplete();
                    }
                    try {
                        createPlayer();
                        if (isJointPlay) {
                            // The player reopens at lastPosition, which closeAdVideoBySurfaceDestroy() saved only when
                            // the state was AD_STATE_PLAYING. Otherwise the value from an earlier
                            // save is used.
                            player.openPlayerByURL(playUrl, null, lastPosition, 0);
                        } else {
                            // Single-clip mode reopens the clip at clipIndex, at the same saved
                            // position.
                            player.openPlayerByURL(clipList.get(clipIndex).getUrl(), null, lastPosition, 0);
                        }
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "OnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
                        int playedDuration = 0;
                        if (null != adView) {
                            playedDuration = adView.getAdPlayedDuration();
                            adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                        }
                        resetState();
                        if (null != adCallback) {
                            adCallback.onSizeChanged(112112, playedDuration);
                        }
                    }
                }
            }
        } else {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","OnSurfaceCreate, ContinuePlay, do nothing");
        }
    }

    @Override
    public boolean isAdMidPagePresent() {
        if (null == adView) {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "Ad IsAdMidPagePresent adview is null");
            return false;
        } else {
            return adView.hasLandingView();
        }
    }

    @Override
    public void removeAdMidPage() {
        if (null == adView) {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "Ad RemoveAdMidPage adview is null");
        } else {
            // Closing the landing view here restarts the player whether or not a pause was applied
            // through onPauseApplied.
            if (adView.hasLandingView()) {
                adView.closeLandingView();
                try {
                    if (null != player) {
                        player.updateRenderSurface(videoView);
                        player.start();
                    }
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
            }
        }
    }

    @Override
    public boolean isLoading() {
        // True from surface loss until the surface returns, and from a reload or reopen until the
        // next onTime.
        return isReopening || surfaceDestroyed;
    }

    @Override
    public boolean isNotStarted() {
        // This is true until start() has started a prepared ad, and is cleared again by resetState.
        return !playStarted;
    }

    @Override
    public boolean isPausing() {
        // False with no player rather than an exception.
        return null == player ? false : player.isPausing();
    }

    @Override
    public boolean isPlaying() {
        try {
            // The selector counts as playing even though no player exists; any exception in the
            // checks yields false.
            if (state == AdState.AD_STATE_ADSELECTING) {
                return true;
            }

            return (null == player
                    || state == AdState.AD_STATE_DONE
                    || state == AdState.AD_STATE_NONE) ? false
                    : player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void handleBack() {
        if (adView != null) {
            // USER_RETURN is reported only when adView exists and the load failed with code 101 or
            // 200.
            if (loadFailed) {
                Logger.i( "MediaPlayerMgr[VideoPostrollAdImpl.java]", "onClickReturn");
                adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }
        }
    }

    @Override
    public int getDevice() {
        return NetworkUtils.getDeviceType();
    }

    // 实现AdListener接口
    @Override
    public void onFailed(ErrorCode errorCode) {
        if (null == errorCode) {
            return;
        }
        Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());

        // Only codes 101 and 200 mark the load as failed for handleBack. Every failure resets and
        // reports the code through onBuffer.
        if (errorCode.getCode() == 101 ||
                errorCode.getCode() == 200) {
            loadFailed = true;
        }

        // resetState runs before the code is passed on, so the callback already sees the ad as
        // done.
        resetState();

        try {
            if (adCallback != null) {
                adCallback.onBuffer(errorCode.getCode());
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
        }
    }

    @Override
    public void onFullScreenClicked() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onFullScreenClicked");
        // A full-screen click on the ad is passed to the callback's onStart.
        if (adCallback != null) {
            adCallback.onStart();
        }
    }

    @Override
    public void onLandingViewClosed() {
        // Without a player there is nothing to resume and onRelease is not sent.
        if (player == null) {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onLandingViewClosed, mediaPlayer is null");
            return;
        }

        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onLandingViewClosed, mIsRequestPause: " + pauseRequested);
        try {
            // A pause applied through onPauseApplied keeps the player stopped after the landing
            // view closes.
            if (!pauseRequested) {
                player.updateRenderSurface(videoView);
                player.start();
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
        }

        if (adCallback != null) {
            adCallback.onRelease();
        }
    }

    @Override
    public void onLandingViewPresented() {
    }

    @Override
    public void onLandingViewWillPresent() {

        // The callback is told before the null check, so it hears of the landing view even when no
        // player exists.
        if (adCallback != null) {
            adCallback.onPrepared();
        }

        if (player == null) {
            Logger.w("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onLandingViewWillPresent, mediaPlayer is null");
            return;
        }

        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onLandingViewWillPresent,");
        try {
            player.pause();
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
        }
    }

    @Override
    public void onReceiveAd(AdVideoItem[] item1, int type) {
        // Synchronized with closeAd so a close cannot run in the middle of handling a received ad.
        synchronized (this) {
            try {
                // Results that arrive after closeAd, cancelAd or any resetState, or before loadAd,
                // are dropped.
                if (null == adView || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                    Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onReceiveAd state error, state: " + state);
                    return;
                }

                Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onReceiveAd, type: " + type + ", itmes: " + (null == item1 ? 0 : item1.length)
                        + ", isWarner: " + adView.isWarnerVideo());

                if (null != adCallback) {
                    // After a selector, onReceiveAdSelector already sent onProgress. The value
                    // passed is the adDuration from before this batch is summed, so on a first
                    // load it is 0.
                    if (state != AdState.AD_STATE_ADSELECTING) {
                        adCallback.onProgress(adDuration);
                    }
                }
                state = AdState.AD_STATE_RECEIVED_ADURL;

                dealReceivedItems(item1);
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        }
    }

    @Override
    public void onReceiveAdSelector(int duration) {
        synchronized (this) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","onReceiveAdSelector, state: " + state);
            // The selector's duration argument is not used; onProgress gets the stored adDuration
            // instead.
            if (null != adCallback) {
                adCallback.onProgress(adDuration);
            }
            state = AdState.AD_STATE_ADSELECT_RECEIVED;
        }
    }

    @Override
    public void onVolumnChange(float percent) {
        // Volume changes from the ad view go through setVolume, so the value also carries over to
        // later players.
        setVolume(percent);
    }

    @Override
    public Object onCustomCommand(String cmd, Object param) {
        if (adCallback != null) {
            // The callback's result is returned to AdView, or null when no callback is set.
            return adCallback.onCustomCommand(cmd, param);
        }
        return null;
    }

    @Override
    public void onReturnClicked() {
        // 当前为横屏时退出全屏，否则返回
        if (context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
            if (adCallback != null) {
                adCallback.onPause();
            }
        } else {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onReturnClicked, return");
            int playedDuration = 0;
            try {
                playedDuration = adView.getAdPlayedDuration();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            } finally {
                // Runs in finally, so onCode is sent even when adView is null and the duration
                // stays 0.
                if (adCallback != null) {
                    adCallback.onCode(playedDuration);
                }
            }
        }
    }

    @Override
    public void onSkipAdClicked() {

        // Without videoInfo there is no config, and the skip click is ignored.
        TVKMediaPlayerConfig.AdConfig config = null;
        if(videoInfo != null) {
            config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        }
        if(config == null) {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onSkipAdClicked, config is null ");
            return;
        }


        int videoDuration = 0;
        boolean isWarner = false;
        int playedDuration = 0;
        if (null != adView) {
            try {
                videoDuration = adView.getVideoDuration();
                isWarner = adView.isWarnerVideo();
                playedDuration = adView.getAdPlayedDuration();
            } catch (Exception e) {
                Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onSkipAdClicked adview is null , exception throw");
            }
        } else {
            Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onSkipAdClicked adview is null");
            return;
        }
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: " + isWarner +
                "minvideosize_skip: " + config.min_videosize_for_can_skip_video);

        // Only an ad whose video duration is below min_videosize_for_can_skip_video can be
        // skipped; example: with a threshold of 30 a duration of 20 can be skipped, while 30
        // reports onResult(played, false, isWarner).
        if (videoDuration < config.min_videosize_for_can_skip_video) {

            // A warner video with the special skip handling is not skipped; the callback gets
            // onResult with false.
            if (isWarner && config.isSpecielDealForSkipWarner) {
                if (null != adCallback) {
                    adCallback.onResult(playedDuration, false, isWarner);
                }
            } else {
                if (adView != null) {
                    adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
                }
                try {
                    // A null player throws here and the exception is caught, so the ad is still
                    // reset and reported as skipped.
                    player.stop();
                    player = null;
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                }
                resetState();

                if (null != adCallback) {
                    adCallback.onResult(playedDuration, true, isWarner);
                }
            }
        } else {
            if (null != adCallback) {
                adCallback.onResult(playedDuration, false, isWarner);
            }
        }
    }

    @Override
    public int reportPlayPosition() {
        // Returns 0 once the ad is done or while the surface is gone, since no player is playing
        // then.
        if (state == AdState.AD_STATE_DONE || surfaceDestroyed) {
            return 0;
        }

        if (isJointPlay) {
            if (null == player) {
                return 0;
            }
            return (int) player.getCurrentPositionMs();
        } else {
            int playedDuration = 0;
            for (int i = 0; i < clipIndex; i++) {
                playedDuration += clipList.get(i).getDuration();
            }

            int videoDuration = 0;
            // Unlike getPosition, the current clip's position is counted only while
            // AD_STATE_PLAYING.
            if (null != player && state == AdState.AD_STATE_PLAYING) {
                videoDuration = (int) player.getCurrentPositionMs();
            }
            playedDuration += videoDuration;
            return playedDuration;
        }
    }

    /**
     * Common end point for every close, skip, failure and finish. It stops proxy downloads, clears
     * ad state and returns the handler thread.
     */
    private void resetState() {

        if (downloadList != null) {
            for (AdItemPacker.AdPackInfo info : downloadList) {
                if (TVKFactoryManager.getPlayManager() != null) {
                    // Play ids are parsed from strings; one that cannot be parsed is passed as 0.
                    TVKFactoryManager.getPlayManager().stopPlay(IntParser.parseInt(info.getPlayId(), 0));
                }
            }

        }
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }

        // resetState leaves the player running and the adView attached. Callers that end the ad stop
        // the player themselves before or after calling it.
        state = AdState.AD_STATE_DONE;
        // playStarted and pausePending are cleared and clipIndex returns to 0, so the next ad
        // starts at clip 0 and isNotStarted() is true again.
        playStarted = false;
        pausePending = false;
        clipIndex = 0;
        streamingAd = false;
        try {
            // Returning the thread also nulls handler, so later player events and loadAd calls
            // find no handler.
            if (handlerThread != null) {
                HandlerThreadPool.getInstance().recycle(handlerThread, handler);
                handlerThread = null;
            }
            if (handler != null) {
                handler = null;
            }
        } catch (Throwable e) {
        }
        // After this, createPlayer and the render surface updates see a null view until
        // setVideoView supplies one.
        videoView = null;
    }

    private int getPlayerType() {
        // Returns 1 for the system player when postroll_ad_player is "system" (case ignored) or
        // the self player is unavailable, otherwise 2 for the self-developed player.
        if (TVKMediaPlayerConfig.AdPlayerConfig.instance.postroll_ad_player.equalsIgnoreCase("system")
                || !TVKPlayerStrategy.isSelfPlayerAvailable(context)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds and configures a new player for each open; callers stop the previous one first. It
     * reads videoInfo, so loadAd must have run.
     */
    private void createPlayer() {
        if (videoView != null) {
            videoView.setPostProcessingModel(0);
        }

        if (1 == getPlayerType()) {
            // 系统自带播放器
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "createPlayer, create system player");
            player = TVKPlayerBaseFactory.CreateSystemMediaPlayer(context, videoView);
            // The system player is forced to software decoding unless is_ad_use_ha is on; any
            // player is forced to it when hardware decoding is disabled.
            if (!TVKMediaPlayerConfig.PlayerConfig.is_ad_use_ha.getValue()) {
                player.forcedToSoftwareDecoder();
            }
        } else {
            // 使用自研播放器
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "createPlayer, create self player");
            player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
        }
        // Every event from the new player goes through playerCallback to the handler thread.
        player.setPlayerCallBack(playerCallback);

        if(!TVKPlayerStrategy.isEnabledHWDec(context)) {
            player.forcedToSoftwareDecoder();
        }

        TVKMediaPlayerConfig.AdConfig config = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        player.setExtraParameters(14,
                TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue());
        // max_adplay_timeout is scaled by 1000 here and by 1000 * 1000 below; example: 10 becomes
        // 10000 and 10000000.
        player.setExtraParameters(45,
                config.max_adplay_timeout * 1000,
                config.max_adretry_times, 0);
        player.setExtraParameters(44,
                0,
                config.max_adplay_timeout * 1000 * 1000,
                0);
        player.setExtraParameters(3, 99);

        // The buffering times from the config are scaled by 1000 before being passed on.
        player.setExtraParameters(1,
                0,
                TVKMediaPlayerConfig.PlayerConfig.min_buffering_time.getValue() * 1000,
                0);
        player.setExtraParameters(2,
                0,
                TVKMediaPlayerConfig.PlayerConfig.max_buffering_time.getValue() * 1000,
                0);
        player.setExtraParameters(6,
                TVKMediaPlayerConfig.PlayerConfig.ad_primary_url_retry_times.getValue());
        player.setExtraParameters(7,
                TVKMediaPlayerConfig.PlayerConfig.ad_bak_url_retry_times.getValue());
        player.setExtraParameters(8,
                TVKMediaPlayerConfig.PlayerConfig.ad_max_retry_times_once.getValue());

        // This parameter is set only when the configured size is positive.
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            player.setExtraParameters(21,
                    TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
        }

        if (TVKMediaPlayerConfig.PlayerConfig.hls_keep_alive.getValue()) {
            player.setExtraParameters(31, 1);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.is_calculate_sample_diff.getValue()) {
            player.setExtraParameters(40, 1);
        }

        // Mute and gain set before this open are reapplied, since every open creates a new player.
        if (muted) {
            player.setOutputMute(muted);
        }

        if (gainRatio != 1.0f) {
            player.setAudioGainRatio(gainRatio);
        }
    }

    /**
     * Runs on the player's thread and only forwards all four values to the handler, so no state is
     * touched off the handler thread here.
     */
    private ITVKPlayerBase.IPlayerBaseCallBack playerCallback = new ITVKPlayerBase.IPlayerBaseCallBack() {
        @Override
        public void onEvent(int msgWhat, final int msgArg1, final int msgArg2,
                final Object obj) {
            ThreadPool.sendMessage(handler, msgWhat, msgArg1, msgArg2, obj);
        }
    };

    @Override
    public void setUserInfo(TVKUserInfo userInfo) {
        // Only the stored user info changes; it is used by the next loadAd, including the reload
        // in resumeAfterRecreate.
        this.userInfo = userInfo;
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]","updateUserInfo, uin: " + this.userInfo.getUin()
                + ", vip: " + this.userInfo.isVip());
    }

    /**
     * 截图功能
     */
    @Override
    public int getParam(int width, int height) throws IllegalAccessException {
        // A capture is taken only while PLAYING, from the URL that is playing: playUrl in joint
        // mode or the current clip's URL otherwise.
        if (state == AdState.AD_STATE_PLAYING && player != null) {
            long postition = player.getCurrentPositionMs();
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "CaptureImageInTime, width:" + width + " height:"
                    + height + " position: " + postition);
            // A width or height of zero or less makes both come from the video's own size.
            if (width <= 0 || height <= 0) {
                width = player.getVideoWidth();
                height = player.getVideoHeight();
            }
            String url = "";
            if(isJointPlay) {
                url = playUrl;
            } else  {
                url = clipList.get(clipIndex).getUrl();
            }
            int cap_idx = player.captureImageInTime(url,
                    99,
                    width,
                    height,
                    TVKMediaPlayerConfig.PlayerConfig.ad_post_seek_search_range.getValue(),
                    TVKMediaPlayerConfig.PlayerConfig.enable_hls_cap_seek_inter.getValue(),
                    TVKMediaPlayerConfig.PlayerConfig.hls_cap_seek_max_time.getValue());
            // A negative index from the player becomes IllegalAccessException; a call outside
            // PLAYING throws IllegalStateException instead.
            if(cap_idx < 0) {
                throw new IllegalAccessException("Create capture image class failed");
            }
            return cap_idx;
        } else {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "CaptureImageInTime, mediaplayer is not running" );
            throw new IllegalStateException("ad mediaplayer is not running");
        }
    }

    @Override
    public void onPauseApplied() {
        Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onPauseAdApplied ");
        // The flag stays set until onResumeApplied, so other restart paths keep the player stopped
        // meanwhile.
        pauseRequested = true;
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        }
    }

    @Override
    public void onResumeApplied() {
        Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onResumeAdApplied ");
        // Starts the player in any state once a player exists, and clears the flag for the other
        // restart paths.
        pauseRequested = false;

        if (player != null ) {
            try {
                player.updateRenderSurface(videoView);
                player.start();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
        }
    }


    @Override
    public void onWarnerTipClick() {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onWarnerTipClick ");
        // The warner tip click is passed to the callback's onStop.
        if (adCallback != null) {
            adCallback.onStop();
        }
    }

    @Override
    public long getDuration() {
        // Stays 0 until an ad is received, and release() sets it back to 0.
        return adDuration;
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> infoList) {
    }

    @Override
    public void triggerInstantUi(Map<String, Object> params) {
        if (adView != null) {
            // Ignored when adView has already been released.
            adView.triggerInstantUIStrategy(params);
        }
    }

    @Override
    public void onIvbDestoryed() {
    }

    @Override
    public boolean isWarnerVideo() {
        // Returns false once release() has dropped adView.
        if(adView != null) {
            return adView.isWarnerVideo();
        }

        return false;
    }

    @Override
    public void onForceSkipAd(boolean close) {

        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onForceSkipAd: skipAll: " + close);
        // With close set, the whole ad ends: the player is stopped, adView is closed with
        // FORCE_SKIP, and onError(0) is sent.
        if (close) {
            try {
                player.stop();
                player = null;
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
            try {
                if (null != adView) {
                    adView.close();
                    adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
            }
            resetState();
            if (null != adCallback) {
                adCallback.onError(0);
            }
        } else {
            // Without close, joint mode asks the single player to seek to its next clip, while
            // single-clip mode advances clipIndex with the same end check as a finished clip.
            if (isJointPlay) {
                if (player != null) {
                    try {
                        player.seekToNextClip();
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr[VideoPostrollAdImpl.java]", e);
                    }
                }
            } else {
                clipIndex++;
                if (clipIndex == clipList.size()) {
                    int playedDuration = 0;
                    if (null != adView) {
                        playedDuration = adView.getAdPlayedDuration();
                        adView.informAdFinished();
                    }
                    resetState();
                    if (null != adCallback) {
                        adCallback.onError(playedDuration);
                    }
                } else {
                    doPlayForSinglePlay();
                }
            }
        }
    }

    @Override
    public void onSeekAd(int timeMS) {
    }

    @Override
    public boolean setEnabled(boolean enable) {
        // The value is stored for createPlayer to reapply, and true is returned whether or not a
        // player exists.
        muted = enable;
        if (player != null) {
            player.setOutputMute(enable);
        }
        return true;
    }

    @Override
    public void setVolume(float value) {
        // Stored for later players; createPlayer reapplies it only when it differs from 1.0.
        gainRatio = value;

        if (player != null) {
            player.setAudioGainRatio(gainRatio);
        }
    }

    @Override
    public void setVideoView(ITVKVideoViewBase view) {
        // Any view that is not a TVKPlayerVideoView is stored as null.
        if(view != null && view instanceof TVKPlayerVideoView) {
            videoView = (TVKPlayerVideoView) view;
        } else {
            videoView = null;
        }


        // 播放中更换view时，把广告view重新挂到新的view上
        if (state == AdState.AD_STATE_PLAYING && adView != null && videoView != null) {

            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.attachTo(videoView);
            } catch (Exception e) {
                Logger.e("MediaPlayerMgr[VideoPostrollAdImpl.java]", e.toString());
            }
        }

        // The player is pointed at the new view, or at null if the view was rejected.
        if (player != null) {
            player.updateRenderSurface(videoView);
        }
    }

    @Override
    public void setExtra(Object obj) {
        // obj is not used; the call only binds the player to the current videoView again.
        if (null != player) {
            player.updateRenderSurface(videoView);
        }
    }

    @Override
    public void setFullScreen(boolean full) {
        if (null != adView) {
            // Clicks on the ad view are enabled only in full screen.
            adView.setEnableClick(full);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "onKeyEvent");
        if (adView != null) {
            // Key events go to adView, and are reported unhandled once it has been released.
            return adView.onKeyEvent(event);
        } else {
            Logger.i("MediaPlayerMgr[VideoPostrollAdImpl.java]", "mAdView is null");
            return false;
        }
    }
}
