package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.PlayStatsReporter;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveUrlHelper;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayManagerProvider;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.DynamicsLogoMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.LogoManager;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.List;

/**
 * Manager behind ITVKMediaPlayer. playerState advances 100001 → 100002 (info requested) → 100003
 * (info received) → 100004 (player being opened), and each handler below returns early unless it
 * finds the state it expects. preAdState tracks the pre-roll ad, with 200006 meaning the ad no
 * longer holds back the video.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int ERROR_CODE_A = 300002;
    public static int ERROR_CODE_B = 300005;

    private int preAdState = 200001;
    private List<AdBreak> adList;
    private long cgiStartTime;
    private Context context;

    private VideoAd adManager;
    private PlayerListener playerListener;
    private int playerState = 100001;
    /**
     * Volatile because the delayed Runnable in handleLiveInfoSucceed reads it from the handler
     * thread, outside the code that writes it.
     */
    private volatile int pendingState = 100001;

    /** 视频信息 */
    private TVKVideoInfo videoInfo;
    private TVKLiveVideoInfo liveVideoInfo;
    private String playUrl = null;
    private String[] backupUrls = null;
    private String captureUrl = null;
    private TVKNetVideoInfo netVideoInfo = null;
    private PlayCallback liveCallbackAdapter = null;

    private TVKPlayerVideoInfo playerVideoInfo = null;
    private TVKUserInfo userInfo = null;
    private int playId = -1;
    private ITVKPlayManager playManager = null;
    private EventDispatcher pluginManager;
    private PlayerEventListener logoPlugin = null;
    private PlayerEventListener clearPlugin = null;
    private TVKPlayerQualityReport qualityReport;
    private PlayStatsReporter errorReporter = new PlayStatsReporter();

    /** 视频播放 */
    private PlayerControl selnoLin;
    private TVKPlayerVideoView videoView;
    private String definition = "";
    private int downloadFlag;
    private long startPosition = 0;
    private long endPosition = 0;
    private boolean forceH264 = false;
    private int streamFormat = 0;

    private boolean definitionSwitchPending = false;
    private boolean isInnerSwitchDef = false;
    private String audioTrackName = null;
    private PlayerHandler handler;

    private long liveStartTime = 0;
    private boolean isPermissionLimited = false;

    private ErrorCodeFormatter formatHelper;

    /**
     * Synchronized so the delayed ad-timeout Runnable, which locks the same monitor, cannot
     * interleave with this method. It only acts in state 100002 and moves to 100003, so a
     * duplicate or late result is logged and dropped.
     */
    private synchronized void handleLiveInfoSucceed(TVKLiveVideoInfo proginfo) {
        if (playerState != 100002) {
            Logger.error(logTag, "onGetLiveInfoSucceed, state error: " + playerState);
            return;
        }

        if (null == proginfo) {
            Logger.error(logTag, "onGetLiveInfoSucceed, proginfo is null ");
            return;
        }

        // logo
        if (null != proginfo.getLogoList()) {
           //有logo,创建logo对象
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && proginfo.getLogoList().size() > 0) {
                // The logo plugin is created only once per manager. If construction throws, it
                // stays null and is never registered with pluginManager.
                if (null == logoPlugin) {
                    Logger.info(logTag, "onGetLiveInfoSucceed, add logo ");
                    try {
                        logoPlugin = new LogoManager(context);
                    } catch (Exception e) {
                        logoPlugin = null;
                    }
                    if (null != pluginManager && null != logoPlugin) {
                        pluginManager.addListener(logoPlugin);
                    }
                }
            } else if (proginfo.getLogoList().size() == 0 && null != logoPlugin) {
                Logger.error(logTag, "onGetLiveInfoSucceed, logo size equal to zero ");
                dispatchEvent(2002, 0, 0, "", videoView);
                if (null != pluginManager) {
                    pluginManager.removeListener(logoPlugin);
                }
                logoPlugin = null;
            }
            Logger.info(logTag, "onGetLiveInfoSucceed, notify logo ");
        }

        if (null != proginfo.getDynamicLogoInfo()) {
            clearPlugin = new DynamicsLogoMgr(context, this);
            if (null != pluginManager) {
                pluginManager.addListener(clearPlugin);
            }
        } else {
            if (null != clearPlugin) {
                if (null != pluginManager) {
                    pluginManager.removeListener(clearPlugin);
                }
                clearPlugin = null;
            }
        }

        dispatchEvent(1, 0, 0, "", proginfo);

        streamFormat = TVKPlayerStrategy.getServerLiveFormat(proginfo);

        // A cdn id of 0 is treated as absent and does not overwrite the id already held by the
        // quality report.
        if (0 != proginfo.getCdnId()) {
            qualityReport.setCdnId(proginfo.getCdnId());
        }
        liveVideoInfo = proginfo;
        playerState = 100003;

        liveStartTime = System.currentTimeMillis();

        // 试看
        if (0 != proginfo.getPrePlayTime() && proginfo.getPrePlayCountPerDay() > 0  //试看
                && 1 != proginfo.getIsPay() && 1 == proginfo.getNeedPay() //付费
                && null != proginfo.getPlayUrl()) {
            isPermissionLimited = true;
        } else {
            isPermissionLimited = false;
        }

        // Failures while copying info and notifying the listener are only logged. Ad handling and
        // playback below still run.
        try {
            netVideoInfo = proginfo;

            if (0 == netVideoInfo.getPlayBackStart() && null != playerVideoInfo
                            && !TextUtils.isEmpty(playerVideoInfo.getExtraRequestParamValue("playbacktime", ""))) {
                playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
            }

            if (null != playerListener) {
                String defnList = "";
                if(null != netVideoInfo && null != netVideoInfo.getDefinitionList()) {
                    for(TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()){
                        defnList += defnInfo.getDefn();
                        defnList += ",";
                    }
                    Logger.info(logTag, "PlayLiveVideoWithCGIRet 2, curDef: " + netVideoInfo.getCurDefinition().getDefn()
                            + " list: " + defnList
                            + ", previewTime: " + netVideoInfo.getPrePlayTime()
                            + ", st: " + netVideoInfo.getSt());
                }
                playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                playerListener.onOriginalLogoPosition(MediaPlayerManager.this, proginfo.getLogoX(), proginfo.getLogoY(),
                        proginfo.getLogoWidth(), proginfo.getLogoHeight(), (proginfo.getLogoShowFlag() != 0));
            }

            if ((null != netVideoInfo) && (null != qualityReport)) {
                int isPay = netVideoInfo.getIsPay();
                int needPay = netVideoInfo.getNeedPay();

                // Example: isPay 0 with needPay 1 gives 1. isPay 1 with needPay 1 gives 2. Any
                // case with needPay other than 1 gives 0.
                int payType = 0; // 0:未指定(不收费）1:试看, 2:购买(收费）
                if ((0 == isPay) && (1 == needPay)) {
                    payType = 1;
                } else if ((1 == isPay) && (1 == needPay)) {
                    payType = 2;
                }
                qualityReport.setPayType(payType);
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
            Logger.info(logTag, "PlayLiveVideoWithCGIRet, parse vod cgi " + e.getMessage());
        }

        // Elapsed ms since the info request started. The ad timeout is configured in seconds, so a
        // value of 5 becomes 5000 ms here.
        long time = System.currentTimeMillis() - cgiStartTime;
        int adTimeOutTime = TVKConfigProcess.getAdConfig(playerVideoInfo != null ? playerVideoInfo.getCid() : "").get_ad_timeout * 1000; // 广告超时时间
        Logger.info(logTag, "onGetLiveInfoSucceed, ad cgiing, timeout: " + adTimeOutTime + ", use time: " + time + ", format: " + streamFormat + ", havelogo: " + (liveVideoInfo.getLogoList() != null ? true : false));

        // For an audio-only current definition, a pre-roll ad still in progress is started,
        // resumed and released at once, and the ad stage is marked finished. The branch below then
        // continues with preAdState 200006.
        if ((200006 != preAdState)
                && (200001 != preAdState)
                && (null != netVideoInfo)
                && (!TextUtils.isEmpty(netVideoInfo.getCurDefinition().getDefn()))
                && (netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("audio"))) {
            Logger.info(logTag, "onGetLiveInfoSucceed, audio, closead, queue: " + netVideoInfo.getQueueStatus());
            if (null != adManager) {
                adManager.start();
                adManager.resume();
                adManager = null;
            }
            preAdState = 200006;
        }

        // In state 200002 the video waits for whatever remains of the ad timeout. Example: timeout
        // 5000 ms with the info arriving after 1200 ms means a post delayed by 3800 ms. If the
        // timeout has already passed, playback opens immediately.
        if (preAdState == 200002) { // live cgi reach
            if (time < adTimeOutTime) {
                Logger.info(logTag, "onGetLiveInfoSucceed, live cgi reach，need wait:"
                                + (adTimeOutTime - time));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.info(logTag, "onGetLiveInfoSucceed, live time out, ready to play, state: " + playerState);
                            // The state is checked again under the lock. By the time the delay
                            // fires, playback may have stopped, moved on, or the ad may have
                            // finished on its own.
                            synchronized (MediaPlayerManager.this) {
                                if (playerState == 100003
                                        && (200002 == preAdState
                                                || 200006 == preAdState
                                                || 200001 == preAdState)) {
                                    Logger.info(logTag, "onGetLiveInfoSucceed live timeout, need play video");
                                    // onVideoPreparing is skipped for an internal definition
                                    // switch unless a new play request is pending (100002). This
                                    // keeps the caller from seeing a second preparing event for
                                    // the same playback.
                                    if (null != playerListener && (!isInnerSwitchDef || pendingState == 100002)) {
                                        playerListener.onVideoPreparing(MediaPlayerManager.this);
                                    }

                                    if(200002 == preAdState && null != adManager) {
                                        adManager.prepare();
                                        adManager.resume();
                                        adManager = null;
                                    }

                                    preAdState = 200006;
                                    MediaPlayerManager.this.handleLiveCgiResult(liveVideoInfo, true);
                                }
                            }
                        } catch (Exception e) {
                            Logger.printException(logTag, e);
                        }
                    }

                }, adTimeOutTime - time);
            } else {
                // Once the wait is over, the ad is prepared, resumed and released before the video
                // opens. An exception from the ad is logged and does not stop the video.
                if (200002 == preAdState) {
                    try {
                        if (null != adManager) {
                            adManager.prepare();
                            adManager.resume();
                            adManager = null;
                        }
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                    }
                }

                preAdState = 200006;
                if (null != playerListener && (!isInnerSwitchDef || pendingState == 100002)) {
                    playerListener.onVideoPreparing(MediaPlayerManager.this);
                }
                this.handleLiveCgiResult(liveVideoInfo, true);
            }

        } else if (preAdState == 200006 || preAdState == 200001) { // ad start reach
            // With preAdState 200001 the video opens without onVideoPreparing. The event is sent
            // only once the ad stage is marked finished (200006).
            if (null != playerListener && 200006 == preAdState
                    && (!isInnerSwitchDef || pendingState == 100002)) {
                playerListener.onVideoPreparing(MediaPlayerManager.this);
            }

            this.handleLiveCgiResult(liveVideoInfo, true);
        }
    }
	
    /**
     * Only acts in state 100002, the same as the success path. Error mapping: module 10001 gives
     * code 104 with detail retCode + 130000 (retCode 5 gives 130005) and keeps the failed info as
     * netVideoInfo. Module 10000 gives 200 with the raw retCode. Any other module gives
     * 200/144000.
     */
    private void handleLiveInfoFailed(TVKLiveVideoInfo errProginfo) {
	    if (playerState != 100002) {
			Logger.error(logTag, "onGetLiveInfoFailed, state error: " + playerState);
			return;
    	}
    	
    	if (null == errProginfo) {
    		Logger.error(logTag, "onGetLiveInfoFailed, programId is null: ");
    		return;
    	}
    	
		Logger.info(logTag, "onGetLiveInfoFailed, get live info failed, module: " + errProginfo.getErrModule() + ", retCode: " + errProginfo.getRetCode());
    	
    	int errCode = 200;
    	int errDetailCode = 0;

        if (0 != errProginfo.getCdnId()) {
            qualityReport.setCdnId(errProginfo.getCdnId());
        }
        					
		if (errProginfo.getErrModule() == 10001) {
			errCode = 104;
			errDetailCode = errProginfo.getRetCode() + 130000;
			netVideoInfo = errProginfo;
		} else if (errProginfo.getErrModule() == 10000) {
			errCode = 200;
			errDetailCode = errProginfo.getRetCode();
		} else {
			errCode = 200;
			errDetailCode = 144000;
		}
		// Event 1 is sent with null info so plugins see the info stage end before the error is
		// raised.
		dispatchEvent(1, 0, 0, "", null);
		notifyError(errCode, errDetailCode, 0, errProginfo.getIretDetailCode(), "", null);
    }

    /**
     * The info callbacks post messages 900006/900007 to the handler, so the succeed/failed
     * handling runs on the handler thread. Only the onInfo 34 timestamp is sent on the calling
     * thread.
     */
    private LiveController.LiveVideoInfoListener liveInfoListener = new LiveController.LiveVideoInfoListener() {
        @Override
        public void onGetInfoSucceed(final int liveCode, final TVKLiveVideoInfo data) {
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(handler, 900006, 0, 0, data);
        }

        @Override
        public void onGetInfoFailed(final int liveCode, final TVKLiveVideoInfo data) {
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(handler, 900007, 0, 0, data);
        }
    };

    /**
     * With an empty playUrl, an error code parsed from the active play id is preferred, and any
     * non-zero parsed code is reported. Otherwise 200/111007 is used. The play id is stopped
     * before the error is raised.
     */
    private void playVideoWithUrl(boolean autoPlay) {

        try {
            if (TextUtils.isEmpty(playUrl)) {
                Logger.error(logTag, "playVideoWithUrl, build url is null");
                int errCode = 0;
                int errDetailCode = 0;
                if (playId > 0 && null != playManager) {
                    int[] values = parseErrorCode(playId, "");
                    if (null != values) {
                        errCode = values[0];
                        errDetailCode = values[1];
                    }
                    playManager.stopPlay(playId);
                }
                if (0 != errCode) {
                    notifyError(errCode, errDetailCode, 0, 0, "", null);
                } else {
                    notifyError(200, 111007, 0, 0, "", null);
                }
            } else {
                playerState = 100004;

                if (null != playerVideoInfo) {
                    Logger.error(logTag, "playVideoWithUrl, playMode: " + playerVideoInfo.getConfigMapValue("playmode", ""));
                }
                
                // In playmode "gaotie_LAN", the url is built again through a play manager instead
                // of being used as given. This path dereferences userInfo and playerVideoInfo, so
                // both must be set.
                if (null != playerVideoInfo &&
                        "gaotie_LAN".equals(playerVideoInfo.getConfigMapValue("playmode", ""))) {

                    // The credentials are pushed to the factory play manager only when the proxy
                    // is enabled. The provider's manager below always gets them.
                    if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                        if (null != TVKFactoryManager.getPlayManager()) {
                            TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                            TVKFactoryManager.getPlayManager().setOpenApi(userInfo.getOpenId(),
                                    userInfo.getAccessToken(), userInfo.getOauthConsumeKey(), userInfo.getPf());
                            TVKFactoryManager.getPlayManager().setIsVip(userInfo.isVip());
                            TVKFactoryManager.getPlayManager().pushEvent(6);
                        }
                    }


                    liveCallbackAdapter = new PlayCallback(messageHandler);
                    playManager = PlayManagerProvider.getPlayManager();

                    if (null == playManager) {
                        notifyError(200, 111009, 0, 0, null, null);
                        return;
                    }
                    playManager.setIsVip(userInfo.isVip());
                    playManager.setCookie(userInfo.getLoginCookie());
                    playManager.setUpc(TVKCommParams.upc);
                    playManager.setOpenApi(userInfo.getOpenId(), userInfo.getAccessToken(),
                            userInfo.getOauthConsumeKey(), userInfo.getPf());

                    downloadFlag = PlayParamsHelper.getDownloadFlag(playerVideoInfo, definition, forceH264);
                    PlayParamsHelper.applyStartPosition(playerVideoInfo, null, startPosition);

                    int playType = 100;
                    syncUserInfo();

                    try {
                        int useCacheFlag = IntParser.parseInt(playerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);
                        playId = playManager.startOnlineOrOfflinePlay(context, playType, playerVideoInfo.getCid(), playerVideoInfo.getVid(),
                                        definition, playerVideoInfo.isNeedCharge(), false, useCacheFlag, liveCallbackAdapter,
                                        playerVideoInfo.getProxyExtraMap(), playerVideoInfo.getExtraRequestParamsMap());
                        // A play id of -1 means the play could not be started, and the start
                        // position goes into the error.
                        if (-1 == playId) {
                            Logger.error(logTag, "playVideoWithUrl, mVodPlayDWID ==" + playId);
                            notifyError(200, 111011, 0, (int) startPosition, "", null);
                            return;
                        }
                        playUrl = playManager.buildPlayURLMP4(playId, false);

                        Logger.error(logTag, "playVideoWithUrl, build url is: " + playUrl);
                        if (TextUtils.isEmpty(playUrl)) {
                            Logger.error(logTag, "playVideoWithUrl, build url is null");
                            notifyError(200, 111007, 0, 0, "", null);
                            return;
                        }
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                        Logger.error(logTag, "playVideoWithUrl, download start failed, " + e.toString());
                        notifyError(200, 111009, 0, (int) startPosition, "", null);
                        return;
                    }
                }
                openPlayerAsync(playerVideoInfo, liveVideoInfo, downloadFlag, audioTrackName, playUrl, null, startPosition,
                                endPosition, autoPlay);
            }

        } catch (TVKInternException e) {
            Logger.printException(logTag, e);
            Logger.error(logTag, "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(200, e.getErrCode(), 0, 0, "", null);

        } catch (Exception e) {
            Logger.printException(logTag, e);
            Logger.error(logTag, "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(200, 111003, 0, 0, "", null);
        }
    }

    /**
     * Only acts in state 100003. The state moves to 100004 first, so a repeated result returns
     * early even if opening fails further down.
     */
    private void handleVideoInfoResult(TVKVideoInfo vodData, boolean wantLogo) {
        if (100003 != playerState) {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + playerState);
            return;
        } else {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet");
        }
        playerState = 100004;
     
        long prepareStartPos = 0;
        if (null != vodData) {
            // 试看
            if(isSpecialVideo(netVideoInfo)
                    && (2 == playerVideoInfo.getPlayType()
                            || 3 == playerVideoInfo.getPlayType())
                    && 0 >= netVideoInfo.getPrePlayTime()) {
                if (preAdState != 200006 && null != adManager) {
                    adManager.start();
                    adManager.resume();
                    adManager = null;
                    preAdState = 200006;
                }

                handleComplete();
                return;
            }

            String url = null;
            String captureImageUrl = "";
            String[] urls = null;
            Logger.info(logTag, "PlayVideoWithGetVInfoRet, The final streaming format: " + formatHelper.getStreamFormatName(2, streamFormat));
            if (null != playManager) {
                boolean isForceOnline = false;
                if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("isForceOnline", ""))) {
                    isForceOnline = true;
                }
                url = playManager.buildPlayURLMP4(playId, isForceOnline);
                captureImageUrl = playManager.buildCaptureImageURLMP4(playId, false);
                urls = playManager.buildPlayURLMP4Back(playId);

                // 按视频类型打点
                if (6 == streamFormat) {
                    qualityReport.setVideoType(1);
                } else if (5 == streamFormat) {
                    qualityReport.setVideoType(3);
                } else if (7 == streamFormat) {
                    qualityReport.setVideoType(5);
                } else if (8 == streamFormat) {
                    qualityReport.setVideoType(6);
                } else {
                    qualityReport.setVideoType(0);
                    Logger.error(logTag, "Unknown media type:" + streamFormat);
                }
            } else {
                Logger.error(logTag, "download proxy is null");
            }
                
            try {
                // Null and empty urls both lead to the error path below.
                if (url != null && !(TextUtils.isEmpty(url))) {
                    playUrl = url;
                    backupUrls = urls;
                    // With no separate capture image url, frames are captured from the play url.
                    if (TextUtils.isEmpty(captureImageUrl)) {
                        captureUrl = playUrl;
                    } else {
                        captureUrl = captureImageUrl;
                    }
                    prepareStartPos = startPosition;
                    // Play types 1 and 8 always open at position 0, ignoring the requested start
                    // position.
                    if (playerVideoInfo.getPlayType() == 1 ||
                            playerVideoInfo.getPlayType() == 8) {
                        prepareStartPos = 0;
                    }
                    
                    boolean ishevc = false;
                    if (null != netVideoInfo) {
                        ishevc = netVideoInfo.isHevc();
                    }
                    Logger.info(logTag, "PlayVideoWithGetVInfoRet, Open SelnoLin finally... format="
                                    + formatHelper.getStreamFormatName(
                            2,
                                            streamFormat) + " | startPos=" + prepareStartPos + " | ishevc=" + ishevc
                                    + " | url=" + playUrl);

                    // The loading-time event is skipped during a definition switch, so the switch
                    // is not reported as a fresh load.
                    if (!definitionSwitchPending) {
                        dispatchEvent(600,
                                        0, 0, "", new ReportParamBuilder().put("videoloadingstime",
                                                System.currentTimeMillis()).build());
                    }

                    openPlayerAsync(playerVideoInfo, videoInfo, downloadFlag, audioTrackName, playUrl, urls, prepareStartPos, endPosition, wantLogo);

                    int playerType = selnoLin.getPlayerType();
                    qualityReport.setPlayerType(playerType);
                    errorReporter.updatePlayerType(playerType);

                    // 记录播放状态，此时代表正在播放
                    if (null != playManager) {
                        // The play is marked as playing only after openPlayerAsync returned
                        // without throwing.
                        playManager.setPlayingState(playId, 0);
                    }
                    startTimingTask();
                } else {
                    Logger.error(logTag, "PlayVideoWithGetVInfoRet, url is null");
                    int errCode = 0;
                    int errDetailCode = 0;
                    if (playId > 0 && null != playManager) {
                        int[] values = parseErrorCode(playId, "");
                        if (null != values) {
                            errCode = values[0];
                            errDetailCode = values[1];
                        }
                        playManager.stopPlay(playId);
                    }
                    // Unlike playVideoWithUrl, only a positive parsed code is used here. Zero or
                    // negative falls back to 200/111007.
                    if (0 < errCode) {
                        notifyError(errCode, errDetailCode, 0, 0, "", null);
                    } else {
                        notifyError(200, 111007, 0, 0, "", null);
                    }
                }
            } catch (TVKInternException e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                
                // On TVKInternException the play id is stopped before the error is reported.
                if (playId > 0 && null != playManager) {
                    Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
                    playManager.stopPlay(playId);
                }
                notifyError(200, e.getErrCode(), 0, 0, "", null);

            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayVideoWithGetVInfoRet,open error: " + e.toString());

                notifyError(200, 111003, 0, 0, "", null);

            }
        } else {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet data is null, return error");

            if (playId > 0 && null != playManager) {
                Logger.info(logTag, "mIDownloadProxy.stopPlay(mPlayID=" + playId);
                playManager.stopPlay(playId);
            }
            
            notifyError(200, 111007, 0, 0, "", null);
        }
    }

    /**
     * Only acts in state 100003. A non-zero retCode, or iret detail 1007 even with retCode 0, is a
     * failure. Module 10001 maps to 104 with retCode + 130000, and everything else maps to
     * 200/144000.
     */
    private void handleLiveCgiResult(TVKLiveVideoInfo liveAppData, boolean wantLogo) {
        TVKLiveVideoInfo proginfo = liveAppData;
        if (100003 != playerState) {
            Logger.info(logTag, "PlayLiveVideoWithCGIRet, mMgrState: " + playerState);
            return;
        }
        
        if (null == proginfo) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, param is null");
            notifyError(200, 111001, 0, 0, "", null);
            return;
        }
        
        if (0 != proginfo.getRetCode() || 1007 == proginfo.getIretDetailCode()) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, return err:" + proginfo.getRetCode());
			
			int errCode = 200;
			int errDetailCode = 144000;
			if (proginfo.getErrModule() == 10001) {
				errCode = 104;
				errDetailCode = proginfo.getRetCode() + 130000;
			} else {
				errCode = 200;
				errDetailCode = 144000;
			}

            notifyError(errCode, errDetailCode, 0, proginfo.getIretDetailCode(), "", null);// 获取播放url错误
            return;
        }

        // The state moves to 100004 before the url is checked, so an empty url leaves the manager
        // in 100004 after the error.
        playerState = 100004;

        String url = proginfo.getPlayUrl();
        // The url is rewritten by LiveUrlHelper only when no upc is set.
        if (TextUtils.isEmpty(TVKCommParams.upc)) {
            url = LiveUrlHelper.processUrl(url);
        }
            
        String[] outIp = proginfo.getBackupUrls();
        playUrl = url;
        captureUrl = playUrl;
        backupUrls = outIp;
	
        if (TextUtils.isEmpty(url)) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, url is null");
            notifyError(200, 111007, 0, 0, "", null);
            return;
        } else {
            try {
                qualityReport.setPlayUrl(proginfo.getOriginalPlayUrl());
                // A local url gets no backup urls.
                if (IntParser.isLocalUrl(url)) {
                    backupUrls = null;
                } 

                // Live streams always open at position 0, and this also overwrites the stored
                // startPosition.
                long startPos = 0;
                startPosition = startPos;
                Logger.info(logTag, "playLiveVideoWithCGIRet, Open SelnoLin finally... url=" + url + " | format=" + formatHelper.getStreamFormatName(2, streamFormat) + " | startPos=" + startPos);

                if (!definitionSwitchPending) {
                    dispatchEvent(600,
                                    0, 0, "", new ReportParamBuilder().put("videoloadingstime",
                                    System.currentTimeMillis()).build());
                }
                
                openPlayerAsync(playerVideoInfo, liveVideoInfo, downloadFlag, audioTrackName, playUrl, backupUrls,
                                startPosition, endPosition, wantLogo);
                int playerType = selnoLin.getPlayerType();
                qualityReport.setPlayerType(playerType);
                errorReporter.updatePlayerType(playerType);
                startTimingTask();
            } catch (TVKInternException e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayLiveVideoWithCGIRet error: " + e.getErrMsg());
                notifyError(200, e.getErrCode(), 0, 0, "", null);

            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayLiveVideoWithCGIRet,open error: " + e.toString());
                // 打开出错
                notifyError(200, 111003, 0, 0, "", null);

            }
        }
    }
	
}
