/*
 * Adds boolean option 219 set to true when the enable_release_media_codec_with_setsurface config
 * flag is on. Otherwise it returns an empty list.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * releaseMediaCodec配置参数构建器
 */
public class TVKOPReleaseMediaCodecBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        List optionalParamList = new ArrayList<TPOptionalParam>();

        // The false case is never sent explicitly, so the player keeps its own default when the
        // flag is off.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_release_media_codec_with_setsurface) {
            optionalParamList.add(new TPOptionalParam().buildBoolean(219, true));
        }
        return optionalParamList;
    }
}
