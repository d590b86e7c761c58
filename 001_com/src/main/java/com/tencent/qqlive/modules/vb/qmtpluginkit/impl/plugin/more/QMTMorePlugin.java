/*
 * Declares the plugin behind the more button. It shares no info object with other plugins, since
 * getSharedInfo returns null, and it reports a LOW reuse level. It names QMTMorePluginReceiver as
 * the receiver type the framework builds for it, and that receiver holds the button view model and
 * the click handling.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class QMTMorePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.LOW;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTMorePluginReceiver.class;
    }

}
