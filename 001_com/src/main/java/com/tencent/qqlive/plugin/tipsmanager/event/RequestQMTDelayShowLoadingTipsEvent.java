/*
 * Request carrying a delay before the loading tips are shown. The from = 1 range is an annotation
 * for lint and is not checked at runtime.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import androidx.annotation.IntRange;

/**
 * 请求延时显示LoadingTips
 */
public class RequestQMTDelayShowLoadingTipsEvent extends QMTTipsManagerBaseIntentEvent {
    private final long mDelayDuration;

    public RequestQMTDelayShowLoadingTipsEvent(@IntRange(from = 1) long delay) {
        mDelayDuration = delay;
    }

    public long getDelayDuration() {
        return mDelayDuration;
    }
}
