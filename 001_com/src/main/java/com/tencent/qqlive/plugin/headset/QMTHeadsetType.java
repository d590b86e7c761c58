/*
 * Source-only int flags for headset kinds; each constant is its own bit, so wired plus Bluetooth
 * combine to 3.
 */
package com.tencent.qqlive.plugin.headset;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * bit mask: headset type
 */
@IntDef(flag = true, value = { QMTHeadsetType.WIRED_HEADSET, QMTHeadsetType.BLUETOOTH_HEADSET })
@Retention(RetentionPolicy.SOURCE)
public @interface QMTHeadsetType {
    int WIRED_HEADSET = 0x1; // 有线耳机
    int BLUETOOTH_HEADSET = WIRED_HEADSET << 1; //蓝牙耳机
}
