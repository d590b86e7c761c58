/*
 * Immutable holder for one rich-media feature's response: four final fields set once by the
 * constructor and read back through getters, with the nested TVKRichMediaContent holding each
 * time-coded item the same way. Nothing is checked, so any field may be null. A content item's
 * start is not required to be at or before its end.
 */
package com.tencent.qqlive.tvkplayer.api.richmedia.response;

import java.util.List;

/**
 * The data of one rich-media feature: its type, environment, version and time-coded contents.
 */
public class TVKRichMediaFeatureData {

    private final String featureType;
    private final String env;
    private final String version;
    private final List<TVKRichMediaContent> featureContentList;

    public TVKRichMediaFeatureData(String featureType, String env, String version,
            List<TVKRichMediaContent> featureContentList) {
        this.featureType = featureType;
        this.env = env;
        this.version = version;
        // The list is stored as given and returned by the getter, so the caller and any reader
        // share one list and see each other's changes.
        this.featureContentList = featureContentList;
    }

    public String getFeatureType() {
        return featureType;
    }

    public String getEnv() {
        return env;
    }

    public String getVersion() {
        return version;
    }

    public List<TVKRichMediaContent> getFeatureContentList() {
        return featureContentList;
    }

    /**
     * One content item, valid from startTimeMs to endTimeMs of the video.
     */
    public static class TVKRichMediaContent {
        /**
         * Both times are in milliseconds of the video. They are kept as long, so a value such as
         * 3_600_000 (one hour) fits without overflow.
         */
        private final long startTimeMs;
        private final long endTimeMs;
        private final String content;

        public TVKRichMediaContent(long startTimeMs, long endTimeMs, String content) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.content = content;
        }

        public long getStartTimeMs() {
            return startTimeMs;
        }

        public long getEndTimeMs() {
            return endTimeMs;
        }

        public String getContent() {
            return content;
        }
    }
}
