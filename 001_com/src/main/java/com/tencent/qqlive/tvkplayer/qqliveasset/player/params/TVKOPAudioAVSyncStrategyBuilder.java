/*
 * Passes the configured audio/video sync strategy to the player as a single long option under key
 * 419. The context and proxy flag are unused, so every call returns a one-element list holding the
 * current config value.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频同步策略配置参数构建器
 */
class TVKOPAudioAVSyncStrategyBuilder implements ITVKOptionalParamBuilder {


    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        List<TPOptionalParam> paramList = new ArrayList<>();
        paramList.add(new TPOptionalParam().buildLong(419,
                TVKMediaPlayerConfig.PlayerConfig.audio_avsync_strategy));
        return paramList;
    }
}
