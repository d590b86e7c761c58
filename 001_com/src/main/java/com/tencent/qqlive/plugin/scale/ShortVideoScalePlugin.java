/*
 * A zoom plugin for short video. Unlike ScalePlugin, it has no overlay that shows the scale and is
 * tuned through intent events instead. It passes the gesture controller's state and intent events
 * onto the player bus. It names ShortVideoScalePluginReceiver as its receiver, which owns the
 * controller and handles the scale-setting events. The state hooks are empty: getState returns
 * null and setState does nothing.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.gesture.IGestureControllerCallback;

public class ShortVideoScalePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements IGestureControllerCallback {

    private static final String TAG = "ShortVideoScalePlugin";

    @NonNull
    @Override
    public IQMTScreenModePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        // The Set*Event types and SpecifyScaleEvent target this plugin, so their handlers live in
        // this receiver type.
        return ShortVideoScalePluginReceiver.class;
    }

    @Override
    public void postStateEvent(IVMTStateEvent event) {
        postEvent(event);
    }

    @Override
    public void postIntentEvent(IVMTIntentEvent event) {
        postEvent(event);
    }

    @Nullable
    @Override
    public String getState() {
        return null;
    }

    @Override
    public void setState(@Nullable String stateKey) {

    }
}
