/*
 * Builds a new RichMediaSynchronizerImpl for each call, returned as the RichMediaSynchronizer
 * interface.
 */
package richmedia;

import android.content.Context;

import sync.RichMediaSynchronizerImpl;

public class RichMediaFactory {

    /**
     * 创建富媒体同步器
     *
     * @param context 上下文
     * @return 富媒体同步器
     */
    public static RichMediaSynchronizer create(Context context) {
        return new RichMediaSynchronizerImpl(context);
    }
}
