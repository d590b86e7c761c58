/*
 * Builder that reads two buffer limits from the caller's config map and emits one option per limit
 * that is set. It ignores firstBuild, so the limits are reapplied on every build.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.StringUtils;

/**
 * Buffer sizes: minimum (option 132) and maximum (option 133) buffered milliseconds, from the
 * config map values "min_buffer_ms" and "max_buffer_ms"; each is sent only when positive.
 */
class TVKOPBufferConfigBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        if (playerVideoInfo == null) {
            return Collections.emptyList();
        }
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        // A missing key is passed as "" with fallback 0. The config map is read as ints, which
        // buildLong then widens to long.
        int minBufferMs = StringUtils.optInt(playerVideoInfo.getConfigMapValue("min_buffer_ms", ""), 0);
        int maxBufferMs = StringUtils.optInt(playerVideoInfo.getConfigMapValue("max_buffer_ms", ""), 0);
        // Zero or negative values are skipped, so the player's own value is kept. For example, min
        // "1000" and max "0" yield only option 132 with 1000. The two limits are sent
        // independently and nothing compares them.
        if (minBufferMs > 0) {
            optionalParamList.add(new TPOptionalParam().buildLong(132, minBufferMs));
        }
        if (maxBufferMs > 0) {
            optionalParamList.add(new TPOptionalParam().buildLong(133, maxBufferMs));
        }
        return optionalParamList;
    }
}
