/*
 * Player configuration for the pano player. It supplies no data source provider and no interceptor
 * priority factory, and it uses the base PagePlugin class. It registers the same plugin set for
 * every screen mode.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.QMTVRVisionPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.plugin.keepscreenon.QMTKeepScreenOnPlugin;
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin;
import com.tencent.qqlive.plugin.scale.ShortVideoScalePlugin;
import com.tencent.qqlive.plugin.scale.ShortVideoScalePluginReceiver;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.svpplayer.PlayerConfig;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;

import java.util.HashSet;
import java.util.Set;

public class PanoPlayerConfig extends PlayerConfig<PanoPlayerDataSourceProvider> {

    @Nullable
    @Override
    public PanoPlayerDataSourceProvider dataSourceProvider() {
        // Null here means this configuration provides no data source provider of its own.
        return null;
    }

    @NonNull
    @Override
    public Class<? extends PagePlugin> pagePluginClass() {
        return PagePlugin.class;
    }

    @Nullable
    @Override
    public IVMTInterceptorPriorityConfigFactory interceptorConfigFactory() {
        return null;
    }

    @NonNull
    @Override
    public Set<VMTPluginItem> pluginItemListWithScreenMode(int i) {
        // The screen mode argument is ignored. Each call builds a new set holding the same eight
        // plugin items.
        final Set<VMTPluginItem> pluginItemSet = new HashSet<>();
        // The scale plugin is the only item paired with a receiver class. Its third argument is
        // passed as null.
        pluginItemSet.add(new VMTPluginItem(ShortVideoScalePlugin.class, ShortVideoScalePluginReceiver.class, null));
        pluginItemSet.add(new VMTPluginItem(QMTKeepScreenOnPlugin.class));
        pluginItemSet.add(new VMTPluginItem(QMTPlayerArbiterPlugin.class));
        pluginItemSet.add(new VMTPluginItem(QMTNetworkPlugin.class));
        pluginItemSet.add(new VMTPluginItem(NetworkInterruptPlugin.class));
        pluginItemSet.add(new VMTPluginItem(QMTVRVisionPlugin.class));
        pluginItemSet.add(new VMTPluginItem(QMTPlayerGesturePlugin.class));
        pluginItemSet.add(new VMTPluginItem(QMTScreenModePlugin.class));
        return pluginItemSet;
    }
}
