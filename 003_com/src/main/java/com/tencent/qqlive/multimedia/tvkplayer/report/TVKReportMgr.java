package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

/**
 * Feitian report: the play flow's common data (user, album, ad and play times, device and network),
 * sent under its own event name when playback starts.
 */
public class TVKReportMgr extends PlayerQualityReportBase implements ReportEventSink {
    private static final String FEITIAN_REPORT = "feitian_report";

    public TVKReportMgr(Context context) {
        super(context, FEITIAN_REPORT);
    }

    /** Starts from an empty flow. */
    public void init() {
        resetState();
    }
}
