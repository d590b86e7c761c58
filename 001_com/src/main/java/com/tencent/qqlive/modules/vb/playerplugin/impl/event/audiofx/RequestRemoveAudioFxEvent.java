/*
 * Intent event carrying an audio effect to remove and a callback, routed to VMTPlayerPlugin by its
 * base class. Like the add request, both values are final, set only here, and passed on unchecked,
 * so the handler receives whatever the caller supplied.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;

/**
 * 用于移除音效。
 */
public class RequestRemoveAudioFxEvent extends BasePlayerIntentEvent {

    private final ITVKAudioFx                  mAudioFx;
    private final IVMTAudioFxOperateCallback mOperateCallback;

    /**
     * Both references are stored unchanged and returned as is by the getters.
     */
    public RequestRemoveAudioFxEvent(@NonNull ITVKAudioFx audioFx, @NonNull IVMTAudioFxOperateCallback operateCallback) {
        this.mAudioFx = audioFx;
        this.mOperateCallback = operateCallback;
    }

    public ITVKAudioFx getAudioFx() {
        return mAudioFx;
    }

    public IVMTAudioFxOperateCallback getOperateCallback() {
        return mOperateCallback;
    }
}
