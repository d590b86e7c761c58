/*
 * Describes one plugin by its class, plus optional receiver and view config classes. Identity
 * rests on the plugin class alone, so sets hold one entry per plugin class.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import java.util.Objects;

@Keep
public class VMTPluginItem {
    private final Class<? extends VMTBasePlugin<?, ?, ?>> mPluginClass;
    private final Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> mPluginReceiverClass;
    private final Class<? extends VMTBasePluginViewConfig> mPluginViewConfigClass;

    /**
     * Receiver and view config classes may be null.
     */
    public VMTPluginItem(@NonNull Class<? extends VMTBasePlugin<?, ?, ?>> pluginClass, @Nullable Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> pluginReceiverClass, @Nullable Class<? extends VMTBasePluginViewConfig> pluginViewConfigClass) {
        mPluginClass = pluginClass;
        mPluginReceiverClass = pluginReceiverClass;
        mPluginViewConfigClass = pluginViewConfigClass;
    }

    /**
     * Shorthand for a plugin with no receiver or view config class.
     */
    public VMTPluginItem(@NonNull Class<? extends VMTBasePlugin<?, ?, ?>> pluginClass) {
        mPluginClass = pluginClass;
        mPluginReceiverClass = null;
        mPluginViewConfigClass = null;
    }

    @NonNull
    public Class<? extends VMTBasePlugin> getPluginClass() {
        return mPluginClass;
    }

    @Nullable
    public Class<? extends VMTBasePluginReceiver> getPluginReceiverClass() {
        return mPluginReceiverClass;
    }

    @Nullable
    public Class<?> getPluginViewConfigClass() {
        return mPluginViewConfigClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // VMTPluginItem, even with the same plugin class.
        if (o == null || getClass() != o.getClass()) return false;
        VMTPluginItem that = (VMTPluginItem) o;
        // 只以插件类作为唯一标识
        return Objects.equals(mPluginClass, that.mPluginClass);
    }

    @Override
    public int hashCode() {
        // Hashes only the plugin class to agree with equals; items that differ only in receiver or
        // view config hash alike and compare equal.
        return Objects.hash(mPluginClass);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all three classes, nulls included, for logging.
        return "VMTPluginItem{" +
                "Plugin=" + mPluginClass +
                ", Receiver=" + mPluginReceiverClass +
                ", ViewConfig=" + mPluginViewConfigClass +
                '}';
    }
}
