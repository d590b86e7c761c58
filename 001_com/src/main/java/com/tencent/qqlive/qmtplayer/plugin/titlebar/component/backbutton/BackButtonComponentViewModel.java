/*
 * Holds the back button's click handler and names BackButtonComponentView as the view to build for
 * it; that view reads the listener field directly when it binds.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar.component.backbutton;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * @Description 返回按键
 */
public class BackButtonComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Read by BackButtonComponentView in onBindViewModel; a null value leaves the button with no
     * click handler.
     */
    protected View.OnClickListener onClickListener;

    public BackButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener onClickListener) {
        super(plugin);
        this.onClickListener = onClickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return BackButtonComponentView.class;
    }
}
