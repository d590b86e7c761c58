/*
 * Wraps a single boolean, true to turn the interactive video mode on and false to turn it off. It
 * is set once in the constructor and read through isEnabled.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置播放器交互视频模式事件。
 */
public class RequestSetPlayerInteractiveVideoModeEvent extends BasePlayerIntentEvent {

    private final boolean mEnabled;

    /**
     * 请求设置播放器交互视频模式事件构造函数。
     *
     * @param enabled 是否开启 true:开启 false:关闭
     */
    public RequestSetPlayerInteractiveVideoModeEvent(boolean enabled) {
        this.mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
