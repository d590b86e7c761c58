package alvomex;

/**
 * @brief 播放器视频特效处理模块的消息回调
 */
public interface AlvoMexListener {
    /**
     * @brief 播放器视频特效处理模块的消息回调
     * @param errorType 消息类别
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onAlvoMexWarning(final int errorType, final String errorCode, final Object errorMsg);

    /**
     * @brief 播放器视频特效处理模块的消息回调
     * @param errorType 消息类别
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onAlvoMexFatal(final int errorType, final String errorCode, final Object errorMsg);

}
