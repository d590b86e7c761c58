/*
 * Always emits two long parameters taken from the runtime params: the resume position under key
 * 100, then the skip-end position under key 500, both in milliseconds.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerRuntimeParam;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造跳过片头片尾相关可选参数
 */
class TVKOPSkipStartEndPositionBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
            boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        // Both values come from this one runtime param object, read once here.
        TVKPlayerRuntimeParam playerRuntimeParam = playerContext.getRuntimeParam();
        // 告知底层续播的时间
        TPOptionalParam lastPositionTimeOptionalParam =
                new TPOptionalParam().buildLong(100,
                        playerRuntimeParam.getLastPositionMs());

        // 告知底层跳片尾的位置
        TPOptionalParam skipEndPositionOptionalParam =
                new TPOptionalParam().buildLong(500,
                        playerRuntimeParam.getSkipEndPositionMs());

        // Both entries are added unconditionally, even when a position is zero, so this builder
        // never returns an empty list.
        optionalParamList.add(lastPositionTimeOptionalParam);
        optionalParamList.add(skipEndPositionOptionalParam);
        return optionalParamList;
    }
}
