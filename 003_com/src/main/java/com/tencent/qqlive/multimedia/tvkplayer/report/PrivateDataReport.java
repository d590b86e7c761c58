package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

/**
 * Private data report: the play flow's user and device data, sent under its own event name when
 * playback starts. It exists only while the player config allows it (CompositeReportFactory).
 */
public class PrivateDataReport extends PlayerQualityReportBase implements ReportEventSink {
    private static final String PRIVATE_DATA_REPORT = "private_data_report";

    public PrivateDataReport(Context context) {
        super(context, PRIVATE_DATA_REPORT);
    }
}
