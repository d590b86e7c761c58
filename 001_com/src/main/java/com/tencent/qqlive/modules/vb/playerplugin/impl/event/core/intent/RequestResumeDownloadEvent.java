package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求恢复下载事件
 */
public class RequestResumeDownloadEvent extends BasePlayerIntentEvent {
}
