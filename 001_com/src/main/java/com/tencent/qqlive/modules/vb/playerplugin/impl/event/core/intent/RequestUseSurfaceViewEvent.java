/*
 * Intent event requesting whether the player uses a SurfaceView. The flag is fixed at construction
 * and read through isUseSurfaceView.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置是否使用SurfaceView事件
 */
public class RequestUseSurfaceViewEvent extends BasePlayerIntentEvent {
    private final boolean mUseSurfaceView;

    public RequestUseSurfaceViewEvent(boolean useSurfaceView) {
        mUseSurfaceView = useSurfaceView;
    }

    public boolean isUseSurfaceView() {
        return mUseSurfaceView;
    }
}
