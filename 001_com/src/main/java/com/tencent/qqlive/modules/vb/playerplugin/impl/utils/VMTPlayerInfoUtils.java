/*
 * Static helpers that read a VMTPlayerInfo and answer yes/no questions about it: lifecycle state,
 * audio versus video mode, media type flags, play type, ad capability and loop setting. Most state
 * checks compare getState() with one VMTPlayerState constant, and the composite checks
 * (isEndState, isEndOrInitState, isCanPlayAD, isADState) are built from the simpler ones. None of
 * the methods change the player info.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

@Keep
public class VMTPlayerInfoUtils {

    private static final String TAG = "PlayerInfoUtils";

    /**
     * Bit masks tested against getMediaVideoType(); each is a distinct power of two, so one type
     * value can hold several flags, e.g. 5 has VR (1) and poster (4) but not score (2).
     */
    public static final byte VR_FLAG = 1;
    public static final byte SCORE_FLAG = 2;
    public static final byte NEED_POSTER_FLAG = 4;
    /**
     * A playMode equal to this value makes isCanPlayAD return false.
     */
    public static final String NO_AP_PLAY_MODE = "NO_AD_REQUEST";

    public static boolean isCompletionState(VMTPlayerInfo playerInfo) {
        return playerInfo.getState() == VMTPlayerState.COMPLETION;
    }

    /**
     * 当前视频是否已初始化
     *
     * @return true-已初始化
     */
    public static boolean isVideoLoaded(VMTPlayerInfo playerInfo) {
        VMTPlayerState state = playerInfo.getState();
        // A null state counts as not loaded rather than throwing.
        return state != null && state.isVideoLoaded();
    }

    /**
     * 当前是否支持播放片头片尾和中插视频
     *
     * @return true-支持播放片头片尾
     */
    public static boolean isCanPlayAD(VMTPlayerInfo playerInfo) {
        VMTVideoInfo currentPlayVideoInfo;
        // The assignment inside the condition reads the current video info only after
        // isVideoLoaded passes; a null info or the NO_AP_PLAY_MODE play mode gives false. equals
        // is called on the constant, so a null playMode counts as allowed.
        return isVideoLoaded(playerInfo) && (currentPlayVideoInfo = playerInfo.getCurrentVideoInfo()) != null
                && !NO_AP_PLAY_MODE.equals(currentPlayVideoInfo.playMode);
    }

    /**
     * 当前是否视频播放器状态
     *
     * @return true: 视频播放器
     */
    public static boolean isVideoPlayer(VMTPlayerInfo playerInfo) {
        // Derived solely from the audio-playing flag: false there means video player, and
        // isAudioPlaying below is just the negation of this result.
        return !playerInfo.isAudioPlaying().get();
    }

    /**
     * 当前是否声音播放器状态
     *
     * @return true: 声音播放器
     */
    public static boolean isAudioPlaying(VMTPlayerInfo playerInfo) {
        return !isVideoPlayer(playerInfo);
    }

    /**
     * 当前是否播放结束状态：
     * 返回true可能为结束或出错状态
     */
    public static boolean isEndState(@NonNull VMTPlayerInfo playerInfo) {
        // Either an error or a completion state makes this true, so callers cannot tell the two
        // apart from the result.
        return isErrorState(playerInfo) || isCompletionState(playerInfo);
    }

    /**
     * 是否为重置状态
     */
    public static boolean isEndOrInitState(@NonNull VMTPlayerInfo playerInfo) {
        return isInitState(playerInfo) || isEndState(playerInfo);
    }

    /**
     * 当前是否为初始状态
     *
     * @return true:初始状态
     */
    public static boolean isInitState(@NonNull VMTPlayerInfo playerInfo) {
        return playerInfo.getState() == VMTPlayerState.INIT;
    }

    /**
     * 上次播放是否出错
     *
     * @return true: 出错
     */
    public static boolean isErrorState(@NonNull VMTPlayerInfo playerInfo) {
        return playerInfo.getState() == VMTPlayerState.ERROR;
    }

    /**
     * 获取播放器播放位置(ms) 不包括插入视频播放位置
     *
     * @return 播放位置
     */
    public static long getCurrentPositionWithoutHLSAd(VMTPlayerInfo playerInfo) {
        long clipCurrentPosition = playerInfo.getCurrentPosition();
        // Currently equal to getCurrentPosition(), because getPositionWithoutHLSAd returns its
        // argument unchanged.
        return getPositionWithoutHLSAd(playerInfo, clipCurrentPosition);
    }

    /**
     * 参数-剪辑(中插)前的播放位置，当前原样返回
     */
    public static long getPositionWithoutHLSAd(VMTPlayerInfo playerInfo, long clipPlayTime) {
        return clipPlayTime;
    }

    /**
     * 是否是VR视频
     */
    public static boolean isVR(VMTPlayerInfo playerInfo) {
        // Casting to byte keeps only the low 8 bits before masking; e.g. a type of 3 sets both VR
        // and score, so isVR and isScoreVideo are both true.
        return ((byte) playerInfo.getMediaVideoType() & VR_FLAG) == VR_FLAG;
    }

    /**
     * 是否是体育赛事视频
     */
    public static boolean isScoreVideo(VMTPlayerInfo playerInfo) {
        return ((byte) playerInfo.getMediaVideoType() & SCORE_FLAG) == SCORE_FLAG;
    }

    /**
     * 是否需要展示海报
     */
    public static boolean isNeedPoster(VMTPlayerInfo playerInfo) {
        return ((byte) playerInfo.getMediaVideoType() & NEED_POSTER_FLAG) == NEED_POSTER_FLAG;
    }

    /**
     * 是否直播
     */
    public static boolean isLive(VMTPlayerInfo playerInfo) {
        // Play type 1 means live here, the same value VMTVideoInfoUtils.isLive checks on a video
        // info.
        return playerInfo.getPlayType() == 1;
    }

    public static boolean isVideoInfoInvalid(VMTPlayerInfo playerInfo, String logTag) {
        VMTVideoInfo currentVideoInfo = playerInfo.getCurrentVideoInfo();
        if (currentVideoInfo == null) {
            // A fresh Throwable is logged so the message carries the caller's stack trace, and
            // logTag prefixes the text to name the caller.
            VMTPlayerLogger.e(TAG, logTag + " getCurrentVideoInfo is null!", new Throwable());
            return true;
        }
        return false;
    }

    public static boolean isAutoPlay(VMTPlayerInfo playerInfo) {
        VMTVideoInfo vmtVideoInfo = playerInfo.getCurrentVideoInfo();
        return vmtVideoInfo != null && vmtVideoInfo.isAutoPlay();
    }

    /**
     * 是否正在准备中间广告视频
     */
    public static boolean isMidADPreparing(VMTPlayerInfo playerInfo) {
        // Both ad-phase checks return false, so isADState below also always returns false.
        return false;
    }

    /**
     * 是否正在播放中间广告视频
     */
    public static boolean isMidADing(VMTPlayerInfo playerInfo) {
        return false;
    }

    public static boolean isADState(VMTPlayerInfo playerInfo) {
        return isMidADPreparing(playerInfo) || isMidADing(playerInfo);
    }

    public static boolean isPermissionTimeOut(VMTPlayerInfo playerInfo) {
        return playerInfo.getState() == VMTPlayerState.PERMISSION_TIME_OUT;
    }

    /**
     * 是否设置了环回类型
     */
    public static boolean isLoopback(@NonNull VMTPlayerInfo playerInfo) {
        Integer loopbackType = playerInfo.getLoopbackType().get();
        // A null or 0 loopback type means no loop; any other value, e.g. 1, counts as set.
        // Comparing the Integer with 0 unboxes it, which is why the null check comes first.
        return loopbackType != null && loopbackType != 0;
    }
}
