package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求刷新播放器事件
 */
public class RequestRefreshPlayerEvent extends BasePlayerIntentEvent {
}
