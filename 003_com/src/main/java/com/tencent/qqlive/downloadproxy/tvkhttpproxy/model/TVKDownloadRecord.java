/*
 * Holds a fixed snapshot of one offline video download and serves it through ITVKDownloadRecord.
 * The constructor takes every value once, and each getter returns its stored field unchanged. All
 * fields are final, so a record never changes after it is built, and a newer state needs a new
 * instance.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.model;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;

/**
 * One offline download as the download engine reports it.
 */
public class TVKDownloadRecord implements ITVKDownloadRecord {
    private final String recordId;
    private final String vid;
    private final String format;
    private final int state;
    private final long fileSize;
    private final long currentSize;
    private final int errorCode;
    private final int extendErrorCode;
    private final int duration;
    private final boolean charge;
    private final boolean drm;
    private final int downloadType;

    /**
     * Arguments are stored as given with no checks, so null ids, or a currentSize larger than
     * fileSize, reach callers unchanged. Note the order: currentSize follows fileSize, and
     * duration follows the two error codes.
     */
    public TVKDownloadRecord(String recordId, String vid, String format, int state, long fileSize,
            long currentSize, int errorCode, int extendErrorCode, int duration, boolean charge, boolean drm,
            int downloadType) {
        this.recordId = recordId;
        this.vid = vid;
        this.format = format;
        this.state = state;
        this.fileSize = fileSize;
        this.currentSize = currentSize;
        this.errorCode = errorCode;
        this.extendErrorCode = extendErrorCode;
        this.duration = duration;
        this.charge = charge;
        this.drm = drm;
        this.downloadType = downloadType;
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getCurrentSize() {
        return currentSize;
    }

    @Override
    public boolean isCharge() {
        return charge;
    }

    @Override
    public boolean isDrm() {
        return drm;
    }

    /**
     * No field backs this value, so every record reports 0 whatever the constructor was given.
     */
    @Override
    public int getAccelerateSpeed() {
        return 0;
    }

    /**
     * Like getAccelerateSpeed, this is a constant 0 that the constructor cannot set.
     */
    @Override
    public long getPlayDuration() {
        return 0;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public int getExtendErrorCode() {
        return extendErrorCode;
    }
}
