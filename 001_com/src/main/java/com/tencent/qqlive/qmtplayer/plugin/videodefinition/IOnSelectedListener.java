package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 清晰度选择回调通知
 */
public interface IOnSelectedListener {
    /**
     * 监听清晰度的选择
     */
    void onDefinitionSelected(VMTDefinition def);

    /**
     * 监听音轨的选择
     */
    void onAudioSelected(TVKNetVideoInfo.AudioTrackInfo track);

    /**
     * 清晰度选择面板新用户引导弹窗的按钮点击回调
     */
    void onNewGuideButtonClick(int buttonIndex);
}
