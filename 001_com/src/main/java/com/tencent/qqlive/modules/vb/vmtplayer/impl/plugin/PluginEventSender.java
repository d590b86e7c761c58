/*
 * Routes intent events to the plugin registered for each event's receiver class, after the
 * player's interceptor manager lets them pass, and forwards state events to the player's event bus
 * only when the posting plugin matches the event's declared sender class. Receiver plugins are
 * looked up through the plugin manager and cached by class in a local map, so later posts skip the
 * manager lookup. clearPlugins and removePlugin drop cached entries so that uninstalled plugins
 * are not reused.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTEventSender;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Player Action 和 Event 数据处理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PluginEventSender implements IVMTEventSender {
    private final VMTPlayerShadow context;
    /**
     * Cache keyed by the requested receiver class, so one plugin instance can appear under several
     * keys.
     */
    private final HashMap<Class<?>, VMTBasePlugin<?, ?, ?>> plugins;


    public PluginEventSender(VMTPlayerShadow context) {
        this.context = context;
        plugins = new HashMap<>();
    }


    /**
     * The return value reports only that a receiver plugin exists; the interceptor may still stop
     * the event or deliver it later through the callback.
     */
    @Override
    @MainThread
    public synchronized <T extends IVMTIntentEvent> boolean postEvent(@NonNull final T event) {
        // This trace section is closed at the end of the method whether or not a plugin was found.
        VMTPlayerTraceUtils.beginSection("postIntent_", event.getClass().getSimpleName());
        final VMTBasePlugin plugin = this.findPlugin(event.getReceiver());
        if (plugin != null) {
            // The plugin receives the event only when the interceptor chain calls onContinue.
            this.context.getInterceptorManager().doIntercept(event, new IVMTIntentInterceptorCallback() {
                @Override
                public void onContinue() {
                    VMTPlayerTraceUtils.beginSection("run_intentEvent_", event.getClass().getSimpleName());
                    plugin.receiverEvent(event);
                    VMTPlayerTraceUtils.endSection();
                }

                @Override
                public void onInterrupt(Throwable throwable) {
                    // An interrupted event is logged with the player context and dropped.
                    VMTPlayerLogger.e("VMTEventSender", "VMTEventSender Post Event failed, termination by interceptor",
                            throwable, context);
                }
            });
        }
        VMTPlayerTraceUtils.endSection();
        return plugin != null;
    }

    /**
     * The event goes to the bus only if the sender is an instance of the event's declared sender
     * class; a plugin of that class or a subclass passes, while any other plugin gets false and
     * nothing is posted.
     */
    @Override
    @MainThread
    public boolean postEvent(@NonNull VMTBasePlugin<?, ?, ?> sender, @NonNull IVMTStateEvent event) {
        boolean result = false;
        if (event.getSender().isInstance(sender)) {
            VMTPlayerTraceUtils.beginSection("postState_", event.getClass().getSimpleName());
            this.context.getEventBus().post(event);
            result = true;
            VMTPlayerTraceUtils.endSection();
        }

        return result;
    }

    @Override
    public void cancelEventDelivery(@NonNull VMTBasePlugin<?, ?, ?> sender, @NonNull IVMTStateEvent event) {
        // The same sender check as in postEvent, so a plugin can cancel only events that it is
        // allowed to post.
        if (event.getSender().isInstance(sender)) {
            this.context.getEventBus().cancelEventDelivery(event);
            StringBuilder message = (new StringBuilder()).append("VMTEventSender.cancelEventDelivery: event=");
            message.append(event.getClass().getSimpleName());
        }

    }

    /**
     * Checks the cache first and asks the plugin manager only on a miss. Only non-null results are
     * stored, so a class with no plugin is looked up again on every post.
     */
    protected VMTBasePlugin<?, ?, ?> findPlugin(Class<?> pluginClass) {
        VMTBasePlugin<?, ?, ?> plugin = this.plugins.get(pluginClass);
        if (plugin == null) {
            plugin = this.context.getPluginManager().findPlugin(pluginClass, true);
            if (plugin != null) {
                this.plugins.put(pluginClass, plugin);
            }
        }
        return plugin;
    }

    /**
     * Empties the cache; later lookups go back to the plugin manager.
     */
    public void clearPlugins() {
        this.plugins.clear();
    }

    /**
     * Ignores null and removes every key that maps to this exact instance, compared by identity.
     */
    public void removePlugin(VMTBasePlugin<?, ?, ?> plugin) {
        if (plugin == null) {
            return;
        }
        Iterator<Map.Entry<Class<?>, VMTBasePlugin<?, ?, ?>>> iterator = plugins.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class<?>, VMTBasePlugin<?, ?, ?>> entry = iterator.next();
            if (entry.getValue() == plugin) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // scanning the entries.
                iterator.remove();
            }
        }

    }
}
