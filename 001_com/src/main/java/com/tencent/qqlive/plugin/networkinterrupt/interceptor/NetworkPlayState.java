/*
 * Each state fixes at construction whether playing is allowed: both AVAILABLE states allow it, and
 * DISABLE_IN_MOBILE_NETWORK does not.
 */
package com.tencent.qqlive.plugin.networkinterrupt.interceptor;

/**
 * 移动网络下的播放状态
 */
public enum NetworkPlayState {
    // 可以播放
    AVAILABLE(true),
    // 移动网络下已允许播放，由插件恢复播放
    AVAILABLE_MOBILE_NETWORK_PLAY(true),
    // 移动网络下不允许播放
    DISABLE_IN_MOBILE_NETWORK(false);

    private final boolean mCanPlay;

    NetworkPlayState(boolean canPlay) {
        mCanPlay = canPlay;
    }

    public boolean isCanPlay() {
        return mCanPlay;
    }
}
