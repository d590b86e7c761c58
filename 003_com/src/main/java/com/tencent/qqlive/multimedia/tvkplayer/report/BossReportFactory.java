/*
 * Maps a quality-report instance id, compared without regard to case, to a report object: the VOD,
 * live and loop command ids each get their own class, and any other id, as well as every
 * event-sink or live-report request, gets null.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

/**
 * VOD/LIVE/LOOP 的质量上报工厂
 */
public class BossReportFactory extends ReportFactoryBase {

    @Override
    public ReportEventSink createEventSink(Context context, String instanceId) {
        return null;
    }

    @Override
    public PlayerQualityReportBase createQualityReport(Context context, String instanceId) {
        // instanceId must be non-null, since it is dereferenced before any comparison.
        if (instanceId.equalsIgnoreCase("boss_cmd_vod")) {
            return new BossCmdVodReport(context);
        } else if (instanceId.equalsIgnoreCase("boss_cmd_live")) {
            return new LiveQualityReport(context);
        } else if (instanceId.equalsIgnoreCase("boss_cmd_loop")) {
            return new BossCmdLoopReport(context);
        }

        return null;
    }

    @Override
    public LivePlayerQualityReport createLiveQualityReport(Context context, String instanceId) {
        return null;
    }
}
