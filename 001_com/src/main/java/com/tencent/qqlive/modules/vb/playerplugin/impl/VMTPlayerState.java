/*
 * Lists the player's lifecycle states and answers two questions about them: whether a video counts
 * as loaded, and whether a move to another state is allowed.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

public enum VMTPlayerState {

    INIT,               // 初始状态
    LOADING_VIDEO,      // 加载视频中
    VIDEO_PREPARING,    // 视频准备中
    VIDEO_PREPARED,     // 视频准备完成
    PLAYING,            // 播放中
    PAUSED,             // 暂停中
    STOPPED,            // 播放停止
    COMPLETION,         // 播放结束
    PERMISSION_TIME_OUT,// 鉴权过期
    ERROR,              // 播放错误

    ;

    /**
     * 是否是视频被加载的状态
     */
    public boolean isVideoLoaded() {
        // Counts as loaded only in LOADING_VIDEO, VIDEO_PREPARING, VIDEO_PREPARED, PLAYING or
        // PAUSED.
        return this != INIT && this != ERROR && this != COMPLETION && this != STOPPED && this != PERMISSION_TIME_OUT;
    }

    /**
     * 当前状态是否能转换到下一个状态
     * @param nextState 下一个状态
     * @return 是否能转换
     */
    public boolean canSwitchToState(VMTPlayerState nextState) {
        // From ERROR, STOPPED or COMPLETION only the two preparing states are refused. For
        // example, STOPPED to PLAYING is allowed but STOPPED to VIDEO_PREPARED is not; every other
        // state may move anywhere.
        if (isOneOf(ERROR, STOPPED, COMPLETION)) {
            return !nextState.isOneOf(VIDEO_PREPARING, VIDEO_PREPARED);
        }
        return true;
    }

    /**
     * With no arguments it returns false.
     */
    public boolean isOneOf(VMTPlayerState... states) {
        for (VMTPlayerState state : states) {
            if (state == this) {
                return true;
            }
        }
        return false;
    }

}
