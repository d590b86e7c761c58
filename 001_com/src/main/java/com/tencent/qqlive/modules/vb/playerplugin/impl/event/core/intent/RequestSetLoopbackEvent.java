/*
 * Intent event for a loopback playback request, with a loopback type and start and end positions.
 * All three are fixed at construction.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置回环播放事件
 */
public class RequestSetLoopbackEvent extends BasePlayerIntentEvent {
    private final int  mStartPosition;
    private final int  mEndPosition;
    private final int  mLoopbackType;

    /**
     * Arguments arrive in the order type, start, end, which differs from the field order. The
     * positions are stored as given with no range check.
     */
    public RequestSetLoopbackEvent(int loopbackType, int startPosition, int endPosition) {
        mStartPosition = startPosition;
        mEndPosition = endPosition;
        mLoopbackType = loopbackType;
    }

    public int getLoopbackType() {
        return mLoopbackType;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public int getEndPosition() {
        return mEndPosition;
    }
}
