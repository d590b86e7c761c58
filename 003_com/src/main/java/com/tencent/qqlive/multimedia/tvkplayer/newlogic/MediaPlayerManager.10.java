package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.MapBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.PlayStatsReporter;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TaskTimer;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.report.PlayerQualityReportBase;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ITVKMediaPlayer on top of a proxy play session (mPlayID), a core player and the ad
 * managers. Error paths go through notifyError, which always calls reset() to return the fields to
 * their defaults.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer
{
    // log
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int EVENT_SYS_ERROR = 300001;

    public static int ERROR_CODE_A = 300002;

    public static int ERROR_CODE_B = 300005;

    // AD
    private ITVKAdMgr adMgr;

    private VideoAd adManager;
    private SinglePlayerAd singlePlayerAd;

    /** 统一的片中广告处理 */
    private MidAd mMidAdManager;

    /** 标记广告状态 */
    private int preAdState = 200001;
    private int postAdState = 200001;
    private int midAdState = 200001;
    private int captureState = 200001;
    private int loopAdState = 200001;

    /** 视频广告 列表 */
    private List<AdBreak> adList;
    /** 是否播放广告 */
    private boolean isAdPlaying = false;
    /** 广告是否下载完成 */
    private boolean isAdDownloadDone = false;
    private boolean isAdPrepared = false; // 广告是否prepared ok
    private List<AdItem> adInfoList = null;
    private long adRemainTime = 0;
    /** 统一片中广告的倒计时 */
    private long midAdCountdown = 0;
    /** 广告容器 */
    private ViewGroup adContainer = null;

    /**
     * adManager不回收
     */
    private boolean adManagerReusable;

    /** 当前播放状态 */
    private int playerState = 100001;
    /** 上一次播放状态 */
    private int lastPlayState;

    private boolean isFirstFrame = false;
    private boolean isLiveSwitched = false;

    /** 播放器是否释放 */
    private boolean isReleased = false;

    /** 记录当前的状态 */
    private volatile int pendingState = 100001;
    /** 记录当前清晰度切换的状态 */
    private volatile int lastDefinitionState = EVENT_SYS_ERROR;

    /** 直播播放控制 */
    private LiveController liveInfoPlayer = null;
    /** 请求VID信息 */
    private TVKVideoInfo videoInfo;
    private TVKLiveVideoInfo liveVideoInfo;
    /** URL,包括MP4本地代理后的播放url地址 */
    private String playUrl = null;
    /** 备份URL */
    private String[] backupUrls = null;

    /** 截图URL */
    private String captureUrl = null;

    /** 视频信息 */
    private TVKNetVideoInfo netVideoInfo = null;

    /** 视频vid切换缓存链表 */
    private HashMap<String, TVKVideoInfo> videoInfoCache;

    /** cdn返回的自定义 Header 字段 */
    private Map<String, String> cdnHeaders = null;

    private PlayCallback liveCallbackAdapter = null;

    /** 视频播放信息 */
    private TVKPlayerVideoInfo mPlayerVideoInfo = null;
    /** 上一次的视频播放信息 */
    private TVKPlayerVideoInfo mLastPlayerVideoInfo = null;

    /** 切换清晰度时的播放ID */
    private int mCurPlayID = -1;

    /** 播放ID */
    private int mPlayID = -1;
    /** 直播播放ID */
    private int mLivePlayID = -1;
    /** 播放管理代理 */
    private ITVKPlayManager playManager = null;

    private boolean isPreparedDownload = false;
    /** 缓冲百分比 */
    private int bufferPercent = 0;

    private int proxyCheckRetryTimes = 0;

    /** 插件管理 */
    private EventDispatcher pluginManager;

    private PlayerEventListener logoPlugin = null;
    private PlayerEventListener ownerPlugin = null;
    private PlayerEventListener clearPlugin = null;

    private PlayerEventListener reportPlugin = null;

    private int bufferCount = 0;
    private int seekCount = 0;
    private int errorCount = 0;
    private int pauseCount = 0;
    private int hasReportedPlayCount = 0;
    private int adReportIndex = 0;
    private int playStage = 1;
    private boolean adReportSent = false;
    private String errorCodeDetail = "";
    private boolean isErrorReported = false;

    /** 播放质量监控 */
    private TVKPlayerQualityReport playerReport;
    private PlayStatsReporter mPlayerQualityReport = new PlayStatsReporter();

    private PlayerControl selnoLin;

    private String definition = "";
    private int fmtId;
    /** 开始播放的位置 */
    private long startPosition = 0;
    /** 跳过片尾时间 */
    private long skipEnd = 0;
    /** 起播播放速率 */
    private float playRate = -1.0F;
    /** 缓存上次的播放进度 */
    private long cacheSeakPosition = 0;
    /** 缓存当前的视频总时长 */
    private long cacheDuration = 0;
    /** 播放器监听 */
    private PlayerListener playerListener;
    /** 上下文 */
    private Context context;

    private boolean isAdFinished = false;
    /** 是否杜比片源试看 */
    private boolean isDolbyPreview = false;
    /** 音频编码信息 */
    private String audioCodecInfo = "";
    private boolean forceH264 = false;
    private boolean isHevcFallback = false;
    private int streamFormat = 0;
    private boolean isOfflineToOnline = false;
    private int hevcSwitchMode = -1;

    private long bufferStart = 0;
    private long bufferEnd = 0;
    private int bufferingCount = 0;

    private boolean needNotifySwitchSuccess = false;

    private boolean isInnerSwitchDef = false;
    private boolean isSwitchHandled = false;
    /** 杜比音效开关 */
    private boolean dolbyEnabled = false;
    /** 目标音轨名 */
    private String targetAudioTrack = null;
    private int audioTrackPlayerId = -1;
    /** 目标视频清晰度所对应的视频信息 */
    private TVKVideoInfo targetVideoInfo = null;
    private long audioStartPrePlayTime = 0L;

    private TVKPlayerVideoView mPlayerView;

    private HandlerThread handlerThread = null;

    private PlayerHandler handler;

    private long firstStartTime = 0;

    private PlayerListener playerListenerUnused;

    private boolean suspendPlayTimeCount = false;

    private void openPlayer(long startPos, boolean isSwitchDefinition)
    {
        try
        {
            // Set before the open so that on failure notifyError's reset() skips its early return
            // for state 100001 and does the full cleanup.
            playerState = 100004;
            openPlayerAsync(this.mPlayerVideoInfo, this.videoInfo, fmtId, targetAudioTrack, playUrl, backupUrls, startPos,
                    skipEnd, isSwitchDefinition);
        }
        catch (TVKInternException e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openPlayerWithPosition,open error: " + e.toString());

            // mPlayID > 0 marks an open proxy session. It is stopped before the error is reported.
            if (mPlayID > 0 && null != playManager)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + mPlayID);
                playManager.stopPlay(mPlayID);
            }

            // 通知错误
            notifyError(200, e.getErrCode(), 0, 0, "", null);

        }
        catch (Exception e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openPlayerWithPosition,open error: " + e.toString());
            // 若有保存播放错误码，优先使用
            int errorCode = 0;
            int detailCode = 0;
            if (mPlayID > 0 && null != playManager)
            {
                // The saved error is read while the session is still open, ahead of stopPlay. When
                // nothing usable is stored, the generic 111003 is reported.
                int[] err = parseErrorCode(mPlayID, "");
                if (null != err)
                {
                    errorCode = err[0];
                    detailCode = err[1];
                }
                playManager.stopPlay(mPlayID);
            }

            if (errorCode != 0)
            {
                // 通知错误
                notifyError(errorCode, detailCode, 0, 0, "", null);
            }
            else
            {
                // 没有保存的错误码，则沿用之前的逻辑
                notifyError(200, 111003, 0, 0, "", null);
            }
        }
    }

    /**
     * 通过本地代理播放离线视频
     *
     * @param startPosition
     * @param isSwitchDefinition
     */
    private void openLocalVideoByOnline(long startPosition,
                                        boolean isSwitchDefinition)
    {
        try
        {
            isOfflineToOnline = true;

            // As in openPlayer, the state leaves 100001 before any notifyError, so reset() runs in
            // full.
            playerState = 100004;
            cdnHeaders = null;

            String mLastUrl = "";
            if (null == playManager)
            {
                Logger.error(logTag, "openLocalVideoByOnline, mIDownloadProxy is null ");
                notifyError(200, 111001, 0,
                        0, "", null);
                return;
            }

            String captureUrlMp4 = "";
            mLastUrl = playManager.buildPlayURLMP4(mPlayID, true);
            captureUrlMp4 = playManager.buildCaptureImageURLMP4(mPlayID, true);

            if (TextUtils.isEmpty(mLastUrl))
            {
                Logger.error(logTag, "openLocalVideoByOnline, build url is null");
                // 若有保存播放错误码，优先使用
                int errorCode = 0;
                int detailCode = 0;
                if (mPlayID > 0 && null != playManager)
                {
                    int[] err = parseErrorCode(mPlayID, "");
                    if (null != err)
                    {
                        errorCode = err[0];
                        detailCode = err[1];
                    }
                    playManager.stopPlay(mPlayID);
                }

                if (errorCode != 0)
                {
                    // 通知错误
                    notifyError(errorCode, detailCode,
                            0, 0, "", null);
                }
                else
                {
                    // 没有保存的错误码，则沿用之前的逻辑
                    notifyError(200,
                            111007, 0, 0,
                            "", null);
                }
                return;
            }

            Logger.debug(logTag,
                    "openLocalVideoByOnline, mLastUrl: " + mLastUrl + "pos: "
                            + startPosition + ", skipend: " + skipEnd);
            playUrl = mLastUrl;
            // Falls back to the play URL when the proxy builds no separate capture URL.
            if (TextUtils.isEmpty(captureUrlMp4))
            {
                captureUrl = playUrl;
            }
            else
            {
                captureUrl = captureUrlMp4;
            }

            openPlayerAsync(this.mPlayerVideoInfo, this.videoInfo, fmtId, targetAudioTrack, playUrl,
                    backupUrls, startPosition, skipEnd, isSwitchDefinition);

            // Info 42 is sent only after openPlayerAsync returned without throwing.
            if (null != playerListener)
            {
                playerListener.onInfo(this, 42,
                        null);
            }

        }
        catch (TVKInternException e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openLocalVideoByOnline error: " + e.getErrMsg());

            if (mPlayID > 0)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + mPlayID);
                playManager.stopPlay(mPlayID);
            }

            // 通知错误
            notifyError(200, e.getErrCode(), 0, 0, "", null);
        }
        catch (Exception e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openLocalVideoByOnline,open error: " + e.toString());
            // 若有保存播放错误码，优先使用
            int errorCode = 0;
            int detailCode = 0;
            if (mPlayID > 0)
            {
                int[] err = parseErrorCode(mPlayID, "");
                if (null != err)
                {
                    errorCode = err[0];
                    detailCode = err[1];
                }
                playManager.stopPlay(mPlayID);
            }

            if (errorCode != 0)
            {
                // 通知错误
                notifyError(200, errorCode,
                        detailCode, 0, "", null);
            }
            else
            {
                // 没有保存的错误码，则沿用之前的逻辑
                notifyError(200, 111003,
                        0, 0, "", null);
            }
        }
    }

    /**
     * 通知播放出错
     *
     * @param model
     *            错误模块
     * @param what
     *            错误码
     * @param extra
     *            细节错误码
     * @param dwErrorCode
     *            播放位置
     * @param errString
     *            字符串错误信息
     * @param data
     *            回传数据
     */
    private void notifyError(int model, int what, int extra, int dwErrorCode,
            String errString, Object data)
    {
        Logger.error(logTag, "callOnErrorCB = "+model+",what = " + what + ",dwErrorCode= " + extra + ", position: " + dwErrorCode + ", detail: " + errString);
        // Read before reset(), which sets mPlayID to -1. If it were computed afterwards, the
        // lookup would always use the cleared id.
        boolean isLocal = TVKFactoryManager.getPlayManager() == null
                ? false : TVKFactoryManager.getPlayManager().isLocalVideo(mPlayID);

        if(preAdState == 200002 || preAdState == 200005
                || preAdState == 200003 || preAdState == 200004)
        {
            // 片头广告运行中，直接走正片
            Logger.error(logTag, "callOnErrorCB, preAd is running, so wait, model:" + model + ",what = " + what + ",extra= " + dwErrorCode);
            try
            {
                if(adManager != null)
                {
                    preAdState = 200006;
                    adManager.start();
                }
            }
            catch(Exception e)
            {
                Logger.printException(logTag, e);
            }
        }

        // Runs ahead of reset() because it looks up the CDN URL by mPlayID, which reset() clears.
        finishReport();
        resetPlayState();

        // Copied before reset() clears errorCodeDetail to "", so the detail saved by
        // parseErrorCode still reaches the error string and the 1300401 remapping below.
        String tempErrorCodeDetail = errorCodeDetail;
        // 重置播放参数
        reset();

        resetPlayState();

        Logger.info(logTag, "callOnErrorCB,model:"+model+",errcode = " + what + "detailcode" + extra);
        if (model != 104 && isLocal)
        {
            // 本地视频统一按离线模块报错
            model = 201;
        }
        // Listeners get the module offset by 10000, so 200 becomes 10200, or 10201 once a local
        // video has been remapped to 201.
        int type = model + 10000;
        // For 1300401 the reported code is replaced by the second dot-separated field of the saved
        // detail. A detail of "1300401.20" gives what = 20. With no dot the code stays as it is,
        // and an unparsable field gives the fallback 0.
        if (what == 1300401) {
            if (!TextUtils.isEmpty(tempErrorCodeDetail)) {
                String[] tmpErrDetails = tempErrorCodeDetail.split("[.]");
                if (tmpErrDetails != null && tmpErrDetails.length > 1) {
                    what = IntParser.parseInt(tmpErrDetails[1], 0);
                }
            }
        }
        if (null != playerListener)
        {
            playerListener.onError(this, type, what, dwErrorCode, errString, data);
        }

        String error = "";
        if (TextUtils.isEmpty(tempErrorCodeDetail))
        {
            if (null != playManager && playManager.getDWType() == 3)
            {
                // For a positive model, stripping the 10000 offset gives the model again. Model
                // 200 with what 111003 gives "200.111003", or "200.111003.1" when the proxy's DW
                // type is 3. A saved detail of "1403000.5" gives "200.1403000.5".
                error = String.valueOf((type > 10000? type - 10000: type))
                    + "." + String.valueOf(what) + "." + 1;
            }
            else
            {
                error = String.valueOf((type > 10000? type - 10000: type))
                    + "." + String.valueOf(what);
            }
        }
        else
        {
            error = String.valueOf((type > 10000? type - 10000: type)) + "."
                    + tempErrorCodeDetail;
        }

        if (null != playManager && playManager.getDWType() == 3)
        {
            // DW type 3 shifts the quality-report code by 50000000, so 111003 becomes "50111003".
            mPlayerQualityReport.setErrorCode(String.valueOf(what + 50000000), definition);
        }
        else
        {
            mPlayerQualityReport.setErrorCode(String.valueOf(what), definition);
        }

        reportToPlayManager(playManager, mPlayID,
                108,
                new MapBuilder().put("code", error)
                        .put("currentposition", Long.valueOf(getCurrentPosition()))
                        .build());
    }

    /**
     * 解析错误码
     * @param mPlayID
     * @param dwErrorCode
     * @return 解析出的错误码，
     * returnCode[0] 主错误码
     * returnCode[1] 附加错误码
     */
    private int[] parseErrorCode(int mPlayID, String dwErrorCode)
    {
        int[] returnCode = null;
        if (mPlayID > 0 && null != playManager)
        {
            String err = playManager.getPlayErrorCodeStr(mPlayID);
            if (TextUtils.isEmpty(err))
            {
                // An empty string from the proxy falls back to the caller's code. Every caller
                // here passes "", so in that case nothing is parsed.
                err = dwErrorCode;
            }

            if (!TextUtils.isEmpty(err))
            {
                // The saved code has the form "main;detail". "200;1403000.123" gives [200, 123]
                // and "200;1234.5" gives [200, 1234]. The raw detail, "1403000.123", is kept in
                // errorCodeDetail for notifyError. With fewer than two parts the result is null
                // and errorCodeDetail is left unchanged.
                String[] errors = err.split(";");
                if (errors.length >= 2)
                {
                    returnCode = new int[2];
                    returnCode[0] = IntParser.parseInt(errors[0], 0);
                    errorCodeDetail = errors[1];

                    if (!TextUtils.isEmpty(errors[1]) && errors[1].contains("."))
                    {
                        String[] tempInfo = errors[1].split("[.]");
                        if (IntParser.parseInt(tempInfo[0], 0) == 1403000 && tempInfo.length > 0)
                        {
                            errors[1] = tempInfo[1];
                        }
                        else
                        {
                            errors[1] = tempInfo[0];
                        }
                    }
                    returnCode[1] = IntParser.parseInt(errors[1], 0);
                }
            }

            Logger.info(logTag, String.format(
                    "FacadeFactory.getFacade().stopPlay(playId=%d), err:%s", mPlayID, err));
        }
        return returnCode;
    }

    private void reset()
    {
        Logger.info(logTag, "reset, game over");
        // A second reset with no play in between does nothing. Everything below, including
        // quitting the handler thread, runs only once the state has left 100001.
        if (playerState == 100001)
        {
            Logger.error(logTag, "reset, state error");
            return;
        }

        stopCorePlayer();
        if (mPlayID > 0)
        {
            if (null != playManager)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + mPlayID);
                playManager.stopPlay(mPlayID);
                playManager.setPlayListener(null);
                mPlayID = -1;
            }
        }

        if (mCurPlayID > 0)
        {
            if (null != playManager)
            {
                Logger.info(logTag, "SwitchDefinition FacadeFactory.getFacade().stopPlay(mPlayID=" + mCurPlayID);
                playManager.stopPlay(mCurPlayID);
                mCurPlayID = -1;
            }
        }

        // adMgr is detached and released under the instance lock. A reusable manager survives
        // this, but adManagerReusable is cleared further down, so the next reset releases it
        // unless it is marked again.
        synchronized (this)
        {
            if (null != this.adMgr && !this.adManagerReusable)
            {
                if (null != pluginManager)
                {
                    pluginManager.removeListener((PlayerEventListener) adMgr);
                }
                adMgr.setAdListener((ITVKAdMgr.AdMgrListener) null);
                adMgr.release();
                adMgr = null;
                Logger.info(logTag, "reset , not reuse ad manager ,clear");
            }

        }

        // reset值为默认值
        this.bufferingCount = 0;
        this.bufferStart = 0;
        this.bufferEnd = 0;

        this.errorCodeDetail = "";

        // player status
        playerState = 100001;

        preAdState = 200001;
        midAdState = 200001;
        postAdState = 200001;
        loopAdState = 200001;
        captureState = 200001;
        forceH264 = false;
        lastPlayState = 100001;

        stopTimingTask();
        streamFormat = 0;
        isOfflineToOnline = false;
        bufferPercent = 0;
        startPosition = 0;
        cacheDuration = 0;
        definition = "";
        needNotifySwitchSuccess = false;

        isLiveSwitched = false;
        isReleased = false;
        // Cleared even when playManager was null and stopPlay was skipped above.
        mPlayID = -1;
        mCurPlayID = -1;
        this.bufferCount = 0;
        seekCount = 0;
        errorCount = 0;
        pauseCount = 0;
        hasReportedPlayCount = 0;
        adReportIndex = 0;
        playStage = 1;
        isAdDownloadDone = false;
        isAdPrepared = false; // 广告是否prepared ok
        isOfflineToOnline = false;
        isPreparedDownload = false;
        isAdPlaying = false;
        isFirstFrame = false;
        isAdFinished = false;
        isDolbyPreview = false;
        dolbyEnabled = false;
        netVideoInfo = null;
        isInnerSwitchDef = false;
        isSwitchHandled = false;
        audioCodecInfo = "";

        adList = null;
        audioCodecInfo = "";

        this.mLastPlayerVideoInfo = null;
        this.firstStartTime = 0;
        this.playRate = -1.0F;

        isHevcFallback  = false;
        adRetryCount = 0;
        suspendPlayTimeCount = false;
        isBufferingSkipped = false;
        audioTrackPlayerId = -1;
        targetVideoInfo = null;
        targetAudioTrack = null;
        audioStartPrePlayTime = 0L;
        hevcSwitchMode = -1;
        adManagerReusable = false;

        pendingState = 100001;
        lastDefinitionState = EVENT_SYS_ERROR;
        if (liveCallbackAdapter != null)
        {
            liveCallbackAdapter.setCallback(null);
            liveCallbackAdapter = null;
        }

        // Event 2001 goes out before the view is reset and the ad managers are dropped.
        dispatchEvent(2001, 0, 0, "", mPlayerView);
        if (null != this.mPlayerView)
        {
            try
            {
                // Only the config value "true", in any case, keeps the last frame on screen. The
                // surface callback is removed either way.
                if (this.mPlayerVideoInfo == null || !"true".equalsIgnoreCase(this.mPlayerVideoInfo.getConfigMapValue("keep_last_frame", "")))
                {
                    mPlayerView.resetView(true);
                }

                mPlayerView.removeViewCallBack(surfaceCallback);
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }

        }

        // 清理广告管理工具类
        if (null != adManager)
        {
            try
            {
                adManager.setListener((VideoAd.VideoAdListener) null);
                adManager.resume();
                adManager = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        if (null != mMidAdManager)
        {
            try
            {
                mMidAdManager.setCallback((MidAd.MidAdCallback) null);
                mMidAdManager.stop();
                mMidAdManager = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        if (null != singlePlayerAd)
        {
            try
            {
                singlePlayerAd.setListener((SinglePlayerAd.SinglePlayerAdListener) null);
                singlePlayerAd.play();
                singlePlayerAd = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }

        if (liveInfoPlayer != null)
        {
            liveInfoPlayer.setListener(null);
        }

        if (handler != null)
        {
            // Drops posted runnables, including pending permission-timeout stops, before the
            // handler thread is quit.
            handler.removeCallbacksAndMessages(null);
        }

        // 直播播放
        if (mLivePlayID > 0 && null != this.liveInfoPlayer)
        {
            Logger.info(logTag, "reset, stop livePlay, mLivePlayID: "
                    + mLivePlayID);
            liveInfoPlayer.stopLivePlay(mLivePlayID);
            mLivePlayID = -1;
            liveVideoInfo = null;
        }
        if (null != this.videoInfoCache)
        {
            this.videoInfoCache.clear();
            this.videoInfoCache = null;
        }

        if (null != handlerThread)
        {
            handlerThread.quit();
            handlerThread = null;
        }

        try
        {
            if (null != logoPlugin && null != pluginManager)
            {
                pluginManager.removeListener(logoPlugin);
                logoPlugin = null;
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            if (null != clearPlugin && null != pluginManager)
            {
                pluginManager.removeListener(clearPlugin);
                clearPlugin = null;
            }
        }
        catch (Exception e)
        {

        }

        if (null != ownerPlugin && null != pluginManager)
        {
            pluginManager.removeListener(ownerPlugin);
            ownerPlugin = null;
        }

        onResetFinished();

        // 通知下载代理当前未在播放
        if(TVKMediaPlayerConfig.PlayerConfig.early_push_enable.getValue().booleanValue())
        {
            Map<String, String> data = new HashMap<String, String>();
            data.put("is_playing", String.valueOf(0));
            TVKFactoryManager.getPlayManager().setUserData(data);
        }
    }

    /**
     * 重置播放状态
     */
    private void resetPlayState()
    {
        isErrorReported = false;
        adReportSent = false;
        cacheSeakPosition = 0;
        proxyCheckRetryTimes = 0;
    }

    /** 计时器 */
    private TaskTimer timerTask = null;

    /** 定时器初始化 */
    private void startTimingTask()
    {

        // Releases any earlier timer so only one tick loop exists. If start() fails, timerTask
        // stays null and no ticks run.
        if (null != timerTask)
        {
            timerTask.release();
            timerTask = null;
        }

        timerTask = new TaskTimer();
        if (timerTask.start("TVK_TimerTask") < 0)
        {
            timerTask = null;
            return;
        }

        // First run immediately, then every check_buffing_time. countBuffering adds that same
        // value per tick, so its totals are in that unit.
        timerTask.schedule(
                0,
                TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue(),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The position is sampled once per tick, so every step below sees the same
                        // value.
                        long position = getCurrentPosition();
                        try
                        {
                            // 试看超时检测及定时事件
                            runTimingTask(position);

                            // 更新剩余可播时长
                            updateRemainTime();

                            // 统计播放时长
                            countBuffering();

                            // 缓存当前播放位置
                            updatePrePlayPosition(position);
                        }
                        catch (Exception e)
                        {
                            Logger.printException(logTag, e);
                        }

                    }
                });
    }

    private void stopTimingTask()
    {
        if (timerTask != null)
        {
            timerTask.stop();
            timerTask.release();
            timerTask = null;
        }
    }

    private int timingCounter = 0;

    private void updateRemainTime()
    {
        if (!isCorePlaying())
        {
            return;
        }
        timingCounter++;
        // Only every fifth playing tick reports. Ticks while not playing do not advance the
        // counter.
        if (timingCounter < 5)
        {
            return;
        }

        try {
            if (null != playManager && playManager.getDWType() != 3) {
                // With progress type 1 the remaining time comes from the download percentage.
                // Duration 600000 ms, 50% downloaded and position 120000 ms give (300000 - 120000)
                // / 1000 = 180 s. Multiplying before dividing by 100 keeps the percentage from
                // truncating to zero.
                if (1 == this.selnoLin.getBufferProgressType()) {
                    int download = selnoLin.getDownloadPercent();
                    int remainTime = (int) ((getDuration() * download / 100L - getCurrentPosition())
                            / 1000L);

                    playManager.setRemainTime(mPlayID, remainTime);
                } else {
                    playManager.setRemainTime(mPlayID,
                            (int) (selnoLin.getBufferedDuration() / 1000L));
                }
            }
        }
        catch (Exception e)
        {

        }

        // Also reached after an exception, so a failing tick still restarts the five-tick count.
        timingCounter = 0;
    }

    private int checkCounter = 0;

    private void runTimingTask(long position)
    {
        // 分段试看的情况，检查试看时长是否超过规定时长
        if (null != netVideoInfo && isSpecialVideo(netVideoInfo) && null != mPlayerVideoInfo
                && (2 == mPlayerVideoInfo.getPlayType() || 3 == mPlayerVideoInfo.getPlayType()))
        {

            boolean isTimeout = false;
            // Preview limits are in seconds and positions in milliseconds, so a limit of 360 times
            // out at position 360000.
            if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue().booleanValue())
            {
                isTimeout = position >= netVideoInfo.getPrePlayEndPos() * 1000;
            }
            else
            {
                isTimeout = position >= netVideoInfo.getPrePlayTime() * 1000;
            }

            if (isTimeout)
            {
                Logger.info(logTag, "timingTask(), vod handlePermissionTimeout!"
                        + ", prePlayTime: " + netVideoInfo.getPrePlayTime());
                if (null != handler)
                {
                    // 切到handler线程执行
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            Logger.info(logTag,
                                    "timingTask(), vod handlePermissionTimeout"
                                            + " execute on UI Thread");
                            stop();
                            if (null != playerListener)
                            {
                                if (playerListener.hasPermissionTimeoutListener())
                                {
                                    playerListener.onPermissionTimeout(MediaPlayerManager.this);
                                }
                                else
                                {
                                    // Listeners without a permission-timeout handler see the end
                                    // of the preview as a normal completion.
                                    playerListener.onCompletion(MediaPlayerManager.this);
                                }
                            }
                        }
                    });
                }
                return;
            }
        }

        if(checkAudioTrackPermission(position)){
            return;
        }

        // Returns only when mPlayerVideoInfo is set and its play type is outside 2 to 5. With it
        // null the tick continues. Event 6000 and the mid, next-video and postroll ad checks also
        // need the core to be playing.
        if (null != mPlayerVideoInfo &&
                2 != mPlayerVideoInfo.getPlayType()
                && 3 != mPlayerVideoInfo.getPlayType()
                && 5 != mPlayerVideoInfo.getPlayType()
                && 4 != mPlayerVideoInfo.getPlayType())
        {
            return;
        }

        if (!isCorePlaying())
        {
            return;
        }

        dispatchEvent(6000, 0, 0, null, Long.valueOf(position));

        /** 统一片中广告的倒计时计算 */
        tryStartMidAd(position);

        tryLoadNextVideoAd(position);

        tryLoadPostrollAd(position);

    }

    private boolean checkAudioTrackPermission(long position){
        if (TextUtils.isEmpty(this.targetAudioTrack)) {
            return false;
        }
        if (null != videoInfo
                && null != mPlayerVideoInfo
                && (2 == mPlayerVideoInfo.getPlayType() || 3 == mPlayerVideoInfo.getPlayType()))
        {
            TVKNetVideoInfo.AudioTrackInfo trackInfo = videoInfo.getAudioTrackByTrackName(this.targetAudioTrack);

            if(null != trackInfo && trackInfo.getAudioPrePlayTime() > 0){
                // The allowed window is [start - 10 s, start + prePlayTime s), with the lower
                // bound floored at 0. Start 30000 ms with prePlayTime 60 allows 20000 to 89999 ms.
                // Start 5000 ms allows 0 to 64999 ms.
                long tmpStartPrePlayTime =
                        (audioStartPrePlayTime - 10000L < 0L ? 0L : (audioStartPrePlayTime - 10000L));
                long endPrePlayTime = trackInfo.getAudioPrePlayTime() * 1000 + audioStartPrePlayTime;
                if(position < tmpStartPrePlayTime || position >= endPrePlayTime){
                    Logger.info(logTag, "timingTask(), audio track handlePermissionTimeout!"
                            + " current audio track: " + this.targetAudioTrack
                            + ", prePlayTime: " + trackInfo.getAudioPrePlayTime() + ", startPrePlayTime:" + audioStartPrePlayTime +
                            ", currentPosition:" + position);
                    if (null != handler)
                    {
                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                Logger.info(logTag,
                                        "timingTask(), audio track handlePermissionTimeout"
                                                + " execute on UI Thread");
                                stop();
                                if (null != playerListener)
                                {
                                    if (playerListener.hasPermissionTimeoutListener())
                                    {
                                        playerListener.onPermissionTimeout(MediaPlayerManager.this);
                                    }
                                    else
                                    {
                                        playerListener.onCompletion(MediaPlayerManager.this);
                                    }
                                }
                            }
                        });
                    }
                    // True ends the current tick in runTimingTask, so no events or ad checks run
                    // once the window is left.
                    return true;
                }
            }
        }
        return false;
    }

    private int adRetryCount = 0;
    private boolean isBufferingSkipped = false;

    /**
     * 统计播放时长
     */
    private void countBuffering()
    {
        if (!isCorePlaying() || null == mPlayerVideoInfo)
        {
            return;
        }

        // Types 2 to 5 count unless suspendPlayTimeCount is set, and types 1 and 8 count unless
        // isBufferingSkipped is set. Other types never add.
        if ((2 == mPlayerVideoInfo.getPlayType()
                || 5 == mPlayerVideoInfo.getPlayType()
                || 4 == mPlayerVideoInfo.getPlayType()
                || 3 == mPlayerVideoInfo.getPlayType()) && !suspendPlayTimeCount)
        {
            adRetryCount += TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue();
        }
        else if ((8 == mPlayerVideoInfo.getPlayType() || 1 == mPlayerVideoInfo.getPlayType()) && !isBufferingSkipped)
        {
            adRetryCount += TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue();
        }

        // The report plugin gets the play time on every playing tick, even when the counters above
        // are suspended.
        if (null != reportPlugin)
        {
            try
            {
                ((PlayerQualityReportBase) reportPlugin)
                        .addPlayTime(TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue());
            }
            catch (Exception e)
            {

            }
        }
    }

    /** 播放中时缓存当前播放位置 */
    private void updatePrePlayPosition(long position)
    {
        if (!isCorePlaying())
        {
            return;
        }

        if (2 != mPlayerVideoInfo.getPlayType()
                && 5 != mPlayerVideoInfo.getPlayType()
                && 4 != mPlayerVideoInfo.getPlayType()
                && 3 != mPlayerVideoInfo.getPlayType())
        {
            return;
        }

        // Only play types 2 to 5 keep the cached position. resetPlayState sets it back to 0.
        cacheSeakPosition = position;
    }

    private void finishReport()
    {
        Logger.info(logTag, "finishReport");
        if (playerReport != null)
        {
            playerReport.setNetType(NetworkUtils.getNetType(this.context));

            String url = playManager == null ? null
                    : playManager.getCurrentPlayCDNURL(mPlayID);
            if (url != null
                    && !TextUtils.isEmpty(url))
            {
                playerReport.setPlayUrl(url);
            }

        }
    }

    private void postMessage(boolean updateCopyrightWord)
    {
        // The flag travels as arg1 of message 900008, 1 for true and 0 for false.
        ThreadPool.sendMessage(handler, 900008, updateCopyrightWord? 1: 0, 0, null);
    }

    private long adDuration = 0L;

}
