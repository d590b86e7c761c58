/*
 * Builds the live quality report under the boss_cmd_live_quality event name, tagging the base
 * class's common parameters with a report type.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;

/** Live-quality report: the base class's common parameters with report_type 1. */
final public class LiveQualityReport extends PlayerQualityReportBase {
    private static final String BOSS_CMD_LIVE_QUALITY = "boss_cmd_live_quality";

    public LiveQualityReport(Context context) {
        super(context, BOSS_CMD_LIVE_QUALITY);
    }

    @Override
    protected synchronized void fillCommonParams(ReportParams params) {
        // The base fills its shared fields first; report_type is then put into the same params
        // object.
        super.fillCommonParams(params);
        params.put("report_type", 1);
    }
}
