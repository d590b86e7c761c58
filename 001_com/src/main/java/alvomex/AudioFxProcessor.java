package alvomex;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;

/**
 * @brief 播放器的音频特效处理模块
 */
public interface AudioFxProcessor extends ITVKAudioFxProcessor {

    /**
     * @brief 播放器音频特效的处理动作
     * @param frame 输入的待处理音频数据
     * @return 处理后的音频数据
     */
    FrameBuffer process(final FrameBuffer frame);

    /**
     * @brief 播放器音频特效对象的资源释放接口
     */
    void destroy();

    /**
     * @brief 播放器音频特效对象通过本接口标记一个播放uri分片的结束
     * @return 是否成功, 成功返回true ，失败返回false
     */
    boolean flush();
}
