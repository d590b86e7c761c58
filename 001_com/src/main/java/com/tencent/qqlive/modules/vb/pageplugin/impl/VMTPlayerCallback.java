/*
 * Page-side listener that the page plugin notifies of forwarded player state changes and errors,
 * held only weakly.
 */
package com.tencent.qqlive.modules.vb.pageplugin.impl;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;

@Keep
public interface VMTPlayerCallback {
    void onPlayerStateChanged(VMTPlayerState state);

    void onError(ErrorInfo errorInfo);
}
