/*
 * Produces the optional player parameter tied to the reset_decoder_on_def_switch config flag: one
 * boolean entry when the flag is on, and nothing when it is off.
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
 * 构造切换清晰度时重置解码器相关可选参数
 */
class TVKOPResetDecoderBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
            boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        // This branch runs only when the flag is true, so the boolean sent under key 201 is always
        // true.
        if (TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch) {
            TPOptionalParam optionalParam = new TPOptionalParam().buildBoolean(
                    201,
                    TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch);
            optionalParamList.add(optionalParam);
            return optionalParamList;
        }
        // The shared empty list cannot be modified, so callers may only read it.
        return Collections.emptyList();
    }
}
