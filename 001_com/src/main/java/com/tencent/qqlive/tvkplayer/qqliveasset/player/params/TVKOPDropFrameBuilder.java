/*
 * Enables frame dropping (boolean key 122) when the stream's net video info reports
 * isZhenCaiShiTingDefinition and the hdr_high_frame_rate_drop_enable config switch is on. The
 * check reads the input params for player video info and the runtime params for net video info.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drop frame配置参数构建器
 */
class TVKOPDropFrameBuilder implements ITVKOptionalParamBuilder {


    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        // Both the input's player video info and the runtime net video info must be non-null. If
        // either is null, or the definition or switch check fails, the shared immutable empty list
        // is returned.
        if (playerContext.getInputParam().getPlayerVideoInfo() != null) {
            TVKNetVideoInfo netVideoInfo = playerContext.getRuntimeParam().getNetVideoInfo();
            if (netVideoInfo != null) {
                if (netVideoInfo.isZhenCaiShiTingDefinition() && TVKMediaPlayerConfig.PlayerConfig.hdr_high_frame_rate_drop_enable) {
                    TPOptionalParam dropFrameParam = new TPOptionalParam().buildBoolean(122, true);
                    List<TPOptionalParam> dropFrameParamList = new ArrayList<>();
                    dropFrameParamList.add(dropFrameParam);
                    return dropFrameParamList;
                }
            }
        }
        return Collections.emptyList();
    }
}
