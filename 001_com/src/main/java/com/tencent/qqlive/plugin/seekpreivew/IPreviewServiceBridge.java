package com.tencent.qqlive.plugin.seekpreivew;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;

/**
 * 业务方提供的拖动预览图服务
 */
public interface IPreviewServiceBridge {
    /**
     * 当前视频是否有预览图
     */
    boolean hasPreviewData();

    /**
     * 请求 curDuration 位置的预览图，结果通过 OnPreviewImageLoadListener 返回
     */
    void requestPreviewImage(VMTPlayerInfo playerInfo, long curDuration, long totalDuration);

    void setOnPreviewImageLoadListener(OnPreviewImageLoadListener loadListener);

    interface OnPreviewImageLoadListener {
        /**
         * @param previewImage 预览图（雪碧图）
         * @param imageRect    当前位置在 previewImage 中的区域
         */
        void onPreviewImageLoaded(Bitmap previewImage, Rect imageRect);
    }
}
