package com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor;

/**
 * An interceptor calls exactly one of these once it has decided.
 */
public interface IVMTIntentInterceptorCallback {
    void onContinue();

    void onInterrupt(Throwable e);
}
