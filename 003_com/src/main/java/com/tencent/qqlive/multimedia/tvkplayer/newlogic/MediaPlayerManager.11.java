package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.model.AdBreakData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Coordinates the content player with pre-roll (adManager), post-roll (adManager2) and mid-roll ad
 * callbacks. It turns their results into state codes, dispatched events and quality reports. The
 * HandlerLeak lint check is turned off because the handler field and the anonymous callbacks hold
 * this instance.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {

    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int ERROR_CODE_A = 300002;

    public static int ERROR_CODE_B = 300005;

    /**
     * 前贴广告
     */
    private VideoAd adManager; //

    /**
     * 片尾广告
     */
    private SinglePlayerAd adManager2; //

    /**
     * 前贴广告状态
     */
    private int preAdState = 200001;
    /**
     * 片尾广告状态
     */
    private int postAdState = 200001;
    /**
     * 中插广告状态
     */
    private int midAdState = 200001;

    /**
     * 中插广告时间点
     */
    private List<AdBreak> adList; //

    private boolean isAdPlaying = false;

    /**
     * 标识广告视频是否已经下载成功
     */
    private boolean isAdDownloadDone = false;

    /**
     * 标识广告是否已经准备就绪
     */
    private boolean isAdPrepared = false;

    /**
     * 广告剩余播放时间
     */
    private long adRemainTime = 0;

    /**
     * 播放器内部状态
     */
    private int playerState = 100001;

    /**
     * 下载代理中的播放id
     */
    private int playId = -1;

    /**
     * 下载代理接口类
     */
    private ITVKPlayManager playManager = null;

    /**
     * 标识是否是触发预加载
     */
    private boolean isPreparedDownload = false;

    /**
     * This is static, so one value is shared by every instance and passed unchanged into each
     * reportVV call made here.
     */
    private static int sessionCounter = 0;

    private Context context;

    /**
     * 播放核心
     */
    private PlayerControl selnoLin;//

    private PlayerHandler handler;//
    /**
     * 视频播放质量指标上报
     */
    private TVKPlayerQualityReport qualityReport;

    /**
     * 播放器
     */
    private TVKPlayerVideoView videoView;

    // 广告缓冲就绪时是否已上报播放量
    private int errorCount = 0;

    /**
     * 获取广告信息结束时是否已上报播放量
     */
    private int hasReportedPlayCount = 0;

    /**
     * 广告上报的index
     */
    private int adReportIndex = 0;

    /**
     * 播放器回调
     */
    private PlayerListener playerListener;

    /**
     * 后处理记录点
     */
    private int postProcessingModel = 0;

    private long adDuration = 0; //广告时长

    /**
     * 前贴广告回调接口
     */
    private VideoAd.VideoAdCallback preAdCallback = new VideoAd.VideoAdCallback() {

        // These are the pre-roll callbacks. Each handler that can fail catches Exception and only
        // logs it. A throw midway skips the remaining steps of that handler, including any state
        // update placed after it.
        @Override
        public void onReceivedAd(long allduration) {
            try {
                if (null != playerListener) {
                    Logger.i(logTag, "ad receive time = " + System.currentTimeMillis());
                    // onInfo 49 is sent with 0 here and with the error code in onGetAdError.
                    playerListener.onInfo(MediaPlayerManager.this, 49, 0);
                }
                if (null != videoView) {
                    // The render type is saved before the ad plays. Every exit path (completion,
                    // error, direct skip, return) then restores it through setPostProcessingModel.
                    postProcessingModel = videoView.getCurrentRenderType();
                }

                Logger.e("播放量上报", "获取广告信息结束上报播放量");
                // The flag is passed before it is set, so only the first ad-info report of this
                // instance sends 0. Later ones, from either onReceivedAd or onGetAdError, send 1.
                // The success path reports 0 as the code; the error path reports adErrorCode.
                qualityReport.reportVV(context, null, 0, 7, hasReportedPlayCount, adReportIndex, sessionCounter);
                hasReportedPlayCount = 1;

                Logger.i(logTag, "OnReceivedAd, allduration: " + allduration);
                dispatchEvent(301, 0, 0, "",
                        new ReportParamBuilder().put("adduration", allduration).build());
                dispatchEvent(500, 0, 0, "", null);

                preAdState = 200003;
                if (null != adManager && adManager.isPlaying()) {
                    // This runs only when the ad is already playing. The show-or-release decision
                    // is posted to the handler, so it runs after this callback returns. adManager
                    // is read when the runnable runs, not when it is posted.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != playerListener && playerListener.shouldShowPreAd()) {
                                playerListener.onPreAdPrepared(MediaPlayerManager.this, adManager.getPosition());
                            } else {
                                preAdState = 200005;
                                adManager.release();
                            }
                        }
                    });
                }

                // This is stored last, so it stays unchanged if any earlier step throws.
                adDuration = allduration;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onAdCompletion(int adErrorCode) {
            try {
                Logger.i(logTag, "OnAdCompletion ");
                preAdState = 200006;
                if (null != adManager) {
                    adManager.resume();
                    // Dropping the reference makes a later onAdPrepared return at its null check
                    // instead of driving a finished ad.
                    adManager = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }

                dispatchEvent(503, 0, 0, "",
                        new ReportParamBuilder().
                                put("adloadingplayduration", (float) adErrorCode / 1000.0f).
                                put("adloadingpetime", System.currentTimeMillis()).build());
                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onGetAdError(int adErrorCode, boolean isSkipDirect, boolean isWarnerVideo) {
            Logger.e(logTag, "OnGetAdError pre ad: , error: " + adErrorCode + ", isvip: " + isSkipDirect);
            try {
                if (null != playerListener) {
                    Logger.i(logTag, "ad receive errcode  = " + adErrorCode);
                    playerListener.onInfo(MediaPlayerManager.this, 49, adErrorCode);
                }
                isAdPlaying = isSkipDirect;
                Logger.e("播放量上报", "获取广告信息结束上报播放量");
                qualityReport.reportVV(context, null, adErrorCode, 7, hasReportedPlayCount, adReportIndex, sessionCounter);
                hasReportedPlayCount = 1;
                preAdState = 200006;
                ReportParamBuilder<String, Object> builder = new ReportParamBuilder<String, Object>();
                // For a warner video the event carries no adcode entry.
                if (!isWarnerVideo) {
                    builder.put("adcode", String.valueOf(adErrorCode));
                }

                dispatchEvent(301, 0, 0, "", builder.build());

                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onPlayAdError(int adErrorCode, int playAdTime) {
            try {
                Logger.e(logTag, "OnPlayAdError error: " + adErrorCode);
                preAdState = 200006;
                if (null != adManager) {
                    adManager.resume();
                    adManager = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }

                dispatchEvent(503, 0, 0, "",
                        new ReportParamBuilder().
                                put("adloadingcode", String.valueOf(adErrorCode)).
                                put("adloadingpetime", System.currentTimeMillis()).build());
                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public boolean isNeedPlayAd() {
            // 在广告播放之前检测是否需要继续播放广告
            Logger.i(logTag, "IsNeedPlayAd, state: " + playerState);
            // This returns false only in state 100006. Every other state, including the initial
            // 100001, lets the ad continue.
            if (playerState == 100006) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onAdPrepared(long totalDuration) {
            if (null == adManager) {
                Logger.i(logTag, "OnAdPrepared, mVideoPreAdBase is null , state: " + playerState);
                return;
            }
            Logger.i(logTag, "OnAdPrepared, mgrState: " + playerState);
            try {
                // In state 100006 the ad is started, resumed and dropped at once with state
                // 200006, and the listener is never asked whether to show it.
                if (playerState == 100006) {
                    if (!adManager.isLoading()) {
                        Logger.e("播放量上报", "广告缓冲就绪上报播放量");
                        // errorCount works as a once flag here. The first buffer-ready report
                        // sends 0 and every later one sends 1. The report is skipped while the ad
                        // is still loading.
                        qualityReport.reportVV(context, null, 0, 9, errorCount, adReportIndex, sessionCounter);
                        errorCount = 1;
                    }

                    adManager.start();
                    adManager.resume();
                    adManager = null;// 广告播放结束置空
                    preAdState = 200006;
                } else {
                    if (!adManager.isLoading()) {
                        Logger.e("播放量上报", "广告缓冲就绪上报播放量");
                        qualityReport.reportVV(context, null, 0, 9, errorCount, adReportIndex, sessionCounter);
                        errorCount = 1;
                    }
                    dispatchEvent(501, 0, 0, "", null);
                    preAdState = 200004;
                    // This is the opposite of onReceivedAd: the listener is asked only when the ad
                    // is not already playing. Otherwise release and event 502 are posted to the
                    // handler, so they run after this callback returns.
                    if (null != playerListener && playerListener.shouldShowPreAd() && !adManager.isPlaying()) {
                        playerListener.onPreAdPrepared(MediaPlayerManager.this, totalDuration);
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                preAdState = 200005;
                                adManager.release();
                                dispatchEvent(502, 0, 0, "", null);
                            }

                        });
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onUpdateRemainTime() {
        }

        @Override
        public void onClickSkip(int errCode, boolean isskipDirect, boolean isWarnerVideo) {
            Logger.i(logTag, "OnClickSkip, isskipDirect: " + isskipDirect
                    + " isWarnerVideo: " + isWarnerVideo);
            try {
                if (isskipDirect) { // 允许跳转直接播放
                    if (null != adManager) {
                        adManager.resume();
                        adManager = null;// 广告播放结束置空
                    }
                    if (null != videoView) {
                        videoView.setPostProcessingModel(postProcessingModel);
                    }
                    preAdState = 200006;
                    // A direct skip ends the pre-roll the same way completion does: resume, drop
                    // the reference, restore post-processing, then postMessage(false). Without a
                    // direct skip the listener decides. With no listener, nothing happens beyond
                    // the log.
                    postMessage(false);
                } else {
                    //各个平台自己处理跳转逻辑
                    if (null != playerListener) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.i(logTag, "OnClickSkip, skipClickListener is null, resume ad");
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onReturnClick(int errCode) {
            try {
                Logger.i(logTag, "OnReturnClick ");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                if (null != playerListener) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onFullScreenClick() {
            Logger.i(logTag, "OnFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onExitFullScreenClick() {
            Logger.i(logTag, "OnExitFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onAdDownloadDone() {
            Logger.i(logTag, "OnAdDownloadDone, mMgrState: " + playerState);
            try {
                // This is set before the null check, so the download is recorded even when there
                // is no play manager.
                isAdDownloadDone = true;
                if (playManager == null) {
                    Logger.w(logTag, "OnAdDownloadDone, download is null ,return");
                    return;
                }

                if (playerState == 100003) {
                    Logger.i(logTag, "OnAdDownloadDone, start prepared download, mIsPreparedDownload: "
                            + isPreparedDownload);

                    // The flag makes prepareMP4 run at most once while it stays true, even if this
                    // callback repeats.
                    if (!isPreparedDownload) {
                        isPreparedDownload = true;
                        playManager.prepareMP4(playId);
                        // Content preload through postMessage(true) also needs the preload switch
                        // on and the self player available. vod_player must also not equal
                        // "system", compared ignoring case.
                        if (TVKMediaPlayerConfig.PlayerConfig.is_allow_preload_video.getValue()
                                && TVKPlayerStrategy.isSelfPlayerAvailable(context)
                                && !"system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                            postMessage(true);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onAdInfo(int infoType, int arg1) {

            if (null != playerListener && 11 == infoType) {
                // Only arg1 equal to 1 maps to 1; any other value, including 0, maps to 2.
                if (1 == arg1) {
                    playerListener.onInfo(MediaPlayerManager.this, 32, 1);
                } else {
                    playerListener.onInfo(MediaPlayerManager.this, 32, 2);
                }
            }

            // infoType 12 marks the report as using the proxy. It needs a non-null qualityReport
            // but no listener.
            if (null != qualityReport && 12 == infoType) {
                qualityReport.setUseProxy(true);
            }
        }

        @Override
        public void onReportAdParams(HashMap<Integer, Object> paramDatas) {
            try {
                // Keys are read as 0 through size()-1. If a key in that range is absent, get
                // returns null, the next params.get throws, and the catch ends the loop, so no
                // later entry is dispatched.
                for (int index = 0; index < paramDatas.size(); index++) {
                    HashMap<String, String> params = (HashMap<String, String>) paramDatas.get(index);
                    ReportParamBuilder<String, Object> extraParams = new ReportParamBuilder<String, Object>();
                    if (params.get("vid") != null) {
                        extraParams.put("adloadingvid", params.get("vid"));
                    }
                    dispatchEvent(
                            13,
                            0,
                            0,
                            "",
                            extraParams.put(
                                    "adloadingformat",
                                    IntParser.parseInt(params.get("format"), 0)).put(
                                    "adloadingduration",
                                    (float) IntParser.parseInt(params.get("duration"), 0) / 1000.0f).put(
                                    "adloadingindex", Integer.valueOf(index)).build());
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.i(logTag, "OnWarnerTipClick");
            if (null != playerListener) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(logTag, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public void onAdPreparing() {
            // With no handler, the preparing notice is dropped. The listener is read when the
            // runnable runs, not when it is posted.
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playerListener) {
                        playerListener.onPreAdPreparing(MediaPlayerManager.this);
                    }
                }
            });
        }

        @Override
        public void onLandingViewClosed() {
            if (null != playerListener) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

        @Override
        public void onFinishAd(int actionType) {
            if (null != playerListener) {
                playerListener.onFinishAd(MediaPlayerManager.this, actionType);
            }
        }

        @Override
        public void onSwitchAd(int adType, Object lastData, Object currData) {
            if (null != playerListener) {
                playerListener.onSwitchAd(MediaPlayerManager.this, adType, lastData, currData);
            }
        }

        @Override
        public Object onAdCustomCommand(String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }
    };

    // ad callback
    private ITVKAdMgr.AdMgrListener adMgrCallback = new ITVKAdMgr.AdMgrListener() {

        // These callbacks forward ad-manager events to onAdEvent and playback requests to
        // selnoLin. resume and resumeContent both dispatch 5401; start and startContent both
        // call start2 and dispatch 5402. A throw from selnoLin is logged, and the matching event
        // is not dispatched.
        @Override
        public void onEvent(ITVKAdMgr.AdEvent event, ITVKAdMgr.AdType adType, int errCode, int errCodeExt, Object arg) {
            if (adType == ITVKAdMgr.AdType.VIDEO_AD_TYPE_PRE) {
            }
            onAdEvent(event, adType, arg);
        }

        @Override
        public void resume(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.resume();
                dispatchEvent(5401, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void startContent(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start2();
                dispatchEvent(5402, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void resumeContent(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.resume();
                dispatchEvent(5401, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void start(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start2();
                dispatchEvent(5402, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public long getCurrentPosition(ITVKAdMgr.AdType adType) {
            long ret = 0;
            try {
                ret = selnoLin.getDuration2();
            } catch (Exception ex) {
            }
            return ret;
        }

        @Override
        public Object onCustomCommand(ITVKAdMgr.AdType adType, String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }

        @Override
        public void onReceivedMidAdBreakTime(List<AdBreakData> list) {
            if (list == null) {
                return;
            }
            // Each call replaces adList rather than appending to it. An empty list still replaces
            // it but leaves adMode unchanged, because adMode is set only inside the loop.
            adList = new ArrayList<AdBreak>();
            for (AdBreakData data : list) {
                AdBreak breaks = new AdBreak();
                breaks.adInfo = data.adInfo;
                breaks.breakTime = data.breakTime;
                breaks.index = data.index;
                breaks.type = data.type;
                breaks.duration = data.duration;
                adList.add(breaks);
            }
            for (AdBreak breaks : adList) {
                adMode = 2;
                Logger.i(logTag, "OnReceivedMidAdBreakTime, breakTime: " + breaks.breakTime);
            }
        }
    };

    /**
     * Only receive-ad events for mid-roll ads act; every other event and ad type is ignored.
     */
    private void onAdEvent(ITVKAdMgr.AdEvent event, ITVKAdMgr.AdType type, Object args) {
        if (event == ITVKAdMgr.AdEvent.AD_EVENT_RECEIVE_AD) {
            if (type == ITVKAdMgr.AdType.VIDEO_AD_TYPE_MID) {
                if (!TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue()) {
                    return;
                }

                // A receive-ad event is ignored while midAdState is 200002 to 200005. Only other
                // states, such as the initial 200001 or 200006, create a new mid-roll.
                if (midAdState == 200002
                        || midAdState == 200003
                        || midAdState == 200004
                        || midAdState == 200005) {
                    return;
                }

                // 只有在播放的情况下才触发
                if (playerState != 100006) {
                    return;
                }

                adMode = 2;
                createMidAd(0, args, true);
            }
        }
    }

    /**
     * These are the post-roll callbacks. Paths that end the post-roll call reset() before
     * onCompletion, so the listener sees a manager that is already reset.
     */
    private SinglePlayerAd.SinglePlayerAdCallback postRollCallback = new SinglePlayerAd.SinglePlayerAdCallback() {

        @Override
        public void onReturnClick(int index) {
            try {
                Logger.i(logTag, "OnReturnClick post");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                if (null != playerListener) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        /*
         * 收到广告
         */
        @Override
        public void onReceivedAd(int allduration) {
            try {
                Logger.i(logTag, "OnReceivedAd, ");
                postAdState = 200003;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onPlayAdError(int adErrorCode, int playAdTime) {
            try {
                Logger.e(logTag, "OnPlayAdError error: " + adErrorCode);
                postAdState = 200006;
                if (null != adManager2) {
                    adManager2.play();
                    adManager2 = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                // In state 100006 the error only records state 200006 and leaves content running.
                // Any other state resets and reports completion to the listener.
                if (playerState == 100006) {
                    Logger.e(logTag, "OnPlayAdError, player is running, so wait: mMgrState:" + playerState);
                } else {
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(MediaPlayerManager.this);
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onGetAdError(int adErrorCode) {
            try {
                Logger.e(logTag, "OnGetAdError post ad: , error: " + adErrorCode);
                postAdState = 200006;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onFullScreenClick() {
            Logger.i(logTag, "OnFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onExitFullScreenClick() {
            Logger.i(logTag, "OnExitFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        /*
         * 跳过片尾广告
         */
        @Override
        public void onClickSkip(int errorCode, boolean skipDirectly, boolean isWarnerVideo) {
            try {
                Logger.i(logTag, "OnClickSkip, isskipDirect: " + skipDirectly
                        + " isWarnerVideo: " + isWarnerVideo);
                // A direct skip ends playback like a completed post-roll. Otherwise the platform
                // listener decides, and with no listener the tap is only logged.
                if (skipDirectly) {
                    if (null != adManager2) {
                        adManager2.play();
                        adManager2 = null;// 广告播放结束置空
                    }

                    postAdState = 200006;
                    if (null != videoView) {
                        videoView.setPostProcessingModel(postProcessingModel);
                    }
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(MediaPlayerManager.this);
                    }
                } else {
                    if (null != playerListener) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.e(logTag, "OnClickSkip, lis is null, SkipAD");
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onUpdateRemainTime() {
        }

        /*
         * 片尾广告准备完成
         */
        @Override
        public void onAdPrepared(long totalDuration) {
            try {
                Logger.i(logTag, "PostrollAd OnAdPrepared, mgrState: " + playerState
                        + ", duration: " + totalDuration);
                if (null == adManager2) {
                    Logger.i(logTag, "PostrollAd OnAdPrepared, mPostRollAdBase is null , state: "
                            + playerState);
                    return;
                }

                postAdState = 200004;
                // The post-roll is offered to the listener only in state 100007. In other states
                // it stays at 200004. Event 5308 is dispatched on every path past the null check.
                if (playerState == 100007) {
                    if (null != playerListener
                            && playerListener.shouldShowPostrollAd()) {// 需要显示
                        playerListener.onPostrollAdPrepared(MediaPlayerManager.this,totalDuration);
                        dispatchEvent(510, 0, 0, "", null);
                    } else {
                        adManager2.stop();
                        postAdState = 200005;
                    }
                }
                dispatchEvent(5308, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }

        }

        /*
         * 播放完成
         */
        @Override
        public void onAdCompletion(int errorCode) {
            try {
                Logger.i(logTag, "OnAdCompletion post");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                reset();
                if (null != playerListener) {
                    playerListener.onCompletion(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.i(logTag, "OnWarnerTipClick");
            if (null != playerListener) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(logTag, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public void onAdPreparing() {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playerListener) {
                        playerListener.onPostrollAdPreparing(MediaPlayerManager.this);
                    }
                }
            });
        }

        @Override
        public void onLandingViewClosed() {
            if (null != playerListener) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

        @Override
        public Object onAdCustomCommand(String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }

    };

    /**
     * 广告模式，收到中插广告时间点后置为2
     */
    private int adMode = 0;
    private long breakPosition = 0;
    
}
