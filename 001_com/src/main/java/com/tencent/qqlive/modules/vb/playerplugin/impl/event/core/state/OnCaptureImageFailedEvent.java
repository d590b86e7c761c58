package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 视频画面截图失败时发出的消息
 * errCode可能有以下值{@link #ERROR_CODE_VIDEO_UNLOADED}、{@link #ERROR_CODE_ILLEGAL_ARGUMENT}、{@link #ERROR_CODE_CAPTURING}
 * 方法调用者sender为{@link com.tencent.qqlive.modules.vb.playerplugin.impl.core.BasePlayer}
 * <pre>{@code
 *      @IBusEventName(name = "onCaptureImageFailedEvent")
 *      BusEventListener<OnCaptureImageFailedEvent> mOnCaptureImageFailedEvent = event -> {
 *          int id = event.id;
 *          int errCode = event.errCode;
 *      };
 * }</pre>
 */
public class OnCaptureImageFailedEvent extends BasePlayerStateEvent {
    /**
     * 视频未加载（调用该方法前必须调用openMediaPlayer）
     */
    public static final int ERROR_CODE_VIDEO_UNLOADED = -101;
    /**
     * 参数非法
     * 和TVKPlayer{@link com.tencent.qqlive.tvkplayer.api.TVKPlayer}的错误码（ERROR_CODE_ILLEGAL_ARGUMENT = -102;）保持一致
     */
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = -102;
    /**
     * 正在截图
     * 和TVKPlayer{@link com.tencent.qqlive.tvkplayer.api.TVKPlayer}的错误码（ERROR_CODE_CAPTURING = -103;）保持一致
     */
    public static final int ERROR_CODE_CAPTURING = -103;

    /**
     * Set once at construction and never changed. The class does not tie this id to any capture
     * request.
     */
    public final int id;
    public final int errCode;

    public OnCaptureImageFailedEvent(int id, int errCode) {
        // errCode is stored as given, with no range check. The documented values are the three
        // constants above, but any int can be passed.
        this.id = id;
        this.errCode = errCode;
    }
}
