/*
 * Builder that passes a comma-separated list of SEI payload types from the caller's config map to
 * the player as one queue-string option. It ignores firstBuild.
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
 * Customized SEI messages (option 134): the SEI payload types listed, comma separated, in the
 * config map value "customized_sei_types".
 */
class TVKOPCustomizedSeiBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        // With no video info the empty array leads straight to the empty list. The entries are
        // passed as strings and are never parsed to numbers here.
        String[] types = playerVideoInfo == null ? new String[0]
                : StringUtils.split(playerVideoInfo.getConfigMapValue("customized_sei_types", ""), ",");
        // No entries means no option at all, rather than option 134 with an empty queue.
        if (types.length == 0) {
            return Collections.emptyList();
        }
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        optionalParamList.add(new TPOptionalParam().buildQueueString(134, types));
        return optionalParamList;
    }
}
