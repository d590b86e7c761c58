package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.os.Build;

/**
 * View工厂类（新增TextureView的选项）
 */
public class VideoViewFactory {

    /**
     * 创建视图
     * @param context context
     * @param isTextureView 是否TextureView
     * @param bUseDde 如果不是TextureView，传给SurfaceVideoView
     * @param bUsePano 如果不是TextureView，传给SurfaceVideoView
     * @return 一个VideoView
     */
    public static VideoView createView(Context context, boolean isTextureView, boolean bUseDde, boolean bUsePano) {
        // TextureView needs ICE_CREAM_SANDWICH or later. Below it, a texture request falls back to
        // SurfaceVideoView, and only that path uses bUseDde and bUsePano.
        if (isTextureView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new TVKTextureView(context);
        }
        return new SurfaceVideoView(context, bUseDde, bUsePano);
    }
}
