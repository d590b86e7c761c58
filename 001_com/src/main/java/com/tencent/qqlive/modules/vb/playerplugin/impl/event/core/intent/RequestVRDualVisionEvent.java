/*
 * Intent event whose public final flag selects dual-screen VR display when true and single-eye
 * display when false.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求VR双屏显示事件，设置双屏或单目
 */
public class RequestVRDualVisionEvent extends BasePlayerIntentEvent {
    public final boolean isVRDualVision;

    public RequestVRDualVisionEvent(boolean isVRDualVision) {
        this.isVRDualVision = isVRDualVision;
    }
}
