/*
 * Turns on the player's new DRM client option (key 145) when the global new_drm_client_enable flag
 * is set. Otherwise it returns an immutable empty list and the player keeps its default.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DRM配置参数构建器
 */
class TVKOPDrmConfigBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        if (TVKMediaPlayerConfig.PlayerConfig.new_drm_client_enable) {
            // Only true is ever sent; when the flag is off the option is left out rather than sent
            // as false.
            TPOptionalParam optionalParam = new TPOptionalParam().buildBoolean(145, true);
            List<TPOptionalParam> optionalParamList = new ArrayList<>();
            optionalParamList.add(optionalParam);
            return optionalParamList;
        }
        return Collections.emptyList();
    }
}
