/*
 * Holds one boolean, fixed in the constructor: true asks for the logo to be opened and false asks
 * for it to be closed. isOpenLogo reads it back.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置播放器Logo事件。
 */
public class RequestSetPlayerLogoEvent extends BasePlayerIntentEvent {

    private final boolean mOpenLogo;

    /**
     * 请求设置播放器Logo事件构造函数。
     *
     * @param openLogo 是否打开Logo
     */
    public RequestSetPlayerLogoEvent(boolean openLogo) {
        this.mOpenLogo = openLogo;
    }


    public boolean isOpenLogo() {
        return mOpenLogo;
    }
}
