package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.DefinitionSelector;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.MessageHandler;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.PlayInfoWrapper;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责功能模块：TVKPlayer管理类
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer
{
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";
    public static int defaultStateCode = 300002;
    public static int completedStateCode = 300005;
    // 功能模块：初始化相关
    private Context context;                // 上下文参数
    private VideoAd adManager;
    /**
     * Compared against 200005 to decide whether the pre-roll remaining time is reported.
     */
    private int preAdState = 200001;
    /**
     * 200005 means queued ads are still downloading. It returns to 200001 when the main video
     * starts.
     */
    private int loopAdState = 200001;
    private List<AdBreak> adList;
    private boolean isAdPlaying = false;
    private List<AdItem> adInfoList = null;
    private long adRemainTime = 0;
    private long adDuration = 0;
    private int audioTrackPlayerId = -1;
    private String playUrl;

    // 功能模块：命令管理和状态管理
    private PlayerHandler handler;              // 发送内部消息的 Handler
    private int playerState = 100001;
    /**
     * Written across threads, hence volatile. It holds the highest state seen between views.
     */
    private volatile int pendingState = 100001;
    private TVKNetVideoInfo netVideoInfo = null;
    private ErrorCodeFormatter formatHelper;
    private HashMap<String, TVKVideoInfo> videoInfoCache;

    private PlayCallback liveCallbackAdapter = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;            // TVKPlayerVideoInfo 对象

    private TVKPlayerVideoInfo lastPlayerVideoInfo = null;

    private TVKUserInfo userInfo = null;                // TVKUserInfo 对象
    private int curPlayId = -1;
    private int playId = -1;                   // 当前playId
    private ITVKPlayManager playManager = null;
    /**
     * Consecutive retries for the current definition. It is reset only when switching to a new
     * definition.
     */
    private int proxyCheckRetryTimes = 0;
    /**
     * Static, so the count is shared by all instances and passed with every view report.
     */
    private static int instanceCount = 0;
    private int seekCount = 0;
    // 功能模块：VV上报相关
    private int hasReportedPlayCount = 0;               // 是否已经VV上报播放请求标记位
    private int adReportIndex = 0;
    private int playStage = 1;
    private TVKPlayerQualityReport qualityReport;                     // 数据上报，TVKPlayerQualityReport 对象
    /**
     * Initial definition. Retries fall back to it when the current definition is unknown.
     */
    private String definition = ""; // 需要记录初始的清晰度
    // 功能模块：起播位置记录字段
    private long startPosition = 0;

    // 功能模块：数据上报字段
    private long bufferStartLength = 0;
    private long bufferEndLength = 0;
    private int bufferEvents = 0;
    private PlayerControl selnoLin;
    private PlayerListener playerListener;          // 监听播放状态的变化

    /**
     * 处理获取视频信息失败的回调，正片请求会先上报播放量
     */
    private void handlePlayInfoData(int playId, int playErrorCode, Object playInfoData) {
        if (playId == curPlayId || playId == audioTrackPlayerId) {
            handlePlayInfoError(playId, playErrorCode, playInfoData);
            return;
        }
        // Only the main request (playId) reaches the view report below. Ids matching curPlayId or
        // audioTrackPlayerId are handled without reporting, and any other id is stale and dropped.
        if (playId != this.playId) {
            Logger.error(logTag, "handleOnPlayInfoData, id not equal error, returnID: " + playId);
            return;
        }

        Logger.error("播放量上报", "获取正片信息结束上报播放量");
        // The flag is passed before it is set, so the first report sees 0 and every later one sees
        // 1.
        qualityReport.reportVV(context, null, playErrorCode, 8
                , hasReportedPlayCount, adReportIndex, instanceCount);
        hasReportedPlayCount = 1;

        int errorCode;
        int errorId = 0;
        int vType = 0;
        String returnInfo = "";
        Object detailErrorData;
        if (playInfoData != null && playInfoData instanceof PlayInfoWrapper) {
            returnInfo = ((PlayInfoWrapper) playInfoData).returnInfo;
            detailErrorData = ((PlayInfoWrapper) playInfoData).detailErrorData;
        } else {
            detailErrorData = playInfoData;
        }

        Logger.error(logTag, "onPlayInfoError (playId:" + playId + ", errorCode:"
                + formatHelper.format(5, playErrorCode) + ")");

        if (playId > 0 && null != playManager) {
            // 从下载模块取详细错误码
            int[] topDetailErrorcodes = parseErrorCode(playId, returnInfo);
            if (null != topDetailErrorcodes) {
                vType = topDetailErrorcodes[0];
                errorId = topDetailErrorcodes[1];
            }
            playManager.stopPlay(playId);
        }

        // With no vType, 10007 forces code 200 and id 111010. Otherwise both come from the parsed
        // detail, e.g. vType 0 gives "200.111010" in the event below.
        if (playErrorCode == 10007) {
            errorId = 0 == vType ? 111010 : errorId;
            // In every other branch the code is vType when non-zero, else 200, e.g. vType 0 gives
            // 200 and vType 101 gives 101.
            errorCode = 0 == vType ? 200 : vType;
        } else if (10006 == playErrorCode) {
            if (null == playInfoData) {
                errorCode = 0 != vType ? vType : 200;
            } else {
                // For 10006 with data present, the raw argument replaces the unwrapped detail, so
                // a PlayInfoWrapper itself is passed on.
                detailErrorData = playInfoData;
                errorCode = 0 != vType ? vType : 200;
            }
        } else if (10010 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else if (30001 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else {
            errorCode = 0 != vType ? vType : 200;
        }

        // 回报TAD取vinfo错误信息
        dispatchEvent(201, 0, 0, ""
                , new ReportParamBuilder().put("getvinfocode", errorCode + "." + errorId)
                    .put("getvinfoetime", System.currentTimeMillis()).build());
        // A String detail becomes the error message. Any other detail goes as the extra object
        // with an empty message.
        if (null != detailErrorData && detailErrorData instanceof String) {
            notifyError(errorCode, errorId, 0
                    , (int) startPosition, (String) detailErrorData, "");
        } else {
            notifyError(errorCode, errorId, 0
                    , (int) startPosition, "", detailErrorData);
        }
    }

    private void handlePlayInfoError(int playId, int playErrorCode, Object playInfoData) {
        int errorCode;
        int errorId = 0;
        int vType = 0;
        Logger.error(logTag, "onPlayInfoError (playId:" + playId + ", errorCode:"
                + formatHelper.format(5, playErrorCode) + ")");
        String returnInfo = "";
        Object detailErrorData;
        if (null != playInfoData && playInfoData instanceof PlayInfoWrapper) {
            returnInfo = ((PlayInfoWrapper) playInfoData).returnInfo;
            detailErrorData = ((PlayInfoWrapper) playInfoData).detailErrorData;
        } else {
            detailErrorData = playInfoData;
        }

        if (playId > 0 && null != playManager) {
            // 从下载模块取详细错误码
            int topDetailErrorcodes[] = parseErrorCode(playId, returnInfo);
            if (null != topDetailErrorcodes) {
                vType = topDetailErrorcodes[0];
                errorId = topDetailErrorcodes[1];
            }
            playManager.stopPlay(playId);
        }

        if (10006 == playErrorCode) {
            if (null == playInfoData) {
                errorCode = 0 != vType ? vType : 200;
            } else {
                detailErrorData = playInfoData;
                errorCode = 0 != vType ? vType : 200;
            }
        } else if (10010 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else if (30001 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else {
            errorCode = 0 != vType ? vType : 200;
        }

        // 回报TAD取vinfo错误信息
        dispatchEvent(201, 0, 0, ""
                , new ReportParamBuilder().put("getvinfocode", errorCode + "." + errorId)
                .put("getvinfoetime", System.currentTimeMillis()).build());
        if (null != detailErrorData && detailErrorData instanceof String) {
            // Unlike handlePlayInfoData, this path reports position 0 rather than startPosition.
            notifyError(errorCode, errorId, 0, 0, (String) detailErrorData, null);
        } else {
            notifyError(errorCode, errorId, 0, 0, "", detailErrorData);
        }
    }

    /**
     * 播放出错处理：在重试次数内按播放类型重试，超过后切换清晰度或抛出错误
     */
    private void handlePlayError(int playId, int errorGlobalCode, String errorCode) {
        if (playId != this.playId && playId != curPlayId) {
            return;
        }

        Logger.info(logTag, "onPlayError, playId = " + playId + ", errorGlobalCode="
                + errorGlobalCode + ", errorCode" + errorCode + "Current mMgrState: " + playerState);

        // errorCode 以 ";" 分隔，第一段为模块错误码，第二段为全局错误码
        int commingAdError = 0;

        if (!TextUtils.isEmpty(errorCode)) {
            // The format is "module;global", e.g. "1101;14010101" gives commingAdError 1101 and
            // errorGlobalCode 14010101. An unparsable first part gives 0, and an unparsable second
            // part keeps the code passed in.
            String[] errorArray = errorCode.split(";");
            if (errorArray.length > 0) {
                commingAdError = IntParser.parseInt(errorArray[0], 0);
                if (errorArray.length > 1) {
                    errorGlobalCode =
                            IntParser.parseInt(errorArray[1], errorGlobalCode);
                }
            }
        }

        // Errors arriving in any other manager state are ignored and use up no retry.
        if (playerState != 100004 && playerState != 100005 && playerState != 100006) {
            Logger.error(logTag, "onPlayError, MgrState = " + playerState + ", ignore it");
            return;
        }

        // The counter is bumped before the play type is checked, so an error on a play type that
        // is then ignored still uses up one retry.
        if (proxyCheckRetryTimes < TVKMediaPlayerConfig.PlayerConfig.proxy_check_exception_player_retry_times.getValue()) {
            proxyCheckRetryTimes++; // 任何一次非正常情况都递增重试次数
            // Play type 2 retries the same definition at the current position, falling back to the
            // initial definition when the current one is missing or empty.
            if (2 == playerVideoInfo.getPlayType()
                    && TVKMediaPlayerConfig.PlayerConfig.is_allow_proxy_check_exception.getValue()) {
                if (playId != this.playId) {
                    Logger.error(logTag, "onPlayError, id not equal error, returnID: " + playId);
                    return;
                }
                Logger.error(logTag, "onPlayError, mProxyCheckExceptionPlayerRetryTimes: " + proxyCheckRetryTimes);
                Logger.error(logTag, "onPlayError, mLastestMgrState: " + pendingState);

                // 记录PV之间的状态值
                if (pendingState < playerState) {
                    pendingState = playerState;
                }

                qualityReport.appendRetryErrorCode(String.valueOf(errorGlobalCode));
                if (null != netVideoInfo && null != netVideoInfo.getCurDefinition()
                        && !TextUtils.isEmpty(netVideoInfo.getCurDefinition().getDefn())) {
                    switchDefinitionInner(netVideoInfo.getCurDefinition().getDefn(), getCurrentPosition());
                } else {
                    switchDefinitionInner(definition, getCurrentPosition());
                }
            } else if (8 == playerVideoInfo.getPlayType()) {
                if (playerState != 100006) {
                    Logger.error(logTag, "onPlayError, state error: " + playerState);
                    return;
                }

                try {
                    selnoLin.resume();
                } catch (Exception e) {
                }

                // 记录PV之间的状态值
                if (pendingState < playerState) {
                    pendingState = playerState;
                }
                // 停止后重新打开播放器
                stopSelnoLin();
                openPlayer(0L, true);
            } else {
                Logger.error(logTag, "onPlayError, ignore propcess the play type:"
                        + playerVideoInfo.getPlayType());
            }
        } else if (TVKMediaPlayerConfig.PlayerConfig.is_allow_proxy_check_exception.getValue()) {
            if (playId != this.playId) {
                Logger.error(logTag, "onPlayError, id not equal error, returnID: " + playId);
                return;
            }
            String newDefinition = null;
            if (null != playerVideoInfo && null != netVideoInfo) {
                newDefinition =
                        DefinitionSelector.selectRetryDefinition(netVideoInfo.getCurDefinition(),
                                netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType());
            }

            if (null == newDefinition) {
                // 没有可切换的清晰度，抛出错误
                int topType = 0;
                int topCode = 0;
                if (null != playManager) {
                    int topDetailErrorCode[] = parseErrorCode(playId, "");
                    if (null != topDetailErrorCode) {
                        topType = topDetailErrorCode[0];
                        topCode = topDetailErrorCode[1];
                    }
                }

                Logger.info(logTag, "MODEL_DOWNLOAD_ERR, " + "detailModel=" + topType
                        + ", errorCode" + topCode);
                // A non-zero type from the download module takes priority over the codes parsed
                // from the error string.
                if (0 != topType) {
                    notifyError(topType, topCode, 0,
                            (int) getCurrentPosition(), null, null);
                } else {
                    notifyError(commingAdError, errorGlobalCode, 0,
                            (int) getCurrentPosition(), null, null);
                }
                return;
            }

            Logger.error(logTag, "onPlayError, mLastestMgrState: " + pendingState);
            // Resetting the counter gives the newly chosen definition the full number of retries
            // again.
            proxyCheckRetryTimes = 0;
            // 记录PV之间的状态值
            if (pendingState < playerState) {
                pendingState = playerState;
            }

            qualityReport.appendRetryErrorCode(String.valueOf(errorGlobalCode));
            switchDefinitionInner(newDefinition, getCurrentPosition());
        }
    }

    private MessageHandler messageHandler = new MessageHandler() {

        @Override
        public void onPlayInfoData(int playId, TVKVideoInfo videoInfo) {
            Logger.info(logTag, "onPlayInfoDataPlayer (playId:" + playId);
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            // Results are posted to the handler so that they are processed on its thread rather
            // than on the caller's thread.
            ThreadPool.sendMessage(MediaPlayerManager.this.handler, 900004, playId, 0, videoInfo);
        }

        @Override
        public void onPlayInfoError(int playId, int errorCode, Object data) {
            Logger.info(logTag, "onPlayInfoErrorPlayer (playId:" + playId);
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(MediaPlayerManager.this.handler
                    , 900005, playId, errorCode, data);
        }

        @Override
        public long getCurrentPosition() {
            return MediaPlayerManager.this.getCurrentPosition();
        }

        @Override
        public long getPlayerBufferLength() {
            try {
                // Reports 0 buffered when the core throws.
                return selnoLin.getBufferedPosition();
            } catch (TVKPlayerException e) {
                return 0;
            }
        }

        @Override
        public int getCurrentPlayClipNo() {
            try {
                return selnoLin.getAudioTrack();
            } catch (TVKPlayerException e) {
                Logger.printException(logTag, e);
                // Falls back to 0 after logging when the core throws.
                return 0;
            }
        }

        @Override
        public long getAdvRemainTime() {
            // The remaining ad time is non-zero only while preAdState is 200005.
            return null != adManager && 200005 == preAdState ? adManager.getDuration5() : 0;
        }

        @Override
        public void onPlayError(int playId, int errorCode, String loopType) {
            IntParser.sendMessage(handler, 900011
                    , playId, errorCode, loopType);
        }

        @Override
        public void onCurrentVideoAllDownloadFinish(int playId) {
            Logger.info(logTag, "onCurrentVideoAllDownloadFinish, playId = " + playId);
            // While the loop ad state is 200005, queued ads download one at a time: the head is
            // started, playId is updated, and the head is removed. When the queue is empty, the
            // main video download starts.
            if (200005 == loopAdState){
                Logger.info(logTag, "onCurrentVideoAllDownloadFinish, current ad download finished ");
                if (null != adInfoList && !adInfoList.isEmpty()){
                    Logger.info(logTag, "onCurrentVideoAllDownloadFinish, continue to download ad");
                    // With no play manager the head ad is neither started nor removed.
                    if (null != TVKFactoryManager.getPlayManager()) {
                        MediaPlayerManager.this.playId = TVKFactoryManager.getPlayManager().StartPlayByUrl(
                                0, 3, 3, "", "", 0, false, TVKCommParams.getStaGuid()
                                , 0, 0, adInfoList.get(0).getUrl());
                        adInfoList.remove(0);
                    }
                } else {
                    try {
                        Logger.info(logTag, "onCurrentVideoAllDownloadFinish, no ad to download, start download video");
                        loopAdState = 200001;
                        // 当前视频广告下载完毕，开始下载正片
                        int useCacheFlag = IntParser.parseInt(
                                lastPlayerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);
                        MediaPlayerManager.this.playId = playManager.startOnlineOrOfflinePlay(context
                                , 3, lastPlayerVideoInfo.getCid()
                                , lastPlayerVideoInfo.getVid(), definition
                                , lastPlayerVideoInfo.isNeedCharge()
                                , false, useCacheFlag, liveCallbackAdapter
                                , playerVideoInfo.getProxyExtraMap(), lastPlayerVideoInfo.getExtraRequestParamsMap());
                        setPreloadState(MediaPlayerManager.this.playId);
                    } catch (Throwable throwable) {
                        Logger.error(logTag, "dealVideoRequest, download start failed, "
                                + throwable.toString());
                        // Failing to start the main video download surfaces as error 200/111001 at
                        // the start position.
                        notifyError(200, 111001
                                , 0, (int) startPosition
                                , "", null);
                    }
                }
            } else {
                Logger.info(logTag, "onCurrentVideoAllDownloadFinish, fetch next video");
                if (null != playerListener) {
                    playerListener.onInfo(MediaPlayerManager.this
                            , 36, null);
                    playerListener.onInfo(MediaPlayerManager.this
                            , 58, null);
                }
            }
        }

        // 轮播视频开始播放回调
        @Override
        public void onLoopVideoStartPlay(String vid) {
            Logger.info(logTag, "onLoopVideoStartPlay");
            if (null != qualityReport) {
                // seekCount is 1 only right after an ad start. A video that follows an ad
                // therefore does not close the ad's report here, while an ad start always closes
                // the previous one.
                if (1 != seekCount) {
                    finishReport();
                }
                Logger.error("播放量上报", "轮播视频开始上报");
                qualityReport.setVid(vid);
                if (null != videoInfoCache) {
                    // A vid that is not in the cache sets a null video info.
                    TVKVideoInfo videoInfo = videoInfoCache.get(vid);
                    qualityReport.setVideoInfo(videoInfo);
                }
                qualityReport.reportVV(context, playUrl, playStage, 14
                        , seekCount, adReportIndex, instanceCount);
                seekCount = 0;
            }
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this
                        , 38, vid);
            }
        }

        // 轮播广告开始播放回调
        @Override
        public void onLoopAdvStartPlay(String vid) {
            Logger.info(logTag, "onLoopAdvStartPlay");
            if (null != qualityReport) {
                finishReport();
                Logger.error("播放量上报", "轮播广告开始上报");
                qualityReport.setVid(vid);
                qualityReport.reportVV(context, playUrl, playStage
                        , 13
                        , seekCount, adReportIndex, instanceCount);
                seekCount = 1;
            }
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this
                        , 37, adRemainTime);
            }
        }

        @Override
        public Object onPlayCallback(int type, Object arg1, Object arg2, Object arg3) {
            Logger.info(logTag, "onPlayCallback, message:" + type);
            switch (type) {
                case 1: {
                    playerListener.onInfo(MediaPlayerManager.this, 39, null);
                    break;
                }
                case 2: {
                    // 切链信息为 JSON，转成 Map 后抛给上层
                    String message = arg1.toString();
                    Map<String, String> info = new HashMap<String, String>();
                    try {
                        JSONObject jsonObj = new JSONObject(message);
                        Iterator<?> keys = jsonObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            String value = jsonObj.get(key).toString();
                            info.put(key, value);
                        }
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                    }
                    Logger.info(logTag, "onPlayCallback, message:" + type + ",switchUrlInfo:" + message);
                    dispatchEvent(5501, 0, 0, "", info);
                    break;
                }
                case 3:
                    if (arg1 instanceof String) {
                        String def = (String) arg1;
                        Logger.info(logTag, "handle seamless switchdefition message from download module, def:" + def);
                        switchDefinition2(userInfo, playerVideoInfo, def, false, 1);
                    }
                    break;
                case 4:{
                    Logger.info(logTag, "handle switchdefintion request.");
                    // Only this message type returns a value. All the others return null.
                    return Boolean.TRUE;
                }
                default: {
                    break;
                }
            }

            return null;
        }

        @Override
        public String getPlayInfo(int type) {
            if (type == 0) {
                return String.valueOf(bufferEvents);
            } else if (type == 1) {
                return String.valueOf(adDuration);
            } else if (type == 2) {
                // The buffered amount is end minus start, e.g. 5000 - 2000 gives "3000".
                return String.valueOf(bufferEndLength - bufferStartLength);
            } else if (type == 3) {
                return String.valueOf(selnoLin.getVideoType());
            }

            // Unknown info types return null.
            return null;
        }
    };

}
