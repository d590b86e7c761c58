package com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求开启心跳事件。
 */
public class RequestStartHeartbeatEvent extends BasePlayerIntentEvent {
}
