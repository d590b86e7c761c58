// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.inputstream;

/**
 * One coded video packet with its times, size and Dolby Vision description.
 */
public class MonetVideoPacket {
    public final long ptsMs;
    public final long dtsMs;
    public final int size;
    public final byte[] data;
    public final MonetDolbyVisionInfo dolbyVisionInfo;

    private MonetVideoPacket(Builder b) {
        ptsMs = b.ptsMs;
        dtsMs = b.dtsMs;
        size = b.size;
        data = b.data;
        dolbyVisionInfo = b.dolbyVisionInfo;
    }

    public static class Builder {
        private long ptsMs;
        private long dtsMs;
        private int size;
        private byte[] data;
        private MonetDolbyVisionInfo dolbyVisionInfo;

        public Builder setPtsMs(long ptsMs) {
            this.ptsMs = ptsMs;
            return this;
        }

        public Builder setDtsMs(long dtsMs) {
            this.dtsMs = dtsMs;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setDolbyVisionInfo(MonetDolbyVisionInfo info) {
            this.dolbyVisionInfo = info;
            return this;
        }

        public MonetVideoPacket build() {
            return new MonetVideoPacket(this);
        }
    }
}
