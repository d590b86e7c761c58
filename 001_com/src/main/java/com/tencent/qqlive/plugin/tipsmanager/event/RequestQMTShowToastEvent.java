/*
 * Wraps one toast tip for the plugin. Both constructors store the argument in the same field, so
 * getToastTip returns it either way.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;

public class RequestQMTShowToastEvent extends QMTTipsManagerBaseIntentEvent {
    private final IQMTToastTip mToastTip;

    public RequestQMTShowToastEvent(IQMTToastTip toastTip) {
        mToastTip = toastTip;
    }

    /**
     * Chosen at compile time when the argument is typed as QMTPlayerTopToast; it is stored exactly
     * as the general constructor stores it.
     */
    public RequestQMTShowToastEvent(QMTPlayerTopToast topToast) {
        mToastTip = topToast;
    }

    public IQMTToastTip getToastTip() {
        return mToastTip;
    }
}
