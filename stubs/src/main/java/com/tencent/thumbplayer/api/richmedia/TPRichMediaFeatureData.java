// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.richmedia;

import java.util.List;

/**
 * The data of one feature: type, environment, version and its time-coded contents.
 */
public class TPRichMediaFeatureData {
    private final String featureType;
    private final String env;
    private final String version;
    private final List<TPRichMediaFeatureContent> featureContentList;

    public TPRichMediaFeatureData(String featureType, String env, String version,
            List<TPRichMediaFeatureContent> featureContentList) {
        this.featureType = featureType;
        this.env = env;
        this.version = version;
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

    public List<TPRichMediaFeatureContent> getFeatureContentList() {
        return featureContentList;
    }

    public static class TPRichMediaFeatureContent {
        private final long startTimeMs;
        private final long endTimeMs;
        private final String content;

        public TPRichMediaFeatureContent(long startTimeMs, long endTimeMs, String content) {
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
