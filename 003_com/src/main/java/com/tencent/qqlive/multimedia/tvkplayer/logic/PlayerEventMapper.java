package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.Map;

/**
 * Maps the report parameters a host hands over as properties (getReportInfoProperties) onto the
 * video info's report-info map, the one the reports read with each player event. A key the map
 * already holds keeps its value.
 */
public class PlayerEventMapper {

    public static void prepare(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        Map<String, String> reportInfo = videoInfo.getReportInfoMap();
        for (String key : videoInfo.getReportInfoProperties().stringPropertyNames()) {
            if (!reportInfo.containsKey(key)) {
                reportInfo.put(key, videoInfo.getReportInfoProperties().getProperty(key));
            }
        }
    }
}
