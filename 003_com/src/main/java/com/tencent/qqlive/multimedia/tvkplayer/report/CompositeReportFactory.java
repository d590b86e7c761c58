/*
 * Builds event sinks for two instance ids, matched without regard to case. The feitian id gets a
 * new TVKReportMgr, and the private id gets a PrivateDataReport only while the
 * is_private_data_report config flag is true. Any other id, and every quality-report request, gets
 * null.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;

/**
 * Feitian/Private 上报工厂
 */
public class CompositeReportFactory extends ReportFactoryBase {

    @Override
    public ReportEventSink createEventSink(Context context, String instanceId) {
        if (instanceId.equalsIgnoreCase("feitian_report")) {
            TVKReportMgr reportMgr = new TVKReportMgr(context);
            // The manager is initialised before it is returned, so callers receive it already set
            // up.
            reportMgr.init();
            return reportMgr;
        } else if (instanceId.equalsIgnoreCase("private_report")) {
            if (TVKMediaPlayerConfig.PlayerConfig.is_private_data_report.getValue().booleanValue()) {
                return new PrivateDataReport(context);
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public PlayerQualityReportBase createQualityReport(Context context, String instanceId) {
        return null;
    }

    @Override
    public LivePlayerQualityReport createLiveQualityReport(Context context, String instanceId) {
        return null;
    }
}
