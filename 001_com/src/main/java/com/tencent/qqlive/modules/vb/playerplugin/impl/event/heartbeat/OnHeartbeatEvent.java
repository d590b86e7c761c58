package com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 心跳事件。
 */
public class OnHeartbeatEvent extends BasePlayerStateEvent {
}
