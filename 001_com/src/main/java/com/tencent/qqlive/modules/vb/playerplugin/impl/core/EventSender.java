package com.tencent.qqlive.modules.vb.playerplugin.impl.core;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * The player plugin as its handlers see it: events out, state changes, logging and the skip
 * rules of the host.
 */
public interface EventSender {
    void notifyPlayerState(VMTPlayerState state);

    void sendEvent(BasePlayerStateEvent event);

    void sendEvent(BasePlayerIntentEvent event);

    void info(String tag, String str);

    void error(String tag, String str, Throwable tr);

    View getRootView();

    boolean canPlayWhenPrepared();

    long getFinalSkipStartMs(long videoDurationMs, long playPosition);

    long getFinalSkipEndMs(long videoDurationMs, long playPosition);
}
