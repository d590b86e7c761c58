/*
 * Tells the player whether to output subtitle frames. It sends one long parameter under key 450
 * whose value is 1 or 0, based on the current subtitle of the runtime net video info.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造字幕帧输出相关可选参数
 */
public class TVKOPSubtitleOutputBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
                                                        boolean firstBuild) {
        // 当前字幕类型为 3 时输出字幕帧
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        TPOptionalParam subtitleOutputParam;
        int shouldOutputSubtitleFrame = 0;
        TVKNetVideoInfo netInfo = playerContext.getRuntimeParam().getNetVideoInfo();
        // A null net video info or a null current subtitle leaves the flag at 0. For example, a
        // current subtitle of type 3 gives 1, and any other type gives 0.
        if (netInfo != null && netInfo.getCurSubtitle() != null && netInfo.getCurSubtitle().getSubtitleType() == 3) {
            shouldOutputSubtitleFrame = 1;
        }
        subtitleOutputParam = new TPOptionalParam().buildLong(
                450,
                shouldOutputSubtitleFrame);
        optionalParamList.add(subtitleOutputParam);
        return optionalParamList;
    }
}
