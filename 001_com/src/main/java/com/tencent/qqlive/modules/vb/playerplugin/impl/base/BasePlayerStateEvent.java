/*
 * Base class for state events, naming BaseVMTPlayerPlugin as the sender of every subclass that
 * does not override getSender.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.base;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.BaseVMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 由VMTPlayerPlugin发送并分发的StateEvent都需要继承此基类
 */
public abstract class BasePlayerStateEvent implements IVMTStateEvent {
    @Override
    public @NonNull Class<? extends VMTBasePlugin> getSender() {
        // The sender is the base plugin class, while intent events target VMTPlayerPlugin.
        return BaseVMTPlayerPlugin.class;
    }
}
