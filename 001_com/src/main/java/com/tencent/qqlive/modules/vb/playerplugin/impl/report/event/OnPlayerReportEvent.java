/*
 * State event wrapping one report event and its parameters, in the report listener's own types, so
 * they can travel as a BasePlayerStateEvent; both references are stored as given, with no null
 * check, and are returned unchanged by the two getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.report.event;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;

/**
 * @Desc: 播放器上报的汇报事件回调
 */
public class OnPlayerReportEvent extends BasePlayerStateEvent {

    private final ITVKReportEventListener.ReportEvent mReportEvent;
    private final ITVKReportEventListener.ReportEventParams mReportEventParams;

    public OnPlayerReportEvent(ITVKReportEventListener.ReportEvent reportEvent,
            ITVKReportEventListener.ReportEventParams reportEventParams) {
        this.mReportEvent = reportEvent;
        this.mReportEventParams = reportEventParams;
    }

    public ITVKReportEventListener.ReportEvent getReportEvent() {
        return mReportEvent;
    }

    public ITVKReportEventListener.ReportEventParams getReportEventParams() {
        return mReportEventParams;
    }

}
