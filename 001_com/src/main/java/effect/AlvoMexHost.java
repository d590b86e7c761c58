package effect;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;

/**
 * 视频处理逻辑承载类
 */
public interface AlvoMexHost {
    /**
     * 获取视频处理器
     *
     * @return ITVKVideoFxProcessor
     */
    ITVKVideoFxProcessor getAlvoMexProcessor();

    /**
     * 连接后处理器
     *
     * @param postProcessor ITVKPostProcessor
     * @throws IllegalStateException IllegalStateException
     */
    void connectPostProcessor(ITVKPostProcessor postProcessor) throws IllegalStateException;

    /**
     * 断开后处理器（取消连接）
     *
     * @param postProcessor 后处理器
     * @throws IllegalStateException IllegalStateException
     */
    void disconnectPostProcessor(ITVKPostProcessor postProcessor) throws IllegalStateException;
}
