/*
 * Installs, reuses and tears down the set of plugins one player uses, and routes data sources to
 * them. Four plugin slots exist: a mutex-group plugin and a split-layout plugin created once in
 * the constructor, a player plugin and a page plugin that come and go, and a class-keyed map of
 * the other configured plugins. installPlayer keeps the player plugin, drops map plugins the new
 * config no longer lists, swaps the page plugin if needed, then installs in a fixed order. Each
 * install or uninstall is bracketed by installationState calls. A data-source-type index is built
 * lazily and then kept in step by install and uninstall.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Consumer;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.VMTMutexGroupPlugin;
import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestReleasePlayerEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety.DetachedPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.VMTSplitLayoutPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 插件管理器，负责管理VMTBasePlayer（VMT播放器）中VMTBasePlugin（VMT播放器插件）。
 * <p>
 * PluginManager 管理 Plugin 以下流程
 * <ol>
 * <li>{@link PluginManager#installPlayer(VMTPluginConfig)} 安装播放器，需要传入配置给播放器</li>
 * <li>依次安装互斥组插件、分屏布局插件、VMTPlayerPlugin、其他Plugin以及PagePlugin</li>
 * <li>{@link PluginManager#uninstallPlayer()} 卸载播放器，卸载所有Plugin，卸载完成后释放插件</li>
 * <li>{@link PluginManager#installPlayer(VMTPluginConfig)} 重新安装播放器，将复用VMTPlayerPlugin等</li>
 * <li>{@link PluginManager#release()} 释放所有Plugin</li>
 * <li>{@link PluginManager#addPlugin(VMTPluginItem)} 添加或者替换一个Plugin</li>
 * <li>{@link PluginManager#removePlugin(Class)} 移除一个 Plugin</li>
 * <li>{@link PluginManager#findPlugin(Class, boolean)} 查找一个 Plugin</li>
 * <li>{@link PluginManager#updateDataSources()} 更新所有 Plugin 的数据源</li>
 * <li>{@link PluginManager#notifyDataSourceChanged(Class, IVMTPluginDataSource)} 通知某类数据源的变化</li>
 * <li>{@link PluginManager#applyDataSourceToPlugin(Class, IVMTPluginDataSource)} 设置数据源到一个 Plugin</li>
 * </ol>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PluginManager {
    /**
     * 持有此管理器的播放器实例
     */
    private final VMTPlayerShadow player;

    /**
     * 插件查找表，通过字节码对象可以定位到VMTBasePlugin（VMT播放器插件）
     */
    private final Map<Class, VMTBasePlugin> plugins;

    /**
     * 播放器功能类型的插件，提供播放相关功能
     */
    private VMTPlayerPlugin playerPlugin;

    /**
     * 页面类型的插件
     */
    private VMTBasePagePlugin pagePlugin;

    /**
     * 互斥组插件
     */
    private final VMTMutexGroupPlugin mutexGroupPlugin;

    /**
     * 分屏布局插件
     */
    private final VMTSplitLayoutPlugin splitLayoutPlugin;

    /**
     * 插件安装状态，记录播放器及插件的安装、卸载过程
     */
    private final VMTPlayerInstallationState installationState;

    /**
     * 根据dataSource的类型将VMTBasePlugin（VMT播放器插件）分组。
     * 可能有多个Plugin依赖了相同的dataSource。
     * 该哈希表的作用是通过Plugin的dataSource字节码定位到所有依赖该dataSource的Plugin。
     */
    private Map<Class<? extends IVMTPluginDataSource>, List<VMTBasePlugin>> dataSourcePlugins;

    /**
     * The mutex-group and split-layout plugins are final, so the same two instances are
     * uninstalled and installed again across every installPlayer/uninstallPlayer cycle. The
     * installation state is injected into the info center here, before any plugin exists.
     */
    public PluginManager(VMTPlayerShadow player) {
        this.player = player;
        plugins = new HashMap<>();
        mutexGroupPlugin = new VMTMutexGroupPlugin();
        splitLayoutPlugin = new VMTSplitLayoutPlugin();
        installationState = new VMTPlayerInstallationState(player, player.getEventBus());
        player.getInfoCenter().injectPluginInfo(installationState);
    }

    /**
     * 遍历其中的Plugin，一般用于Plugin的attachToPage、detachFromPage
     *
     * @param action 对每个插件执行的操作
     */
    private void forEachPlugin(@NonNull Consumer<VMTBasePlugin> action) {
        // Visits map plugins first, then the player plugin, then the page plugin. The mutex-group
        // and split-layout plugins are not visited, so attachToPage, detachFromPage and
        // updateDataSources do not reach them through this method.
        for (VMTBasePlugin plugin : plugins.values()) {
            action.accept(plugin);
        }

        if (playerPlugin != null) {
            action.accept(playerPlugin);
        }

        if (pagePlugin != null) {
            action.accept(pagePlugin);
        }
    }

    private boolean matchesItem(@NonNull VMTBasePlugin requiredPlugin, VMTPluginItem pluginItem) {
        // Exact class equality, so a page plugin that is a subclass of the item's class does not
        // match. A null item never matches.
        return pluginItem != null && Objects.equals(pluginItem.getPluginClass(), requiredPlugin.getClass());
    }

    /**
     * 按配置安装所有插件
     *
     * @param pluginConfig config object
     */
    private void installPlugins(VMTPluginConfig pluginConfig) {
        // Order matters: mutex group and split layout go first, then the player plugin, then the
        // configured items, then the page plugin last. This method dereferences playerPlugin, so
        // ensurePlayerPlugin must have returned true first, as installPlayer does.
        installPlugin(mutexGroupPlugin);
        installPlugin(splitLayoutPlugin);

        // apply player config
        if (pluginConfig != null) {
            // The surface-view choice is set before installPlugin so the player plugin sees it
            // during its attach steps.
            playerPlugin.setUseSurfaceView(pluginConfig.isUseSurfaceView());
        }

        installPlugin(playerPlugin);

        if (pluginConfig != null) {
            installPluginItems(pluginConfig);
        }

        // Installs newly created plugins and, for plugins that are already installed, only
        // refreshes their data source through installPlugin's installed branch.
        for (VMTBasePlugin plugin : plugins.values()) {
            installPlugin(plugin);
        }

        installPagePlugin(pluginConfig);
    }

    /**
     * 安装页面插件
     */
    private void installPagePlugin(VMTPluginConfig pluginConfig) {
        // With a null config the existing page plugin, if any, is left as it is and is not
        // installed or refreshed.
        if (pluginConfig == null) {
            return;
        }
        VMTBasePagePlugin pluginFromConfig = pluginConfig.getPagePlugin();
        if (pluginFromConfig != null) {
            // A ready-made page plugin instance in the config takes priority over a page plugin
            // item.
            pagePlugin = pluginFromConfig;
        } else {
            VMTPluginItem pluginItem = pluginConfig.getPagePluginItem();
            if (pluginItem != null) {
                if (pagePlugin == null) {
                    pagePlugin = (VMTBasePagePlugin) PluginFactory.getOrCreatePlugin(pluginItem);
                } else {
                    // An existing page plugin of the same class is reused; only its receiver and
                    // view config are changed to match the item.
                    updatePluginConfig(pagePlugin, pluginItem);
                }
            }
        }

        if (pagePlugin != null) {
            installPlugin(pagePlugin);
        }
    }

    /**
     * 安装非PagePlugin和VMTPlayerPlugin的其他插件
     */
    private void installPluginItems(VMTPluginConfig pluginConfig) {
        // If two items share a plugin class, the first creates the plugin and the second finds it
        // in the map and updates its receiver and view config.
        for (VMTPluginItem pluginItem : pluginConfig.getPluginItemList()) {
            VMTBasePlugin plugin = plugins.get(pluginItem.getPluginClass());

            // add the required plugin, put it into the map
            if (plugin == null) {
                VMTBasePlugin newPlugin = PluginFactory.getOrCreatePlugin(pluginItem);
                if (newPlugin != null) {
                    // The map key is the item's plugin class. If the factory returns null the item
                    // is skipped and nothing is stored.
                    plugins.put(pluginItem.getPluginClass(), newPlugin);
                }
                continue;
            }

            // update the existing plugin with the item's receiver and view config
            updatePluginConfig(plugin, pluginItem);
        }
    }

    /**
     * For an installed plugin the receiver must be swapped live, with event bus registration and
     * page callbacks. Before install the receiver and view config can simply be set, because
     * installPlugin will register and init them later.
     */
    private void updatePluginConfig(@NonNull VMTBasePlugin plugin, VMTPluginItem pluginItem) {
        if (pluginItem == null) {
            return;
        }

        if (plugin.isInstalled()) {
            // the plugin is already install, change plugin's receiver
            updatePluginReceiverAndView(plugin, pluginItem);
        } else {
            // the plugin is not install, we can set plugin's funcItem directly.
            plugin.setReceiver(PluginFactory.createReceiver(pluginItem));
            plugin.setViewConfig(PluginFactory.createViewConfig(pluginItem));
        }
    }

    /**
     * 反安装播放器
     */
    private void uninstallPlayer() {
        // Posts the release request before any plugin is detached, so plugins still attached can
        // react to it. Then map plugins are uninstalled, followed by the player, page, mutex-group
        // and split-layout plugins.
        VMTPlayerLogger.i("VMTPluginManager", "VMTPluginManager.uninstallPlayer start", player);

        // 请求释放播放器
        player.postEvent(new RequestReleasePlayerEvent());

        // 对所有插件进行反安装
        for (VMTBasePlugin plugin: plugins.values()) {
            uninstallPlugin(plugin);
        }

        uninstallPlugin(playerPlugin);
        uninstallPlugin(pagePlugin);
        uninstallPlugin(mutexGroupPlugin);
        uninstallPlugin(splitLayoutPlugin);
        // The player and page plugins are dropped here and not passed to releasePlugins, while the
        // two final plugins are kept for the next installPlayer.
        pagePlugin = null;
        playerPlugin = null;

        // 卸载完成后释放插件
        PluginFactory.releasePlugins(plugins.values());
        // releasePlugins is given the live values view, so the map is cleared only after it
        // returns.
        plugins.clear();

        VMTPlayerLogger.i("VMTPluginManager", "VMTPluginManager.uninstallPlayer end", player);
    }

    /**
     * 安装 plugin
     * <p>
     * 安装 plugin 的流程：
     * <ol>
     * <li>1.首先调用 Plugin 的 {@code init}</li>
     * <li>2.通过 {@link VMTBasePlugin#getReceiver()} 获取 receiver， 并将其注册到 Event</li>
     * <li>3.然后调用 {@link VMTBasePlugin#attachToPlayerBefore()}</li>
     * <li>4.调用 receiver 的 {@code init}</li>
     * <li>5.然后调用 {@link VMTBasePlugin#attachToPlayerAfter()}</li>
     * <li>6.最后通过 {@link VMTBasePlugin#getSharedInfo()} 获取 {@link VMTBasePluginInfo}，并将其注册到信息中心</li>
     * <li>7.如果界面当前已经添加到 View 了，那么在 {@link VMTBasePlugin#attachToPage()} 通知 plugin 已添加</li>
     * </ol>
     * 已安装的插件只更新数据源。
     * </p>
     * <p>
     * <ul><strong>Note: install/uninstall, MAIN thread only</strong></ul>
     * </p>
     */
    @MainThread
    private void installPlugin(@Nullable VMTBasePlugin plugin) {
        // The INSTALLING check stops a plugin from being installed again while its own install is
        // still running.
        if (plugin == null || plugin.getInstallState() == VMTBasePlugin.STATE_INSTALLING) {
            return;
        }

        if (plugin.getInstallState() == VMTBasePlugin.STATE_INSTALLED) {
            // A plugin that is already installed is not attached a second time; only its data
            // source is refreshed.
            updatePluginDataSource(plugin);
        } else {
            VMTPlayerTraceUtils.beginSection("installPlugin_", plugin.getClass().getSimpleName());

            installationState.willInstallPlugin(plugin.getClass());

            // step 1
            plugin.init(player);

            // step 2
            if (plugin.getReceiver() != null) {
                // The receiver is registered on the event bus before attachToPlayerBefore, and its
                // init runs only after that callback.
                player.getEventBus().register(plugin.getReceiver());
            }

            // step 3
            plugin.attachToPlayerBefore();

            // step 4
            if (plugin.getReceiver() != null) {
                plugin.getReceiver().init(player);
            }

            player.getViewManager().onPluginInstalled(plugin);

            // step 5
            plugin.attachToPlayerAfter();

            // step 6
            player.getInfoCenter().injectPluginInfo(plugin.getSharedInfo());

            // registerDataSource does nothing while the data-source index has not been built yet.
            // rebuildDataSourceMap picks the plugin up later.
            registerDataSource(plugin);
            updatePluginDataSource(plugin);

            // step 7
            if (player.isAttachedToPage()) {
                // A plugin installed while the player is already on a page gets attachToPage now,
                // because the bulk attachToPage call has already happened.
                plugin.attachToPage();
            }

            installationState.didInstallPlugin();

            VMTPlayerTraceUtils.endSection();
        }
    }

    /**
     * 将一个 Plugin 注册到 datasourcePlugins，
     * 这会使得一个 Datasource 可以对应多个 Plugin
     * 供 {@link #notifyDataSourceChanged(Class, IVMTPluginDataSource)} 更新 datasource 使用
     */
    private void registerDataSource(VMTBasePlugin plugin) {
        // A null index means notifyDataSourceChanged has not run yet. Skipping here is fine
        // because the first such call rebuilds the index from all current plugins.
        if (dataSourcePlugins == null || plugin == null) {
            return;
        }

        Class dataSourceClass = plugin.getDataSourceType();
        if (dataSourceClass != null) {
            List<VMTBasePlugin> plugins = dataSourcePlugins.get(dataSourceClass);
            if (plugins == null) {
                plugins = new ArrayList<>();
                dataSourcePlugins.put(dataSourceClass, plugins);
            }
            // The list allows duplicates, so the same plugin could appear twice if it were
            // registered twice.
            plugins.add(plugin);
        }
    }

    private void unregisterDataSource(@NonNull VMTBasePlugin plugin) {
        if (dataSourcePlugins == null) {
            return;
        }
        Class brickDataSourceClass = plugin.getDataSourceType();
        if (brickDataSourceClass == null) {
            return;
        }
        List<VMTBasePlugin> plugins = dataSourcePlugins.get(brickDataSourceClass);
        if (plugins != null) {
            plugins.remove(plugin);
            if (plugins.size() == 0) {
                // Empty lists are removed so the index holds only data-source types that still
                // have plugins.
                dataSourcePlugins.remove(brickDataSourceClass);
            }
        }
    }

    /**
     * 根据dataSource的类型，将VMTBasePlugin（VMT播放器插件）分组
     */
    private void rebuildDataSourceMap() {
        // Registers every current plugin whether or not it is installed. applyDataSource later
        // skips the ones that are not installed. Null player and page plugins are ignored by
        // registerDataSource.
        dataSourcePlugins = new HashMap<>();
        for (VMTBasePlugin plugin : plugins.values()) {
            registerDataSource(plugin);
        }

        registerDataSource(playerPlugin);
        registerDataSource(pagePlugin);
        registerDataSource(mutexGroupPlugin);
        registerDataSource(splitLayoutPlugin);
    }

    /**
     * 更新 plugin 的数据源
     */
    private void updatePluginDataSource(@NonNull VMTBasePlugin plugin) {
        Class pluginDsClz = plugin.getDataSourceType();
        if (pluginDsClz != null) {
            // The value is pulled from the player for this plugin and its declared data-source
            // type, then pushed through applyDataSource.
            applyDataSource(plugin, player.getDataSource(plugin, pluginDsClz));
        }
    }

    /**
     * Returns the plugin's data-source type, including when the plugin is not installed and
     * nothing was delivered. It returns null when the plugin declares no type or when a type
     * mismatch is swallowed in a non-debug build.
     */
    private Class<? extends IVMTPluginDataSource> applyDataSource(@NonNull VMTBasePlugin plugin, IVMTPluginDataSource dataSource) {
        Class pluginDsClz = plugin.getDataSourceType();
        if (pluginDsClz == null) {
            return null;
        }

        // 插件没安装时不处理
        if (!plugin.isInstalled()) {
            return pluginDsClz;
        }

        // 让插件收到空的数据源时，可以自己决定是否需要对数据进行清理
        try {
            // The callback is skipped only when both the new value and the plugin's current value
            // are null. For example, delivering null to a plugin that never had data does nothing,
            // but delivering null after a real data source lets the plugin clear its state.
            if (dataSource != null || plugin.mDataSource != null) {
                plugin.onDataSourceChanged(dataSource);
            }
        } catch (ClassCastException e) {
            if (!VMTPlayerInitConfig.getIsDebug()) {
                // 记录奔溃但不 crash 线上，debug版本直接由ClassCastException暴露
                VMTPlayerLogger.e("VMTPluginManager", "设置插件 " + plugin.getClass() + " 的 DataSource 类型不匹配", e);
                return null;
            } else {
                throw e;
            }
        }

        return pluginDsClz;
    }

    /**
     * <ul><strong>Note: install/uninstall, MAIN thread only</strong></ul>
     */
    @MainThread
    private boolean uninstallPlugin(@Nullable VMTBasePlugin plugin) {
        // Plugins still in the INSTALLING state pass this check, so a half-installed plugin can be
        // uninstalled. Null or never-installed plugins return false.
        if (plugin == null || plugin.getInstallState() < VMTBasePlugin.STATE_INSTALLING) {
            return false;
        }

        VMTPlayerTraceUtils.beginSection("uninstallPlugin_", plugin.getClass().getSimpleName());

        installationState.willUninstallPlugin(plugin.getClass());

        // The receiver and shared info are captured before the detach callbacks run, and it is
        // these captured objects that are unregistered at the end.
        VMTBasePluginReceiver receiver = plugin.getReceiver();
        VMTBasePluginInfo sharedInfo = plugin.getSharedInfo();

        // step A
        plugin.detachFromPlayerBefore();

        // 如果Observer中存在当前插件的对象，需要取消注册
        player.removeObservers(plugin);
        player.getViewManager().onPluginUninstalled(plugin);
        // Observers, views and interceptors tied to this plugin are removed between the two detach
        // callbacks, mirroring the install order.
        player.getInterceptorManager().removePluginInterceptors(plugin);

        // step B
        plugin.detachFromPlayerAfter();

        // detach data source
        unregisterDataSource(plugin);

        // step C
        player.getInfoCenter().unregisterInfo(sharedInfo);

        if (plugin.getReceiver() != null) {
            player.getEventBus().unregister(receiver);
        }

        installationState.didUninstallPlugin();

        VMTPlayerTraceUtils.endSection();

        return true;
    }

    private void destroyPlugin(VMTBasePlugin plugin) {
        if (plugin == null) {
            return;
        }

        uninstallPlugin(plugin);
        // The current page and player plugins are uninstalled but not handed back to the factory.
        // Only map plugins, or plugins no longer held in those two fields, are released.
        if (plugin != pagePlugin && plugin != playerPlugin) {
            PluginFactory.releasePlugin(plugin);
        }
    }

    /**
     * Find the cached plugin
     *
     * @param pluginClz      plugin clz
     * @param includeSubType 是否包含子类型
     * @return 如果有缓存返回缓存插件；否则返回空
     */
    private VMTBasePlugin<?, ?, ?> findPluginInMap(Class<?> pluginClz, boolean includeSubType) {
        if (!includeSubType) {
            // Exact lookup uses the map key, which is the item's plugin class.
            return plugins.get(pluginClz);
        }

        // With subtypes allowed, the first match in HashMap iteration order is returned. That
        // order is unspecified, so if several plugins match, which one comes back is not fixed.
        for (VMTBasePlugin plugin : plugins.values()) {
            if (matchesPlugin(pluginClz, plugin, includeSubType)) {
                return plugin;
            }
        }

        return null;
    }

    private boolean matchesPlugin(@NonNull Class<?> pluginClz, VMTBasePlugin nullablePlugin, boolean includeSubType) {
        // Both branches are null-safe: isInstance returns false for null, and the exact branch
        // checks for null explicitly.
        return includeSubType ? pluginClz.isInstance(nullablePlugin) :
                (nullablePlugin != null && pluginClz == nullablePlugin.getClass());
    }

    private boolean isPluginInConfig(VMTBasePlugin plugin, VMTPluginConfig pluginConfig) {
        // A null config counts as listing nothing, so removeUnlistedPlugins drops every map plugin
        // when installPlayer gets a null config.
        if (pluginConfig == null) {
            return false;
        }

        for (VMTPluginItem pluginItem : pluginConfig.getPluginItemList()) {
            if (matchesItem(plugin, pluginItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 移除不需要的插件（目前播放器中的查找表中可能存在新配置中不存在的插件）
     */
    private void removeUnlistedPlugins(VMTPluginConfig pluginConfig) {
        // 遍历当前所有已缓存的插件，移除配置中不存在的插件
        Iterator<Map.Entry<Class, VMTBasePlugin>> iterator = plugins.entrySet().iterator();
        while (iterator.hasNext()) {
            VMTBasePlugin plugin = iterator.next().getValue();
            if (!isPluginInConfig(plugin, pluginConfig)) {
                // The entry is removed through the iterator before destroyPlugin runs. Calling
                // plugins.remove during this loop would throw ConcurrentModificationException.
                iterator.remove();
                destroyPlugin(plugin);
            }
        }
    }

    /**
     * 安装播放器
     * <p>
     * <ul><strong>Note: install/uninstall, MAIN thread only</strong></ul>
     * </p>
     *
     * @param pluginConfig plugin config
     */
    @MainThread
    public void installPlayer(VMTPluginConfig pluginConfig) {
        VMTPlayerTraceUtils.beginSection("installPlayer");

        // The will/did calls are paired on both paths, including when ensurePlayerPlugin fails and
        // nothing is installed.
        installationState.willPlayerInstall();

        // 确保播放器插件存在后再安装其他插件
        if (ensurePlayerPlugin()) {
            // 移除不需要的插件
            removeUnlistedPlugins(pluginConfig);

            // 新页面配置和现有页面插件不同，则卸载旧页面插件
            if (pagePlugin != null && pluginConfig != null) {
                // The old page plugin is kept if the new item names the same class or the config
                // holds the same instance. Otherwise it is uninstalled and cleared so
                // installPagePlugin builds a fresh one.
                boolean isSamePage = matchesItem(pagePlugin, pluginConfig.getPagePluginItem());
                if (!isSamePage && pagePlugin != pluginConfig.getPagePlugin()) {
                    // 卸载旧页面，切换到新页面
                    uninstallPlugin(pagePlugin);
                    pagePlugin = null;
                }
            }

            installPlugins(pluginConfig);
        }

        installationState.didPlayerInstall();

        VMTPlayerTraceUtils.endSection();
    }

    /**
     * Called from outside for the whole set, as opposed to step 7 in installPlugin, which covers a
     * single late install.
     */
    public void attachToPage() {
        forEachPlugin(plugin -> {
            VMTPlayerTraceUtils.beginSection("attachToPage_", plugin.getClass().getSimpleName());
            plugin.attachToPage();
            VMTPlayerTraceUtils.endSection();
        });
    }

    public void detachFromPage() {
        forEachPlugin(plugin -> {
            VMTPlayerTraceUtils.beginSection("detachFromPage_", plugin.getClass().getSimpleName());
            plugin.detachFromPage();
            VMTPlayerTraceUtils.endSection();
        });
    }

    /**
     * AddPlugin in runtime
     * replace existed plugin which has the same type.
     */
    @MainThread
    public void addPlugin(@NonNull VMTPluginItem pluginItem) {
        // The map key is the item's plugin class. A plugin already under that key is not
        // reinstalled; only its receiver and view config are replaced, and its data source is not
        // refreshed.
        VMTPlayerLogger.i("VMTPluginManager", "VMTPluginManager.addPlugin: item= " + pluginItem, player);

        installationState.willPlayerInstall();

        VMTBasePlugin plugin = plugins.get(pluginItem.getPluginClass());
        if (plugin != null) {
            updatePluginReceiverAndView(plugin, pluginItem);
            installationState.didPlayerInstall();
            return;
        } else {
            plugin = PluginFactory.getOrCreatePlugin(pluginItem);
            if (plugin != null) {
                plugins.put(pluginItem.getPluginClass(), plugin);
                // The plugin is put in the map before installPlugin, so calls made during its
                // attach callbacks can already find it.
                installPlugin(plugin);
            }
        }

        installationState.didPlayerInstall();
    }

    /**
     * remove plugin
     * <p>
     * <ul><strong>Note: install/uninstall, MAIN thread only</strong></ul>
     * </p>
     *
     * @param pluginClass plugin class
     * @return removed plugin object
     */
    public VMTBasePlugin<?, ?, ?> removePlugin(@NonNull Class<?> pluginClass) {
        VMTPlayerLogger.i("VMTPluginManager", "VMTPluginManager.removePlugin: plugin=" + pluginClass.getSimpleName(), player);
        // Only map plugins can be removed here. The player, page, mutex-group and split-layout
        // plugins are not in the map, so this returns null for them.
        VMTBasePlugin plugin = plugins.remove(pluginClass);
        if (plugin != null) {
            destroyPlugin(plugin);
        }
        return plugin;
    }

    /**
     * 获取播放器插件的共享信息，没有播放器插件时返回 {@link DetachedPlayerInfo}
     */
    public VMTPlayerInfo getPlayerInfo() {
        if (playerPlugin != null) {
            return playerPlugin.getSharedInfo();
        }
        // The fallback lets callers read player info without a null check when no player plugin
        // exists, for example after release.
        return DetachedPlayerInfo.getInstance();
    }

    /**
     * 资源释放，即清空所有Plugin
     */
    public void release() {
        VMTPlayerLogger.i("VMTPluginManager", "VMTPluginManager.release", player);

        uninstallPlayer();
        // Dropping the index forces the next notifyDataSourceChanged to rebuild it from whatever
        // plugins exist then.
        dataSourcePlugins = null;
    }

    /**
     * 通知所有 plugin 更新各自的 DataSource
     */
    public void updateDataSources() {
        forEachPlugin(plugin -> {
            VMTPlayerTraceUtils.beginSection("updatePluginDataSource_", plugin.getClass().getSimpleName());
            updatePluginDataSource(plugin);
            VMTPlayerTraceUtils.endSection();
        });
    }

    /**
     * 将数据源设置给所有依赖该数据源类型的插件
     *
     * @param brickDataSourceClass 插件数据源类型
     * @param dataSource           数据源
     */
    public void notifyDataSourceChanged(@NonNull Class<? extends IVMTPluginDataSource> brickDataSourceClass,
                                        IVMTPluginDataSource dataSource) {
        if (dataSourcePlugins == null) {
            // The index is built lazily on the first notification. After that, each install and
            // uninstall keeps it current through registerDataSource and unregisterDataSource.
            rebuildDataSourceMap();
        }

        // The lookup is by exact key, so the class passed must equal what plugins return from
        // getDataSourceType; a subclass or superclass finds nothing.
        List<VMTBasePlugin> plugins = dataSourcePlugins.get(brickDataSourceClass);
        if (plugins != null) {
            for (VMTBasePlugin plugin : plugins) {
                applyDataSource(plugin, dataSource);
            }
        }
    }

    /**
     * 将一个 DataSource 设置给一个 Plugin
     */
    public Class<? extends IVMTPluginDataSource> applyDataSourceToPlugin(@NonNull Class<? extends VMTBasePlugin> pluginClz,
                                                                         IVMTPluginDataSource dataSource) {
        // Only map plugins are reachable here, by exact key. The player and page plugins return
        // null.
        VMTBasePlugin plugin = plugins.get(pluginClz);
        if (plugin != null) {
            return applyDataSource(plugin, dataSource);
        }

        return null;
    }

    /**
     * 查找一个 Plugin
     *
     * @param pluginClz      plugin clz
     * @param includeSubType 是否包含子类型
     * @return 没有找到返回 null
     */
    @Nullable
    public VMTBasePlugin<?, ?, ?> findPlugin(Class<?> pluginClz, boolean includeSubType) {
        if (pluginClz == null) {
            return null;
        }

        // The fixed plugins are checked before the map, so a subtype query matching the player
        // plugin returns it even if a map plugin also matches.
        if (matchesPlugin(pluginClz, playerPlugin, includeSubType)) {
            return playerPlugin;
        }

        if (matchesPlugin(pluginClz, pagePlugin, includeSubType)) {
            return pagePlugin;
        }

        if (matchesPlugin(pluginClz, mutexGroupPlugin, includeSubType)) {
            return mutexGroupPlugin;
        }

        if (matchesPlugin(pluginClz, splitLayoutPlugin, includeSubType)) {
            return splitLayoutPlugin;
        }

        return findPluginInMap(pluginClz, includeSubType);
    }

    public VMTMutexGroupPlugin getMutexGroupPlugin() {
        return mutexGroupPlugin;
    }

    public VMTSplitLayoutPlugin getSplitLayoutPlugin() {
        return splitLayoutPlugin;
    }

    public VMTBasePagePlugin getPagePlugin() {
        return pagePlugin;
    }

    /**
     * 确保存在播放器插件
     *
     * @return 存在或创建成功返回true; 否则返回false
     */
    boolean ensurePlayerPlugin() {
        // The player plugin is created only once and kept across reinstalls. A configured item is
        // preferred, with a plain VMTPlayerPlugin as the fallback.
        if (playerPlugin == null) {
            VMTPluginItem pluginItem = VMTPlayerShadow.getPlayerPluginItem();
            if (pluginItem != null) {
                playerPlugin = (VMTPlayerPlugin) PluginFactory.getOrCreatePlugin(pluginItem);
            } else {
                playerPlugin = new VMTPlayerPlugin();
            }
        }

        if (playerPlugin != null) {
            // Applied on every call, so the player's current debug mode is pushed again at each
            // installPlayer.
            playerPlugin.setInvokeTVKInWorkerThread(player.isDebugMode());
            return true;
        }
        return false;
    }

    public String dumpPlugins() {
        StringBuilder sb = new StringBuilder();

        LinkedList<VMTBasePlugin> allPlugins = new LinkedList<>();
        if (plugins != null) {
            allPlugins.addAll(plugins.values());
        }
        if (playerPlugin != null) {
            allPlugins.add(playerPlugin);
        }
        if (pagePlugin != null) {
            allPlugins.add(pagePlugin);
        }

        for (VMTBasePlugin plugin : allPlugins) {
            // One line per plugin as SimpleName@hashCode, covering map plugins, then the player
            // plugin, then the page plugin. The mutex-group and split-layout plugins are not
            // listed.
            sb.append(plugin.getClass().getSimpleName()).append("@").append(plugin.hashCode()).append("\n");
        }

        return sb.toString();
    }

    void updatePluginReceiverAndView(VMTBasePlugin plugin, VMTPluginItem pluginItem) {
        // 1.receiver change
        Class pluginReceiverClass = pluginItem.getPluginReceiverClass();
        // Classes are compared by reference. For example, an item with no receiver class given to
        // a plugin that has one still enters this branch: the old receiver is torn down and
        // whatever createReceiver returns takes its place.
        if (plugin.getExternalReceiverClass() != pluginReceiverClass) {
            VMTBasePluginReceiver receiver = plugin.getReceiver();
            if (receiver != null) {
                if (player.isAttachedToPage()) {
                    // Teardown runs in reverse of setup: page detach, event bus unregister, plugin
                    // unregister, player detach. The new receiver then goes through init, bus
                    // register, plugin register, player attach and, if on a page, page attach.
                    receiver.onDetachedFromPage();
                }
                player.getEventBus().unregister(receiver);
                plugin.unregisterReceiver();
                receiver.detachedFromPlayer();
            }

            plugin.setReceiver(PluginFactory.createReceiver(pluginItem));
            receiver = plugin.getReceiver();
            if (receiver != null) {
                receiver.init(player);
                player.getEventBus().register(receiver);
                plugin.registerReceiver();

                // 通知新的 receiver 已绑定到播放器
                receiver.onAttachedToPlayer();

                if (player.isAttachedToPage()) {
                    receiver.onAttachedToPage();
                }
            }
        }

        // view
        Class pluginViewConfig = pluginItem.getPluginViewConfigClass();
        if (plugin.getExternalViewConfigClass() != pluginViewConfig) {
            plugin.setViewConfig(PluginFactory.createViewConfig(pluginItem));
            // A new view config is announced to the view manager so it can rebuild the plugin's
            // view.
            player.getViewManager().onPluginViewConfigChanged(plugin);
        }
    }
}
