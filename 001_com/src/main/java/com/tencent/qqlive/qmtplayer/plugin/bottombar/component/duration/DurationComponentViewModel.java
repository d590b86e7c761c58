/*
 * Holds the state of one duration label: a type fixed at construction that marks it as current or
 * total time, and an observable duration value that DurationComponentView renders.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration;

import android.view.Gravity;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class DurationComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Only TYPE_DURATION_TOTAL changes behaviour here; any other value gets the left alignment
     * used for current time.
     */
    public static final int TYPE_DURATION_CURRENT = 0;
    public static final int TYPE_DURATION_TOTAL = 1;

    protected final int mDurationType;

    /**
     * Set through updateDuration; DurationComponentView observes it and passes each value to
     * DurationTextView.setTime as milliseconds.
     */
    public final VMTObservableData<Long> mDurationField = new VMTObservableData<>();

    public DurationComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, int durationType) {
        super(plugin);
        mDurationType = durationType;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return DurationComponentView.class;
    }

    /**
     * Total time is right-aligned and current time is left-aligned, both centred vertically, so
     * the two labels sit at opposite ends of the bar.
     */
    protected int getGravity() {
        return mDurationType == TYPE_DURATION_TOTAL
                ? Gravity.CENTER_VERTICAL | Gravity.RIGHT
                : Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    public void updateDuration(long duration) {
        mDurationField.set(duration);
    }

    public int getDurationType() {
        return mDurationType;
    }
}
