/*
 * View model linking the background-play plugin to its view: it holds the plugin and a refresh
 * field that the receiver and the view both write and the view observes.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin.field.BackPlayRefreshField;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTBackPlayViewModel extends VMTBaseUIComponentViewModel {
    /**
     * The receiver and the view's click handler write this field, and QMTBackPlayView observes it
     * to redraw.
     */
    protected BackPlayRefreshField mBackPlayRefreshField = new BackPlayRefreshField();
    protected QMTBackPlayPlugin mQMTBackPlayPlugin;

    /**
     * The plugin is passed to the base class and also kept here so the view can query it.
     */
    public QMTBackPlayViewModel(@NonNull QMTBackPlayPlugin qmtBackPlayPlugin) {
        super(qmtBackPlayPlugin);
        this.mQMTBackPlayPlugin = qmtBackPlayPlugin;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTBackPlayView.class;
    }

    @NonNull
    @Override
    public String getDefaultViewIdentify() {
        // Fixed identifier string for this view model's default view.
        return "QMTBackPlayViewModel";
    }
}
