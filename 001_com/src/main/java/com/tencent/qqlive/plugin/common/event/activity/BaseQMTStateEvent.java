/*
 * Base for state events sent by the page plugin: getSender always names VMTBasePagePlugin, so
 * subclasses inherit that sender unless they override it.
 */
package com.tencent.qqlive.plugin.common.event.activity;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class BaseQMTStateEvent implements IVMTStateEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return VMTBasePagePlugin.class;
    }
}
