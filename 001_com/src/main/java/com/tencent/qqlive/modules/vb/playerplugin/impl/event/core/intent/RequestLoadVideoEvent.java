/*
 * Intent event asking the player to load a video; it holds one video info, set once at
 * construction and marked @NonNull as required.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求加载视频事件
 */
public class RequestLoadVideoEvent extends BasePlayerIntentEvent {
    private final VMTVideoInfo mVideoInfo;

    public RequestLoadVideoEvent(@NonNull VMTVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public VMTVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
