package com.tencent.qqlive.plugin.tipsmanager.event;

/**
 * 请求隐藏全部状态tip（加载与错误）
 */
public class RequestQMTHideStateTipsEvent extends QMTTipsManagerBaseIntentEvent {
}
