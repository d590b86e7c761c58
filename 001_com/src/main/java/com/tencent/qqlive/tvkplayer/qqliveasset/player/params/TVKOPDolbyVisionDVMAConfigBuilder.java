/*
 * Computes one Dolby Vision DVMA flag and sends it under two boolean keys, 143 and 220, so the two
 * options always carry the same value.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

import capability.CapabilityMgr;

/**
 * 杜比视界DVMA配置参数构建器
 */
class TVKOPDolbyVisionDVMAConfigBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        // True only for VOD play of a Dolby Vision stream on a device the capability manager
        // reports as supported. Live play or missing support gives false, which is still sent
        // explicitly rather than omitted.
        boolean enableDolbyDvma = playerContext.getInputParam().isVodPlay() && playerContext.getRuntimeParam().isDolbyVision() && CapabilityMgr.getInstance().isSupported();
        TPOptionalParam dolbyParam = new TPOptionalParam().buildBoolean(143, enableDolbyDvma);
        TPOptionalParam dolbyParam2 = new TPOptionalParam().buildBoolean(220, enableDolbyDvma);
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        optionalParamList.add(dolbyParam);
        optionalParamList.add(dolbyParam2);
        return optionalParamList;
    }
}
