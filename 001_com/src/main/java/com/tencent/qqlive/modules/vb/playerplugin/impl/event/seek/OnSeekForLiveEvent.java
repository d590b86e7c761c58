/*
 * Immutable state event carrying one position, fixed in the constructor and read back through
 * getPosition by listeners after a live seek.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * @Desc: 拖动直播的回调
 */
public class OnSeekForLiveEvent extends BasePlayerStateEvent {

    private final long mPosition;

    public OnSeekForLiveEvent(long position) {
        this.mPosition = position;
    }

    public long getPosition() {
        return mPosition;
    }

}
