package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.wrapper.AuthWrapper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import java.util.List;

/**
 * Runs the pre, mid, post and loop ad phases around the main playback and routes capture, skip and
 * download calls to whichever phase is active. Each phase keeps its own state code.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {
    private String TAG = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";
    /**
     * Every ad state starts at 200001. onSkipAdResult treats a pre or post state other than 200001
     * and 200006 as an ad still in progress.
     */
    private int m_nPreAdState = 200001;
    private int m_nPostAdState = 200001;
    private int m_nMidAdState = 200001;
    private int m_nCaptureState = 200001;
    private int m_nLoopAdState = 200001;
    private VideoAd adManager = null;
    private SinglePlayerAd adManager2;
    private MidAd midAd;
    private List<AdBreak> m_AdList = null;
    private AdBreak currentAd;
    private boolean m_AdPrepared = false;
    private List<AdItem> m_adInfoList = null;

    private long m_AdRemainTime = 0;
    private long midAdCountdown = 0L;
    /**
     * playerState starts at 100001. Capture of the main video requires 100006, and mid-ad
     * completion restarts the core only from 100005 or 100006.
     */
    private int playerState = 100001;
    private int mgrSubState;
    private boolean isFirstFrame = false;
    private boolean stopping = false;
    private String playUrl = null;
    private String captureUrl = null;
    private PlayCallback liveCallbackAdapter = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;
    private TVKPlayerVideoInfo loopVideoInfo = null;
    private TVKUserInfo userInfo = null;
    private int playId = -1;
    private ITVKPlayManager playManager = null;
    private SelnoLin selnoLin;
    private String definition = "";
    private long startPosition = 0L;
    private int streamFormat = 0;
    private Context context;
    private TVKPlayerVideoView videoView;
    private EventHandler handler;
    private int postProcessingModel = 0;
    private PlayerListener playerListener;

    public static int ERROR_CODE_300002 = 300002;
    public static int ERROR_CODE_300005 = 300005;

    private OnGetUserInfoListener userInfoListener;

    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        userInfoListener = listener;
    }

    /**
     * Checks run in order: authorization, capture listener, non-negative size, then an active ad
     * phase, which takes priority over the main video. Ad branches return -1 when their ad object
     * is null instead of throwing. The main video needs playerState 100006. Any failure while
     * preparing the capture, a negative result included, surfaces as IllegalAccessException.
     */
    @Override
    public int captureImageInTime(int pOutWidth, int pOutHeight)
            throws IllegalAccessException {
        int ret = -1;
        if (!AuthWrapper.isAuthorized()) {
            Logger.e(TAG,
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException(

                    "captureImageInTime fail, because unAuthorized or authorized failed!");
        }
        if (playerListener == null || !playerListener.hasCaptureImageListener()) {
            Logger.i(TAG,
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            throw new IllegalArgumentException("listener is null");
        }
        if (pOutWidth < 0 || pOutHeight < 0) {
            Logger.i(TAG, "CaptureImageInTime, path is empty or null");
            throw new IllegalArgumentException("path is empty or null");
        }
        // pre ad
        if (m_nPreAdState == 200005 || m_nPreAdState == 200004) {
            if (adManager == null) {
                Logger.e(TAG, "CaptureImageInTime, pre ad is null");
                return -1;
            }
            return adManager.getParam(pOutWidth, pOutHeight);
        }
        // mid ad
        if (m_nMidAdState == 200005) {
            if (midAd == null) {
                Logger.e(TAG, "CaptureImageInTime, mid ad is null");
                return -1;
            }
            return midAd.getParam(pOutWidth, pOutHeight);
        }
        // post roll
        if (m_nPostAdState == 200005) {
            if (adManager2 == null) {
                Logger.e(TAG, "CaptureImageInTime, postroll is null");
                return -1;
            }
            return adManager2.getParam(pOutWidth, pOutHeight);
        }
        if (playerState != 100006) {
            Logger.i(TAG,
                    "CaptureImageInTime, mediaplayer is not running, mgrState: "
                            + playerState);
            throw new IllegalStateException("mediaplayer is not running");
        }

        // movie part
        long position = getCurrentPosition();
        Logger.i(TAG, "CaptureImageInTime, width:" + pOutWidth
                + " height:" + pOutHeight + " position: " + position);
        try {
            int width = pOutWidth;
            int height = pOutHeight;
            // Only zero can reach here because negatives were rejected above. A zero in either
            // dimension replaces both, so a 0x480 request captures at the video's own width and
            // height.
            if (pOutWidth <= 0 || pOutHeight <= 0) {
                width = getVideoWidth();
                height = getVideoHeight();
            }

            ret = selnoLin.prepareCapture(captureUrl, streamFormat, width,
                    height,
                    TVKMediaPlayerConfig.PlayerConfig.post_seek_search_range
                            .getValue().intValue(),
                    TVKMediaPlayerConfig.PlayerConfig.enable_hls_cap_seek_inter
                            .getValue().intValue(),
                    TVKMediaPlayerConfig.PlayerConfig.hls_cap_seek_max_time
                            .getValue().intValue());
            // This exception is caught by the catch below and wrapped again, so callers see
            // "capture create failed: " followed by this message.
            if (ret < 0) {
                throw new IllegalAccessException(
                        "Create capture image class failed");
            }
        } catch (Exception e) {
            throw new IllegalAccessException("capture create failed: "
                    + e.toString());
        }

        return ret;
    }

    /**
     * With adMode 0 the main player is stopped for the mid ad, and restart goes through a 900009
     * message to handler. With any other value the core is kept and started again in place.
     */
    private int adMode = 0;
    private long breakPosition = 0;// 播放器停止时的断点

    private MidAd.MidAdCallback midAdListener = new MidAd.MidAdCallback() {

        // Event 5306 is always dispatched first. If the mid ad is still loading, only the UI is
        // told. Otherwise the main player is stopped or held according to adMode, and 5303
        // follows.
        @Override
        public void onAdCountDownCompletion() {
            try {
                if (null != midAd) {
                    dispatchEvent(5306, 0, 0, "", null);
                    if (midAd.isLoading()) {
                        Logger.i(TAG, "OnAdCountDownCompletion, IsContinuePlaying, notify UI");
                        if (playerListener != null) {
                            playerListener.onMidAdEndCountdown(MediaPlayerManager.this, midAd.getPosition());
                        }
                    } else {

                        // 停止播放，需要保存断点
                        if (adMode == 0) {
                            // The break position is taken from getDuration2() in both adMode
                            // branches before the core is stopped or resumed.
                            breakPosition = selnoLin.getDuration2();
                            stopSelnoLin();
                            playerState = 100003;
                            Logger.i(TAG, "MidAd OnAdCountDownCompletion, close current player.");
                        } else {
                            long position = selnoLin.getDuration2();
                            breakPosition = position;
                            // While the core is buffering it is not resumed; isFirstFrame set to
                            // true here makes the later skip, completion and error handlers skip
                            // selnoLin.start().
                            if (selnoLin.isBuffering()) {
                                Logger.i(TAG, "OnAdCountDownCompletion, pause state, position: " + position
                                        + ", breakPosition: " + (currentAd != null ? currentAd.breakPosition : 0));
                                isFirstFrame = true;
                            } else {
                                Logger.i(TAG, "OnAdCountDownCompletion, start mid ad, position: " + position
                                        + ", breakPosition: " + (currentAd != null ? currentAd.breakPosition : 0));
                                try {
                                    // A failed resume is only logged, so the listener and event
                                    // 5303 still fire.
                                    selnoLin.resume();
                                } catch (Exception e) {
                                    Logger.i(TAG, "OnAdCountDownCompletion, pause exception: " + e.toString());
                                }
                            }
                        }
                        if (playerListener != null) {
                            playerListener.onMidAdEndCountdown(MediaPlayerManager.this, midAd.getPosition());
                        }
                        dispatchEvent(5303, 0, 0, "", null);
                    }
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onClickSkip(int adType, boolean isSkipDirect, boolean isWarnerVideo) {
            try {
                Logger.i(TAG, "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
                if (isSkipDirect) {
                    if (null != midAd) {
                        midAd.stop();
                        midAd = null;
                    }

                    m_nMidAdState = 200006;
                    m_nCaptureState = 200001;

                    if (adMode == 0) {
                        ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                    } else {
                        try {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } catch (Exception e) {
                            Logger.i(TAG, "OnMidAdCompletion, Resume exception: " + e.toString());
                        }
                    }
                    // Cleared after use so that the next mid ad starts with isFirstFrame false.
                    isFirstFrame = false;
                    if (null != playerListener) {
                        playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                    }
                    dispatchEvent(5304, 0, 0, "", null);
                } else {
                    if (playerListener != null) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.e(TAG, "OnClickSkip, lis is null, SkipAD");
                    }
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onMidAdPrepared(long preloadRemainTim, long openRemainTime) {
            Logger.i(TAG, "OnMidAdPrepared, mgrState: " + playerState + ", countdown: " + preloadRemainTim
                    + ", duraton: " + openRemainTime);
            try {
                // onMidAdStartPlay moves to 200005 only from this state. Capture and skip both
                // treat 200004 and 200005 as an active mid ad.
                m_nMidAdState = 200004;
                dispatchEvent(5305, 0, 0, "", null);
                if (playerListener != null && preloadRemainTim > 0) {
                    if (adMode == 0) {
                    }
                    playerListener.onMidAdStartCountdown(MediaPlayerManager.this, preloadRemainTim, openRemainTime);
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onMidAdStartPlay() {
            // The state only advances from 200004, so a start-play callback that arrives after
            // completion or an error (200006) does not bring the mid ad back.
            if (m_nMidAdState == 200004) {
                Logger.i(TAG, "mid ad start play.");
                m_nMidAdState = 200005;
            }

        }

        @Override
        public void onMidAdCompletion(int err) {
            try {
                Logger.i(TAG, "OnMidAdCompletion, mgrState: " + playerState);

                m_nMidAdState = 200006;
                m_nCaptureState = 200001;

                if (adMode != 0) {
                    try {
                        if (playerState == 100005
                                || playerState == 100006) {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } else {
                            Logger.i(TAG,
                                    "OnMidAdCompletion, mgr state error, so wait!, state: "
                                            + playerState);
                        }
                    } catch (Exception e) {
                        Logger.i(TAG, "OnMidAdCompletion, Resume exception: " + e.toString());
                    }
                }

                isFirstFrame = false;
                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
                if (null != playerListener) {
                    playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                }

                if (adMode == 0) {
                    ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                }
                dispatchEvent(5304, 0, 0, "", null);
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onPlayMidAdError(int err, int retryCount) {
            try {
                Logger.e(TAG, "OnPlayMidAdError error: " + err);
                m_nMidAdState = 200006;
                m_nCaptureState = 200001;

                try {
                    if (adMode != 0) {
                        if (playerState == 100005
                                || playerState == 100006) {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } else {
                            Logger.i(TAG,
                                    "OnPlayMidAdError, mgr state error, so wait!, state: "
                                            + playerState);
                        }
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "OnPlayMidAdError, Resume exception: " + e.toString());
                }
                isFirstFrame = false;
                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
                if (null != playerListener) {
                    playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                }

                if (adMode == 0) {
                    ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                }
                dispatchEvent(5304, 0, 0, "", null);
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onReceivedMidAd(List<String> arg0, long arg1, long arg2) {
            Logger.i(TAG, "OnReceivedMidAd, ");

            m_nMidAdState = 200003;
            if (playerListener != null && adMode == 0) {
                playerListener.onMidAdStartCountdown(MediaPlayerManager.this, arg2, arg1);
            }
        }

        @Override
        public void onMidAdCountdown(long remainTime) {
            midAdCountdown = remainTime;
            if (playerListener != null && remainTime > 0) {
                playerListener.onMidAdCountdown(MediaPlayerManager.this, remainTime);
            }

        }

        @Override
        public void onGetMidAdError(int err, boolean bForward) {
            try {
                Logger.e(TAG, "OnGetMidAdError post ad: , error: " + err);
                m_nMidAdState = 200006;
                m_nCaptureState = 200001;
                isFirstFrame = false;

                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onMidAdPaused() {
        }

        @Override
        public void onReturnClick(int adType) {
            try {
                Logger.i(TAG, "OnReturnClick post");
                if (playerListener != null) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }

        @Override
        public void onFullScreenClick() {
            Logger.i(TAG, "OnFullScreenClick ");
            if (playerListener != null) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onExitFullScreenClick() {
            Logger.i(TAG, "OnExitFullScreenClick ");
            if (playerListener != null) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.i(TAG, "OnWarnerTipClick");
            if (playerListener != null) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(TAG, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public Object onCustomCommand(String cmdId, Object parm) {
            if (playerListener != null) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmdId, parm);
            }
            return null;
        }

        @Override
        public void onLandingViewClosed() {
            if (playerListener != null) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

    };
    private LoopAd.AdCallback loopAdListener = new LoopAd.AdCallback() {

        @Override
        public void onReceivedAd(List<AdItem> adPlayUrlList, long arg1) {
            Logger.i(TAG, "loop ad, " + "onReceivedAd mLoopAdState:" + m_nLoopAdState);
            // Only acted on while the loop state is 200002, so late or repeated deliveries are
            // dropped. An empty or null list puts the state back to 200001.
            if (200002 != m_nLoopAdState) {
                return;
            }

            if (null == adPlayUrlList || adPlayUrlList.isEmpty()) {
                Logger.e(TAG, "loop ad, adPlayUrlList is empty");
                m_nLoopAdState = 200001;
                return;
            }

            m_nLoopAdState = 200005;

            // The list is stored, not copied, so remove(0) below changes the caller's list. After
            // it, m_adInfoList holds only the URLs still to play.
            m_adInfoList = adPlayUrlList;
            Logger.i(TAG, "loop ad, StartPlayByUrl:" + m_adInfoList.get(0).getUrl());

            // Without a play manager the state stays 200005, the first URL is not removed and the
            // remaining time is not recorded.
            if (TVKFactoryManager.getPlayManager() != null) {
                playId =
                        TVKFactoryManager.getPlayManager().StartPlayByUrl(0,
                                3, 3, "",
                                "", 0, false, TVKCommParams.getStaGuid(), 0, 0, m_adInfoList.get(0).getUrl());

                m_adInfoList.remove(0);
                m_AdRemainTime = arg1;
            }

        }

        @Override
        public void onGetAdError(int err, boolean bForward) {
            Logger.i(TAG, "onGetAdError(), loop ad, onGetAdError, mLoopAdState = " + m_nLoopAdState);
            if (200002 != m_nLoopAdState) {
                return;
            }
            m_nLoopAdState = 200006;

            // 起播正式的点播视频
            try {
                Logger.i(TAG, "onGetAdError(), startOnlineOrOfflinePlay, vid = "
                        + loopVideoInfo.getVid());

                // A missing or unparsable "usecacheflag" value gives 0.
                int useCacheFlag =
                        IntParser.parseInt(loopVideoInfo.getConfigMapValue("usecacheflag", ""),
                                0);

                playId =
                        playManager.startOnlineOrOfflinePlay(context, 3,
                                loopVideoInfo.getCid(), loopVideoInfo.getVid(), definition,
                                loopVideoInfo.isNeedCharge(), false, useCacheFlag,
                                liveCallbackAdapter, playerVideoInfo.getProxyExtraMap(),
                                loopVideoInfo.getExtraRequestParamsMap());

                setPreloadState(playId);
            } catch (Throwable e) {
                Logger.e(TAG, "onGetAdError, download start failed, " + e.toString());
                notifyError(200, 111001, 0,
                        (int) startPosition, "", null);
            }
        }

        @Override
        public Object onCustomCommand(String cmdId, Object parm) {
            if (playerListener != null) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmdId, parm);
            }
            return null;
        }
    };

    @Override
    public void pauseDownload() {
        Logger.i(TAG, "pauseDownload,network switch");
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().pauseDownloadOn3G();
        }
        try {
            if (!TextUtils.isEmpty(playUrl)) {
                if (!playUrl.startsWith("http://127.0.0.1")) {
                    Logger.i(TAG, "no local proxy, so call player");
                    selnoLin.setParam("read_pack_pause",
                            String.valueOf(false));

                }
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }

    }

    @Override
    public void resumeDownload() {
        Logger.i(TAG, "resumeDownload,network switch");
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().resumeDownloadOn3G();
        }
        try {
            if (!TextUtils.isEmpty(playUrl)) {
                if (!playUrl.startsWith("http://127.0.0.1")) {
                    Logger.i(TAG, "no local proxy, so call player");
                    selnoLin.setParam("read_pack_pause",
                            String.valueOf(true));

                }
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }

    // *************************************************************
    /**
     * <strong>[SkipAD Method]:</strong><br>
     * skipAD
     */
    // *************************************************************
    @Override
    public synchronized void skipAd() {
        Logger.i(TAG, "skipAd failed, forbidden to do");
    }

    // *************************************************************
    /**
     * <strong>[SkipAD Method]:</strong><br>
     * 处理点击跳广告的事件回调
     * @param isSucceed 广告跳转失败或成功的回调
     */
    // *************************************************************
    @Override
    public void onSkipAdResult(boolean isSucceed) {

        Logger.i(TAG, "OnSkipAdResult, isSucceed: " + isSucceed);
        if (isSucceed) {
            TVKMediaPlayerConfig.AdConfig config =
                    TVKConfigProcess
                            .getAdConfig(playerVideoInfo == null ? "" : playerVideoInfo.getCid());
            if (config == null) {
                Logger.i(TAG, "onSkipAdClicked, config is null ");
                return;
            }

            // 前贴广告
            if (200006 != m_nPreAdState && 200001 != m_nPreAdState) {
                try {
                    if (adManager != null) {
                        // With isSpecielDealForSkipWarner set and the ad paused, the ad is only
                        // released. The state stays as it is and onPreAdFinished is not called.
                        if (adManager.isPaused() && config.isSpecielDealForSkipWarner) {
                            adManager.release();
                        } else {
                            adManager.reset();
                            adManager.play();
                            // The ad is nulled and marked 200006 before onPreAdFinished runs.
                            adManager = null;
                            m_nPreAdState = 200006;
                            if (videoView != null) {
                                // The view gets back the stored postProcessingModel once the ad is
                                // gone.
                                videoView.setPostProcessingModel(postProcessingModel);
                            }
                            onPreAdFinished(false);
                        }
                    } else {
                        m_nPreAdState = 200006;
                        onPreAdFinished(false);
                    }
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            }// 中插广告
            else if (200005 == m_nMidAdState || 200004 == m_nMidAdState) {
                try {
                    // The mid ad state is cleared first, so an exception below still leaves
                    // capture and skip off the mid-ad path.
                    m_nMidAdState = 200006;
                    isFirstFrame = false;
                    m_nCaptureState = 200001;

                    if (null != midAd) {
                        if (midAd.isReady() && config.isSpecielDealForSkipWarner) {
                            midAd.release();
                        } else {
                            midAd.prepare();
                            midAd.stop();
                            midAd = null;
                            if (videoView != null) {
                                videoView.setPostProcessingModel(postProcessingModel);
                            }
                            try {
                                selnoLin.start();
                            } catch (Exception e) {
                                Logger.printException(TAG, e);
                            }
                        }
                    } else {
                        try {
                            selnoLin.start();
                        } catch (Exception e) {
                            Logger.printException(TAG, e);
                        }
                    }
                    dispatchEvent(5402, 0, 0, "", null);
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            }// 后贴广告
            else if (200006 != m_nPostAdState && 200001 != m_nPostAdState) {
                try {
                    if (adManager2 != null) {
                        if (adManager2.isPaused() && config.isSpecielDealForSkipWarner) {
                            adManager2.stop();
                        } else {
                            adManager2.reset();
                            adManager2.play();
                            adManager2 = null;
                            m_nPostAdState = 200006;
                            // stopPostRollAd sets 200006 again and posts reset and onCompletion to
                            // the handler, so the listener hears completion after this call
                            // returns.
                            stopPostRollAd();
                        }
                    } else {
                        m_nPostAdState = 200006;
                        stopPostRollAd();
                    }
                } catch (Exception e) {
                    Logger.printException(TAG, e);
                }
            } else {
                Logger.e(TAG, "OnSkipAdResult, state error, preAd: " + m_nPreAdState + ", postrollAd: "
                        + m_nPostAdState);
            }
        } else {
            if (200006 != m_nPreAdState && 200001 != m_nPreAdState) {
                if (adManager != null) {
                    adManager.release();
                }
            } else if (200005 == m_nMidAdState || 200004 == m_nMidAdState) {
                if (null != midAd) {
                    midAd.release();
                }
            } else if (200006 != m_nPostAdState && 200001 != m_nPostAdState) {
                if (adManager2 != null) {
                    adManager2.stop();
                }
            } else {
                Logger.e(TAG, "OnSkipAdResult, state error, preAd: " + m_nPreAdState
                        + ", postrollAd: " + m_nPostAdState);
            }

        }
    }

    private void stopPostRollAd() {
        Logger.i(TAG, "stopPostRollAdAuto");
        m_nPostAdState = 200006;
        // Posted rather than run inline, so reset() runs after the current callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reset();
                if (null != playerListener) {
                    playerListener.onCompletion(MediaPlayerManager.this);
                }
            }
        });

    }

    /**
     * 
     * 若使用proxy，则同步用户的登陆帐号等相关信息
     * 
     */
    public void syncUserInfo() {

        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setUserData(
                    PlayParamsHelper.toUserData(userInfo));
        }
    }
}
