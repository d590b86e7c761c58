/*
 * Asks the player for an audio processing callback by adding option 505 set to 1, but only when
 * the input parameters report a connected audio processor.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放器音频处理回调参数构建器
 */
class TVKOPAudioProcessCbBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
            if(playerContext.getInputParam().isAudioProcessorConnected()){
                TPOptionalParam optionalParam = new TPOptionalParam().buildLong(505, 1L);
                List<TPOptionalParam> optionalParamList = new ArrayList<>();
                optionalParamList.add(optionalParam);
                return optionalParamList;
            }
        // With no processor connected, the shared immutable empty list is returned, so callers
        // must not add to the result.
        return Collections.emptyList();
    }
}
