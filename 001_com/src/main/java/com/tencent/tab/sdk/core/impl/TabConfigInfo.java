/*
 * Wraps one configuration entry: its key, its raw string value, an optional RconfigItem record and
 * a caller-supplied default. It converts the string on demand into boolean, number, byte or JSON
 * form, and falls back to a default whenever conversion fails. Instances are made only through
 * ConfigInfoBuilder, whose fields start from the public static DEFAULT_* values. Besides the
 * immutable data, each instance carries two pieces of mutable state for same-package code: a
 * one-shot flag for the get-invoked callback and the time of the last report. Each is guarded by
 * its own lock and read first through a volatile fast path.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfigData;
import com.tencent.tab.sdk.pbdata.GrayPolicyInfo;
import com.tencent.tab.sdk.pbdata.RconfigItem;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: Tab 配置信息封装类
 */
@SuppressWarnings("deprecation")
public final class TabConfigInfo {

    public static final long DEFAULT_DATA_VERSION = 0L;
    public static RconfigItem DEFAULT_DATA;
    public static String DEFAULT_KEY;
    public static String DEFAULT_VALUE;
    public static Object DEFAULT_DEFAULT_VALUE;

    /**
     * Both patterns ignore case and must match the whole value; the empty alternative at the end
     * of the false pattern makes an empty string read as false.
     */
    private static final Pattern REGEX_PATTERN_TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern REGEX_PATTERN_FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final String BYTES_CHARSET_NAME = "UTF-8";

    /**
     * The field initializers copy the static DEFAULT_* values when the builder is created, so any
     * field left unset keeps them; changing a static default later does not affect a builder that
     * already exists.
     */
    public static class ConfigInfoBuilder {

        private RconfigItem data = DEFAULT_DATA;
        private String key = DEFAULT_KEY;
        private String value = DEFAULT_VALUE;
        private Object defaultValue = DEFAULT_DEFAULT_VALUE;

        public ConfigInfoBuilder setData(RconfigItem data) {
            this.data = data;
            return this;
        }

        public ConfigInfoBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ConfigInfoBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public ConfigInfoBuilder setDefaultValue(Object defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public TabConfigInfo build() {
            return new TabConfigInfo(this);
        }

    }

    @Nullable
    private final RconfigItem mData;
    private final String mKey;
    private final String mValue;
    private final Object mDefaultValue;
    /**
     * Separate lock objects let the callback flag and the report timer be checked concurrently
     * without blocking each other.
     */
    @NonNull
    private final Object mIsHadCallBackGetInvokedLock;
    private volatile boolean mIsHadCallBackGetInvoked;
    @NonNull
    private final Object mLastReportTimeLock;
    /**
     * Starts at 0, so the first interval check compares against the whole time since boot.
     */
    private volatile long mLastReportTime;
    private boolean mIsAutoReport;

    private TabConfigInfo(@NonNull ConfigInfoBuilder builder) {
        this.mData = builder.data;
        this.mKey = builder.key;
        this.mValue = builder.value;
        this.mDefaultValue = builder.defaultValue;
        this.mIsHadCallBackGetInvokedLock = new Object();
        this.mLastReportTimeLock = new Object();
    }

    /**
     * Each default helper uses mDefaultValue only when its runtime class matches exactly, with no
     * widening: setDefaultValue(5) stores an Integer, so getLongValue() sees 0, not 5.
     */
    private boolean getDefaultBooleanValue() {
        if (mDefaultValue instanceof Boolean) {
            return (boolean) mDefaultValue;
        }
        return false;
    }

    private int getDefaultIntValue() {
        if (mDefaultValue instanceof Integer) {
            return (int) mDefaultValue;
        }
        return 0;
    }

    private float getDefaultFloatValue() {
        if (mDefaultValue instanceof Float) {
            return (float) mDefaultValue;
        }
        return 0;
    }

    private double getDefaultDoubleValue() {
        if (mDefaultValue instanceof Double) {
            return (double) mDefaultValue;
        }
        return 0;
    }

