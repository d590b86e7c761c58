/*
 * Intent event that the handler fills in through setSuccess. Until that call, isSuccess returns
 * false, the boolean field default.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求保存SurfaceTexture事件，结果通过setSuccess回填
 */
public class RequestStoreSurfaceTextureEvent extends BasePlayerIntentEvent {
    private boolean mIsSuccess;

    public void setSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }
}
