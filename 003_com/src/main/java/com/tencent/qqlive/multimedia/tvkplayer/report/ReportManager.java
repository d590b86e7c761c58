package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

/**
 * Where the player manager gets its report plugins: the Feitian and private event sinks
 * (CompositeReportFactory), the boss quality report of a play type ("boss_cmd_vod", "_live",
 * "_loop": BossReportFactory) and the live quality report. An id no factory knows gives null.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    private final ReportFactoryBase eventSinkFactory = new CompositeReportFactory();
    private final ReportFactoryBase bossFactory = new BossReportFactory();

    public static ReportManager getInstance() {
        return instance;
    }

    public ReportEventSink createReporter(Context context, String instanceId) {
        return eventSinkFactory.createEventSink(context, instanceId);
    }

    public PlayerEventListener createBossReporter(Context context, String instanceId) {
        return bossFactory.createQualityReport(context, instanceId);
    }

    /** The live quality report; it reports only plays of type 1 (live). */
    public PlayerEventListener createQualityReporter(Context context, String instanceId) {
        return new LivePlayerQualityReport(context);
    }
}
