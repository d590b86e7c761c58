/*
 * Intent event whose public final flag requests turning VR mode on when true or off when false.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求切换是否VR模式事件
 */
public class RequestVRModeEvent extends BasePlayerIntentEvent {
    public final boolean isVRMode;

    public RequestVRModeEvent(boolean isVRMode) {
        this.isVRMode = isVRMode;
    }
}
