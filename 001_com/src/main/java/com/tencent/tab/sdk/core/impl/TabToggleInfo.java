/*
 * Immutable wrapper around a toggle's protobuf record, key and on/off status, built through the
 * nested Builder. Each instance also keeps state for two throttles: a one-shot flag for the
 * get-invoked callback and the last report time for interval-limited reporting. Both throttles
 * read a volatile field outside the lock and check it again inside it. The auto-report flag is a
 * plain mutable field and is left out of equality.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.pbdata.ToggleInfo;
import com.tencent.tab.sdk.pbdata.ToggleStatus;

public final class TabToggleInfo {
    public static final String DEFAULT_KEY = "default";
    public static final ToggleStatus DEFAULT_STATUS = ToggleStatus.TOGGLE_STATUS_OFF;
    public static final long DEFAULT_DATA_VERSION = 0L;

    /**
     * Static and not final; each new Builder takes whatever value this holds at that moment as its
     * default data.
     */
    public static ToggleInfo DEFAULT_DATA;

    private final Object mIsHadCallBackGetInvokedLock;
    private volatile boolean mIsHadCallBackGetInvoked;

    private final Object mLastReportTimeLock;
    private volatile long mLastReportTime;

    private TabToggleInfo(@NonNull Builder builder) {
        mData = builder.data;
        mKey = builder.key;
        mStatus = builder.status;

        mIsHadCallBackGetInvokedLock = new Object();

        mLastReportTimeLock = new Object();
    }

    public static class Builder {
        private ToggleInfo data = DEFAULT_DATA;
        private String key = DEFAULT_KEY;
        private ToggleStatus status = DEFAULT_STATUS;

        public Builder() {
        }

        public Builder setData(ToggleInfo data) {
            this.data = data;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setStatus(ToggleStatus status) {
            this.status = status;
            return this;
        }

        public TabToggleInfo build() {
            return new TabToggleInfo(this);
        }
    }

    private final ToggleInfo mData;
    private final String mKey;
    private final ToggleStatus mStatus;

    ToggleInfo getData() {
        return mData;
    }

    /**
     * Returns true for exactly one caller per instance. The lock-free first read makes later calls
     * cheap, and the check inside the lock keeps two threads that both saw false from both getting
     * true.
     */
    boolean isNeedToCallBackGetInvoked() {
        if (mIsHadCallBackGetInvoked) {
            return false;
        }
        synchronized (mIsHadCallBackGetInvokedLock) {
            if (mIsHadCallBackGetInvoked) {
                return false;
            }

            mIsHadCallBackGetInvoked = true;
            return true;
        }

    }

    /**
     * The interval is in seconds. For 60 the limit is 60000 ms: with the last report at 10000 ms
     * and now at 50000 ms the gap is 40000, under the limit, so the result is false; at 70000 ms
     * it returns true and records the time. A zero or negative interval always reports.
     * mLastReportTime starts at 0, so the first call passes unless uptime is below the interval.
     */
    boolean isNeedToReport(long reportInterval) {
        if (reportInterval <= 0) {
            mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }

        long reportIntervalMillis = reportInterval * 1000L;

        long currentTime = SystemClock.elapsedRealtime();

        // Check without the lock first, then re-check while holding it
        if (currentTime - mLastReportTime < reportIntervalMillis) {
            return false;
        }
        synchronized (mLastReportTimeLock) {
            if (currentTime - mLastReportTime < reportIntervalMillis) {
                return false;
            }

            // The stored time is read again here rather than taken from currentTime, so it
            // includes any wait for the lock.
            mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }
    }

    public String getKey() {
        return mKey;
    }

    public boolean isOnStatus() {
        return ToggleStatus.TOGGLE_STATUS_ON == mStatus;
    }

    /**
     * Reads the status inside the protobuf data and returns its ordinal as text; this can differ
     * from mStatus, which isOnStatus uses.
     */
    public String getStatus() {
        if (null == mData || null == mData.status) {
            return null;
        }

        return String.valueOf(mData.status.ordinal());
    }

    public String getExperimentId() {
        if (null == mData || null == mData.exp_data || null == mData.exp_data.sGrayPolicyId) {
            return null;
        }

        return String.valueOf(mData.exp_data.sGrayPolicyId);
    }

    public String getExperimentName() {
        if (null == mData || null == mData.exp_data) {
            return null;
        }

        return mData.exp_data.expName;
    }

    private boolean mIsAutoReport;

    public void setAutoReport(boolean isAutoReport) {
        this.mIsAutoReport = isAutoReport;
    }

    public boolean isAutoReport() {
        return mIsAutoReport;
    }

    /**
     * Equality and hashCode cover data, key and status only; the auto-report flag and the throttle
     * state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TabToggleInfo.class != o.getClass()) {
            return false;
        }

        TabToggleInfo other = (TabToggleInfo) o;

        if (!ByteUtils.isEqual(mData, other.mData)) {
            return false;
        }
        if (!ByteUtils.isEqual(mKey, other.mKey)) {
            return false;
        }
        if (mStatus != other.mStatus) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return ByteUtils.hash(mData, mKey, mStatus);
    }

    /**
     * Prints only whether data is present, not its contents.
     */
    @Override
    public String toString() {
        return "TabToggleInfo {  mData = " + (null == mData ? "null" : "value")
                + ", mKey = " + mKey
                + ", mStatus = " + mStatus
                + "  }";
    }
}
