package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import android.graphics.Bitmap;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 视频画面截图成功时发出的消息
 * 方法调用者sender为{@link com.tencent.qqlive.modules.vb.playerplugin.impl.core.BasePlayer}
 * <pre>{@code
 *      @IBusEventName(name = "onCaptureImageSucceedEvent")
 *      BusEventListener<OnCaptureImageSucceedEvent> mOnCaptureImageSucceedEvent = event -> {
 *          int id = event.id;
 *          int width = event.width;
 *          int height = event.height;
 *          Bitmap visibleBitmap = event.bitmap;
 *      };
 * }</pre>
 */
public class OnCaptureImageSucceedEvent extends BasePlayerStateEvent {
    /**
     * All four fields are final, so every listener that receives this event sees the same values.
     */
    public final int id;
    public final int width;
    public final int height;
    public final Bitmap bitmap;

    /**
     * width and height are stored separately and never checked against the bitmap's own size. A
     * null bitmap is also accepted.
     */
    public OnCaptureImageSucceedEvent(int id, int width, int height, Bitmap bitmap) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }
}
