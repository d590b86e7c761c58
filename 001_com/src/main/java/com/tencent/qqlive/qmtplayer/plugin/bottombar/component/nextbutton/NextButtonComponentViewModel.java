/*
 * Holds the click listener that NextButtonComponentView attaches to its button while bound, and
 * names that view as this component's default type.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.nextbutton;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class NextButtonComponentViewModel extends VMTBaseUIComponentViewModel {
    /**
     * The view reads this field directly on bind and keeps it as given, so a null listener leaves
     * the button with no click handling.
     */
    protected View.OnClickListener mOnClickListener;

    public NextButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener clickListener) {
        super(plugin);
        mOnClickListener = clickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return NextButtonComponentView.class;
    }
}
