/*
 * Carries the speed button's click listener and an observable speed value. updateSpeed pushes a
 * new speed into the field, and a bound SpeedButtonComponentView redraws its text from it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.button;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class SpeedButtonComponentViewModel extends VMTBaseUIComponentViewModel {

    protected View.OnClickListener mOnClickListener;
    /**
     * Final and public so the view observes the same field instance for the model's whole life.
     */
    public final SpeedValueField mSpeedValueField = new SpeedValueField();

    public SpeedButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener clickListener) {
        super(plugin);
        // Stored for SpeedButtonComponentView to set on its root view at bind time.
        mOnClickListener = clickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return SpeedButtonComponentView.class;
    }

    public void updateSpeed(float speed) {
        mSpeedValueField.setValue(speed);
    }
}