    private long getDefaultLongValue() {
        if (mDefaultValue instanceof Long) {
            return (long) mDefaultValue;
        }
        return 0;
    }

    /**
     * When the default does not match, the bytes and JSON helpers fall back to the shared
     * constants from ITabConfigData rather than to null.
     */
    private byte[] getDefaultBytesValue() {
        if (mDefaultValue instanceof byte[]) {
            return (byte[]) mDefaultValue;
        }
        return ITabConfigData.DEFAULT_VALUE_BYTES;
    }

    private JSONObject getDefaultJSONObjectValue() {
        if (mDefaultValue instanceof JSONObject) {
            return (JSONObject) mDefaultValue;
        }
        return ITabConfigData.DEFAULT_VALUE_JSON_OBJECT;
    }

    private JSONArray getDefaultJSONArrayValue() {
        if (mDefaultValue instanceof JSONArray) {
            return (JSONArray) mDefaultValue;
        }
        return ITabConfigData.DEFAULT_VALUE_JSON_ARRAY;
    }

    @Nullable
    RconfigItem getData() {
        return mData;
    }

    /**
     * 仅第一次调用返回 true，之后都返回 false
     */
    boolean isNeedToCallBackGetInvoked() {
        // The volatile read skips the lock once the flag is set; the second check inside the lock
        // ensures that if two threads race past the first check, just one of them gets true.
        if (mIsHadCallBackGetInvoked) {
            return false;
        }
        synchronized (mIsHadCallBackGetInvokedLock) {
            if (mIsHadCallBackGetInvoked) {
                return false;
            }
            // 置 true，之后的调用不再返回 true
            mIsHadCallBackGetInvoked = true;
            return true;
        }
    }

