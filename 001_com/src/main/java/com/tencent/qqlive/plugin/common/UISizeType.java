package com.tencent.qqlive.plugin.common;

/**
 *    px
 * ----------  < 宽度inch
 *   PPI
 *
 * 手机尺寸分4个区间：
 *     区间名称                            分组屏幕宽度
 * - 适配常规手机尺寸(REGULAR)            宽度 ≤ 4.6 inch
 * - 适配大屏手机尺寸(LARGE)              4.6 inch < 宽度 ≤ 6.2 inch
 * - 适配超大屏手机(横向)尺寸(HUGE)       6.2 inch < 宽度 ≤ 9.0 inch
 * - 适配超大屏手机(竖向)尺寸(MAX)       宽度 > 9.0 inch
 */
public enum UISizeType {
    REGULAR(4.6f),
    LARGE(6.2f),
    HUGE(9.0f),
    /**
     * Float.MAX_VALUE as the bound makes MAX catch every width above 9.0.
     */
    MAX(Float.MAX_VALUE),
    ;

    private float mMaxWidthInch;

    UISizeType(float maxWidthInch) {
        mMaxWidthInch = maxWidthInch;
    }

    private boolean isMatch(float widthInch) {
        return widthInch <= mMaxWidthInch;
    }

    /**
     * Checked in ascending order, so each bound is inclusive and the first match wins. For
     * example, 6.2 gives LARGE and 6.21 gives HUGE. NaN fails every comparison and ends as MAX.
     */
    public static UISizeType getMatchType(float widthInch) {
        if (REGULAR.isMatch(widthInch)) {
            return REGULAR;
        }
        if (LARGE.isMatch(widthInch)) {
            return LARGE;
        }
        if (HUGE.isMatch(widthInch)) {
            return HUGE;
        }
        return MAX;
    }

    public float getMaxWidthInch() {
        return mMaxWidthInch;
    }
}
