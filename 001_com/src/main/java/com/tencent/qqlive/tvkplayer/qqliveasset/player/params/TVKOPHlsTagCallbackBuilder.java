/*
 * Reads a comma-separated list of live HLS tags from config and passes them to the player as one
 * queue-of-strings option under key 118, so the player can report those tags.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.StringUtils;

/**
 * Live HLS Tag回调参数构建器
 */
class TVKOPHlsTagCallbackBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        // The split result is used directly as the tag array. Its entries keep the order in which
        // they appear in the config string.
        String[] hlsTagArray =
                StringUtils.split(TVKMediaPlayerConfig.PlayerConfig.live_hls_tag_array_list, ",");
        // An empty array means there are no tags to report, so the option is omitted and an
        // immutable empty list is returned.
        if (hlsTagArray.length > 0) {
            TPOptionalParam param = new TPOptionalParam()
                    .buildQueueString(118, hlsTagArray);
            List<TPOptionalParam> optionalParamList = new ArrayList<>();
            optionalParamList.add(param);
            return optionalParamList;
        }
        return Collections.emptyList();
    }
}
