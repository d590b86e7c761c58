/*
 * Three mutually exclusive button states: selected, not selected, or disabled.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio.field;

/**
 * 音频面板 HDR+ 环绕音效按钮的状态
 */
public enum HDRPlusAudioStatus {
    STATUS_SELECT,
    STATUS_UN_SELECT,
    STATUS_DISABLE
}
