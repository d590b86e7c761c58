/*
 * Holds the observable state that the seek preview overlay draws: the visibility of the preview
 * image and of the progress bar, the sprite region to show, the seek progress as a fraction, and a
 * duration value. Callers push new values through the three show methods, and each field is an
 * observable value that a bound view can follow. Hiding only sets a visibility field to GONE, so
 * the last image and progress stay stored until the next show.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.ProcessInfo;
import com.tencent.qqlive.plugin.seekpreivew.view.PreviewInfo;

/**
 * 预览插件ViewModel
 */
public class QMTPreviewPluginViewModel extends VMTBasePluginViewModel {
    final VMTObservableData<Integer> previewImageVisibilityField = new VMTObservableData<>();

    final VMTObservableData<Integer> processVisibilityField = new VMTObservableData<>();

    /**
     * Written only by showDuration.
     */
    final VMTObservableData<Long> durationField = new VMTObservableData<>();

    final VMTObservableData<Long> totalField = new VMTObservableData<>();

    /**
     * Carries the seek progress fraction computed in showProgress.
     */
    final VMTObservableData<ProcessInfo> processInfoField = new VMTObservableData<>();

    final VMTObservableData<Integer> progressField = new VMTObservableData<>();

    final VMTObservableData<PreviewInfo> previewImageField = new VMTObservableData<>();

    public QMTPreviewPluginViewModel(QMTPreviewPlugin plugin) {
        super(plugin);
    }

    @Override
    public @NonNull
    VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTPreviewPluginView.class;
    }

    public void showDuration(long duration) {
        durationField.set(duration);
    }

    /**
     * The progress is curSeekDuration divided by duration, so seeking to 30000 of 120000 gives
     * 0.25. A zero duration leaves progress at 0 rather than letting the float division yield
     * Infinity or NaN. The new info is set before the bar is made visible, so an observer of
     * visibility already finds the current value.
     */
    public void showProgress(long curSeekDuration, long duration, boolean isSeeking) {
        if (!isSeeking) {
            processVisibilityField.set(View.GONE);
        } else {
            float progress = 0;
            if (duration != 0) {
                progress = curSeekDuration * 1.0f / duration;
            }
            // The second ProcessInfo argument is always 0f here.
            processInfoField.set(new ProcessInfo(progress, 0f));
            processVisibilityField.set(View.VISIBLE);
        }
    }

    /**
     * While seeking, the bitmap and source rectangle are wrapped together so that they change as
     * one value, and only then is the image made visible.
     */
    public void showPreviewImage(Bitmap spriteBitmap, Rect srcRect, boolean isSeeking) {
        if (!isSeeking) {
            previewImageVisibilityField.set(View.GONE);
        } else {
            previewImageField.set(new PreviewInfo(spriteBitmap, srcRect));
            previewImageVisibilityField.set(View.VISIBLE);
        }
    }
}
