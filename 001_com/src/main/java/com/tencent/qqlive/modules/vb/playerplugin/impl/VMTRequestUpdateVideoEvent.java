/*
 * Intent event carrying the video info for an update request, holding only the value passed to its
 * constructor.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

public class VMTRequestUpdateVideoEvent extends BasePlayerIntentEvent {
    private final VMTVideoInfo mVideoInfo;

    public VMTRequestUpdateVideoEvent(@NonNull VMTVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public VMTVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
