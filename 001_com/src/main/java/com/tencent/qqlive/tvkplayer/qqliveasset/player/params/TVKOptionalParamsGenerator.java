/*
 * Collects the optional parameters for the player by running a fixed, ordered set of builders and
 * joining their results. The builder instances are created once, in a static initializer at class
 * load, and every call shares them. generateOptionalParamList passes the same context and
 * firstBuild flag to each builder in registration order. The position of each entry in the result
 * therefore follows the order of the registrations below.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理所有 Optional Param 的生成
 */
public final class TVKOptionalParamsGenerator {

    /**
     * Registration order here is output order. Reordering these adds changes where each builder's
     * entries land in the combined list.
     */
    private static final List<ITVKOptionalParamBuilder> sOptionalParamBuilderList = new ArrayList<>();

    static {
        // 播放器及解码器参数
        sOptionalParamBuilderList.add(new TVKOPPlayerAndDecoderBuilder());
        // 跳过片头片尾及续播位置
        sOptionalParamBuilderList.add(new TVKOPSkipStartEndPositionBuilder());
        // 是否精确seek
        sOptionalParamBuilderList.add(new TVKOPAccurateSeekBuilder());
        // 是否开启音频处理回调
        sOptionalParamBuilderList.add(new TVKOPAudioProcessCbBuilder());
        // 是否开启丢帧
        sOptionalParamBuilderList.add(new TVKOPDropFrameBuilder());
        // 下载代理
        sOptionalParamBuilderList.add(new TVKOPDownloadProxyBuilder());
        // 是否重置解码器
        sOptionalParamBuilderList.add(new TVKOPResetDecoderBuilder());
        // 截帧模式
        sOptionalParamBuilderList.add(new TVKOPVideoCaptureBuilder());
        // 配置hls额外标签返回
        sOptionalParamBuilderList.add(new TVKOPHlsTagCallbackBuilder());
        // 配置播放器buffer
        sOptionalParamBuilderList.add(new TVKOPBufferConfigBuilder());
        // 音频延迟上限
        sOptionalParamBuilderList.add(new TVKAudioLatencyLimitBuilder());
        // 配置线程优先级
        sOptionalParamBuilderList.add(new TVKOPThreadPriorityBuilder());
        // 是否释放MediaCodec
        sOptionalParamBuilderList.add(new TVKOPReleaseMediaCodecBuilder());
        // 配置播放器buffer策略
        sOptionalParamBuilderList.add(new TVKOPBufferStrategyBuilder());
        // 渲染参数
        sOptionalParamBuilderList.add(new TVKOPVideoRenderConfigBuilder());
        // 是否输出字幕帧
        sOptionalParamBuilderList.add(new TVKOPSubtitleOutputBuilder());
        // 选择解复用器
        sOptionalParamBuilderList.add(new TVKOPSelectDemuxerBuilder());
        // 自定义SEI消息相关参数
        sOptionalParamBuilderList.add(new TVKOPCustomizedSeiBuilder());
        // 配置播放器Seek相关策略
        sOptionalParamBuilderList.add(new TVKOPSeekConfigBuilder());
        // 配置杜比的DVM-A
        sOptionalParamBuilderList.add(new TVKOPDolbyVisionDVMAConfigBuilder());
        // 配置DRM
        sOptionalParamBuilderList.add(new TVKOPDrmConfigBuilder());
        // 配置音画同步策略
        sOptionalParamBuilderList.add(new TVKOPAudioAVSyncStrategyBuilder());
    }

    /**
     * 当前方法根据 playerContext 生成 optional param 列表
     *
     * @param playerContext 内核播放器上下文
     * @param firstBuild    是否是首次配置内核参数
     * @return 配置列表
     */
    public static List<TPOptionalParam> generateOptionalParamList(@NonNull TVKPlayerContext playerContext,
                                                                  boolean firstBuild) {
        // Results are appended without deduplication: if two builders emit the same key, both
        // entries are kept, with the earlier builder's first. Empty lists from builders add
        // nothing, so the result itself may be empty.
        List<TPOptionalParam> allList = new ArrayList<>();
        for (ITVKOptionalParamBuilder builder : sOptionalParamBuilderList) {
            // Each builder is declared to return a non-null list; a null return would make addAll
            // throw a NullPointerException.
            List<TPOptionalParam> list = builder.buildOptionalParamList(playerContext, firstBuild);
            allList.addAll(list);
        }
        return allList;
    }
}
