package com.tencent.qqlive.tvkplayer.postprocess.monet;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

/**
 * Receives a message an effect sends about itself, as key and (JSON) value.
 */
public interface FxMessageListener {
    void onFxMessage(TVKVideoFxType effectType, @NonNull String key, @NonNull String value);
}
