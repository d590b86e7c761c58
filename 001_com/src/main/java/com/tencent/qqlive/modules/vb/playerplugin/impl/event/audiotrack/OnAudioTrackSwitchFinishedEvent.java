/*
 * Carries the result of an audio track switch: the track name, whether the switch succeeded, and
 * whether the change was seamless. All three values are set once in the constructor and are only
 * read through getters afterwards.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 通知切换音轨完成事件
 */
public class OnAudioTrackSwitchFinishedEvent extends BasePlayerStateEvent {
    private String mCurAudioTrack;
    private boolean mIsSuccess;
    private boolean mIsSeamlessAudioTrackChange;

    public OnAudioTrackSwitchFinishedEvent(Object curAudioTrack, boolean isSuccess, boolean isSeamlessAudioTrackChange) {
        // A null or non-String track value is stored as an empty string, so getSwitchedAudioTrack
        // never returns null.
        mCurAudioTrack = curAudioTrack instanceof String ? (String) curAudioTrack : "";
        mIsSuccess = isSuccess;
        mIsSeamlessAudioTrackChange = isSeamlessAudioTrackChange;
    }

    /**
     * @return 当前设置音轨名
     */
    public String getSwitchedAudioTrack() {
        return mCurAudioTrack;
    }

    /**
     * @return 是否设置成功
     */
    public boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * @return 是否是无感音轨变化，true表示无感，false表示有感
     */
    public boolean isSeamlessAudioTrackChange() {
        return mIsSeamlessAudioTrackChange;
    }
}
