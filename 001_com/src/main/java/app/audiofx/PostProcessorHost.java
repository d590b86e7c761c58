package app.audiofx;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;

/**
 * 后处理宿主接口
 * 功能：定义音效后处理的宿主能力，包括后处理器的连接、断开、获取等操作
 */
public interface PostProcessorHost {

    /**
     * 连接后处理器到播放器
     *
     * @param processor 后处理器实例
     * @throws IllegalStateException 连接失败时抛出
     */
    void connectPostProcessor(ITVKPostProcessor processor) throws IllegalStateException;

    /**
     * 从播放器断开后处理器
     *
     * @param processor 后处理器实例
     * @throws IllegalStateException 断开失败时抛出
     */
    void disconnectPostProcessor(ITVKPostProcessor processor) throws IllegalStateException;

    /**
     * 获取音效处理器实例
     *
     * @return ITVKAudioFxProcessor 音效处理器实例，可能为null
     */
    ITVKAudioFxProcessor getAudioFxProcessor();
}
