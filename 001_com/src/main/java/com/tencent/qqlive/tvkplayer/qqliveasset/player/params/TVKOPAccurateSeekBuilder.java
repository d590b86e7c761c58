/*
 * Builder that emits the accurate-seek option when the caller's config map asks for it. It ignores
 * firstBuild, so the same result is produced on every build.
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
 * Accurate seek (option 141): on when the config map value "accurate_seek" is 1.
 */
class TVKOPAccurateSeekBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        // A missing key passes "" with fallback 0 to optInt. Only a value optInt reads as 1, such
        // as "1", enables the option, and any other outcome returns an empty list.
        if (playerVideoInfo == null || StringUtils.optInt(playerVideoInfo.getConfigMapValue("accurate_seek", ""), 0) != 1) {
            return Collections.emptyList();
        }
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        // When disabled, option 141 is left out entirely rather than sent as false.
        optionalParamList.add(new TPOptionalParam().buildBoolean(141, true));
        return optionalParamList;
    }
}
