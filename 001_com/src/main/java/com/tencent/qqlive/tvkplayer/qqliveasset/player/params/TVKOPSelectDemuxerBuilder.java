/*
 * Checks whether a URL FLV playback asked for video size change callbacks. If so, it emits one
 * long parameter with value 1 under key 136; otherwise the list is empty.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.StringUtils;

class TVKOPSelectDemuxerBuilder implements ITVKOptionalParamBuilder {
    /**
     * Returns true only when the play type is 5 and the url_flv_video_size_changed entry of the
     * video info's config map reads as 1 through StringUtils.optInt. Any other type or value
     * yields false.
     */
    private boolean isUrlFlvNeedVideoSizeChangedCallBack(TVKPlayerVideoInfo playerVideoInfo) {
        // The input param may carry no video info, and a null here counts as not requested.
        if (playerVideoInfo == null) {
            return false;
        }
        // play type 5: url flv
        return 5 == playerVideoInfo.getPlayType()
                && 1 == StringUtils.optInt(playerVideoInfo.getConfigMapValue("url_flv_video_size_changed", ""),
                0);
    }

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
                                                        boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        if (isUrlFlvNeedVideoSizeChangedCallBack(playerVideoInfo)) {
            optionalParamList.add(new TPOptionalParam().buildLong(
                    136,
                    1L));
            return optionalParamList;
        }
        return Collections.emptyList();
    }
}
