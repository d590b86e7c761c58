/*
 * Picks the buffer strategy option (key 139) from config, using the VOD value for VOD play and the
 * live value for live play. A configured value of -1 means the player default is kept, so the
 * option is omitted.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓冲策略配置参数构建器
 */
public class TVKOPBufferStrategyBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        List<TPOptionalParam> paramList = new ArrayList<>();
        int vodBufferStrategy = TVKMediaPlayerConfig.PlayerConfig.vod_buffer_strategy;
        // The VOD and live checks are independent. Input that is neither VOD nor live, or that has
        // -1 configured for its kind, yields an empty list.
        if (playerContext.getInputParam().isVodPlay() && vodBufferStrategy != -1) {
            paramList.add(
                    new TPOptionalParam().buildLong(139, vodBufferStrategy));
        }
        int liveBufferStrategy = TVKMediaPlayerConfig.PlayerConfig.live_buffer_strategy;
        if (playerContext.getInputParam().isLivePlay() && liveBufferStrategy != -1) {
            paramList.add(
                    new TPOptionalParam().buildLong(139, liveBufferStrategy));
        }
        return paramList;
    }
}
