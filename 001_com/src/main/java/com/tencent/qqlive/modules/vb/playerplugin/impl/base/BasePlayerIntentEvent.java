/*
 * Base class for intent events, routing each one to VMTPlayerPlugin as its receiver. Subclasses
 * add only their payload and inherit this routing.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.base;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 需要VMTPlayerPlugin处理的IntentEvent都需要继承此基类
 *
 * <p>如果有新增指令，也继承此基类。
 */
public class BasePlayerIntentEvent implements IVMTIntentEvent {

    /**
     * A subclass that overrides this sends its event to a different plugin instead.
     */
    @Override
    public @NonNull Class<? extends VMTBasePlugin> getReceiver() {
        return VMTPlayerPlugin.class;
    }
}
