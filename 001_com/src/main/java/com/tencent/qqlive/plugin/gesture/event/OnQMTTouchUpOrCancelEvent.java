/*
 * State event that names QMTPlayerGesturePlugin as its sender. It carries a scroll-state string
 * fixed at construction and returned by getScrollState.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTTouchUpOrCancelEvent implements IVMTStateEvent {
    private final String mScrollState;

    /**
     * scrollState is kept without any check. Null or any other string reaches getScrollState
     * unchanged.
     */
    public OnQMTTouchUpOrCancelEvent(String scrollState) {
        mScrollState = scrollState;
        new StringBuilder().append("触摸结束，滑动状态 = ").append(scrollState);
    }

    public String getScrollState() {
        return mScrollState;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
