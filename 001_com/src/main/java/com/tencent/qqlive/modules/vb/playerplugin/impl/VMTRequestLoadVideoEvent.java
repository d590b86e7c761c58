/*
 * Intent event carrying the video info of a load request; VMTPlayerPlugin's interceptor rejects it
 * when that info is null.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

public class VMTRequestLoadVideoEvent extends BasePlayerIntentEvent {
    private final VMTVideoInfo mVideoInfo;

    public VMTRequestLoadVideoEvent(@NonNull VMTVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public VMTVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
