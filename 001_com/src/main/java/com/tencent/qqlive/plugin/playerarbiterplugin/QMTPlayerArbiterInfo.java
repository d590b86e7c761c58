/*
 * Holds the playback arbitration flags that the arbiter plugin writes through package-private
 * setters and exposes to other code as its shared info. canPlay combines these flags with the
 * player's own state to decide whether playback may start, and reset clears every flag back to
 * false.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.plugin.common.IActivityInfo;

public class QMTPlayerArbiterInfo extends IActivityInfo {

    /** 用户是否点击了播放 */
    private boolean mIsUserTrigger;
    /** pageStop过 */
    private boolean mIsStop;
    /** pageStop时是否在播放状态 */
    private boolean mIsPlayingBeforePause;
    /** 视频是否在后台下播放 */
    private boolean mKeepPlayBackground;
    /** 是否在前台播放 */
    private boolean mIsPlayerInForeground;

    /**
     * 显式触发状态, 离开页面以后, 直到返回页面之前 没有显示触发播放, 这里都会返回false
     *
     * 用于优化在返回页面时的体验, 减少播放器的操作
     */
    public boolean isUserTrigger() {
        return mIsUserTrigger;
    }

    /**
     * 是否 pageStop过
     */
    public boolean isStop() {
        return mIsStop;
    }

    /**
     * 在页面pause前, 是否处于播放状态
     *
     * 用于页面在resume时, 触发播放
     */
    public boolean isPlayingBeforePause() {
        return mIsPlayingBeforePause;
    }

    /**
     * 是否可以后台播放, 即退台到后台时, 是否继续播放
     */
    public boolean isKeepPlayBackground() {
        return mKeepPlayBackground;
    }

    @Override
    public boolean isPlayerInForeground() {
        return mIsPlayerInForeground;
    }

    /**
     * 是否可以播放.
     */
    public boolean canPlay(final VMTPlayerInfo playerInfo) {
        final boolean isVideoPlayer = VMTPlayerInfoUtils.isVideoPlayer(playerInfo);
        final boolean isAutoPlay = VMTPlayerInfoUtils.isAutoPlay(playerInfo);
        if(isVideoPlayer && !isKeepPlayBackground()) {
            if(mIsStop) {
                return mIsPlayingBeforePause;
            } else {
                return (mIsUserTrigger || isAutoPlay) && !playerInfo.isPreload();
            }
        } else {
            return (mIsUserTrigger || isAutoPlay) && !playerInfo.isPreload();
        }
    }

    /**
     * The setters are package-private, so only code in this package, such as the plugin, changes
     * this state.
     */
    void setUserTrigger(final boolean isUserTrigger) {
        mIsUserTrigger = isUserTrigger;
    }

    void setStop(final boolean isStop) {
        mIsStop = isStop;
    }

    void setPlayingBeforePause(final boolean isPlayingBeforePause) {
        mIsPlayingBeforePause = isPlayingBeforePause;
    }

    void setKeepPlayBackground(final boolean keepPlayBackground) {
        mKeepPlayBackground = keepPlayBackground;
    }

    void setPlayerInForeground(final boolean isInForeground) {
        mIsPlayerInForeground = isInForeground;
    }

    /**
     * Clears all five flags, including keep-background, without posting any event; the plugin
     * calls this on detach.
     */
    void reset() {
        mIsUserTrigger = false;
        mIsStop = false;
        mIsPlayingBeforePause = false;
        mKeepPlayBackground = false;
        mIsPlayerInForeground = false;
    }
}
