package app.audiotrack;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.OnAudioTrackSwitchFinishedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.OnAudioTrackSwitchStartEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.AudioTrackWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

/**
 * 音轨处理器
 * 功能：处理音轨切换操作，包括杜比音轨识别和切换事件管理
 * 设计模式：继承自PlayerPluginBase，实现音轨切换的核心业务逻辑
 */
public class AudioTrackHandler extends PlayerPluginBase<AudioTrackHost> {

    /**
     * 切换音轨
     * 实现原理：
     * 1. 校验音轨信息有效性
     * 2. 更新播放器信息中的音轨
     * 3. 查找并选择对应的音轨
     *
     * @param audioTrackInfo 目标音轨信息
     */
    public void switchAudioTrack(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            VMTPlayerLogger.e("VMTAudioTrackHandler", "switchAudioTrack, audioTrackInfo is null");
            return;
        }
        
        // 1. 更新播放器内部音轨信息
        playerInfo.setCurrentAudioTrack(audioTrackInfo);
        
        // 2. 更新转换后的音轨信息
        playerInfo.setCurrentAudioTrackInfo(AudioTrackWrapper.fromInfo(audioTrackInfo));
        
        // 3. 查找并选择音轨
        String name = audioTrackInfo.getAudioShowName();
        TVKTrackInfo[] trackInfo = player.getTrackInfo();
        if (trackInfo != null && trackInfo.length > 0) {
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].trackType == 2) { // 2表示音频轨道类型
                    // With an empty name, the first audio track that is not selected is chosen,
                    // whichever one it is.
                    if (TextUtils.isEmpty(name)) {
                        // 如果音轨名称为空，选择第一个未选中的音频轨道
                        if (!trackInfo[i].isSelected) {
                            // Exceptions from selectTrack are not caught here and reach the
                            // caller.
                            player.selectTrack(i);
                            return;
                        }
                    } else if (name.equalsIgnoreCase(trackInfo[i].name)) {
                        // The matching track is already active, so nothing is selected.
                        if (trackInfo[i].isSelected) {
                            VMTPlayerLogger.w("VMTAudioTrackHandler", "switchAudioTrack, the current audio track is selected.");
                            return;
                        }
                        player.selectTrack(i);
                        return;
                    }
                }
            }
            // This is reached when no audio track matches the name, or when the name is empty and
            // every audio track is already selected.
            VMTPlayerLogger.e("VMTAudioTrackHandler", "switchAudioTrack, no corresponding audio track found.");
        } else {
            VMTPlayerLogger.e("VMTAudioTrackHandler", "switchAudioTrack, getTrackInfo list is empty.");
        }
    }

    /**
     * 处理播放器事件
     * 实现原理：
     * 1. 拦截音轨切换相关事件
     * 2. 识别杜比音轨并设置标志
     * 3. 发送对应的VMT事件
     *
     * @param event 事件类型
     * @param extra 事件关联数据
     * @return 是否处理了该事件
     */
    @Override
    public boolean onInfo(int event, Object extra) {
        boolean isNotDolbyTrack;
        switch (event) {
            case 59://开始切换音轨事件
                // extra is passed on to the event unchanged; only the Dolby flag is derived from
                // it.
                isNotDolbyTrack = isNotDolbyTrack(extra);
                postEvent(new OnAudioTrackSwitchStartEvent(extra, isNotDolbyTrack));
                return true;
            case 60://切换音轨成功事件
                isNotDolbyTrack = isNotDolbyTrack(extra);
                postEvent(new OnAudioTrackSwitchFinishedEvent(extra, true, isNotDolbyTrack));
                return true;
            case 61://切换音轨失败事件
                isNotDolbyTrack = isNotDolbyTrack(extra);
                postEvent(new OnAudioTrackSwitchFinishedEvent(extra, false, isNotDolbyTrack));
                return true;
        }
        // Other events return false so that they are not consumed here.
        return false;
    }


    /**
     * 判断是否为非杜比音轨
     * 实现原理：通过检查音轨名称是否包含"杜比"关键字
     *
     * @param trackName 音轨名称对象
     * @return true表示非杜比音轨，false表示杜比音轨
     */
    public boolean isNotDolbyTrack(Object trackName) {
        try {
            // A non-String trackName throws ClassCastException, which is caught below, and the result
            // is true.
            String audioTrackName = (String) trackName;
            if (TextUtils.isEmpty(audioTrackName)) {
                return true;
            }
            // A name containing "杜比" gives false. Null, empty or non-String input gives true.
            return !audioTrackName.contains("杜比");
        } catch (Exception e) {
            VMTPlayerLogger.e("VMTAudioTrackHandler", e.getMessage());
        }
        return true;
    }

}
