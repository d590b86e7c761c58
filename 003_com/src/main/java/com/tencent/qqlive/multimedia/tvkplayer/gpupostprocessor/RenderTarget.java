/*
 * Tracks one render target through a small state machine and exposes its prepared geometry. init
 * accepts an attribute only in the preparing state, calls the attribute's prepare and moves to
 * ready. Any later init is logged and ignored until reset returns the state to preparing.
 * getDrawable forwards to the attribute, so calling it before a successful init throws
 * NullPointerException.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry.DrawTarget;

public class RenderTarget {

    /* 实例计数 */
    private static int instanceCount = 0;
    /* 滤镜类型 */
    private TVKPostProcessorParameters.FilterType filterType;
    /* 目标状态对象 */
    private TargetState state = TargetState.TARGTE_STATE_PREPARING;
    /* 目标属性 */
    private RenderTargetAttribute attribute;
    /* 是否完成标记 */
    private boolean ready = false;
    /* 目标类型对象 */
    private TargetType targetType = TargetType.VIDEO_TARGET;
    /* Bitmap对象 */
    private Bitmap bitmap = null;

    public RenderTarget() {
        instanceCount++;
        filterType = TVKPostProcessorParameters.FilterType.NONE;
        state = TargetState.TARGTE_STATE_PREPARING;
        targetType = TargetType.VIDEO_TARGET;
    }

    public void init(Context context, RenderTargetAttribute attribute) {
        if (this.state != TargetState.TARGTE_STATE_PREPARING) {
            Logger.i("MediaPlayerMgr[RenderTarget.java]",
                    "Target cannot be changed for now, target state: " + state);
            return;
        }
        this.attribute = attribute;
        // prepare runs before the state changes, so if it throws, the target stays in preparing. A
        // null attribute throws here.
        this.attribute.prepare();
        this.state = TargetState.TARGTE_STATE_READY;
        this.ready = true;
    }

    public void reset() {
        this.state = TargetState.TARGTE_STATE_PREPARING;
    }

    public void setFilterType(TVKPostProcessorParameters.FilterType type) {
        this.filterType = type;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public final DrawTarget getDrawable() {
        return this.attribute.getDrawable();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * 目标类型，视频或位图
     */
    public enum TargetType {
        VIDEO_TARGET,
        BITMAP_TARGTE
    }

    /**
     * 目标状态，准备 就绪 渲染
     */
    public static enum TargetState {
        TARGTE_STATE_PREPARING,
        TARGTE_STATE_READY,
        TARGTE_STATE_RENDERING
    }
}
