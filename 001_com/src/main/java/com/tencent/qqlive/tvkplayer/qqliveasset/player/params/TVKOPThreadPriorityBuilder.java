/*
 * Forwards five thread priority settings from the global player config to the player as long
 * optional parameters, one per thread role: work, demux, video decode, audio decode and audio
 * render. The values are passed through without any check. The list is built the same way on every
 * call, whatever the context or firstBuild.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造线程优先级相关可选参数
 */
class TVKOPThreadPriorityBuilder implements ITVKOptionalParamBuilder {

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext,
            boolean firstBuild) {
        List<TPOptionalParam> optionalParamList = new ArrayList<>();
        TPOptionalParam workThreadPriorityOptionalParam;
        TPOptionalParam optionalParamTpDemuxThreadLevel;
        TPOptionalParam videoDecodeThreadPriorityOptionalParam;
        TPOptionalParam audioDecodeThreadPriorityOptionalParam;
        TPOptionalParam audioRenderThreadPriorityOptionalParam;
        // 工作线程优先级
        workThreadPriorityOptionalParam = new TPOptionalParam().buildLong(
                80,
                TVKMediaPlayerConfig.PlayerConfig.tp_core_work_thread_priority);
        // 解封装线程优先级
        optionalParamTpDemuxThreadLevel = new TPOptionalParam().buildLong(
                138,
                TVKMediaPlayerConfig.PlayerConfig.tp_core_demux_thread_priority);
        // 视频解码线程优先级
        videoDecodeThreadPriorityOptionalParam = new TPOptionalParam().buildLong(
                217,
                TVKMediaPlayerConfig.PlayerConfig.tp_core_video_decode_thread_priority);

        // 音频解码线程优先级
        audioDecodeThreadPriorityOptionalParam = new TPOptionalParam().buildLong(
                218,
                TVKMediaPlayerConfig.PlayerConfig.tp_core_audio_decode_thread_priority);

        // 音频渲染线程优先级
        audioRenderThreadPriorityOptionalParam = new TPOptionalParam().buildLong(413,
                TVKMediaPlayerConfig.PlayerConfig.tp_core_audio_render_thread_priority);

        // The add order fixes the order of these entries in the generator's combined list. This
        // builder always contributes exactly five entries.
        optionalParamList.add(workThreadPriorityOptionalParam);
        optionalParamList.add(optionalParamTpDemuxThreadLevel);
        optionalParamList.add(videoDecodeThreadPriorityOptionalParam);
        optionalParamList.add(audioDecodeThreadPriorityOptionalParam);
        optionalParamList.add(audioRenderThreadPriorityOptionalParam);

        return optionalParamList;
    }
}
