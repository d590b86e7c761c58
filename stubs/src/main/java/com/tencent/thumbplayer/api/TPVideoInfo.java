// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * Identifies what the player plays, for the download proxy (its file id).
 */
public class TPVideoInfo {

    private final String fileId;

    private TPVideoInfo(Builder builder) {
        this.fileId = builder.fileId;
    }

    public String getProxyFileID() {
        return fileId;
    }

    public static class Builder {
        private String fileId;

        public Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public TPVideoInfo build() {
            return new TPVideoInfo(this);
        }
    }
}
