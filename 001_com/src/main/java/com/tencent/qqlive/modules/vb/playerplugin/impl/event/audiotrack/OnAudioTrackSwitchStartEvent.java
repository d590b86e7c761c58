/*
 * Announces that an audio track switch has started. It holds the target track name and whether the
 * change is seamless; both are fixed at construction and only read afterwards.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 通知切换音轨开始事件
 */
public class OnAudioTrackSwitchStartEvent extends BasePlayerStateEvent {
    private String curAudioTrack;
    private boolean isSeamlessAudioTrackChange;

    public OnAudioTrackSwitchStartEvent(Object curAudioTrack, boolean isSeamlessAudioTrackChange) {
        // A null or non-String argument becomes an empty string, so getSwitchedAudioTrack always
        // gives callers a non-null name.
        this.curAudioTrack = curAudioTrack instanceof String ? (String) curAudioTrack : "";
        this.isSeamlessAudioTrackChange = isSeamlessAudioTrackChange;
    }


    /**
     * @return 当前设置音轨名
     */
    public String getSwitchedAudioTrack() {
        return curAudioTrack;
    }


    /**
     * @return 是否是无感音轨变化，true表示无感，false表示有感
     */
    public boolean isSeamlessAudioTrackChange() {
        return isSeamlessAudioTrackChange;
    }
}
