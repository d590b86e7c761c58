/*
 * View model for the progress bar component. It holds six observable fields that
 * ProcessBarComponentView observes while bound, plus the seek listener that the view attaches to
 * the bar. Each update method stores its argument, or wraps it, in the matching field. Callers
 * change the bar only through these setters, and the view reacts through its observers.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.ProcessInfo;

public class ProcessBarComponentViewModel extends VMTBaseUIComponentViewModel {
    /**
     * Progress values are fractions; the view scales them to the seek bar's range and clamps
     * anything below 0 or above 1.
     */
    public final VMTObservableData<ProcessInfo> mProcessInfoField = new VMTObservableData<>();
    public final VMTObservableData<Boolean> mProcessBarEnableField = new VMTObservableData<>();
    public final VMTObservableData<ThumbInfo> mThumbInfoField = new VMTObservableData<>();
    public final VMTObservableData<Drawable> mProgressStyleField = new VMTObservableData<>();
    /**
     * Height in dp; the view converts it to pixels.
     */
    public final VMTObservableData<Float> mProgressHeightField = new VMTObservableData<>();
    public final VMTObservableData<PaddingInfo> mProgressPaddingField = new VMTObservableData<>();
    protected SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public ProcessBarComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        super(plugin);
        mOnSeekBarChangeListener = seekBarChangeListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return ProcessBarComponentView.class;
    }

    /**
     * Both values are fractions of the whole, and each call creates a new ProcessInfo.
     */
    public void updateProcess(float playProcess, float bufferProcess) {
        mProcessInfoField.set(new ProcessInfo(playProcess, bufferProcess));
    }

    public void updateProcessBarEnable(boolean enable) {
        mProcessBarEnableField.set(enable);
    }

    public void updateThumbInfo(ThumbInfo thumbInfo) {
        mThumbInfoField.set(thumbInfo);
    }

    public void updateProgressBarStyle(Drawable drawable) {
        mProgressStyleField.set(drawable);
    }

    public void updateProgressBarHeight(Float height) {
        mProgressHeightField.set(height);
    }

    public void updateProgressBarPadding(PaddingInfo info) {
        mProgressPaddingField.set(info);
    }
}
