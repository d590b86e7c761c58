package com.tencent.qqlive.modules.vb.vmtplayer.impl.event;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * Posted on the player's EventBus by VMTPlayerInstallationState for the plugin class named here.
 */
public class OnVMTPluginInstalledEvent {
    private final Class<? extends VMTBasePlugin> mPluginClass;

    public OnVMTPluginInstalledEvent(Class<? extends VMTBasePlugin> pluginClass) {
        mPluginClass = pluginClass;
    }

    public Class<? extends VMTBasePlugin> getPluginClass() {
        return mPluginClass;
    }
}
