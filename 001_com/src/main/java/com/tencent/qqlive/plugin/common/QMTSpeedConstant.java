/*
 * Defines the playback speeds a player offers, the sentinel values for invalid, smart and star
 * speed, and the speed UI mode codes. Helpers map a speed to its label string, build the list of
 * supported speeds, and test for the normal speed, with every float comparison going through
 * AndroidUtils.floatsEqual.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.utils.AndroidUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 倍速模型常量定义
 */
public class QMTSpeedConstant {
    /**
     * 无效倍速值
     */
    public static final float INVALID_SPEED = -1F;
    /**
     * The seven real speeds, from slowest to fastest; getSpeedText and getSupportSpeed only handle
     * these seven values.
     */
    public static final float SPEED_0_5_0 = 0.5F;
    public static final float SPEED_0_7_5 = 0.75F;
    public static final float SPEED_1_0_0 = 1.0F;
    public static final float SPEED_1_2_5 = 1.25F;
    public static final float SPEED_1_5_0 = 1.5F;
    public static final float SPEED_2_0_0 = 2.0F;
    public static final float SPEED_3_0_0 = 3.0F;

    /**
     * 智能倍速值
     */
    public static final float AI_SPEED = -2F;

    /**
     * 只看TA模式倍速值
     */
    public static final float STAR_SPEED = -3F;

    /**
     * 倍速比较误差范围
     */
    public static final float SPEED_COMPARISION_DELTA = 0.001F;

    /**
     * Key string under which whether the seek-play tip has been shown is recorded.
     */
    public static final String IS_SEEK_PLAY_TIPS_SHOWED = "is_seek_play_tips_showed_v2";


    /**
     * Returns a string resource id for one of the seven real speeds, or 0 for anything else.
     * INVALID_SPEED, AI_SPEED, STAR_SPEED and unlisted speeds such as 1.75 all give 0, so callers
     * must check for 0 before using the id.
     */
    public static int getSpeedText(float speed) {
        if (AndroidUtils.floatsEqual(speed, SPEED_0_5_0)) {
            return R.string.speed_play_0p5x;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_0_7_5)) {
            return R.string.speed_play_0p75x;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_1_0_0)) {
            // Normal speed does not get a speed label; it maps to the plain playback-speed button
            // text.
            return R.string.control_btn_play_speed;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_1_2_5)) {
            return R.string.speed_play_1_2_5x;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_1_5_0)) {
            return R.string.speed_play_1_5x;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_2_0_0)) {
            return R.string.speed_play_2x;
        } else if (AndroidUtils.floatsEqual(speed, SPEED_3_0_0)) {
            return R.string.speed_play_3x;
        }
        return 0;
    }


    // 倍速UI模式
    public static final int NORMAL_SPEED_MODE = 0;
    /**
     * Speed UI modes; only INVALID_MODE is negative.
     */
    public static final int AI_SPEED_MODE = 1; // 智能倍速模式
    public static final int STAR_SPEED_MODE = 2; // 追星倍速模式
    public static final int ONLY_SEE_HE_MODE = 3; // 只看他模式
    public static final int INVALID_MODE = -1;

    /**
     * Source retention means the annotation is dropped at compile time, so it only marks values
     * for tools and readers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeedModeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SmartSpeedType {
    }

    /**
     * Builds a new list on every call, so a caller can change its copy without affecting others.
     * Order is ascending, 0.5 to 3.0, and the sentinel speeds are left out.
     */
    public static List<Float> getSupportSpeed(){
        return new ArrayList<Float>(){{
            add(QMTSpeedConstant.SPEED_0_5_0);
            add(QMTSpeedConstant.SPEED_0_7_5);
            add(QMTSpeedConstant.SPEED_1_0_0);
            add(QMTSpeedConstant.SPEED_1_2_5);
            add(QMTSpeedConstant.SPEED_1_5_0);
            add(QMTSpeedConstant.SPEED_2_0_0);
            add(QMTSpeedConstant.SPEED_3_0_0);
        }};
    }
    /**
     * True only for 1.0, within the tolerance of floatsEqual.
     */
    public static boolean isDefaultSpeed(float speed) {
        return AndroidUtils.floatsEqual(speed, SPEED_1_0_0);
    }
}
