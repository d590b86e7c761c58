package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求释放SurfaceTexture的事件
 */
public class RequestReleaseSurfaceTextureEvent extends BasePlayerIntentEvent {
}
