/*
 * Wraps a single int logo scene value in an intent event; the constructor stores it without
 * checking it, and getLogoScene returns it unchanged.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置logo场景事件。
 */
public class RequestSetLogoSceneEvent extends BasePlayerIntentEvent {

    private final int mLogoScene;

    /**
     * 请求设置logo场景事件构造函数。
     *
     * @param logoScene logo场景
     */
    public RequestSetLogoSceneEvent(int logoScene) {
        this.mLogoScene = logoScene;
    }

    public int getLogoScene() {
        return mLogoScene;
    }
}
