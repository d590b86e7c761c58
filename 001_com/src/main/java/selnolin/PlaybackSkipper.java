package selnolin;

/**
 * 播放跳过的接口定义
 *
 */
public interface PlaybackSkipper {

    /**
     * 获取最终的skipStart取值
     *
     * @param videoInfoSkipStart 视频信息中的skipStart配置
     * @param appointedSkipStart 指定的起播位置
     */
    long getFinalSkipStartMs(long videoInfoSkipStart, long appointedSkipStart);

    /**
     * 获取最终的skipEnd取值
     *
     * @param videoInfoSkipEnd   视频信息中的skipEnd配置
     * @param appointedSkipStart 指定的起播位置
     */
    long getFinalSkipEndMs(long videoInfoSkipEnd, long appointedSkipStart);

    /**
     * 准备完成后是否可以直接播放
     */
    boolean canPlayWhenPrepared();
}
