/*
 * An immutable intent event carrying two flags: whether to use the count-based automatic mode, and
 * whether the screen should stay on. getReceiver routes it to QMTKeepScreenOnPlugin, whose
 * receiver passes both flags to changeKeepScreenOn.
 */
package com.tencent.qqlive.plugin.keepscreenon;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求切换屏幕常量显示
 */
public class RequestChangeKeepScreenOnEvent implements IVMTIntentEvent {

    private final boolean mIsAutoKeepScreenOn;
    private final boolean mIsOpenKeepScreenOn;

    public RequestChangeKeepScreenOnEvent(boolean isAutoKeepScreenOn, boolean isOpenKeepScreenOn) {
        this.mIsAutoKeepScreenOn = isAutoKeepScreenOn;
        this.mIsOpenKeepScreenOn = isOpenKeepScreenOn;
    }

    /**
     * @return 是否自动维护屏幕常量显示逻辑
     */
    public boolean isAutoKeepScreenOn() {
        return mIsAutoKeepScreenOn;
    }

    /**
     * @return 是否打开屏幕常量显示
     */
    public boolean isOpenKeepScreenOn() {
        return mIsOpenKeepScreenOn;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTKeepScreenOnPlugin.class;
    }
}
