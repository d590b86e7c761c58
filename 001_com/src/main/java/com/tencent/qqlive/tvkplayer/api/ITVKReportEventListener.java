package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

/**
 * Receives the player's report events (ITVKMediaPlayer.addReportEventListener).
 */
public interface ITVKReportEventListener {

    enum ReportEvent {
        TVK_REPORT_EVENT_REAL_PLAYING,
    }

    /**
     * The values of one report: its flow id, its time and the reported key-value pairs.
     */
    class ReportEventParams {
        protected String flowId;
        protected long timeSince1970Ms;
        protected Map<String, Object> reportMap;

        public String getFlowId() {
            return flowId;
        }

        public long getTimeSince1970Ms() {
            return timeSince1970Ms;
        }

        public Map<String, Object> getReportMap() {
            return reportMap;
        }
    }

    void onReportEvent(ITVKMediaPlayer player, ReportEvent event, ReportEventParams params);
}
