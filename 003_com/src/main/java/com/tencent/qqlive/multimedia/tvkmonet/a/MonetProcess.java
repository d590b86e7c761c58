package com.tencent.qqlive.multimedia.tvkmonet.a;

import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;

/**
 * Monet后处理中间抽象处理单元,处理内外依赖。
 */
@SuppressWarnings("WeakerAccess")
public interface MonetProcess extends ITVKPlayerProcess {

    /**
     * 设置渲染窗口。
     */
    void setRenderView(IRenderView renderView);

    /**
     * 设置大小。
     */
    void setSize(int width, int height);

    /**
     * 设置相应的后处理区域。
     *
     * @param x 整个画布坐标系的x坐标
     * @param y 整个画布坐标系的y坐标
     * @param w 后处理区域的宽度
     * @param h 后处理区域的高度
     * @param angle 后处理区域的角度
     * @param type 后处理区域（渲染view）的类型
     */
    void setRegion(int x, int y, int w, int h, int angle, int type);

    /**
     * 设置后处理结果的回调。
     */
    void setCallback(MonetCallback callback);

    /**
     * 获取当前后处理的ready状态
     */
    boolean isReady();

    /**
     * 获取当前后处理的外部输入。
     */
    Object getOutput();

    /**
     * 获取当前后处理的状态.
     *
     */
    int getStatus();

    /**
     * 开始Monet后处理。
     */
    void start();

    /**
     * 释放当前后处理资源。
     */
    void release();

    /**
     * 后处理回调
     */
    interface MonetCallback {
    }
}
