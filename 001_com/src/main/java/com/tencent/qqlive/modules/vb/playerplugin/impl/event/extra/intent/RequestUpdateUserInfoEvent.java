package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求重新更新用户信息事件。
 */
@Deprecated
public class RequestUpdateUserInfoEvent extends BasePlayerIntentEvent {
}
