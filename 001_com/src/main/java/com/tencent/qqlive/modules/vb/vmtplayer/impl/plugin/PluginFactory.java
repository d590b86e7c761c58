/*
 * Builds plugins from a VMTPluginItem, reusing one from PluginPool when the pool has one and
 * otherwise creating it by reflection. A reused plugin keeps its receiver and view config unless
 * their classes differ from the item's, in which case new ones are made. Reflection needs an
 * accessible no-argument constructor. If creation fails, a debug build throws
 * VMTReflectCreatePluginException, and a release build logs the error and returns null. Plugins go
 * back to the pool through the release methods.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;

import java.util.Collection;

/**
 * Plugin 创建辅助类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PluginFactory {

    /**
     * 从缓存中获取插件，缓存中没有时新建插件
     *
     * @param item 插件配置信息
     * @return 插件，创建失败时为 null
     */
    @Nullable
    public static VMTBasePlugin<?, ?, ?> getOrCreatePlugin(@NonNull VMTPluginItem item) {
        VMTBasePlugin plugin = PluginPool.getInstance().takePlugin(item);
        if (plugin != null) {
            // Classes are compared by reference. For example, if a pooled plugin holds receiver
            // class R1 and the item asks for R2, a new R2 is created; if both are R1, the existing
            // receiver is kept.
            if (plugin.getExternalReceiverClass() != item.getPluginReceiverClass()) {
                plugin.setReceiver(createReceiver(item));
            }
            if (plugin.getExternalViewConfigClass() != item.getPluginViewConfigClass()) {
                // If creating the view config fails in a release build, the reused plugin ends up
                // with a null view config.
                plugin.setViewConfig(createViewConfig(item));
            }
            return plugin;
        }
        // 缓存中没有可用插件，通过反射新建
        VMTPlayerTraceUtils.beginSection("createPlugin_" + item.getPluginClass().getSimpleName());
        plugin = newPlugin(item);
        // The receiver and view config are attached only when the plugin itself was created. A
        // failed receiver or view config is stored as null without failing the plugin.
        if (plugin != null) {
            VMTBasePluginViewConfig pluginViewConfig = createViewConfig(item);
            plugin.setReceiver(createReceiver(item));
            plugin.setViewConfig(pluginViewConfig);
        }
        VMTPlayerTraceUtils.endSection();
        return plugin;
    }

    /**
     * Catches any Exception from Class.newInstance, such as a missing constructor, lack of access
     * or a failing constructor; Errors are not caught.
     */
    private static VMTBasePlugin newPlugin(@NonNull VMTPluginItem item) {
        Class pluginClass = item.getPluginClass();
        try {
            return (VMTBasePlugin) pluginClass.newInstance();
        } catch (Exception e) {
            // A debug build fails fast with the plugin class named; a release build returns null
            // to getOrCreatePlugin.
            if (VMTPlayerInitConfig.getIsDebug()) {
                throw new VMTReflectCreatePluginException(pluginClass, e);
            }
            VMTPlayerLogger.e("VMTPluginCreator", "createPlugin" + pluginClass + "error.", e);
            return null;
        }
    }

    @Nullable
    public static VMTBasePluginViewConfig createViewConfig(@NonNull VMTPluginItem item) {
        VMTBasePluginViewConfig value;
        Class pluginViewConfigClass = item.getPluginViewConfigClass();
        // A null class means the item has no view config, which is not treated as an error.
        if (pluginViewConfigClass == null) {
            value = null;
        } else {
            try {
                value = (VMTBasePluginViewConfig) pluginViewConfigClass.newInstance();
            } catch (Exception e) {
                if (VMTPlayerInitConfig.getIsDebug()) {
                    throw new VMTReflectCreatePluginException(pluginViewConfigClass, e);
                } else {
                    VMTPlayerLogger.e("VMTPluginCreator", "createReceiver " + pluginViewConfigClass + "error.", e);
                    return null;
                }
            }
        }
        return value;
    }

    @Nullable
    public static VMTBasePluginReceiver<?> createReceiver(@NonNull VMTPluginItem item) {
        VMTBasePluginReceiver<?> value;
        Class pluginReceiverClass = item.getPluginReceiverClass();
        // A null class means the item has no receiver, so null is returned without logging.
        if (pluginReceiverClass == null) {
            value = null;
        } else {
            try {
                value = (VMTBasePluginReceiver<?>) pluginReceiverClass.newInstance();
            } catch (Exception e) {
                if (VMTPlayerInitConfig.getIsDebug()) {
                    throw new VMTReflectCreatePluginException(pluginReceiverClass, e);
                } else {
                    VMTPlayerLogger.e("VMTPluginCreator", "createReceiver " + pluginReceiverClass + "error.", e);
                    return null;
                }
            }
        }
        return value;
    }

    public static void releasePlugin(@NonNull VMTBasePlugin plugin) {
        // An installed plugin is left as it is, so a plugin still in use is not pooled.
        if (!plugin.isInstalled()) {
            PluginPool.getInstance().recycle(plugin);
        }
    }

    public static void releasePlugins(@NonNull Collection<VMTBasePlugin> plugins) {
        // Passes the whole collection to the pool without the installed check that releasePlugin
        // makes.
        PluginPool.getInstance().recycleAll(plugins);
    }
}
