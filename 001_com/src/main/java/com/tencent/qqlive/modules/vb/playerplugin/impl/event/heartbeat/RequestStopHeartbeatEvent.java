package com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求停止心跳事件。
 */
public class RequestStopHeartbeatEvent extends BasePlayerIntentEvent {
}
