/*
 * Always sends one boolean parameter under key 444 that mirrors the enable_refactor_render config
 * flag, so the entry is present whether the flag is true or false.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

class TVKOPVideoRenderConfigBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        // 渲染配置，取自 enable_refactor_render
        optionalParamList.add(new TPOptionalParam().buildBoolean(444, TVKMediaPlayerConfig.PlayerConfig.enable_refactor_render));
        // Unlike the conditional builders, this one never returns an empty list.
        return optionalParamList;
    }
}
