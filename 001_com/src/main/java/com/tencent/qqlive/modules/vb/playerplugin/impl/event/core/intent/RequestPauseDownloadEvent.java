package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求暂停下载事件
 */
public class RequestPauseDownloadEvent extends BasePlayerIntentEvent {
}
