/*
 * Immutable intent event carrying one float audio gain ratio, stored exactly as given with no
 * range check, so any value reaches the handler.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.volume;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * @Desc: 音频增益
 */
public class RequestSetAudioGainRatioEvent extends BasePlayerIntentEvent {

    private final float mAudioGainRatio;

    public RequestSetAudioGainRatioEvent(float audioGainRatio) {
        this.mAudioGainRatio = audioGainRatio;
    }

    public float getAudioGainRatio() {
        return mAudioGainRatio;
    }
}
