/*
 * Bundles two TVKProperties objects, the general report parameters and the VR-side ones, into one
 * intent event so both travel together. The constructor stores both references as given, with no
 * copy and no null check.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;

/**
 * 请求设置上报的应用层侧的上报数据事件。
 */
public class RequestSetReportParamEvent extends BasePlayerIntentEvent {

    private final TVKProperties mReportParam;

    /**
     * Kept apart from mReportParam so the two sets can differ; either may be null, and its getter
     * then returns null.
     */
    private final TVKProperties mVRReportParam;

    /**
     * 请求设置上报的应用层侧的上报数据事件构造函数。
     *
     * @param reportParam     上报参数
     * @param vrReportParam   VR侧的上报 的参数
     */
    public RequestSetReportParamEvent(TVKProperties reportParam,
                                      TVKProperties vrReportParam) {
        this.mReportParam = reportParam;
        this.mVRReportParam = vrReportParam;
    }

    public TVKProperties getReportParam() {
        return mReportParam;
    }

    public TVKProperties getVRReportParam() {
        return mVRReportParam;
    }
}