    /**
     * Rate-limits reporting per instance using the monotonic clock, and a non-positive interval
     * always allows and records the time. Otherwise, with an interval of 60 the limit is 60000 ms:
     * a last report at 10000 with now at 50000 gives 40000, so false; now at 75000 gives 65000, so
     * the time is reset and true is returned. The unlocked check is a fast path; the locked
     * recheck sees the time written by a concurrent winner, so two callers cannot both get true.
     */
    boolean isNeedToReport(long reportIntervalInSec) {
        if (reportIntervalInSec <= 0) {
            this.mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }
        long reportIntervalInMillis = reportIntervalInSec * 1000;
        long currentTime = SystemClock.elapsedRealtime();
        long duration = currentTime - this.mLastReportTime;
        if (duration < reportIntervalInMillis) {
            return false;
        }
        synchronized (mLastReportTimeLock) {
            duration = currentTime - this.mLastReportTime;
            if (duration < reportIntervalInMillis) {
                return false;
            }
            // 重置上次上报的时间值
            this.mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public boolean getBooleanValue() {
        return getBooleanValue(getDefaultBooleanValue());
    }

    /**
     * @deprecated Use {@link #getBooleanValue()}
     */
    @Deprecated
    public boolean getBooleanValue(boolean defaultValue) {
        // The value is tested against the true pattern first, then the false one; anything
        // matching neither, such as "2", yields defaultValue, and a null mValue makes the matcher
        // throw, which is caught and also gives defaultValue.
        try {
            final Matcher trueMatch = REGEX_PATTERN_TRUE.matcher(mValue);
            if (trueMatch.matches()) {
                return true;
            }
            final Matcher falseMatch = REGEX_PATTERN_FALSE.matcher(mValue);
            if (falseMatch.matches()) {
                return false;
            }
        } catch (Exception e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public int getIntValue() {
        return getIntValue(getDefaultIntValue());
    }

    /**
     * @deprecated Use {@link #getIntValue()}
     */
    @Deprecated
    public int getIntValue(int defaultValue) {
        // Parse failures, including null, out-of-range text or "1.5", return defaultValue instead
        // of throwing.
        try {
            return Integer.parseInt(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public float getFloatValue() {
        return getFloatValue(getDefaultFloatValue());
    }

    /**
     * @deprecated Use {@link #getFloatValue()}
     */
    @Deprecated
    public float getFloatValue(float defaultValue) {
        try {
            return Float.parseFloat(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double getDoubleValue() {
        return getDoubleValue(getDefaultDoubleValue());
    }

    /**
     * @deprecated Use {@link #getDoubleValue()}
     */
    @Deprecated
    public double getDoubleValue(double defaultValue) {
        try {
            return Double.parseDouble(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLongValue() {
        return getLongValue(getDefaultLongValue());
    }

    /**
     * @deprecated Use {@link #getLongValue()}
     */
    @Deprecated
    public long getLongValue(long defaultValue) {
        try {
            return Long.parseLong(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getStringValue() {
        return mValue;
    }

    public byte[] getBytesValue() {
        return getBytesValue(getDefaultBytesValue());
    }

    /**
     * @deprecated Use {@link #getBytesValue()}
     */
    @Deprecated
    public byte[] getBytesValue(byte[] defaultValue) {
        // Encodes the raw string as UTF-8; a null value throws inside the try and yields
        // defaultValue.
        try {
            return mValue.getBytes(Charset.forName(BYTES_CHARSET_NAME));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObjectValue() {
        return getJSONObjectValue(getDefaultJSONObjectValue());
    }

    /**
     * @deprecated Use {@link #getJSONObjectValue()}
     */
    @Deprecated
    public JSONObject getJSONObjectValue(JSONObject defaultValue) {
        // A JSON syntax error or a null value returns defaultValue, which is the same object that
        // was passed in, not a copy.
        try {
            return new JSONObject(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public JSONArray getJSONArrayValue() {
        return getJSONArrayValue(getDefaultJSONArrayValue());
    }

    /**
     * @deprecated Use {@link #getJSONArrayValue()}
     */
    @Deprecated
    public JSONArray getJSONArrayValue(JSONArray defaultValue) {
        try {
            return new JSONArray(mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Nullable
    public String getConditionId() {
        Integer conditionId;
        // The assignment inside the condition reads condition_id once; a missing record or field
        // gives null, and otherwise the number is rendered as decimal text.
        if (mData == null || (conditionId = mData.condition_id) == null) {
            return null;
        }
        return String.valueOf(conditionId);
    }

    @Nullable
    public String getExperimentId() {
        GrayPolicyInfo expData;
        Integer experimentId;
        // Walks the record, exp_data and sGrayPolicyId in turn, returning null at the first
        // missing link.
        if (mData == null || (expData = mData.exp_data) == null || (experimentId = expData.sGrayPolicyId) == null) {
            return null;
        }
        return String.valueOf(experimentId);
    }

    @Nullable
    public String getExperimentName() {
        GrayPolicyInfo expData;
        return mData != null && (expData = mData.exp_data) != null ? expData.expName : null;
    }

    public void setAutoReport(boolean isAutoReport) {
        this.mIsAutoReport = isAutoReport;
    }

    public boolean isAutoReport() {
        return mIsAutoReport;
    }

    /**
     * Equality and hashCode use only data, key and value; the default value, report time, callback
     * flag and auto-report flag are ignored, so two infos that differ only in their default are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TabConfigInfo other = (TabConfigInfo) obj;
        return ByteUtils.isEqual(mData, other.mData) &&
                ByteUtils.isEqual(mKey, other.mKey) &&
                ByteUtils.isEqual(mValue, other.mValue);
    }

    @Override
    public int hashCode() {
        return ByteUtils.hash(mData, mKey, mValue);
    }

    @Override
    public String toString() {
        // Only whether mData is present is printed, not its contents.
        return "TabConfigInfo {" +
                "  mData = " + (mData == null ? "null" : "value") +
                ", mKey = " + mKey +
                ", mValue = " + mValue +
                "  }";
    }

}
