/*
 * Immutable intent event asking the player to seek; it carries a target position, an int type and
 * an autoplay flag, all fixed at construction and exposed through getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * @Desc: 进度拖动
 */
public class RequestSeekEvent extends BasePlayerIntentEvent {

    private final long mPosition;
    private final int mType;
    private final boolean mAutoPlay;

    public RequestSeekEvent(long position) {
        // Short form defaults type to 0 and autoplay to true, so RequestSeekEvent(5000) equals
        // RequestSeekEvent(5000, 0, true).
        this(position, 0, true);
    }

    public RequestSeekEvent(long position, int type, boolean autoPlay) {
        this.mPosition = position;
        this.mType = type;
        this.mAutoPlay = autoPlay;
    }

    public long getPosition() {
        return mPosition;
    }

    public int getType() {
        return mType;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

}
