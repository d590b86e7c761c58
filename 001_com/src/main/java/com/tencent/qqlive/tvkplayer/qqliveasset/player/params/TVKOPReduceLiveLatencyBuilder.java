/*
 * Builds live-latency reduction options from per-video config map entries, and only for live play.
 * VOD play or missing player video info yields an immutable empty list.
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

/**
 * 降低直播延迟的配置参数构建器
 */
public class TVKOPReduceLiveLatencyBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        if (playerVideoInfo == null || !playerVideoInfo.isLivePlay()) {
            return Collections.emptyList();
        }

        List<TPOptionalParam> paramList = new ArrayList<>();
        // A missing key defaults to the empty string, which matches neither branch, so no options
        // are added.
        String action = playerVideoInfo.getConfigMapValue("reduce_live_latency_action", "");
        // Action "0" sends 0 under key 130 alone, with no rate option.
        if ("0".equals(action)) {
            paramList.add(new TPOptionalParam().buildLong(130,
                    0L));
        } else if ("1".equals(action)) {
            String speedUpRateStr = playerVideoInfo.getConfigMapValue("reduce_live_latency_speed_up_rate", "");
            // The rate must exceed 1 to be used. For example, "1.2" adds key 130 as 1 and key 131
            // as 1.2, while "1" adds nothing. So action 1 is never sent without a rate.
            float speedUpRate = StringUtils.toFloat(speedUpRateStr, 0);
            if (speedUpRate > 1) {
                paramList.add(new TPOptionalParam().buildLong(130,
                        1L));
                paramList.add(new TPOptionalParam().buildFloat(131,
                        speedUpRate));
            }
        }
        return paramList;
    }
}
