package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求重新打开播放器事件
 */
public class RequestReopenPlayerEvent extends BasePlayerIntentEvent {
}
