/*
 * Configures frame capture: when the input video info is in video capture mode, five parameters
 * are emitted, otherwise none. A null video info also yields an empty list.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TVKOPVideoCaptureBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean firstBuild) {
        TVKPlayerVideoInfo playerVideoInfo = playerContext.getInputParam().getPlayerVideoInfo();
        // Without video info there is no mode to check, so nothing is configured.
        if (playerVideoInfo == null) {
            return Collections.emptyList();
        }
        // 截帧模式下配置截帧参数
        if (playerVideoInfo.isVideoCaptureMode()) {
            // A new list is made only inside capture mode; the other paths return the shared empty
            // list, which cannot be modified.
            List<TPOptionalParam> optionalParamList = new ArrayList<>();
            // 开启多格式帧截图
            TPOptionalParam enableVideoFrameMultiFormatParam = new TPOptionalParam().buildLong(121,
                    37L);
            // 设置图片宽
            TPOptionalParam encodeConfigWidthParam = new TPOptionalParam().buildLong(405,
                    -1L);
            // 设置图片高
            TPOptionalParam encodeConfigHeightParam = new TPOptionalParam().buildLong(404,
                    -1L);
            // 设置imageEnableCrop is false
            TPOptionalParam imageEnableCropParam = new TPOptionalParam().buildBoolean(400, false);
            // 开启额外信息回调
            TPOptionalParam enableCallbackExInfoParam = new TPOptionalParam().buildBoolean(119, true);
            // Entries are added in a fixed order: keys 121, 405, 404, 400, then 119. This list is
            // freshly built, so callers may modify it, unlike the empty results.
            optionalParamList.add(enableVideoFrameMultiFormatParam);
            optionalParamList.add(encodeConfigWidthParam);
            optionalParamList.add(encodeConfigHeightParam);
            optionalParamList.add(imageEnableCropParam);
            optionalParamList.add(enableCallbackExInfoParam);
            return optionalParamList;
        }
        return Collections.emptyList();
    }
}
