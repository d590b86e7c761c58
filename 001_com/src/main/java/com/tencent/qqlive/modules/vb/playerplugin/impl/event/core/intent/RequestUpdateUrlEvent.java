/*
 * Intent event carrying the new URL in a public final field. The parameter is annotated non-null,
 * but the constructor itself does not check it.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求更新URL事件
 */
public class RequestUpdateUrlEvent extends BasePlayerIntentEvent {
    public final String url;

    public RequestUpdateUrlEvent(@NonNull String url) {
        this.url = url;
    }
}
