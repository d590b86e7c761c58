/*
 * Asks the context's player-and-decoder chooser for a player strategy and then a video decoder
 * strategy, and sends them as long options 202 and 203.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.strategy.ITVKPlayerAndDecoderChooser;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放内核和视频解码方式配置参数构建器
 */
class TVKOPPlayerAndDecoderBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        ITVKPlayerAndDecoderChooser playerAndDecoderChooser = playerContext.getPlayerAndDecoderChooser();
        int playerStrategy =
                playerAndDecoderChooser.choosePlayerStrategy();
        // The decoder choice takes the chosen player strategy as input, so the player strategy
        // must be picked first. Calling the chooser in the other order is not possible without
        // losing that argument.
        int decodeStrategy =
                playerAndDecoderChooser.chooseVideoDecoderStrategy(playerStrategy);
        TPOptionalParam playerStrategyParam = new TPOptionalParam().buildLong(202, playerStrategy);
        TPOptionalParam decodeStrategyParam = new TPOptionalParam().buildLong(203, decodeStrategy);
        // Both options are always present, with the player strategy first, whatever values the
        // chooser returns.
        List<TPOptionalParam> paramList = new ArrayList<>();
        paramList.add(playerStrategyParam);
        paramList.add(decodeStrategyParam);
        return paramList;
    }
}
