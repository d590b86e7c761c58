package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx;

/**
 * Result of adding or removing an audio effect: 0 no processor, 1 done, 2 failed
 * (see AudioFxHandler).
 */
public interface IVMTAudioFxOperateCallback {
    void onAudioFxOperateResult(int result);
}
