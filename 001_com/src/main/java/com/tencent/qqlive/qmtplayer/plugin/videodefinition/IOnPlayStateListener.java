/*
 * Supplies a definition panel with its data: the available video definitions and audio tracks, the
 * currently selected one of each, the adaptive-mode flag and the right-area topic info.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.field.TopicRightAreaInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.List;

/**
 * 清晰度和音轨数据获取的接口
 */
public interface IOnPlayStateListener {
    List<VMTDefinition> getDefinitionList();

    List<TVKNetVideoInfo.AudioTrackInfo> getAudioDefinitionList();

    VMTDefinition getCurDefinition();

    TVKNetVideoInfo.AudioTrackInfo getCurAudioDefinition();

    boolean isAdaptiveDefMode();

    TopicRightAreaInfo getTopicRightAreaInfo();
}
