package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.List;

/**
 * Turns the player context into the optional params of one concern. The second argument tells
 * whether the params are built for the first time for this playback.
 */
interface ITVKOptionalParamBuilder {

    @NonNull
    List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild);
}
