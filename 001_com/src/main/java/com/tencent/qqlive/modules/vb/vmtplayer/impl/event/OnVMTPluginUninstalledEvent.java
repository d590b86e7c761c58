package com.tencent.qqlive.modules.vb.vmtplayer.impl.event;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * Posted on the player's EventBus by VMTPlayerInstallationState for the plugin class named here.
 */
public class OnVMTPluginUninstalledEvent {
    private final Class<? extends VMTBasePlugin> mPluginClass;

    public OnVMTPluginUninstalledEvent(Class<? extends VMTBasePlugin> pluginClass) {
        mPluginClass = pluginClass;
    }

    public Class<? extends VMTBasePlugin> getPluginClass() {
        return mPluginClass;
    }
}
