/*
 * One selectable entry in the quality panel, holding either a video definition or an audio track.
 * The constructor used decides the quality type and fills only the matching field; the other
 * getter returns null. Callers should check getQualityType before choosing which getter to read.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.item;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionConstant;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 单个清晰度对象。</p>
 * 自动匹配+分组视频清晰度 对应{@link VMTDefinition},
 * 音频对应{@link com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.AudioTrackInfo}。</p>
 */
public class PlayerQualityItem {

    private final VideoDefinitionConstant.NormalQualityType mQualityType;

    /** 清晰度信息 */
    private VMTDefinition mVideoDefinition;

    /** 音轨信息 */
    private TVKNetVideoInfo.AudioTrackInfo mAudioTrackInfo;

    /**
     * 在自动匹配和分组清晰度中使用
     *
     * @param videoDefinition 清晰度信息
     */
    public PlayerQualityItem(VMTDefinition videoDefinition) {
        // Video entries leave mAudioTrackInfo null.
        mQualityType = VideoDefinitionConstant.NormalQualityType.Video;
        mVideoDefinition = videoDefinition;
    }

    /**
     * 在音轨语言中使用
     *
     * @param audioTrackInfo 音轨音频信息
     */
    public PlayerQualityItem(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        // Audio entries leave mVideoDefinition null.
        mQualityType = VideoDefinitionConstant.NormalQualityType.Audio;
        mAudioTrackInfo = audioTrackInfo;
    }

    public VideoDefinitionConstant.NormalQualityType getQualityType() {
        return mQualityType;
    }

    public VMTDefinition getVideoDefinition() {
        return mVideoDefinition;
    }

    public TVKNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return mAudioTrackInfo;
    }
}
