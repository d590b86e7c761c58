package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求缓冲更多数据事件。
 */
public class RequestBufferMoreDataEvent extends BasePlayerIntentEvent {
}
