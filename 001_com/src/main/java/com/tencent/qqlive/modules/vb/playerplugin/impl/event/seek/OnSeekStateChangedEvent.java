/*
 * Immutable state event holding one flag, fixed at construction, that tells listeners whether a
 * seek is now in progress (true) or not (false).
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * @Desc: Seek状态发生变化
 */
public class OnSeekStateChangedEvent extends BasePlayerStateEvent {

    private final boolean mIsSeeking;

    public OnSeekStateChangedEvent(boolean isSeeking) {
        this.mIsSeeking = isSeeking;
    }

    public boolean isSeeking() {
        return mIsSeeking;
    }

}
