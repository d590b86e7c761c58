package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求停止播放事件
 */
public class RequestStopEvent extends BasePlayerIntentEvent {
}
