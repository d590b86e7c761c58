package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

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
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {

    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";
    public static int ERROR_CODE_A = 300002;

    public static int ERROR_CODE_B = 300005;

    // AdManager
    private VideoAd adManager;

    // AdManager2
    private SinglePlayerAd adManager2;

    // MidAd
    private MidAd midAd;

    // 新ADMgr
    private ITVKAdMgr adMgr;

    // 前贴、后贴状态
    private int preAdState = 200001, postAdState = 200001;

    // 中间广告状态
    private int midAdState = 200001;

    // 循环播放下载状态
    private int loopAdState = 200001;

    // 前贴请求返回的广告列表
    private List<AdBreak> adList;

    // 播放状态
    private int playerState = 100001;

    // 释放标识
    private boolean isReleased = false;

    // 停止时播放状态
    private volatile int pendingState = 100001;

    private volatile int lastDefinitionState = EVENT_SYS_ERROR;

    // 点播视频信息
    private TVKVideoInfo videoInfo;

    // 回调
    private PlayerListener playerListener;

    // 处理主线程消息
    private PlayerHandler handler;

    //点播回调
    private PlayCallback liveCallbackAdapter = null;

    // 播放视频信息
    private TVKPlayerVideoInfo playerVideoInfo = null;

    // 下一个循环播放的视频信息
    private TVKPlayerVideoInfo lastPlayerVideoInfo = null;

    // 用户信息
    private TVKUserInfo userInfo = null;

    // 切换清晰度时的下载代理播放id
    private int curPlayId = -1;

    // 播放id
    private int playId = -1;

    // 下载代理
    private ITVKPlayManager playManager = null;

    // 实时信息
    private SparseArray<Object> preloadInfoMap = null;

    // 插件管理器
    private EventDispatcher pluginManager;

    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;

    // 内部切换清晰度标识
    private boolean isInnerSwitchDef = false;
    // 非无缝切换清晰度标识
    private boolean isDefinitionSwitchPending = false;

    // 上报
    private TVKPlayerQualityReport qualityReport;

    // 播放器核心
    private SelnoLin selnoLin;

    // Plugin
    private PlayerEventListener logoPlugin = null;
    private PlayerEventListener clearPlugin = null;

    // 生命周期的入参
    private Context context;

    /**
     * Empty until the first open or switch. It is compared with "audio" and "fhd" when deciding
     * whether a switch can be seamless.
     */
    private String definition = "";

    private int downloadFlag;

    private long startPosition = 0;

    private long endPosition = 0;

    private float playSpeed = -1.0f;

    private boolean isAdFinished = false;

    private boolean isDolbyPreview = false;

    private float audioGainRatio = 1.0f;

    private String audioCodecInfo = "";

    private boolean forceH264 = false;

    private boolean definitionSwitchPending = false;

    private boolean dolbyEnabled = false;

    private String audioTrackName = null; //多音轨名称，当前启用的音轨名称

    /**
     * -1 means no proxy play has been started for an audio track.
     */
    private int audioTrackPlayerId = -1;

    private long audioStartPrePlayTime = 0;

    private int adRetryCount = 0;

    private int definitionSwitchMode = 0;

    /**
     * 点播内部切换清晰度
     *
     * @param defn 清晰度
     * @param isForce 是否强制非无缝切换
     * @param switch_mode 切换方式
     */
    private void switchDefinition2(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo,
                                   String defn, boolean isForce, int switch_mode) {
        //内部方法check 参数
        if (playerState == 100001) {
            throw new IllegalStateException("state error, player not running");
        }

        // Play types 2 and 3 need the fetched video info to choose a definition.
        if (playerVideoInfo == null) {
            throw new IllegalArgumentException("argument error, videoInfo is null");
        }

        if (videoInfo == null && (
                2 == playerVideoInfo.getPlayType()
                        || 3 == playerVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, none definition to choose");
        }

        Logger.info(logTag, "switchDefinition, switch to: " + defn + ", isForce: " + isForce
                + ", use_new: " + TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue());

        // 状态埋点
        if (1 != playerVideoInfo.getPlayType()) {
            dispatchEvent(800, 0, 0, "",
                    new ReportParamBuilder()
                            .put("switchdefpstime", getCurrentPosition() / 1000)
                            .put("switchdefauto", 1)
                            .put("forceh264", String.valueOf(forceH264)).build());
        }

        boolean end_seamless = true;
        // 判断上一个和最近切换到清晰度是否是音频 若有由一个为音频不能无缝切换
        if ((!TextUtils.isEmpty(this.definition) && this.definition.equals("audio")) || (
                !TextUtils.isEmpty(defn) && defn.equals("audio"))) {
            end_seamless = false;
        }
        this.definition = defn;
        this.playerVideoInfo = playerVideoInfo;

        if (3 == selnoLin.getVideoType() && !TextUtils
                .isEmpty(this.definition) && this.definition
                .equals("fhd")) {// 切到fhd，则不能无缝切换
            end_seamless = false;
        }

        this.definitionSwitchMode = switch_mode;
        // The seamless path is taken only if all of these hold: the new-switch config is on, play
        // type is not 1, the download type is 3 or 8, the switch is not forced, neither the old
        // nor the new definition is "audio", it is not a switch to "fhd" on video type 3, and the
        // core video type is 2 or 3. Otherwise the player is stopped and reopened below.
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && 1 != playerVideoInfo
                .getPlayType() && (videoInfo != null && (videoInfo.getDownloadType() == 3
                || videoInfo.getDownloadType() == 8)) && !isForce && end_seamless && (
                3 == selnoLin.getVideoType()
                        || 2 == selnoLin.getVideoType())) {

            int newFormat = TVKPlayerStrategy
                    .getFirstTryFormatForVOD(context, this.playerVideoInfo, this.definition);

            final int isSupportCacheVideo = IntParser
                    .parseInt(playerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);

            // A proxy play left by an earlier seamless switch is stopped only when it differs from
            // the main playId, so the main play is never stopped here. -1 means no such play
            // exists.
            if (curPlayId != playId && curPlayId != -1) {
                Logger.info(logTag,
                        "switchDefinition, stop old proxy, vodPlayerID: " + curPlayId);
                playManager.stopPlay(curPlayId);
                curPlayId = -1;
            }

            // 点播恢复播放点，设置到proxy中
            playerVideoInfo.addProxyExtraMap("play_start_time",
                    String.valueOf(getCurrentPosition() / 1000));

            //恢复音轨
            if (TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue() && !TextUtils
                    .isEmpty(audioTrackName)) {
                playerVideoInfo.addExtraRequestParamsMap("atime",
                        String.valueOf(getCurrentPosition() / 1000));
                //更新新的音轨参数
                playerVideoInfo.addExtraRequestParamsMap("track", audioTrackName);
            }

            // With Dolby preview enabled, "atime" is sent even when no audio track is set.
            if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
                playerVideoInfo.addExtraRequestParamsMap("atime",
                        String.valueOf(getCurrentPosition() / 1000));
            }

            if (playerListener != null) {
                // The onInfo 46 argument marks the kind of switch: 1 for seamless, 0 for the
                // stop-and-reopen path. Mode 1 sends 65 with the definition instead.
                if (switch_mode == 1) {
                    playerListener.onInfo(this, 65, defn);
                } else {
                    playerListener.onInfo(this, 46, 1);
                }

                // Download type 8 is reported as 1, and any other type (here only 3) as 0.
                int dltype = 0;
                if (videoInfo.getDownloadType() == 8) {
                    dltype = 1;
                }
                playerListener.onInfo(this, 48, dltype);
            }

            // The download flag is computed with the current forceH264, and then forceH264 is
            // cleared. The flag therefore applies to one switch only.
            downloadFlag = PlayParamsHelper.getDownloadFlag(playerVideoInfo, this.definition, forceH264);
            forceH264 = false;

            // 切换音轨时候设置音轨标记
            PlayParamsHelper
                    .setAudioTrackParams(playerVideoInfo, audioTrackName, startPosition);

            // "self_adaptive" matches "true" ignoring case. Any other value, including a missing
            // one, sends adaptive_type 0.
            if (playerVideoInfo.getConfigMapValue("self_adaptive", "false")
                    .equalsIgnoreCase("true")) {// 请求自适应码流清晰度
                playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(1));
            } else {
                playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(0));
            }
            try {
                // A failure to start is logged and swallowed. curPlayId then keeps its previous
                // value, which is -1 if it was stopped above.
                curPlayId = playManager
                        .startOnlineOrOfflinePlay(context, newFormat,
                                playerVideoInfo.getCid(),
                                playerVideoInfo.getVid(), definition,
                                playerVideoInfo.isNeedCharge(),
                                false, isSupportCacheVideo,
                                liveCallbackAdapter,
                                playerVideoInfo.getProxyExtraMap(),
                                playerVideoInfo.getExtraRequestParamsMap());
                // The preload state is applied to the newly started proxy play.
                setPreloadState(curPlayId);
                Logger.info(logTag,
                        "switchDefinition seamless, new vodPlayerID: " + curPlayId
                                + ", dltype: " + videoInfo.getDownloadType());
            } catch (Throwable e) {
                Logger.printException(logTag, e);
            }
        } else {
            long position = getCurrentPosition();
            // 点播直播不设置position
            if (8 == playerVideoInfo.getPlayType() || 1 == playerVideoInfo.getPlayType()) {
                position = 0;
            }

            // 停止->非无缝切换
            if (playerListener != null) {
                playerListener.onInfo(this, 46, 0);
            }

            long tmp_castPosition = this.endPosition;
            float tmp_playSpeed = this.playSpeed;
            Context tmp_context = this.context;
            boolean tmp_forceH264 = this.forceH264;

            boolean tmp_isAdFinished = this.isAdFinished;
            boolean tmp_isDolbyPreview = this.isDolbyPreview;
            float tmp_audioGainRatio = this.audioGainRatio;

            // Fields are copied into locals before pause() and stopInternal(true) and written back
            // afterwards. This lets the reopened player keep its speed, gain, ad progress, end
            // position and plugins across the stop. Any new field that must survive a switch needs
            // the same capture and restore, here and in switchDefinitionInner and switchToAac.
            int lastState = lastDefinitionState;
            int pendingStateValue = pendingState;
            PlayerEventListener tmp_logoPlugin = logoPlugin;
            PlayerEventListener tmp_clearPlugin = clearPlugin;
            // Ad list, pre-roll state and retry count are carried over the stop, so a switch does
            // not replay pre-roll ads.
            List<AdBreak> adList = this.adList;
            int preAdState = this.preAdState;
            int adRetryCount = this.adRetryCount;

            pause();
            stopInternal(true);
            this.adList = adList;
            // Both pending-switch flags are set after the stop, so they hold when openMediaPlayer
            // runs.
            definitionSwitchPending = true;
            isDefinitionSwitchPending = true;

            playSpeed = tmp_playSpeed;
            this.isAdFinished = tmp_isAdFinished;
            this.audioGainRatio = tmp_audioGainRatio;
            this.isDolbyPreview = tmp_isDolbyPreview;
            this.endPosition = tmp_castPosition;
            this.forceH264 = tmp_forceH264;
            logoPlugin = tmp_logoPlugin;
            clearPlugin = tmp_clearPlugin;
            // The plugins are registered again with pluginManager after the stop so they keep
            // receiving events from the reopened player.
            if (pluginManager != null && logoPlugin != null) {
                pluginManager.addListener(logoPlugin);
            }
            if (pluginManager != null && clearPlugin != null) {
                pluginManager.addListener(clearPlugin);
            }

            this.preAdState = preAdState;
            this.lastDefinitionState = lastState;
            this.pendingState = pendingStateValue;
            this.adRetryCount = adRetryCount;
            openMediaPlayer(tmp_context, userInfo, playerVideoInfo, defn, position,
                    tmp_castPosition);
        }
    }

    /**
     * 内部切换清晰度
     *
     * @param defn 清晰度
     * @param positionMs 起播位置，小于0时取当前位置
     */
    private void switchDefinitionInner(String defn, long positionMs) {
        Logger.info(logTag,
                "switchDefinitionInner, switch to: " + defn + " ,position = " + positionMs);
        Context tmp_context = this.context;
        TVKUserInfo tmp_userInfo = this.userInfo;
        TVKPlayerVideoInfo tmp_playerVideoInfo = this.playerVideoInfo;

        // "defnsrc" is tagged only when the definition actually changes.
        if (tmp_playerVideoInfo != null && !TextUtils.isEmpty(defn) && !defn
                .equals(definition)) {
            tmp_playerVideoInfo.addExtraRequestParamsMap("defnsrc", String.valueOf(10));
        }

        if (userInfoListener != null) {
            // If the listener returns null, the field is cleared, but the user info captured above
            // is still passed to openMediaPlayer.
            this.userInfo = userInfoListener.onGetUserInfo(this);
            if (this.userInfo != null) {
                tmp_userInfo = userInfo;
            }
        }

        if (null != playerListener) {
            playerListener.onInfo(this, 40, defn);
            playerListener.onInfo(this, 21, null);
        }

        // 状态埋点
        dispatchEvent(800, 0, 0, "",
                new ReportParamBuilder()
                        .put("switchdefpstime", getCurrentPosition() / 1000)
                        .put("switchdefauto", 0)
                        .put("forceh264", String.valueOf(forceH264)).build());

        long tmp_currentTime = positionMs;
        // A negative positionMs means resume from the current position.
        if (tmp_currentTime < 0) {
            tmp_currentTime = getCurrentPosition();
        }

        // 点播直播不设置position
        if (null != tmp_playerVideoInfo && (8 == tmp_playerVideoInfo.getPlayType()
                || 1 == tmp_playerVideoInfo.getPlayType())) {
            tmp_currentTime = 0;
        }
        long tmp_castPosition = this.endPosition;
        boolean tmp_forceH264 = this.forceH264;
        int tmp_lastDefinitionState = lastDefinitionState;
        int pendingStateValue = pendingState;
        float tmp_playSpeed = this.playSpeed;
        float tmp_audioGainRatio = this.audioGainRatio;
        boolean tmp_isAdFinished = this.isAdFinished;
        boolean tmp_isDolbyPreview = this.isDolbyPreview;
        PlayerEventListener tmp_logoPlugin = logoPlugin;
        PlayerEventListener tmp_clearPlugin = clearPlugin;
        pause();
        stopInternal(true);
        // The flag is set after stopInternal(true), so it is in place when openMediaPlayer runs.
        isInnerSwitchDef = true;
        this.forceH264 = tmp_forceH264;
        this.endPosition = tmp_castPosition;
        this.isDolbyPreview = tmp_isDolbyPreview;
        this.isAdFinished = tmp_isAdFinished;
        this.audioGainRatio = tmp_audioGainRatio;
        this.playSpeed = tmp_playSpeed;

        this.lastDefinitionState = tmp_lastDefinitionState;
        this.pendingState = pendingStateValue;
        logoPlugin = tmp_logoPlugin;
        clearPlugin = tmp_clearPlugin;
        if (pluginManager != null && logoPlugin != null) {
            pluginManager.addListener(logoPlugin);
        }
        if (pluginManager != null && clearPlugin != null) {
            pluginManager.addListener(clearPlugin);
        }
        openMediaPlayer(tmp_context, tmp_userInfo, tmp_playerVideoInfo, defn, tmp_currentTime,
                tmp_castPosition);
    }

    /**
     * switch to aac
     * @param positionMs 起播位置
     */
    private void switchToAac(long positionMs) {
        Logger.info(logTag, "switchToAac, position: "
                + positionMs);

        Context tmp_context = this.context;
        TVKUserInfo tmp_userInfo = this.userInfo;
        TVKPlayerVideoInfo tmp_playerVideoInfo = this.playerVideoInfo;
        long tmp_castPosition = this.endPosition;
        String tmp_definition = this.definition;

        int tmp_lastDefinitionState = lastDefinitionState;
        int pendingStateValue = pendingState;
        boolean tmp_isAdFinished = this.isAdFinished;
        boolean tmp_isDolbyPreview = this.isDolbyPreview;
        float tmp_audioGainRatio = this.audioGainRatio;
        float tmp_playSpeed = this.playSpeed;
        pause();
        stopInternal(true);
        this.lastDefinitionState = tmp_lastDefinitionState;
        this.pendingState = pendingStateValue;
        // dolbyEnabled is set to true after the stop and before reopening, with the same
        // definition as before.
        this.dolbyEnabled = true;
        this.isDolbyPreview = tmp_isDolbyPreview;
        this.audioGainRatio = tmp_audioGainRatio;
        this.playSpeed = tmp_playSpeed;

        this.endPosition = tmp_castPosition;
        this.isAdFinished = tmp_isAdFinished;
        openMediaPlayer(tmp_context, tmp_userInfo, tmp_playerVideoInfo, tmp_definition,
                positionMs, tmp_castPosition);
    }

    /**
     * 切换音轨
     */
    @Override
    public void switchAudioTrack(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
        // 状态check
        if (playerState == 100001) {
            throw new IllegalStateException("state error, player not running");
        }

        if (playerVideoInfo == null) {
            throw new IllegalArgumentException("argument error, videoInfo is null");
        }

        if (videoInfo == null && (
                2 == playerVideoInfo.getPlayType()
                        || 3 == playerVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, can not choose dolby audio");
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
            throw new IllegalStateException("state error, not support mutliaudiotrack");
        }
        // The target track comes from the "track" entry in the stored video info's config map.
        String targetTrack = this.playerVideoInfo.getConfigMapValue("track", "");
        //如果当前音轨为空，并且切换音轨入参也为空 或者 即将要切的音轨和当前一致 则不处理
        if ((TextUtils.isEmpty(audioTrackName) && TextUtils
                .isEmpty(targetTrack)) || (!TextUtils.isEmpty(targetTrack) && targetTrack
                .equals(audioTrackName))) {
            Logger.info(logTag, "switchAudioTrack, current AudioTrack is same : " + targetTrack);
            return;
        }

        Logger.info(logTag, "switchAudioTrack, switch to " + targetTrack);

        this.audioTrackName = targetTrack;

        // 状态埋点
        if (1 != playerVideoInfo.getPlayType()) {
            dispatchEvent(5800, 0, 0, "",
                    new ReportParamBuilder()
                            .put("pstime", getCurrentPosition() / 1000)
                            .put("atrack", targetTrack));
        }

        //关闭音轨
        if (TextUtils.isEmpty(targetTrack)) {
            try {
                selnoLin.setAudioTrack(null, null, null);
                if (videoInfo != null) {
                    videoInfo.setCurAudioTrack(null);
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "switchAudioTrack, has exception: " + e.toString());
            }
        } else {
            TVKNetVideoInfo.AudioTrackInfo curAudioTrackInfo = null;
            if (videoInfo != null) {
                curAudioTrackInfo = videoInfo
                        .getAudioTrackByTrackName(targetTrack);
            }

            if (curAudioTrackInfo != null) {
                //如果音轨URL不为空， 可以直接播放，否则通过下载代理播放
                if (!TextUtils.isEmpty(curAudioTrackInfo.getAudioPlayUrl())) {
                    try {
                        selnoLin.setAudioTrack(targetTrack, curAudioTrackInfo.getAudioPlayUrl(),
                                curAudioTrackInfo.getAudioBakUrlList());
                        videoInfo.setCurAudioTrack(curAudioTrackInfo);
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                        Logger.error(logTag, "switchAudioTrack, has exception: " + e.toString());
                    }
                } else {
                    //试看时长为0 则必须先登陆才能播放，退出
                    if (curAudioTrackInfo.getAudioPrePlayTime() == 0) {
                        Logger.error(logTag,
                                "switchAudioTrack, the audio need pay, please login and switch it again! ");
                        return;
                    }
                    int newFormat = TVKPlayerStrategy
                            .getFirstTryFormatForVOD(context, this.playerVideoInfo, definition);

                    final int isSupportCacheVideo = IntParser.parseInt(this.playerVideoInfo
                            .getConfigMapValue("usecacheflag", ""), 0);

                    // An earlier audio proxy play is stopped only when it is not the main playId.
                    if (audioTrackPlayerId != playId && audioTrackPlayerId != -1) {
                        Logger.info(logTag,
                                "switchAudioTrack, stop old proxy, vodPlayerID: " + audioTrackPlayerId);
                        playManager.stopPlay(audioTrackPlayerId);
                    }

                    // 点播恢复播放点，设置到proxy中
                    this.playerVideoInfo.addProxyExtraMap("play_start_time",
                            String.valueOf(getCurrentPosition() / 1000));
                    // When the pre-play time is -1, audioStartPrePlayTime keeps its earlier value.
                    // "atime" is then sent relative to that earlier start rather than the current
                    // position.
                    if (curAudioTrackInfo.getAudioPrePlayTime() != -1) {
                        audioStartPrePlayTime = getCurrentPosition();
                    }
                    this.playerVideoInfo.addExtraRequestParamsMap(
                            "atime", String.valueOf(audioStartPrePlayTime / 1000));
                    //更新新的音轨参数
                    this.playerVideoInfo.addExtraRequestParamsMap("track", audioTrackName);

                    downloadFlag = PlayParamsHelper
                            .getDownloadFlag(this.playerVideoInfo, definition, forceH264);
                    forceH264 = false;

                    try {
                        audioTrackPlayerId = playManager
                                .startOnlineOrOfflinePlay(context, newFormat,
                                        this.playerVideoInfo.getCid(),
                                        this.playerVideoInfo.getVid(), definition,
                                        this.playerVideoInfo.isNeedCharge(),
                                        false, isSupportCacheVideo,
                                        liveCallbackAdapter,
                                        this.playerVideoInfo.getProxyExtraMap(),
                                        this.playerVideoInfo.getExtraRequestParamsMap());
                        setPreloadState(audioTrackPlayerId);
                        Logger.info(logTag,
                                "switchAudioTrack seamless, new vodPlayerID: "
                                        + audioTrackPlayerId);
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                    }
                }
            } else {
                Logger.error(logTag, "switchAudioTrack, track list is not include track ");
            }

        }
    }

    /**
     * 处理Touch事件
     */

    @Override
    public boolean onTouchEvent(View player, MotionEvent event) {

        //交给广告处理
        if (adMgr != null) {
            //已消耗
            if (adMgr.onTouchEvent(player, event)) {
                return true;
            }
        }
        dispatchEvent(5100, 0, 0, "", event);
        return false;
    }

    /**
     * 处理遥控器事件
     *
     * @param event 按键事件
     * @return 当返回true，表示该事件被消耗掉；反之则会继续透传
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        Logger.info(logTag, "onKeyEvent");
        boolean consumed = false;
        //传递给广告处理
        if (adManager != null && preAdState != 200001
                && preAdState != 200006) {
            consumed = adManager.dispatchKeyEvent(event);
        } else if (midAd != null && midAdState == 200005) {
            consumed = midAd.dispatchKeyEvent(event);
        } else if (adManager2 != null && postAdState == 200005) {
            consumed = adManager2.dispatchKeyEvent(event);
        } else if (adMgr != null) {
            consumed = adMgr.onKeyEvent(event);
        }
        return consumed;
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取流媒体信息
     */
    @Override
    public String getStreamDumpInfo() {
        //播放器内核接口调用
        String result = null;
        try {
            result = selnoLin.getCurrentUrl();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        // Falls back to audioCodecInfo when the core returns no URL or throws.
        if (TextUtils.isEmpty(result)) {
            result = audioCodecInfo;
        }
        return result;
    }

    /**
     * 设置下一个循环播放的媒体信息
     *
     * @param playerVideoInfo 媒体信息
     */
    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo playerVideoInfo, String definition) {
        Logger.info(logTag, "setNextLoopVideoInfo()");
        //参数检查
        if (!PlayParamsHelper
                .isParamValid(context, playerVideoInfo) || handler == null || playerListener == null
                || !playerListener.isAvailable()) {
            Logger.error(logTag, "OpenMediaPlayer fail, because param is invalid!");
            notifyError(200, 111002, 0, 0, "", null);
            return;
        }

        this.lastPlayerVideoInfo = playerVideoInfo;
        // For play type 8, the loop video is tagged as a TV task and any resume point is removed
        // before it is handed to the proxy.
        if (8 == this.lastPlayerVideoInfo.getPlayType()) {
            this.lastPlayerVideoInfo.addProxyExtraMap("tv_task_type", String.valueOf(1));
            this.lastPlayerVideoInfo.removeProxyExtraMap("play_start_time");
        }

        createLoopAd();
        // 延迟启动下一个视频的下载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next video is downloaded only if the loop ad state is 200001 or 200002 when
                // the delay ends. The state is reset to 200001 first.
                if (200002 == loopAdState || 200001 == loopAdState) {
                    try {
                        loopAdState = 200001;
                        // playId is replaced by the loop video's proxy play. The proxy extra map
                        // is taken from the current video info, not from the loop one.
                        playId = playManager.startOnlineOrOfflinePlay(context,
                                3, lastPlayerVideoInfo.getCid(),
                                lastPlayerVideoInfo.getVid(), MediaPlayerManager.this.definition,
                                lastPlayerVideoInfo.isNeedCharge(), false, 0, liveCallbackAdapter,
                                MediaPlayerManager.this.playerVideoInfo.getProxyExtraMap(),
                                lastPlayerVideoInfo.getExtraRequestParamsMap());

                        setPreloadState(playId);
                    } catch (Throwable e) {
                        Logger.error(logTag, "setNextLoopVideoInfo, download start failed, " + e.toString());
                        // startPosition is cast to int for the error report.
                        notifyError(200, 111001, 0, (int) startPosition, "", null);
                    }
                }
            }
        }, TVKMediaPlayerConfig.PlayerConfig.fetch_loop_vinfo_delay_time.getValue());
    }

    /**
     * 状态埋点
     */
    @Override
    public void saveReport() {
        Logger.info(logTag, "saveReport");
        //状态埋点
        ReportParamBuilder builder = new ReportParamBuilder();
        long adPos = getAdCurrentPosition();

        if (adPos >= 0) {
            // Milliseconds are converted to seconds as a float. For example, 2500 ms becomes 2.5.
            // This is reported only when the ad position is not negative.
            builder.put("adloadingplayduration", adPos / 1000.0f); //单位秒
        }

        // 状态埋点
        reportPlayInfo(playManager, playId, 16, builder
                .put("reason", 2).put("currentposition", getCurrentPosition()).buildMap());

        // A failure in the quality report mark must not break saveReport, so it is ignored.
        try {
            // 打点统计
            if (null != qualityReport) {
                qualityReport.markEventTime();
            }
        } catch (Throwable throwable) {
            // 忽略打点异常
        }
    }

    /**
     * 获取m3u8流信息（点播独有）
     *
     * @param name 标签名
     * @return 信息结果
     */
    @Override
    public String getHlsTagInfo(String name) {
        //播放器内核接口调用
        String value = "";
        try {
            value = selnoLin.getProperty(name);
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        return value;
    }

    /**
     * 设置播放倍速
     */
    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        // The speed is stored so that definition and track switches can restore it after
        // reopening.
        playSpeed = speedRatio;
        selnoLin.setPlaySpeedRatio(speedRatio);
        // 状态埋点
        dispatchEvent(4000, 0, 0, "",
                new ReportParamBuilder()
                        .put("scene_type", 2)
                        .put("speed_ratio", String.valueOf(speedRatio)).build());
        // The proxy is told the new speed under the current playId.
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager()
                    .setPlayInfo(playId, "play_speed", String.valueOf(speedRatio));
        }
    }

    /**
     * 状态上报
     *
     * @param manager 下载代理
     * @param playId 播放id
     * @param eventId 事件
     * @param params 参数
     */
    private void reportPlayInfo(ITVKPlayManager manager, int playId, int eventId,
                                Map<String, Object> params) {
        // Proxy report info is merged into params before dispatch. Plugins receive an unmodifiable
        // view.
        PlayParamsHelper.addProxyReportInfo(manager, playId, params);
        // 提交上报
        dispatchEvent(eventId, 0, 0, "", Collections.unmodifiableMap(params));
    }

    // DispatchEvent
    private void dispatchEvent(int what, int arg1, int arg2, String msg, Object obj) {
        // Plugin exceptions are logged and never propagate to the caller. This does nothing while
        // pluginManager is null.
        try {
            if (pluginManager != null) {
                pluginManager.dispatchEvent(what, arg1, arg2, msg, obj);
            }
        }catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }

    // DispatchEventWithPlugins
    private void dispatchEventWithPlugins(int what, int arg1, int arg2, String msg,
            Object obj, boolean isVip, List<PlayerEventListener> pluginList) {
        try {
            if (pluginManager != null) {
                pluginManager.dispatchEventFiltered(what, arg1, arg2, msg, obj,
                        isVip, pluginList);
            }
        }catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }
    /*实时信息回调*/
    @Override
    public void onRealTimeInfoChange(int key, Object value) {

        if (preloadInfoMap == null) {
            preloadInfoMap = new SparseArray<Object>();
        }
        // Every value is stored before its type is checked, so a rejected value is still recorded.
        // Unknown keys are only stored.
        preloadInfoMap.put(key, value);
        switch (key) {
            case 1:
                Logger.info(logTag,
                        "onRealTimeInfoChange, PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD, mIDownloadProxy is null: "
                                + (playManager == null) + ", value is : " + (value == null));
                if (playManager != null) {
                    if (value != null && value instanceof Integer) {
                        Logger.info(logTag,
                                "onRealTimeInfoChange, PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD, value is: "
                                        + (Integer) value + ", dwID: " + playId);
                        // Only 0 and 1 change the proxy playing state. Other integers are ignored.
                        // With no playManager, the value is not checked at all.
                        if (((Integer) value).intValue() == 0) {
                            playManager.setPlayingState(playId, 101);
                        } else if (((Integer) value).intValue() == 1) {
                            playManager.setPlayingState(playId, 100);
                        }
                    } else {
                        throw new IllegalArgumentException("value is null or not Integer");
                    }
                }
                break;

            case 2:

                // Keys 2 to 6 throw IllegalArgumentException when the value is null or of the
                // wrong type.
                if (value != null && value instanceof Integer) {
                    reportScene(((Integer) value).intValue());
                } else {
                    throw new IllegalArgumentException("value is null or not Integer");
                }
                break;

            case 3:

                if (value != null && value instanceof Map) {
                    Map<String, String> temp = (Map<String, String>) value;
                    addAdRequestParams(temp);
                } else {
                    throw new IllegalArgumentException("value is null or not Map<String, String>");
                }
                break;

            case 4:
                if (value != null && value instanceof Boolean) {
                    final boolean flag = (Boolean) value;
                    setPaused(flag);
                } else {
                    throw new IllegalArgumentException("value is null or not Boolean");
                }
                break;
            case 5:
                if (value != null && value instanceof Map) {
                    final Map<String, String> map = (Map<String, String>) value;
                    dispatchToAdModules(map);
                } else {
                    throw new IllegalArgumentException("value is null or not Map");
                }
                break;
            case 6:
                if (value != null && value instanceof Map) {
                    final Map<String, String> map = (Map<String, String>) value;
                    setBufferTimes(map);
                } else {
                    throw new IllegalArgumentException("value is null or not Map");
                }
                break;
            default:
                break;
        }
    }

}
