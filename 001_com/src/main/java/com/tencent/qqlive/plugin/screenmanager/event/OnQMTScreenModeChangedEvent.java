/*
 * State event that reports the result of a screen mode switch: whether the player is now in small
 * screen and whether the mode actually changed. getSender names QMTScreenModePlugin as its origin.
 */
package com.tencent.qqlive.plugin.screenmanager.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;

public class OnQMTScreenModeChangedEvent implements IVMTStateEvent {

    /**
     * Both flags are set once in the constructor and never change.
     */
    private final boolean mIsSmallScreen;
    private final boolean mHasChanged;

    public OnQMTScreenModeChangedEvent(boolean isSmallScreen, boolean hasChanged) {
        mIsSmallScreen = isSmallScreen;
        mHasChanged = hasChanged;
    }

    public boolean hasChanged() {
        return mHasChanged;
    }

    public boolean isSmallScreen() {
        return mIsSmallScreen;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTScreenModePlugin.class;
    }
}
