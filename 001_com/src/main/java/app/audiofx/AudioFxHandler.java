package app.audiofx;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.IVMTAudioFxOperateCallback;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

/**
 * 音效模块
 * 功能：音效的添加和移除
 */
public class AudioFxHandler extends PlayerPluginBase<PostProcessorHost> {

    /**
     * 添加音效
     * 实现原理：
     * 1. 获取音效处理器
     * 2. 连接处理器到播放器
     * 3. 添加音效到处理器
     * 4. 回调操作结果
     *
     * @param fx 音效实例
     * @param callback 音效操作回调，返回操作成功或失败
     */
    public void addAudioFx(ITVKAudioFx fx, IVMTAudioFxOperateCallback callback) {
        // 获取音效处理器，该处理器用于管理所有添加的音效
        ITVKAudioFxProcessor processor = player.getAudioFxProcessor();
        // Result codes used here: 0 means the processor is unavailable, 1 means success, 2 means
        // failure.
        if (processor == null) {
            // 获取处理器失败，返回错误
            callback.onAudioFxOperateResult(0);
            logInfo("VMTAudioFxHandler", "add audioFx:getAudioFxProcessor failure!");
            return;
        }
        // Connecting comes before adding. If connect throws, the fx is never added and the
        // callback gets 2.
        try {
            // 1. 将处理器连接到播放器
            player.connectPostProcessor(processor);
            // 2. 添加指定的音效到处理器中
            boolean result = processor.addFxModel(fx);
            if (result) {
                callback.onAudioFxOperateResult(1);
                logInfo("VMTAudioFxHandler", "add audioFx success");
            } else {
                // The processor stays connected when addFxModel returns false.
                callback.onAudioFxOperateResult(2);
                logInfo("VMTAudioFxHandler", "add audioFx failure!");
            }
        } catch (Exception e) {
            // 3. 异常处理，返回失败结果
            callback.onAudioFxOperateResult(2);
            logInfo("VMTAudioFxHandler", "add audioFx:" + e);
        }
    }

    /**
     * 移除音效
     * 实现原理：
     * 1. 获取音效处理器
     * 2. 从处理器中移除指定音效
     * 3. 断开处理器与播放器连接
     * 4. 回调操作结果
     *
     * @param fx 要移除的音效实例
     * @param callback 音效操作回调，返回操作成功或失败
     */
    public void removeAudioFx(ITVKAudioFx fx, IVMTAudioFxOperateCallback callback) {
        // 获取音效处理器，该处理器管理所有添加的音效
        ITVKAudioFxProcessor processor = player.getAudioFxProcessor();
        if (processor == null) {
            callback.onAudioFxOperateResult(0);
            logInfo("VMTAudioFxHandler", "remove audioFx:getAudioFxProcessor failure!");
            return;
        }
        // Removing comes before disconnecting. If removeFx throws, disconnect is skipped and the
        // processor stays connected.
        try {
            // 1. 从处理器中移除指定的音效
            processor.removeFx(fx);
            // 2. 断开处理器与播放器的连接
            player.disconnectPostProcessor(processor);
            // Success is reported once both calls return without throwing. The return value of
            // removeFx is not checked.
            callback.onAudioFxOperateResult(1);
            logInfo("VMTAudioFxHandler", "remove audioFx success");
        } catch (Exception e) {
            // 3. 异常处理，返回失败结果
            callback.onAudioFxOperateResult(2);
            logInfo("VMTAudioFxHandler", "remove audioFx:" + e);
        }
    }
}
