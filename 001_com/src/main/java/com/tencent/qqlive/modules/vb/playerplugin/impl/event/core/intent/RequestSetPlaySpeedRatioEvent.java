/*
 * Intent event carrying a single float speed ratio. The ratio is stored unchanged at construction
 * and returned by getPlaySpeedRatio; no range is enforced here.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置播放速度事件
 */
public class RequestSetPlaySpeedRatioEvent extends BasePlayerIntentEvent {
    private final float  mSpeedRatio;

    public RequestSetPlaySpeedRatioEvent(float speedRatio) {
        mSpeedRatio = speedRatio;
    }

    public float getPlaySpeedRatio() {
        return mSpeedRatio;
    }
}
