/*
 * An immutable pair of ratios set once in the constructor; neither value is checked against the 0
 * to 1 range.
 */
package com.tencent.qqlive.plugin.common;

/**
 * 播放进度与缓冲进度，均为 0~1 的比例
 */
public class ProcessInfo {
    public final float mPlayProcess;
    public final float mBufferProcess;

    public ProcessInfo(float playProcess, float bufferProcess) {
        mPlayProcess = playProcess;
        mBufferProcess = bufferProcess;
    }
}
