/*
 * State event that names QMTPlayerGesturePlugin as its sender and reports one phase of a
 * pinch-scale gesture. scaleState selects the phase from the three constants below. scaleDetector
 * exposes the ScaleGestureDetector itself, so receivers read scale factor and focus from it. Both
 * are public final fields rather than getters.
 */
package com.tencent.qqlive.plugin.gesture.event;

import android.view.ScaleGestureDetector;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTScaleGestureEvent implements IVMTStateEvent {
    /**
     * 开始缩放
     */
    public static final int SCALE_BEGIN = 0;

    /**
     * 正在缩放
     */
    public static final int SCALE_DOING = 1;

    /**
     * 结束缩放
     */
    public static final int SCALE_END = 2;

    /**
     * Holds SCALE_BEGIN, SCALE_DOING or SCALE_END; receivers compare against these constants.
     */
    public final int scaleState;

    /**
     * 注意如果缩放状态为{@link #SCALE_END}，需要通过{@link android.view.ScaleGestureDetector#getFocusX()}
     * 和{@link android.view.ScaleGestureDetector#getFocusY()}来获取上一次event的坐标点
     */
    public final ScaleGestureDetector scaleDetector;

    public OnQMTScaleGestureEvent(@IntRange(from = 0, to = 2) int scaleState, ScaleGestureDetector scaleDetector) {
        this.scaleState = scaleState;
        this.scaleDetector = scaleDetector;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
