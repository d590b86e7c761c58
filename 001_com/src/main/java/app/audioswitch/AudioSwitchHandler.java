package app.audioswitch;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.OnAudioVideoPlayerSwitchedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.EventSender;

import selnolin.PlayerReopenHelper;

/**
 * 音视频切换模块
 * 功能：在视频模式和音频模式之间切换，支持清晰度保存与恢复
 */
public class AudioSwitchHandler {

    /** 事件发送器，用于发送音视频切换事件 */
    private final EventSender mHost;
    /** 播放器信息对象，包含视频信息、音频状态等 */
    private final VMTPlayerInfoImpl mVMTPlayerInfo;
    
    /** 保存的清晰度信息，用于音频模式切回视频时恢复 */
    private VMTDefinition mSaveDefinition;

    /**
     * 构造函数
     *
     * @param host 事件发送器
     * @param playerInfo 播放器信息对象
     */
    public AudioSwitchHandler(EventSender host, VMTPlayerInfoImpl playerInfo) {
        mHost = host;
        mVMTPlayerInfo = playerInfo;
    }

    /**
     * 设置音视频模式
     * 音频模式：保存当前清晰度后切换为音频播放
     * 视频模式：恢复原清晰度后切换为视频播放
     *
     * @param isAudio true为音频模式，false为视频模式
     */
    public void setAudioMode(boolean isAudio) {
        VMTVideoInfo videoInfo = mVMTPlayerInfo.getCurrentVideoInfo();
        if (videoInfo == null) {
            // With no current video there is nothing to switch, and neither the flag nor the saved
            // definition changes.
            return ;
        }
        // 检查模式切换是否合法：
        // 1. 切换到音频模式：当前不是音频模式
        // 2. 切换到视频模式：当前是音频模式
        if (isAudio && !mVMTPlayerInfo.isAudioPlaying().get()) {
            // 切换到音频模式：保存当前清晰度
            mSaveDefinition = videoInfo.definition;
            mVMTPlayerInfo.setAudioPlaying(true);
            // The audio flag is set before the reopen so that the reopen reads the new mode from
            // the player info.
            PlayerReopenHelper.reopen(mHost, mVMTPlayerInfo);
            mHost.sendEvent(new OnAudioVideoPlayerSwitchedEvent(true));
            VMTPlayerLogger.i("VMTAudioHandler", "switch to audio successful");
        } else if (!isAudio && mVMTPlayerInfo.isAudioPlaying().get()) {
            // 切换到视频模式：恢复原清晰度
            videoInfo.definition = mSaveDefinition;
            // The saved definition is cleared after it is restored, so the next switch to audio
            // saves the definition in effect at that time.
            mSaveDefinition = null;
            mVMTPlayerInfo.setAudioPlaying(false);
            PlayerReopenHelper.reopen(mHost, mVMTPlayerInfo);
            mHost.sendEvent(new OnAudioVideoPlayerSwitchedEvent(false));
            VMTPlayerLogger.i("VMTAudioHandler", "switch to video successful");
        } else {
            // A request for the mode already active ends here, with no reopen, no event and no
            // state change.
            VMTPlayerLogger.i("VMTAudioHandler", "switch to " + isAudio + " fail");
        }
    }
}
