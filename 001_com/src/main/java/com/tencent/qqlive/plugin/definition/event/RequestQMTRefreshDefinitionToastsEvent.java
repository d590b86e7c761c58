/*
 * Intent event that carries one int, the tip visibility value given to the constructor, and names
 * QMTDefinitionPlugin as its receiver through getReceiver. The value cannot change after
 * construction and is read back with getTipShowVisibility.
 */
package com.tencent.qqlive.plugin.definition.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;

/**
 * 请求刷新清晰度气泡提示
 */
public class RequestQMTRefreshDefinitionToastsEvent implements IVMTIntentEvent {

    /**
     * 提示气泡可见性
     */
    private final int mTipShowVisibility;

    /**
     * 构造
     * @param tipShowVisibility 提示气泡可见性
     */
    public RequestQMTRefreshDefinitionToastsEvent(int tipShowVisibility) {
        mTipShowVisibility = tipShowVisibility;
    }

    public int getTipShowVisibility() {
        return mTipShowVisibility;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTDefinitionPlugin.class;
    }
}
