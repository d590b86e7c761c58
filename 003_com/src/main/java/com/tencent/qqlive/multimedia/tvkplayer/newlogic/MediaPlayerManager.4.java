package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.NetworkPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.List;

@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements ITVKMediaPlayer
{
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";
    // These values are stored in lastDefinitionState while isInnerSwitchDef is set.
    public static int PLAY_STATE_PREPARING = 300002;
    public static int PLAY_STATE_PAUSED = 300005;
    public static int PLAY_STATE_PLAYING = 300006;

    // Each ad state starts at 200001. startVideo and start treat 200001 and 200006 as no ad in
    // progress.
    private int preAdState = 200001;                              ///<贴片广告状态
    private int postAdState = 200001;                             ///<后贴片广告状态
    private int midAdState = 200001;
    private ITVKAdMgr adMgr;                                ///<广告管理类
    private com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd adManager;              ///<贴片广告类
    private int captureState = 200001;
    private boolean isAdPlaying = false;
    private com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd adManager2;              ///<后贴片广告类

    private MidAd midAd;
    private long cgiStartTime;                              ///<请求cgi的开始时间
    private boolean isAdPrepared = false;
    private List<AdItem> adInfoList = null;                ///<广告信息列表
    private long adRemainTime = 0;

    private ErrorCodeFormatter formatHelper;
    private boolean isSwitchDefinitionStop;
    
    private int playerState = 100001;	
    private int lastPlayState;
    private boolean isLiveSwitched = false;
    private boolean isReleased = false;

    private volatile int pendingState = 100001;
    private volatile int lastDefinitionState = MediaPlayerManager.PLAY_STATE_IDLE;

    private PlayerHandler handler;
    private LiveController liveInfoPlayer = null;           ///<直播
    private TVKVideoInfo videoInfo;
    private String playUrl = null;                          ///<播放url
    private TVKNetVideoInfo netVideoInfo = null;
    private PlayCallback playCallback = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;             ///<播放视频信息
    private TVKUserInfo userInfo = null;

    // -1 means no proxy play. Stop calls require mPlayID > 0.
    private int mPlayID = -1;
    private int livePlayId = -1;                            ///<直播播放id
    private ITVKPlayManager playManager = null;                             ///<播放管理类
    // 0 means no live proxy play is open.
    private int livePlayProxyId = 0;
    private EventDispatcher pluginManager;                   ///<插件管理
    private PlayerEventListener firstPlugin = null;
    private PlayerEventListener reportPlugin = null;
    private PlayerEventListener secondBufferPlugin = null;
    private PlayerEventListener networkPlugin = null;

    // Static, so this counter is shared by every instance and passed to each reportVV call.
    private static int sessionCounter = 0;

    private int bufferCount = 0;
    private int adReportIndex = 0;
    private int playStage = 1;
    private boolean adReportSent = false;                                      ///<播放量上报标志
    private boolean isErrorReported = false;                                   ///<播放量上报标志

    private TVKPlayerQualityReport qualityReport;

    
    private SelnoLin selnoLin;           ///内核接口
    private String definition = "";                                            ///<清晰度
    private long startPosition = 0;                                            ///<起始播放时间
    private long currentPosition = 0;                                          ///<当前播放时间
    private long cachedDuration = 0;                                           ///<视频时长
    private int videoHeight = -1;                                              ///<视频高度
    private int videoWidth = -1;                                               ///<视频宽度
    private boolean isBackPlaying = false;
    private boolean isFirstSeek = true;
    private boolean definitionSwitchPending = false;		               ///<清晰度切换挂起
    private boolean isInnerSwitchDef = false;                                  ///<内部进行清晰度切换状态
    private boolean isDefinitionSwitchPending = false;
    private boolean dolbyEnabled = false;

    private Context context;
    private TVKPlayerVideoView videoView;
    private long firstStartTime = 0;
    private OnGetUserInfoListener userInfoListener;                             ///<用户信息监听类
    private PlayerListener playerListener;       ///<回调接口

    private void continueLastPlay()
    {
        // Resuming is allowed only from state 100012. Any other state just logs and returns.
        if (this.playerState != 100012)
        {
            Logger.warn(this.logTag,  "ContinueLastPlay, state error: " + this.playerState);
            return;
        }

        // A paid live stream with live_complete enabled is reported as completed and not
        // restarted.
        if (null != this.playerListener
                && this.playerVideoInfo.getPlayType() == 1
                && this.netVideoInfo != null
                && this.netVideoInfo.getNeedPay() > 0
                && (TVKMediaPlayerConfig.PlayerConfig.live_complete.getValue().booleanValue()))
        {
            Logger.warn(this.logTag,"###ContinueLastPlay, complete ");
            this.playerListener.onCompletion(this);
            return;
        }

        if (null != this.playerListener)
        {
            // onVideoPreparing is held back while any pre-roll state 200002..200005 or mid-roll
            // state 200005 is active.
            if (midAdState != 200005 && preAdState != 200002 &&
                    preAdState != 200003 &&
                    preAdState != 200004 &&
                    preAdState != 200005)
            {
            this.playerListener.onVideoPreparing(this);
            }
        }
        this.isReleased = true;
        // Clearing this stops pause, start and resume from recording pendingState and
        // lastDefinitionState.
        this.isInnerSwitchDef = false;
        if (TextUtils.isEmpty(this.playUrl))
        {
            Logger.warn(this.logTag, "ContinueLastPlay, url is null, try again cgi ");
            // With no URL, playback info is requested again. The old proxy play is stopped and
            // mPlayID goes back to -1, so no stale id is stopped or reused.
            this.playerState = 100002;

            if ((this.mPlayID > 0) && (null != this.playManager))
            {
                Logger.info(this.logTag,"mIDownloadProxy.stopPlay(mPlayID=" + this.mPlayID);
                this.playManager.stopPlay(this.mPlayID);
                this.mPlayID = -1;
            }
            this.cgiStartTime = System.currentTimeMillis();

            // Live streams are requested through liveInfoPlayer and return here. Only VOD goes
            // through the proxy below.
            if (1 == this.playerVideoInfo.getPlayType())
            {
                int format = TVKPlayerStrategy.getLiveStreamingFormat(this.context, this.playerVideoInfo);
                this.livePlayId = this.liveInfoPlayer.requestPlayInfo(this.userInfo, this.playerVideoInfo, this.definition,
                        format, TVKPlayerStrategy.isNeedPlayDolbyForLive(this.context, this.dolbyEnabled));
                return;
            }
            int format = TVKPlayerStrategy.getFirstTryFormatForVOD(this.context, this.playerVideoInfo, this.definition);

            Logger.info(this.logTag,"ContinueLastPlay, Send out request... | vid=" + this.playerVideoInfo.getVid() + " | def=" + this.definition + " | type=" +
                    this.formatHelper.format(4, format));
            if ((TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()) && (null != TVKFactoryManager.getPlayManager()))
            {
                TVKFactoryManager.getPlayManager().pushEvent(6);
            }
            syncUserInfo();

            try {
                // A missing usecacheflag arrives as an empty string and is parsed with 0 as the
                // fallback.
                int isUseCacheEngine = IntParser.parseInt(this.playerVideoInfo.getConfigMapValue("usecacheflag", ""),0);

                this.mPlayID = this.playManager.startOnlineOrOfflinePlay(this.context, format,
                        this.playerVideoInfo.getCid(), this.playerVideoInfo.getVid(), this.definition,
                        this.playerVideoInfo.isNeedCharge(), false, isUseCacheEngine, this.playCallback,
                        this.playerVideoInfo.getProxyExtraMap(), this.playerVideoInfo.getExtraRequestParamsMap());

                setPreloadState(this.mPlayID);
            } catch (Throwable e) {
                Logger.error(this.logTag, "ContinueLastPlay, download start failed, " + e.toString());
                notifyError(200, 111001, 0, (int) this.startPosition, "", null);
                return;
            }

        }
        else
        {
            try
            {
                // isLiveSwitched makes the next startVideo skip the VV report for this resumed
                // play.
                this.isLiveSwitched = true;
                this.playerState = 100004;
                Logger.info(this.logTag,"ContinueLastPlay, startpos: " + this.currentPosition + ", url: " + this.playUrl);

                if (null != this.playManager)
                {
                    this.playManager.setPlayingState(this.mPlayID, 0);
                }

                // Playback restarts from the position recorded before the stop.
                this.startPosition = this.currentPosition;
                startTimingTask();
            }
            catch (TVKInternException e) {
                Logger.printException(this.logTag, e);
                Logger.error(this.logTag, "ContinueLastPlay error: " + e.getErrMsg());

                if ((this.mPlayID > 0) && (null != this.playManager))
                {
                    Logger.info(this.logTag,"mIDownloadProxy.stopPlay(mPlayID=" + this.mPlayID);
                    this.playManager.stopPlay(this.mPlayID);
                }

                // A TVKInternException keeps its own error code. Any other exception is reported
                // as 111003.
                notifyError(200, e.getErrCode(), 0, (int) this.currentPosition, "", null);
            } catch (Exception e) {
                Logger.printException(this.logTag, e);
                Logger.error(this.logTag, "ContinueLastPlay error: " + e.toString());

                if ((this.mPlayID > 0) && (null != this.playManager))
                {
                    Logger.info(this.logTag,"mIDownloadProxy.stopPlay(mPlayID=" + this.mPlayID);
                    this.playManager.stopPlay(this.mPlayID);
                }

                notifyError(200, 111003, 0, (int) this.currentPosition, "", null);
            }

        }
    }

    @Override
    public void start()
    {
        Logger.info(this.logTag, "start, state: " + this.playerState + "preAdState: " + this.preAdState +
                ", midAdState: " + this.midAdState + ", postrollAdState: " + this.postAdState);

        // Ad branches are checked before the main video. A pending pre-roll (200003/200004) or
        // post-roll (200004) goes to startVideo, which plays the ad.
        if((preAdState == 200003) || (preAdState == 200004)  ||
                postAdState == 200004)
        {
            startVideo();
        }
        else if ((200004 == midAdState ||
                200005 == midAdState) && (null != midAd) && (midAd.isReady()))
        {
            startVideo();
        }
        else if (100005 == this.playerState
                && (200001 == this.preAdState || 200006 == this.preAdState)
                && (200001 == this.postAdState || 200006 == this.postAdState))
        {
            if (this.firstStartTime == 0)
            {
                this.firstStartTime = System.currentTimeMillis();
            }
            startVideo();
            if (this.isAdPlaying)
            {
                // isAdPlaying is checked again inside the posted task because it may change before
                // the handler runs. The UI gets onInfo 25 once.
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        try {
                            if (MediaPlayerManager.this.isAdPlaying) {
                                MediaPlayerManager.this.isAdPlaying = false;
                                if (null != MediaPlayerManager.this.playerListener) {
                                    Logger.info(MediaPlayerManager.this.logTag,"start, notify ui skip ad for vip");
                                    MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this,
                                            25, 0);
                                }
                            }
                        } catch (Throwable e) {
                            Logger.printException(MediaPlayerManager.this.logTag, e);
                        }
                    }
                });
            }
        }
        else if ((100006 == this.lastPlayState) &&
                (null != this.adManager2) && (200005 != this.postAdState))
        {
            startVideo();
        }
        else
        {
            resumeVideo();
        }
    }

    @Override
    public void pause()
    {
        Logger.info(this.logTag, "Pause");
        try
        {
            // While an ad is in one of these states, only the ad is paused and the core and proxy
            // are left alone. If pausing the ad throws, the code falls through and pauses the
            // core.
            if ((this.preAdState == 200005) ||
                    (this.preAdState == 200002) ||
                    (this.preAdState == 200003) ||
                    (this.preAdState == 200004))
            {
                if (this.adManager == null)
                {
                    Logger.error(this.logTag, "Pause, state is error");
                    return;
                }
                this.adManager.pause();
                return;
            }
            if (this.midAdState == 200005)
            {
                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "Pause, mMidAdBase is null");
                    return;
                }
                this.midAd.pause();
                return;
            }
            if (this.postAdState == 200005)
            {
                if (this.adManager2 == null)
                {
                    Logger.error(this.logTag, "Pause, state is error");
                    return;
                }
                this.adManager2.pause();
                return;
            }

        }
        catch (Exception e)
        {
            Logger.printException(this.logTag, e);
        }

        try
        {
            this.selnoLin.pause();
        } catch (TVKPlayerException e) {
            Logger.printException(this.logTag, e);
        }

        if (isInnerSwitchDef)
        {
            pendingState = 100006;
            lastDefinitionState = PLAY_STATE_PAUSED;
        }
        if (null != this.playManager)
        {
            this.playManager.setPlayingState(this.mPlayID, 5);
        }
        dispatchEvent(104, 0, 0, "", null);
    }

    @Override
    public void onClickPause(ViewGroup viewGroup)
    {
        try
        {
            Logger.info(this.logTag,"OnClickPause");
            // The core is paused and event 104 is sent even when an ad is active. The ad and LAN
            // checks below only skip event 116.
            this.selnoLin.pause();
            if (this.isInnerSwitchDef)
            {
                pendingState = 100006;
                lastDefinitionState = PLAY_STATE_PAUSED;
            }
            dispatchEvent(104, 0, 0, "", null);
            if ((this.preAdState == 200005) ||
                    (this.preAdState == 200002) ||
                    (this.preAdState == 200003) ||
                    (this.preAdState == 200004) ||
                    (this.midAdState == 200004) ||
                    (this.midAdState == 200005) ||
                    (this.postAdState == 200005))
            {
                Logger.error(this.logTag, "OnClickPause, state is error, preAd: " + this.preAdState + ", midAd: " +
                        this.midAdState + ", postrallAd: " + this.postAdState);
                return;
            }
            if ((null != this.playerVideoInfo) && ("gaotie_LAN".equals(this.playerVideoInfo.getConfigMapValue("playmode", ""))))
            {
                Logger.error(this.logTag, "OnClickPause, gaotie LAN, return");

                return;
            }

            // The cached duration is copied to playerVideoInfo before adMgr gets it, so the
            // pause-ad request sees the current length.
            if (null != this.playerVideoInfo)
            {
                this.playerVideoInfo.setVideoDuration(this.cachedDuration);
            }
            if ((this.adMgr != null) && (null != this.playerVideoInfo))
            {
                this.adMgr.updateVideoInfo(this.playerVideoInfo);
            }
            dispatchEvent(116, 0, 0, "", viewGroup);
        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "Pause, Exception happened: " + e.toString());
        }
    }

    @Override
    public void onClickPause()
    {
        onClickPause(this.videoView);
    }

    private void startVideo()
    {
        try
        {
            // This is set before any branch and reported as playstatus and adReportIndex in the VV
            // reports below.
            this.adReportIndex = 2;
            // && binds tighter than ||, so state 200004 enters this branch even when adManager is
            // null or not ready, while 200003 enters only when adManager is non-null and
            // isReady(). The null check below covers the 200004 case.
            if (200004 == this.preAdState
                    || 200003 == this.preAdState
                    && this.adManager != null && adManager.isReady())
            {
                this.preAdState = 200005;

                if (this.adManager == null)
                {
                    Logger.error(this.logTag, "StartVideo, adbase is null");
                    return;
                }

                boolean bTraffic = false;
                Logger.info(this.logTag,"StartVideo pre ad");

                try
                {
                    // bTraffic is true when the ad manager has nothing to play. In that case no ad
                    // VV is reported.
                    bTraffic = !this.adManager.hasAdToPlay();

                    if (this.userInfoListener != null)
                    {
                        // User info is fetched again right before each ad play so the ad sees the
                        // listener's current user.
                        this.userInfo = this.userInfoListener.onGetUserInfo(this);
                    }

                    this.adManager.setUserInfo(this.userInfo);
                    this.adManager.play();

                    dispatchEvent(502, 0, 0, "", null);

                }
                catch (Exception e)
                {
                    Logger.printException(this.logTag, e);
                }

                // The ad VV report is skipped while a definition switch is pending, so a switch
                // does not count as a new view.
                if (!this.definitionSwitchPending)
                {
                    if (!bTraffic)
                    {
                        this.qualityReport.setVideoType(-1);
                        Logger.error("\u64ad\u653e\u91cf\u4e0a\u62a5", "\u5e7f\u544a\u7f13\u51b2\u5c31\u7eea\u5f00\u59cb\u64ad\u653e\u4e0a\u62a5\u64ad\u653e\u91cf");
                        this.qualityReport.reportVV(this.context, this.playUrl, this.playStage, 11, this.bufferCount, this.adReportIndex, sessionCounter);
                        this.adReportSent = true;
                        // bufferCount restarts at 1 after each VV report.
                        this.bufferCount = 1;
                    }
                }

                return;
            }
            if (((200004 == this.midAdState)
                    || (200005 == this.midAdState))
                    && (this.midAd != null) && (this.midAd.isReady())) {
                // The mid-roll state is set to 200005 before play(), which is the state that pause
                // and resume route to midAd.
                this.midAdState = 200005;

                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "StartVideo, mibad is null");
                    return;
                }

                this.midAd.play();
                return;
            }
            // Post-roll starts only once the main video has reached state 100007.
            if ((200004 == this.postAdState)
                    && (this.playerState == 100007)) {

                this.postAdState = 200005;

                if (this.adManager2 == null)
                {
                    Logger.error(this.logTag, "StartVideo, adbase is null");
                    return;
                }

                boolean bTraffic = !this.adManager2.hasAdToPlay();

                Logger.info(this.logTag, "StartVideo postroll ad");

                if (this.userInfoListener != null)
                {
                    this.userInfo = this.userInfoListener.onGetUserInfo(this);
                }
                this.adManager2.setUserInfo(this.userInfo);
                this.adManager2.play();

                if (!bTraffic)
                {
                    this.qualityReport.setVideoType(-1);
                }
                return;
            }
            // The main video starts only when no pre-roll is in progress. Any other pre-roll state
            // falls through to the error log.
            if ((this.preAdState == 200001) || (this.preAdState == 200006))
            {
                try
                {
                    if (this.adManager != null) {
                        this.adManager.showWarner();
                    }

                    if (null != this.midAd) {
                        this.midAd.resume();
                    }

                    Logger.info(this.logTag,"StartVideo");
                    // The state is set before core.start(). If start throws IllegalStateException,
                    // the core is paused and stopped and 111001 is reported.
                    this.playerState = 100006;
                    this.selnoLin.start();
                    if (this.isInnerSwitchDef)
                    {
                        this.pendingState = 100006;
                        this.lastDefinitionState = PLAY_STATE_PLAYING;
                    }

                    int width = this.selnoLin.getVideoWidth();
                    int height = this.selnoLin.getVideoHeight();
                    // The decoder's size is preferred. When it is not yet known, the view is sized
                    // from the CGI width and height when both are positive.
                    if ((height > 0) && (width > 0)) {
                        this.videoWidth = width;
                        this.videoHeight = height;
                    } else if (this.videoView != null) {
                        if ((null != this.videoInfo)
                                && (this.videoInfo.getWidth() > 0)
                                && (this.videoInfo.getHeight() > 0)) {
                            this.videoView.setFixedSize(this.videoInfo.getWidth(), this.videoInfo.getHeight());
                        }

                    }

                    if (this.videoView != null)
                    {
                        dispatchEvent(3000, this.selnoLin.getVideoWidth(), this.selnoLin.getVideoHeight(), "", this.videoView);

                        if ((this.videoInfo != null) && (!TextUtils.isEmpty(this.videoInfo.getTips())))
                        {
                            this.playerListener.onInfo(this, 57, null);
                        }

                    }

                    dispatchEvent(103, this.selnoLin.getVideoWidth(), this.selnoLin.getVideoWidth(), "",
                            new ReportParamBuilder().put("playstatus", this.adReportIndex).build());

                    // This goes ahead unless both switch-pending flags are set. It reports VV type
                    // 12 only once per session because isErrorReported is then set. A
                    // continueLastPlay resume sets isLiveSwitched, which skips the report, and the
                    // flag is cleared here.
                    if (!this.definitionSwitchPending || !this.isDefinitionSwitchPending)
                    {
                        if ((!this.isLiveSwitched) && (!this.isErrorReported))
                        {
                            Logger.error("\u64ad\u653e\u91cf\u4e0a\u62a5","\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u5f00\u59cb\u64ad\u653e\u4e0a\u62a5\u64ad\u653e\u91cf");

                            this.qualityReport.reportVV(this.context, this.playUrl, this.playStage, 12,
                                    this.bufferCount, this.adReportIndex, sessionCounter);
                            this.isErrorReported = true;
                            this.adReportSent = true;
                            this.bufferCount = 1;
                            return;
                        }
                        this.isLiveSwitched = false;
                        return;
                    }

                    this.isLiveSwitched = false;
                    return;

                }
                catch (IllegalStateException e) {
                    Logger.warn(this.logTag,"StartVideo, IllegalStateException happened: " + e.toString());

                    this.selnoLin.pause();

                    stopSelnoLin();

                    notifyError(200, 111001, 0, 0, "", null);
                    return;
                } catch (Exception e) {
                    Logger.warn(this.logTag, "StartVideo, Exception happened: " + e.toString());
                    Logger.printException(this.logTag, e);
                    return;
                }

            }

            Logger.error(this.logTag, "StartVideo, ad state is error, state: " + this.preAdState);
        } catch (Exception e) {
            Logger.printException(this.logTag, e);
        }
    }

    private void resumeVideo()
    {
        try
        {
            // Resume routes to the active ad first, in the same order as pause. Only when no ad is
            // active does it resume the core.
            if ((this.preAdState == 200005) || (this.preAdState == 200002) ||
                    (this.preAdState == 200003) || (this.preAdState == 200004))
            {
                if (this.adManager == null)
                {
                    Logger.error(this.logTag, "ResumeVideo, mVideoPreAdBase is null");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo pre ad");
                this.adManager.play();
                return;
            }
            if (this.midAdState == 200005)
            {
                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "ResumeVideo, mMidAdBase is null");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo mid ad");
                this.midAd.play();
                return;
            }
            // A mid-roll in 200004 is resumed alongside the main video, and this does not return.
            if (midAdState == 200004 && null != midAd)
            {
                midAd.resume();
            }

            if (this.postAdState == 200005)
            {
                if (this.adManager2 == null)
                {
                    Logger.error(this.logTag, "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo PostrollAd ad");
                this.adManager2.play();
                return;
            }
        }
        catch (Exception e)
        {
            Logger.printException(this.logTag, e);
        }
        try
        {
            // The core is resumed only in 100006, which startVideo sets before the first start.
            if (100006 != this.playerState)
            {
                Logger.warn(this.logTag, "ResumeVideo, mMediaPlayer is null or state error: " + this.playerState);
                return;
            }
            Logger.info(this.logTag, "ResumeVideo");
            this.selnoLin.start();
            if (this.videoView != null)
            {
                dispatchEvent(3000, this.selnoLin.getVideoWidth(), this.selnoLin.getVideoHeight(), "", this.videoView);
            }
            if (null != this.playManager)
            {
                this.playManager.setPlayingState(this.mPlayID, 0);
            }
            if (this.isInnerSwitchDef)
            {
                this.pendingState = 100006;
                this.lastDefinitionState = PLAY_STATE_PLAYING;
            }

            dispatchEvent(105, 0, 0, "", null);
        } catch (Exception e) {
            Logger.printException(this.logTag, e);
        }
    }

    @Override
    public void stop()
    {
        stopInternal(false);
    }

    // Synchronized so that an app stop and a definition-switch stop do not tear down the same
    // objects at once.
    private synchronized void stopInternal(boolean ifSwitchDefinition)
    {
        Logger.info(this.logTag,  "Stop, ifSwitchDefinition: " + ifSwitchDefinition + ", curpos: " + this.currentPosition);

        // isFirstSeek is reset only for a normal stop. A back-play stop keeps it, and
        // isBackPlaying is cleared on every call.
        if (!this.isBackPlaying)
        {
            this.isFirstSeek = true;
        }
        this.isBackPlaying = false;
        // State 100001 means nothing was started, so there is nothing to stop.
        if (this.playerState == 100001)
        {
            Logger.error(this.logTag, "Stop, state error: " + this.playerState);
            return;
        }
        try
        {
            long position;
            try
            {
                ReportParamBuilder reportParams = new ReportParamBuilder();
                position = getAdCurrentPosition();
                if (position >= 0) {
                    // The ad position is in ms and is reported in seconds, so 2500 becomes 2.5. A
                    // negative value is left out.
                    reportParams.put("adloadingplayduration", Float.valueOf((float) position / 1000.0F));
                }
                // Stop is reported first, while getCurrentPosition still reflects the session
                // being stopped.
                reportPlayInfo(this.playManager, this.mPlayID, 107,
                        reportParams.put("switchDefn", String.valueOf(ifSwitchDefinition)).put("reason", Integer.valueOf(1)).put("currentposition", Long.valueOf(getCurrentPosition())).toMap());

                // On a definition switch the first, report, network and second-buffer plugins are
                // kept and the report is not finished, so the session carries over to the new
                // definition.
                if (!ifSwitchDefinition)
                {
                    this.pluginManager.removeListener(this.firstPlugin);
                    this.firstPlugin = null;
                    this.pluginManager.removeListener(this.reportPlugin);
                    this.reportPlugin = null;
                }

                if (!ifSwitchDefinition)
                {
                    if (null != this.networkPlugin)
                    {
                        this.pluginManager.removeListener(this.networkPlugin);
                        ((NetworkPlugin) this.networkPlugin).release();
                        this.networkPlugin = null;
                    }

                    // The second-buffer plugin is removed only while its config switch is on.
                    // Otherwise it stays registered.
                    if ((TVKMediaPlayerConfig.PlayerConfig.secondbuffer_check_network_enable.getValue().booleanValue()) && (null != this.secondBufferPlugin))
                    {
                        this.pluginManager.removeListener(this.secondBufferPlugin);
                        ((SecondBufferPlugin) this.secondBufferPlugin).setListener(null);
                        this.secondBufferPlugin = null;
                    }

                }

                if (this.adManager != null)
                {
                    Logger.info(this.logTag, "Stop, stop ad");
                    Logger.info(this.logTag, "mPreAdState:" + this.preAdState + ", PreAd.getAdCurrentPosition():" + this.adManager.getAdCurrentPosition());
                    this.adManager.handleBack();
                    this.adManager.release();
                }

                if (!ifSwitchDefinition)
                {
                    finishReport();
                }

                if (!ifSwitchDefinition)
                {
                    resetPlayState();
                }
                this.isSwitchDefinitionStop = ifSwitchDefinition;
                if (null != this.adManager2)
                {
                    this.adManager2.skipAd();
                    this.adManager2.finish();
                }

                if (this.midAd != null)
                {
                    this.midAd.stop();
                    this.midAd.release();
                    this.midAd = null;
                }

                if (null != this.adMgr)
                {
                    this.adMgr.stop();
                }
            }
            catch (Exception e)
            {
                Logger.printException(this.logTag, e);
            }

            position = this.selnoLin.getCurrentPosition();
            Logger.info(this.logTag, "Stop, position: " + position);

            if ((TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue())
                    && (null != TVKFactoryManager.getPlayManager()) && (this.livePlayProxyId > 0))
            {
                TVKFactoryManager.getPlayManager().stopLivePlay(this.livePlayProxyId);
                // The id is zeroed so a later stop does not stop the same live proxy play again.
                this.livePlayProxyId = 0;
            }

            reset();

            // definitionSwitchPending is set only after reset(), and the outer catch does the
            // same, so a failed stop still marks the switch.
            if (ifSwitchDefinition) { this.definitionSwitchPending = true;
            }

        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "Stop, Exception happened: " + e.toString());

            Logger.printException(this.logTag, e);

            reset();
            if (ifSwitchDefinition) { this.definitionSwitchPending = true;
            }

        }
    }

    @Override
    public void switchSubtitle(String subLang)
    {
        Logger.info(this.logTag, "switchSubtitle lang:" + subLang);
        // Subtitles can be switched only while the player runs and after playback info has
        // arrived.
        if (this.playerState == 100001)
        {
            throw new IllegalStateException("state error, player not running");
        }

        TVKNetVideoInfo.SubTitle dstSub;

        if (netVideoInfo == null)
        {
            throw new IllegalStateException("state error, getvinfo no reponse.");
        }

        // A null or empty language selects no subtitle. Any other language that is not found
        // throws IllegalArgumentException.
        if ( TextUtils.isEmpty(subLang))
        {
            dstSub = null;
        }
        else
        {
            dstSub = netVideoInfo.getSubIndex(subLang);


        if (dstSub == null)
        {
            throw new IllegalArgumentException("state error, parameter invalid, subLang:" + subLang + ", dstSub:" + dstSub);
        }
        }
        netVideoInfo.setCurSubtitle(dstSub);

        if (null != this.playerListener)
        {
             this.playerListener.onInfo(this, 63, true);
        }
        // The chosen subtitle, or null, is passed as the event payload after the listener is told.
        dispatchEvent(6301, 0, 0, null, dstSub);
    }

    @Override
    public void seekTo(int position)
    {
        seekToPosition(false, false, position);
    }

    @Override
    public void seekToAccuratePos(int position)
    {
        seekToPosition(true, false, position);
    }

    @Override
    public void seekToAccuratePosFast(int position)
    {
        seekToPosition(true, true, position);
    }

    private void seekToPosition(boolean isAccurate, boolean isFast, int position)
    {
        Logger.info(this.logTag, "SeekTo, state: " + this.playerState + ", position = " + position + ", isAccurate: " + isAccurate);
        int seekType;
        // In these early states the seek goes straight to the core. It sends no 109 event, skips
        // the preview check and ignores isFast, so type 50 is never used here.
        if ((100001 == this.playerState) || (100002 == this.playerState) || (100003 == this.playerState))
        {
            try
            {
                if (isAccurate)
                {
                    seekType = 18;
                }
                else
                {
                    seekType = 2;
                }
                this.selnoLin.seekTo(position, seekType);
            }
            catch (Exception e)
            {
                Logger.warn(this.logTag, "SeekTo, Exception happened: " + e.toString());
                Logger.printException(this.logTag, e);
            }
            return;
        }

        // After the early states, only 100005 and 100006 accept a seek. Every other state is
        // logged and ignored.
        if ((this.playerState != 100006) && (100005 != this.playerState))
        {
            Logger.error(this.logTag, "SeekTo, state error: " + this.playerState);
            return;
        }
        try
        {
            ReportParamBuilder seekParams = new ReportParamBuilder();
            // Current and target positions are in ms and are reported in whole seconds, so 65000
            // becomes 65. seeklstime is wall-clock ms.
            seekParams.put("seekpstime", Long.valueOf(getCurrentPosition() / 1000L));
            seekParams.put("seeklstime", Long.valueOf(System.currentTimeMillis()));
            seekParams.put("seeketime", Long.valueOf(position / 1000L));

            dispatchEvent(109, 0, 0, "", seekParams.build());

            if ((this.netVideoInfo != null) && ((3 == this.netVideoInfo.getExem()) || (2 != this.netVideoInfo.getSt())))
            {
                boolean isHandlePermission = false;
                if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue().booleanValue())
                {
                    // Preview window bounds are in seconds and position is in ms. With start 10
                    // and end 370, seeks to 10000..369999 are allowed and any other position ends
                    // the preview.
                    if ((position >= this.netVideoInfo.getPrePlayEndPos() * 1000L) || (position < this.netVideoInfo.getPrePlayStartPos() * 1000L))
                    {
                        isHandlePermission = true;
                    }
                }
                else if (position >= this.netVideoInfo.getPrePlayTime() * 1000L)
                {
                    isHandlePermission = true;
                }

                if (isHandlePermission)
                {
                    Logger.info(this.logTag, "seekTo(), vod handlePermissionTimeout, preplayTime: " + this.netVideoInfo.getPrePlayTime());

                    // The core is paused and stopped before handlePermissionTimeout, and the
                    // requested seek is never carried out.
                    this.selnoLin.pause();

                    stopSelnoLin();

                    handlePermissionTimeout();
                    return;
                }
            }

            // 50 is the accurate-and-fast type, 18 is accurate and 2 is the default.
            if ((isAccurate) && (isFast))
            {
                seekType = 50;
            }
            else
            {
                if (isAccurate)
                    seekType = 18;
                else {
                    seekType = 2;
                }
            }
            this.selnoLin.seekTo(position, seekType);
            if (null != this.playManager)
            {
                // Playing state 1 follows a seek, 5 a pause and 0 a start or resume.
                this.playManager.setPlayingState(this.mPlayID, 1);
            }
        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "SeekTo, Exception happened: " + e.toString());
        }
    }

}
