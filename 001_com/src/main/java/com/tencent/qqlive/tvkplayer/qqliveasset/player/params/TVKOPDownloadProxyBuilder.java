/*
 * Builder that flattens the video info's proxy extra map into "key=value" strings and sends them
 * as one queue-string option. It does this only when firstBuild is true, so later builds for the
 * same playback leave the proxy parameters as first sent.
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
 * Download proxy parameters (option 137): the entries of the video info's proxy extra map, each
 * as "key=value", sent on the first build only.
 */
class TVKOPDownloadProxyBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        // Returns nothing on a rebuild, with no video info, or when the proxy extra map is empty.
        if (!firstBuild || playerVideoInfo == null || playerVideoInfo.getProxyExtraMap().isEmpty()) {
            return Collections.emptyList();
        }
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, String> entry : playerVideoInfo.getProxyExtraMap().entrySet()) {
            // Entries follow the map's iteration order. A map of a→1 and b→2 gives "a=1" and
            // "b=2". Keys and values are not escaped, and a null value becomes "key=null" through
            // string concatenation.
            entries.add(entry.getKey() + "=" + entry.getValue());
        }
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        optionalParamList.add(new TPOptionalParam().buildQueueString(137, entries.toArray(new String[0])));
        return optionalParamList;
    }
}
