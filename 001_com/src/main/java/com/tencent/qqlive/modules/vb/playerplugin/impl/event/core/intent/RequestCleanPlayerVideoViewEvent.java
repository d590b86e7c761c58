package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求清除PlayerView事件
 */
public class RequestCleanPlayerVideoViewEvent extends BasePlayerIntentEvent {
}
