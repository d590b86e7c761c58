/*
 * Immutable snapshot of a plain file download: the constructor stores six values and each getter
 * returns one of them, with no checks and no derived values. Unlike TVKDownloadRecord, it
 * implements no interface and carries no vid, duration or flags.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.model;

/**
 * State of one plain file download (not a video): id, format, state, sizes and error.
 */
public class TVKFileDownloadRecord {
    private final String recordId;
    private final String format;
    private final int state;
    private final long fileSize;
    private final int errorCode;
    private final long currentSize;

    /**
     * Arguments go in as given. Here errorCode comes before currentSize, the reverse of the order
     * in TVKDownloadRecord's constructor, so take care when converting between the two.
     */
    public TVKFileDownloadRecord(String recordId, String format, int state, long fileSize, int errorCode,
            long currentSize) {
        this.recordId = recordId;
        this.format = format;
        this.state = state;
        this.fileSize = fileSize;
        this.errorCode = errorCode;
        this.currentSize = currentSize;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getFormat() {
        return format;
    }

    public int getState() {
        return state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getCurrentSize() {
        return currentSize;
    }
}
