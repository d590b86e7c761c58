/*
 * Lets a pause prompt resume playback and reach the host Activity, which may be null.
 */
package com.tencent.qqlive.plugin.networkinterrupt;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface INetworkInterruptCallback {
    /*
     * 恢复播放
     * */
    void resumePlay();

    @Nullable
    Activity getActivity();
}
