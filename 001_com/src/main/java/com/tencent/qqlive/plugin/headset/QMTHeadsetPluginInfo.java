/*
 * The flag and reset are package-private, so only code in the headset package changes them; reset
 * returns the flag to false.
 */
package com.tencent.qqlive.plugin.headset;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 耳机插件共享的信息
 */
public class QMTHeadsetPluginInfo extends VMTBasePluginInfo {
    // 插入耳机前是否处于静音播放
    boolean mIsMutePlayBeforeInsertHeadset;

    void reset() {
        mIsMutePlayBeforeInsertHeadset = false;
    }
}
