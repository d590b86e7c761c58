/*
 * Request naming the toasts to hide, stored as a fixed-size list backed by the varargs array.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import androidx.annotation.Nullable;

import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

import java.util.Arrays;
import java.util.List;

public class RequestQMTHideToastsEvent extends QMTTipsManagerBaseIntentEvent {
    public final List<IQMTToastTip> mToastTips;

    /**
     * 隐藏指定的多个Toast
     */
    public RequestQMTHideToastsEvent(@Nullable IQMTToastTip... toastTips) {
        // Arrays.asList wraps the array without copying it, so the list cannot grow or shrink.
        mToastTips = Arrays.asList(toastTips);
    }
}
