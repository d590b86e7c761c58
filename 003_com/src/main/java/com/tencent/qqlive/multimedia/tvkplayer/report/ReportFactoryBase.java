package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

/** Makes the reports of one family by instance id (e.g. "boss_cmd_vod"); null for an id it doesn't know. */
public abstract class ReportFactoryBase {
    public abstract ReportEventSink createEventSink(Context context, String instanceId);

    public abstract PlayerQualityReportBase createQualityReport(Context context, String instanceId);

    public abstract LivePlayerQualityReport createLiveQualityReport(Context context, String instanceId);
}
