/*
 * Speed-change type codes and two rules: long-press speeds are not recorded, and they must be
 * reset later.
 */
package com.tencent.qqlive.plugin.playrate;

public class QMTSpeedChangeType {

    /**
     * 普通倍速切换
     */
    public static final int NORMAL = 0;
    /**
     * 长按快进产生的倍速切换
     */
    public static final int LONG_PRESSED_DOWN = 1;


    /**
     * 是否需要记录切换的播放速率
     * @param type 速率切换类型
     */
    public static boolean isNeedRecord(int type) {
        // Any value other than LONG_PRESSED_DOWN, including unknown ones, is recorded.
        return type != LONG_PRESSED_DOWN;
    }

    /**
     * 是否需要重置播放速率
     * @param type 速率切换类型
     */
    public static boolean isNeedResetSpeed(int type) {
        return type == LONG_PRESSED_DOWN;
    }
}
