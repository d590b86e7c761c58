package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.report.UrlParamHelper;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    /**
     * Both result handlers proceed only from STATE_CGIED and move on to STATE_PREPARING.
     */
    public enum PlayerMgrState {
        STATE_IDLE,    // 空闲状态
        STATE_CGIING,  // 请求CGI中
        STATE_CGIED,   // CGI已返回
        STATE_PREPARING, // 打开播放中
        STATE_PREPARED, // 打开播放成功,准备播放中
        STATE_RUNNING, // 正在播放中
        STATE_COMPLETE, // 播放完成
        STATE_ERROR,  // 播放错误
        STATE_STOPPED_CAN_CONTINUE // 中途退出播放,但可以继续播放
    }

    private final int MSG_900002 = 900002;
    private final int MSG_900003 = 900003;
    private final int MSG_900005 = 900005;
    private final int MSG_900006 = 900006;
    private final int MSG_900008 = 900008;
    private final int VOD_PLAY_TYPE = 2;

    MediaPlayerCallback playerListener = null;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeFlowListener = null;
    PlayerQualityReport2 reporter;

    Context context = null;
    IPlayerBase player;
    VideoPreAd preAd;
    VideoMidAd midAd;
    VideoPostAd postAd;
    EventHandler handler;
    IGetvinfoResult getvinfoResult;
    /**
     * -1 means no proxy play id. Cleanup calls run only when the id is > 0.
     */
    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;
    TVK_UserInfo userInfo = null;
    PlayerQualityReport qualityReport = null;

    //当前流信息
    String playUrl = null;
    String[] backupUrls = null;
    String captureImageUrl = null;
    int formatType = 0;

    long startPosition = 0;
    long startPosition2 = 0;
    boolean isOffline = false;
    boolean isPaused = false;
    PlayerMgrState playerState2;
    PlayerMgrState previousState;
    boolean hasMidAd = false;

    private long lastReportTime = 0;
    private boolean isLogShown = false;
    /**
     * The -1 defaults are forwarded unchanged to onLastPlayInfo when nothing has set these fields.
     */
    private int lastDefinitionId = -1;
    private int lastFormatId = -1;
    private int lastSubtitleId = -1;
    private int lastAudioId = -1;
    private TVK_NetVideoInfo netVideoInfo = null;

    //格式名称映射表
    SparseArray<String> formatNames2 = null;
    //清晰度名称映射表
    private HashMap<String, String> definitionNames2 = null;


    /**
     * Handles the getvinfo reply for on-demand play. A null ret falls back to an MP4 URL built
     * from playId. It does nothing unless the state is CGIED.
     */
    private void onGetVInfoResult(IGetvinfoResult ret) {
        if (PlayerMgrState.STATE_CGIED != playerState2) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + playerState2);
            return;
        }
        // The state moves to PREPARING before any other work, so a second result is dropped by the
        // guard above even if this one later fails.
        playerState2 = PlayerMgrState.STATE_PREPARING;

        reporter.setValue(1);

        // getVInfo 出错,使用MP4流
        if (null == ret) {

            if (null != playerListener) {

                // Callbacks go through the handler when called off the main thread. With no
                // handler, or when already on the main looper, they run directly on the calling
                // thread.
                if (null != handler && Looper.myLooper() != Looper.getMainLooper()) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playerListener.onInfo(MediaPlayerManager.this, 80, null);
                        }
                    });

                } else {
                    playerListener.onInfo(MediaPlayerManager.this, 80, null);
                }


            }

            try {
                // 记录新的网络视频信息
                netVideoInfo = new TVK_NetVideoInfo();
                // With no getvinfo data, a single hard-coded "hd" definition is used as both the
                // current entry and the whole list. If definitionNames2 is null, this throws and
                // ends in the generic catch with error 102.
                TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();

                defn.setmDefn("hd");
                defn.setmDefnName(this.definitionNames2.get("hd"));
                netVideoInfo.setCurDefinition(defn);
                netVideoInfo.addDefinition(defn);

                if (null != playerListener) {

                    playerListener.onNetVideoInfo(this, netVideoInfo);

                }

                int type = choosePlayer();


                String url = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);
                String[] backupUrl = FactoryManager.getPlayManager().buildPlayURLMP4Back(playId);
                String captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, false);

                // The free-flow rewrite applies only when DW type is 3. Here the capture URL
                // follows the rewritten play URL; in the format 6 branch below, the capture URL
                // keeps the unrewritten value.
                if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                    url = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                    captureUrl = url;
                }

                reporter.setPlayerMode(6);
                if (!TextUtils.isEmpty(url)) {
                    reporter.setVideoUrl(url);
                    playUrl = url;
                    captureImageUrl = captureUrl;
                    backupUrls = backupUrl;
                    formatType = 6;

                    ITimecostReport timecostReport = FactoryManager.getComponentManager().getTimecostReport(playId);
                    if (null != timecostReport) {
                        int cdnType = Utils.getIntOrDefault(timecostReport.getCDNID(), 0);
                        reporter.setVideoType(cdnType);
                        qualityReport.setPlayerType(type);
                        qualityReport.setLiveStreamType(1);
                    }

                    if (false == isOffline) {
                        // dt is 1 only for a resumed start (startPosition > 0). For example, a
                        // start at 0 ms reports 0.
                        int dt = startPosition > 0 ? 1 : 0;
                        int code = qualityReport.getPlayMode();
                        // On this fallback path, the play request is skipped when a mid ad is
                        // present. The normal path below reports it whatever hasMidAd is.
                        if (false == hasMidAd) {
                            qualityReport.reportPlayRequest(dt, code);
                        }
                    }

                    reporter.setStreamType(6);
                    reporter.onOpenPlayer();


                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet,getvinfo fail, use mp4 url，Open SelnoLin finally... " + "url="
                                    + url + " | format=" + describeState(formatNames2, 6)
                                    + " | startPos=" + startPosition);

                    this.createPlayer(type);
                    // 2 is the same value as VOD_PLAY_TYPE and 6 is the MP4 format; the live path
                    // passes 1 instead.
                    this.player.open(url, backupUrl, 2, 6, startPosition,
                            startPosition2, videoInfo.isOnlyAudio());

                    reportTimecost(playId);
                    startStatTimer();

                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet data is null, build url is null");
                    // The proxy play is stopped and its listener cleared only for a valid id (>
                    // 0); the default -1 skips this step.
                    if (playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                        FactoryManager.getPlayManager().stopPlay(playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }

                    // 107 means the built URL was empty. 102 is used for unexpected exceptions,
                    // and InternException carries its own code.
                    notifyError(123, 107, 0, 0, "", null);
                }
            } catch (InternException e) {
                Logger.logThrowable("MediaPlayerMgr", e);
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, e.getErrorCode2(), 0, 0, "", null);
            } catch (Exception e) {
                Logger.logThrowable("MediaPlayerMgr", e);
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet,create error: " + e.toString());
                int p2p_err = 0;

                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    // The proxy error code is read before stopPlay, while the play id is still
                    // open, and is passed as the third notifyError argument.
                    p2p_err = FactoryManager.getPlayManager().getErrorCode(playId);

                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 102, p2p_err, 0, "", null);
            }

            return;
        }

        String captureUrl = "";
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "PlayVideoWithGetVInfoRet, The final streaming format: " + describeState(formatNames2, formatType));
        try {
            // 记录新的网络视频信息
            netVideoInfo = parseVideoInfo2(ret.getXml());
            if (null != this.reporter) {
                reporter.setNetVideoInfo(netVideoInfo);
            }

            if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {

                //在对应的线程执行回调
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != playerListener) {
                            playerListener.onLastPlayInfo(MediaPlayerManager.this, lastDefinitionId, lastFormatId,
                                    lastSubtitleId, lastAudioId, isLogShown);
                        }
                    }
                });

            } else {
                if (null != playerListener) {
                    playerListener.onLastPlayInfo(MediaPlayerManager.this, lastDefinitionId, lastFormatId,
                            lastSubtitleId, lastAudioId, isLogShown);
                }
            }


        } catch (Exception e) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
        }


        try {

            if (null != playerListener) {

                if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {


                    //在对应的线程执行回调
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable reads netVideoInfo when it runs, not when it is
                            // posted, so a later change to the field is what gets delivered.
                            String list = "";
                            if (null != netVideoInfo
                                    && null != netVideoInfo.getDefinitionList()) {

                                Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                                while (iter2.hasNext()) {
                                    TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                                    list += defn.getmDefn();

                                    list += ",";

                                }

                                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "PlayVideoWithGetVInfoRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                                "list: " + list);
                            }

                            playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                        }
                    });

                } else {

                    String list = "";
                    if (null != this.netVideoInfo
                            && null != this.netVideoInfo.getDefinitionList()) {

                        Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = this.netVideoInfo.getDefinitionList().iterator();
                        while (iter2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                            list += defn.getmDefn();

                            list += ",";

                        }

                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PlayVideoWithGetVInfoRet, curDef: " + this.netVideoInfo.getCurDefinition().getmDefn() + " " +
                                        "list: " + list);
                    }

                    playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        String playerUrl;
        // 播放mp4
        if (6 == formatType) {
            qualityReport.setLiveStreamType(1);
            playerUrl = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);

            captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, false);

            if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                playerUrl = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, playerUrl);
            }

        } else if (5 == formatType) {
            // No capture URL is built for format 5, so the capture image URL falls back to the
            // play URL.
            qualityReport.setLiveStreamType(3);
            playerUrl = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);

            if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                playerUrl = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, playerUrl);
            }

        } else if (7 == formatType) {
            qualityReport.setLiveStreamType(5);
            // For formats 7 and 8, the clip XML itself is handed to the player in place of a URL.
            playerUrl = ret.getPlayClipXml();

        } else if (8 == formatType) {
            qualityReport.setLiveStreamType(6);
            playerUrl = ret.getPlayClipXml();

        } else {
            qualityReport.setLiveStreamType(0);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "Unknown media type:" + formatType);
            playerUrl = "";
        }

        // Unlike the fallback path, this report ignores hasMidAd.
        if (false == isOffline) {

            int dt = startPosition > 0 ? 1 : 0;

            int code = qualityReport.getPlayMode();
            qualityReport.reportPlayRequest(dt, code);
        }


        if (null != playerListener) {

            if (null != handler && Looper.myLooper() != Looper.getMainLooper()) {

                //在对应的线程执行回调
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //如果getvinfo数据是xml数据
                        if (getvinfoResult.getXml().contains("<?xml")) {

                            playerListener.onInfo(MediaPlayerManager.this, 80,
                                    getvinfoResult.getXml());


                        } else //getvinfo数据不是xml格式
                        {
                            playerListener.onInfo(MediaPlayerManager.this, 80, null);

                        }

                    }
                });

            } else {
                //如果getvinfo数据是xml数据
                if (getvinfoResult.getXml().contains("<?xml")) {

                    playerListener.onInfo(MediaPlayerManager.this, 80,
                            getvinfoResult.getXml());


                } else //getvinfo数据不是xml格式
                {
                    playerListener.onInfo(MediaPlayerManager.this, 80, null);

                }


            }

        }

        try {
            reporter.setPlayerMode(formatType);
            if (!TextUtils.isEmpty(playerUrl)) {
                playUrl = playerUrl;
                // Backup URLs are cleared on this path, so the player opens with none.
                backupUrls = null;
                if (TextUtils.isEmpty(captureUrl)) {
                    captureImageUrl = playUrl;
                } else {
                    captureImageUrl = captureUrl;
                }
                reporter.setStreamType(formatType);


            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet, url is null");
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 107, 0, 0, "", null);

                return;
            }


            reporter.onOpenPlayer();


            int type = choosePlayer();
            qualityReport.setPlayerType(type);
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open SelnoLin finally... " + "url=" + playerUrl + " | format="
                            + describeState(formatNames2, formatType) + " | startPos=" + startPosition);

            this.createPlayer(type);
            this.player.open(playerUrl, backupUrls, 2, formatType, startPosition, startPosition2,
                    videoInfo.isOnlyAudio());

            reportTimecost(playId);
            startStatTimer();

        } catch (InternException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet,open error: " + e.toString());
            if (playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, e.getErrorCode2(), 0, 0, "", null);
        } catch (Exception e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet,open error: " + e.toString());


            notifyError(123, 102, 0, 0, "", null);
        }
    }

    //////////////////////////////////////
    //当CGI请求完返回的处理函数
    private void onLiveCgiResult(LiveProgInfo info) {
        if (PlayerMgrState.STATE_CGIED != playerState2) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, mMgrState: " + playerState2);
            return;
        }


        try {
            // info is checked for null only after this block. Any exception here, including one
            // from a null info, is logged, and the code then falls through to that check, which
            // reports error 100.
            netVideoInfo = fillDefinitions(info.getNetVideoInfo());
            if (null != reporter && null != info) {
                reporter.setLiveProgInfo(info);
            }
            if (null != playerListener) {

                if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {

                    //在对应的线程执行回调
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String list = "";
                            if (null != netVideoInfo
                                    && null != netVideoInfo.getDefinitionList()) {

                                Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                                while (iter2.hasNext()) {
                                    TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                                    list += defn.getmDefn();

                                    list += ",";

                                }

                                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                                "list: " + list);
                            }

                            playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                        }
                    });

                } else {

                    String list = "";
                    if (null != netVideoInfo
                            && null != netVideoInfo.getDefinitionList()) {

                        Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                        while (iter2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                            list += defn.getmDefn();

                            list += ",";

                        }

                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                        "list: " + list);
                    }

                    playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);

                }
            }

            if (null != netVideoInfo && null != qualityReport) {
                int isVipDownLoadingUser = netVideoInfo.isPay();
                int isNeedPay = netVideoInfo.isNeedPay();

                // isPay 0 with isNeedPay 1 gives pay state 1, and 1 with 1 gives 2. Every other
                // combination, including isNeedPay 0, gives 0.
                if (0 == isVipDownLoadingUser && 1 == isNeedPay) {
                    qualityReport.setPayState(1);
                } else if (1 == isVipDownLoadingUser && 1 == isNeedPay) {
                    qualityReport.setPayState(2);
                } else {
                    qualityReport.setPayState(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, parse vod cgi " + e.getMessage());
        }


        if (null == info) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, param is null");

            notifyError(123, 100, 0, 0, "", null);
            return;
        }

        // CGI返回错误
        if (0 != info.getRetCode()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, return err:" + info.getRetCode());
            int errModule = 0;
            int errCode = 0;

            // Error type 10001 passes the CGI return code through under module 104; any other type
            // is reported as module 123, code 103.
            if (info.getErrType() == 10001) {
                errModule = 104;
                errCode = info.getRetCode();
            } else {
                errModule = 123;
                errCode = 103;
            }


            notifyError(errModule, errCode, 0, 0, "", null);
            return;
        }

        // Unlike the VOD path, the state changes only after info passes its checks. A null info or
        // a CGI error leaves the state at CGIED.
        playerState2 = PlayerMgrState.STATE_PREPARING;

        // 根据CGI返回的结果来, 播放相应地址
        String url = info.getPlayUrl();
        // Extra URL parameters are appended only when the user has no upc.
        if (TextUtils.isEmpty(userInfo.getUpc())) {
            url = UrlParamHelper.appendParams(url);
        }

        String[] backupurls = info.getBackupUrls();
        playUrl = url;
        captureImageUrl = playUrl;
        backupUrls = backupurls;

        if (null != reporter) {
            // The error info gets the URL as the CGI returned it, before any appended parameters.
            reporter.setErrorInfo(info.getPlayUrl());
        }


        if (TextUtils.isEmpty(url)) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, url is null");
            notifyError(123, 107, 0, 0, "", null);
            return;
        }


        lastReportTime = info.getReportTime();

        try {

            int type = choosePlayer();
            qualityReport.setPlayerType(type);
            reporter.onOpenPlayer();

            int code = qualityReport.getPlayMode();
            if (false == hasMidAd && false == isOffline) {
                qualityReport.reportPlayRequest(0, code);
            }


            qualityReport.setPlayUrl(url);
            // A live stream always opens at position 0, and the stored startPosition is
            // overwritten with 0 as well; the request report above also passes dt 0.
            startPosition = 0;

            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open SelnoLin finally... " + "url=" + url + " | format="
                            + describeState(formatNames2, formatType) + " | startPos=" + startPosition);

            this.createPlayer(type);
            // Live playback uses play type 1, with the format taken from PlayerStrategy instead of
            // formatType. No timecost report is made on this path.
            this.player.open(url, backupurls, 1,
                    PlayerStrategy.getLivePlayerType(this.context, videoInfo), startPosition, startPosition2,
                    videoInfo.isOnlyAudio());
            startStatTimer();
        } catch (InternException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet error: " + e.getErrorMessage());
            notifyError(123, e.getErrorCode2(), 0, 0, "", null);
        } catch (Exception e) {

            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet,open error: " + e.toString());
            notifyError(123, 102, 0, 0, "", null);
        }
    }

    /**
     * Plain mutable holders with no checks of their own.
     */
    class OffsetPair {
        public int first;
        public int second;
    }

    class IntTriple {
        int angle;
        int count;
        int bufferCount;
    }

    class AdBreakPoint {
        public int first;
        public int end;
    }

    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    /**
     * Carries an error code that notifyError reports under module 123. The message is not passed
     * to RuntimeException, so getMessage() returns null and toString() shows only the class name;
     * read it with getErrorMessage().
     */
    public class InternException extends RuntimeException {
        private int errorCode = 0;
        private String errorMessage;

        public int getErrorCode2() {
            return errorCode;
        }


        public String getErrorMessage() {
            return errorMessage;
        }

        public InternException(int a1, String a2) {
            errorCode = a1;
            errorMessage = a2;

        }
    }
}
