package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求截图事件: the capture id and the image size (0 keeps the video's size).
 */
public class RequestCaptureImageEvent extends BasePlayerIntentEvent {
    public final int id;
    public final int width;
    public final int height;

    public RequestCaptureImageEvent(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
