/*
 * Holds six millisecond settings for growing and shrinking a jitter buffer; they are fixed at
 * construction and read only through getters. Instances come from the nested Builder, which starts
 * every field from its DEFAULT_* constant, lets callers override fields with chained setters, and
 * passes all six to the constructor in build(). No range or ordering checks between the values
 * happen here.
 */
package com.tencent.thumbplayer.api;

/**
 * Jitter buffer增长/缩减动作参数
 */
public class TPJitterBufferConfig {

    private long mMinDecreaseDurationMs; //执行缩减动作的最小阈值
    private long mMaxIncreaseDurationMs; //max增长不超过此值
    private long mPerIncreaseDurationMs; //每次增长MS
    private long mPerDecreaseDurationMs; //每次缩减MS
    private long mAdjustIntervalThresholdMs; //最小增长/最小缩减间隔阈值
    private long mFrozenThresholdMs; //冻结阈值


    /**
     * Arguments are stored exactly as given, so zero or negative values pass through unchanged.
     */
    protected TPJitterBufferConfig(long minDecreaseDurationMs, long maxIncreaseDurationMs,
                                   long perIncreaseDurationMs, long perDecreaseDurationMs, long adjustIntervalThresholdMs, long frozenThresholdMs) {
        mMinDecreaseDurationMs = minDecreaseDurationMs;
        mMaxIncreaseDurationMs = maxIncreaseDurationMs;
        mPerIncreaseDurationMs = perIncreaseDurationMs;
        mPerDecreaseDurationMs = perDecreaseDurationMs;
        mAdjustIntervalThresholdMs = adjustIntervalThresholdMs;
        mFrozenThresholdMs = frozenThresholdMs;
    }

    public long getMinDecreaseDurationMs() {
        return mMinDecreaseDurationMs;
    }

    public long getMaxIncreaseDurationMs() {
        return mMaxIncreaseDurationMs;
    }

    public long getPerIncreaseDurationMs() {
        return mPerIncreaseDurationMs;
    }

    public long getPerDecreaseDurationMs() {
        return mPerDecreaseDurationMs;
    }

    public long getAdjustIntervalThresholdMs() {
        return mAdjustIntervalThresholdMs;
    }

    public long getFrozenThresholdMs() {
        return mFrozenThresholdMs;
    }

    public static final class Builder {

        /**
         * With no setters called, build() passes 2000, 8000, 1000, 500, 60000 and 800 in
         * constructor order; note the max-increase field starts from
         * DEFAULT_MAX_DECREASE_DURATION_MS.
         */
        private long mMinDecreaseDurationMs = DEFAULT_MIN_DECREASE_DURATION_MS;
        private long mMaxIncreaseDurationMs = DEFAULT_MAX_DECREASE_DURATION_MS;
        private long mPerIncreaseDurationMs = DEFAULT_PER_INCREASE_DURATION_MS;
        private long mPerDecreaseDurationMs = DEFAULT_PER_DECREASE_DURATION_MS;
        private long mAdjustIntervalThresholdMs = DEFAULT_ADJUST_INTERVAL_THRESHOLD_MS;
        private long mFrozenThresholdMs = DEFAULT_FROZEN_THRESHOLD_MS;

        /**
         * The 6000 ms between the 8000 and 2000 defaults equals six 1000 ms increase steps or
         * twelve 500 ms decrease steps.
         */
        public static final long DEFAULT_MIN_DECREASE_DURATION_MS = 2000; //执行缩减动作的最小阈值
        public static final long DEFAULT_MAX_DECREASE_DURATION_MS = 8000; //max增长不超过此值
        public static final long DEFAULT_PER_INCREASE_DURATION_MS = 1000; //每次增长MS
        public static final long DEFAULT_PER_DECREASE_DURATION_MS = 500; //每次缩减MS
        public static final long DEFAULT_ADJUST_INTERVAL_THRESHOLD_MS = 60000; //最小增长/最小缩减间隔阈值
        public static final long DEFAULT_FROZEN_THRESHOLD_MS = 800; //冻结阈值

        /**
         * Each setter overwrites one field and returns this for chaining, so calling one twice
         * keeps the last value.
         */
        public Builder setMinDecreaseDurationMs(long minDecreaseDurationMs) {
            mMinDecreaseDurationMs = minDecreaseDurationMs;
            return this;
        }

        public Builder setMaxIncreaseDurationMs(long maxIncreaseDurationMs) {
            mMaxIncreaseDurationMs = maxIncreaseDurationMs;
            return this;
        }

        public Builder setPerIncreaseDurationMs(long perIncreaseDurationMs) {
            mPerIncreaseDurationMs = perIncreaseDurationMs;
            return this;
        }

        public Builder setPerDecreaseDurationMs(long perDecreaseDurationMs) {
            mPerDecreaseDurationMs = perDecreaseDurationMs;
            return this;
        }

        public Builder setAdjustIntervalThresholdMs(long adjustIntervalThresholdMs) {
            mAdjustIntervalThresholdMs = adjustIntervalThresholdMs;
            return this;
        }

        public Builder setFrozenThresholdMs(long frozenThresholdMs) {
            mFrozenThresholdMs = frozenThresholdMs;
            return this;
        }

        /**
         * The builder stays usable after build(), so further setters and another build() give a
         * separate config.
         */
        public TPJitterBufferConfig build() {
            return new TPJitterBufferConfig(mMinDecreaseDurationMs, mMaxIncreaseDurationMs,
                    mPerIncreaseDurationMs, mPerDecreaseDurationMs, mAdjustIntervalThresholdMs, mFrozenThresholdMs);
        }
    }


}
