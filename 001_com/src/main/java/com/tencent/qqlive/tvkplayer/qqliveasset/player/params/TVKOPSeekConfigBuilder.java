/*
 * Turns the seek_av_pts_align_max_threshold_ms config value into one long optional parameter under
 * key 142 when the value is positive, and into an empty list otherwise.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TVKOPSeekConfigBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
                                                        boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();

        // Zero or negative thresholds are left out entirely. For example, 300 gives a single entry
        // of 300, while 0 gives an empty list.
        if (TVKMediaPlayerConfig.PlayerConfig.seek_av_pts_align_max_threshold_ms > 0) {
            TPOptionalParam optionalParam = new TPOptionalParam().buildLong(
                    142,
                    TVKMediaPlayerConfig.PlayerConfig.seek_av_pts_align_max_threshold_ms);
            optionalParamList.add(optionalParam);
            return optionalParamList;
        }
        return Collections.emptyList();
    }
}
