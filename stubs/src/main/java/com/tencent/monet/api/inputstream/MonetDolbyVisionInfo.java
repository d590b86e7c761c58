// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.inputstream;

/**
 * Dolby Vision stream description of a video packet.
 */
public class MonetDolbyVisionInfo {
    public final int profile;
    public final int level;
    public final int signalCompatibilityId;

    private MonetDolbyVisionInfo(Builder b) {
        profile = b.profile;
        level = b.level;
        signalCompatibilityId = b.signalCompatibilityId;
    }

    public static class Builder {
        private int profile;
        private int level;
        private int signalCompatibilityId;

        public Builder setProfile(int profile) {
            this.profile = profile;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setSignalCompatibilityId(int id) {
            this.signalCompatibilityId = id;
            return this;
        }

        public MonetDolbyVisionInfo build() {
            return new MonetDolbyVisionInfo(this);
        }
    }
}
