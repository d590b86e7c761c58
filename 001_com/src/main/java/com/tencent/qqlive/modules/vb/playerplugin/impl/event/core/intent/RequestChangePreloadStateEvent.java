/*
 * Intent event carrying a single preload flag for a request to change the preload state. The flag
 * is fixed at construction and read through isPreload.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求切换预加载状态的事件
 */
public class RequestChangePreloadStateEvent extends BasePlayerIntentEvent {
    private final boolean mIsPreload;

    public RequestChangePreloadStateEvent(boolean isPreload) {
        mIsPreload = isPreload;
    }

    public boolean isPreload() {
        return mIsPreload;
    }
}
