/*
 * Base model for a toggleable icon in a player panel. Subclasses supply the initial IconStatus,
 * which is built and published through an observable field once the view is installed;
 * OperateIconView watches that field. By default the model is its own click listener, and each
 * click flips the selected flag of that built status and publishes it again.
 */
package com.tencent.qqlive.plugin.common.component.operateicon;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.component.databinding.IconStatus;

public abstract class OperateIconViewModel extends VMTBaseUIComponentViewModel implements View.OnClickListener {
    protected final VMTBasePlugin<?, ?, ?> basePlugin;
    protected View.OnClickListener onClickListener;

    public OperateIconViewModel(VMTBasePlugin<?, ?, ?> basePlugin) {
        super(basePlugin);
        this.basePlugin = basePlugin;
        // Subclasses may swap this listener, but OperateIconView reads it only at bind time.
        this.onClickListener = this;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return OperateIconView.class;
    }

    protected VMTObservableData<IconStatus> iconStatusField = new VMTObservableData<>(null, VMTObservableData.COMPARATOR_NULL);

    /**
     * Only onViewInstalled assigns this field; updateIconStatus publishes other objects without
     * replacing it, so clicks keep toggling the built one.
     */
    protected IconStatus iconStatus;

    public void updateIconStatus(IconStatus iconStatus) {
        iconStatusField.set(iconStatus);
    }

    protected abstract IconStatus buildIconStatus();

    @Override
    public void onClick(View view) {
        // Clicks before the view is installed do nothing.
        if (iconStatus == null) {
            return;
        }
        boolean isSelected = !iconStatus.isSelected();
        iconStatus.setSelected(isSelected);
        updateIconStatus(iconStatus);
    }

    @Override
    protected void onViewInstalled() {
        super.onViewInstalled();
        this.iconStatus = buildIconStatus();
        iconStatusField.set(iconStatus);
    }
}
