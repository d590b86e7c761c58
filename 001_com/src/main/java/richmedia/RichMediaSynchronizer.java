package richmedia;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;

/**
 * description: 富媒体同步器
 */
public interface RichMediaSynchronizer extends ITVKRichMediaSynchronizer {
    /**
     * 富媒体准备监听器
     */
    interface RichMediaPrepareListener {
        /**
         * 准备完成时调用
         */
        void onRichMediaPrepared();
        /**
         * 准备出现错误时调用
         */
        void onRichMediaPrepareFailed();
    }

    /**
     * 获取底层的富媒体同步器
     *
     * @return 底层富媒体同步器
     */
    ITPRichMediaSynchronizer getRichMediaSynchronizer();

    /**
     * 设置准备监听器
     *
     * @param listener 准备监听器
     */
    void setListener(RichMediaPrepareListener listener);

    /**
     * 设置数据源
     *
     * @param path 数据源路径
     * @throws IllegalStateException IllegalStateException
     * @throws IllegalArgumentException IllegalArgumentException
     */
    void setDataSource(@NonNull String path) throws IllegalStateException, IllegalArgumentException;

    /**
     * 是否准备完成
     */
    boolean isReady();

    /**
     * 异步准备
     *
     * @throws IllegalStateException IllegalStateException
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * 重置
     *
     * @throws IllegalStateException IllegalStateException
     */
    void reset() throws IllegalStateException;

    /**
     * 释放資源
     */
    void release();
}
