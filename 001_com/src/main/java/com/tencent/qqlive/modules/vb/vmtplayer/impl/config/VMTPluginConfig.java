/*
 * Holds the plugin setup handed to a player: a set of plugin items keyed by plugin class, an
 * optional page plugin, an interceptor priority factory and a surface view flag. The page plugin
 * comes either as an item or as a ready instance. Each public constructor first runs the private
 * one, which builds the set and copies items in through addPlugin. It then sets the page plugin
 * field that matches its overload.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@Keep
public class VMTPluginConfig {
    /**
     * Membership follows VMTPluginItem.equals, so two items with the same plugin class count as
     * one entry.
     */
    private final Set<VMTPluginItem> mPluginItems;
    private @Nullable
    VMTPluginItem mPagePluginItem;
    private @Nullable VMTBasePagePlugin<?> mPagePlugin;
    private final IVMTInterceptorPriorityConfigFactory mInterceptorPriorityFactory;
    private final boolean mUseSurfaceView;

    /**
     * Delegates with useSurfaceView set to false.
     */
    public VMTPluginConfig(Set<VMTPluginItem> pluginItems, VMTPluginItem pagePluginItem, IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory) {
        this(pluginItems, pagePluginItem, interceptorPriorityFactory, false);
    }

    public VMTPluginConfig(Set<VMTPluginItem> pluginItems, VMTPluginItem pagePluginItem, IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory, boolean useSurfaceView) {
        this(pluginItems, interceptorPriorityFactory, useSurfaceView);
        if (pagePluginItem != null) {
            // 类型校验的结果未被使用
            new StringBuilder().append(pagePluginItem.getPluginClass()).append(" 不是 VMTBasePagePlugin 的子类");
            VMTBasePagePlugin.class.isAssignableFrom(pagePluginItem.getPluginClass());
        }
        // Only the item-based constructors set this field; in this path mPagePlugin stays null.
        mPagePluginItem = pagePluginItem;
    }

    public VMTPluginConfig(Set<VMTPluginItem> pluginItems, VMTBasePagePlugin<?> pagePlugin, IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory) {
        this(pluginItems, pagePlugin, interceptorPriorityFactory, false);
    }

    public VMTPluginConfig(Set<VMTPluginItem> pluginItems, VMTBasePagePlugin<?> pagePlugin, IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory, boolean useSurfaceView) {
        this(pluginItems, interceptorPriorityFactory, useSurfaceView);
        mPagePlugin = pagePlugin;
    }

    /**
     * Shared by all public constructors; a null plugin set yields an empty set, never a null
     * field.
     */
    private VMTPluginConfig(Set<VMTPluginItem> pluginItems, IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory, boolean useSurfaceView) {
        mInterceptorPriorityFactory = interceptorPriorityFactory;
        mPluginItems = new HashSet<>();
        if (pluginItems != null) {
            addPlugins(pluginItems);
        }
        mUseSurfaceView = useSurfaceView;
    }

    /**
     * Removing first matters because HashSet.add keeps an existing equal element. It lets a newer
     * item with the same plugin class but different receiver or view config classes replace the
     * older one.
     */
    public void addPlugin(@NonNull VMTPluginItem pluginItem) {
        mPluginItems.remove(pluginItem);
        mPluginItems.add(pluginItem);
    }

    public void addPlugins(@NonNull Set<VMTPluginItem> pluginItems) {
        for (VMTPluginItem pluginItem : pluginItems) {
            addPlugin(pluginItem);
        }
    }

    public void removePlugin(@NonNull VMTPluginItem pluginItem) {
        mPluginItems.remove(pluginItem);
    }

    /**
     * Returns the live set itself, so changes made through it show up in this config.
     */
    public Collection<VMTPluginItem> getPluginItemList() {
        return mPluginItems;
    }

    @Nullable
    public VMTPluginItem getPagePluginItem() {
        return mPagePluginItem;
    }

    @Nullable
    public VMTBasePagePlugin getPagePlugin() {
        return mPagePlugin;
    }


    @Nullable
    public IVMTInterceptorPriorityConfigFactory getInterceptorPriorityFactory() {
        return mInterceptorPriorityFactory;
    }

    /**
     * Looks only at plugin items and the page plugin item; a config built with a page plugin
     * instance and no items reports true.
     */
    public boolean isEmpty() {
        return (mPluginItems == null || mPluginItems.size() == 0) && mPagePluginItem == null;
    }

    public boolean isUseSurfaceView() {
        return mUseSurfaceView;
    }
}
