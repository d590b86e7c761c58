/*
 * Serves as the per-instance context behind one player. The constructor builds a private event
 * bus, plugin info center, interceptor manager, plugin manager, layout manager and plugin event
 * sender, and most methods delegate to one of them. Callers install the player from a plugin
 * config, add or remove plugins, set a data source provider, and then attach the root view to a
 * page ViewGroup before later detaching or releasing it. Intent and state events go to the plugin
 * event sender, and plugin info reads and observers go to the info center. Page state lives in
 * pageView and attachedToPage, and release detaches the view before clearing each component.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCleanPlayerVideoViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.report.event.OnPlayerReportEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginInfoCenter;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.VMTInterceptorManager;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginEventSender;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginManager;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.EventBusFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.RootViewObservable;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VMTPlayerShadow
        implements IVMTPlayerContext, IVMTPluginContext, IVMTReceiverContext {
    private static final String TAG = "VMTPlayerShadow";
    private final String playerName;
    /**
     * Shared by every instance and starting at 1, so each generated player name gets a distinct
     * suffix within the process.
     */
    private static final AtomicInteger sIdCounter = new AtomicInteger(1);
    /**
     * Static, so it is shared by all players: setPlayerPluginItem stores only the first item and
     * later calls are ignored while a value is held.
     */
    private static VMTPluginItem playerPluginItem;
    private final Context appContext;
    private final boolean debugMode;
    /**
     * Written through setInstalling and read through isInstalling; it is volatile so a write on
     * one thread is seen by readers on other threads.
     */
    private volatile boolean installing;
    /**
     * True only between a completed attachToPage and the next detachFromPage; detachFromPage
     * checks it before doing any work.
     */
    private volatile boolean attachedToPage = false;

    /**
     * Held weakly so the player does not keep the Activity alive; getActivityContext returns null
     * once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The ViewGroup that currently holds the root container, or null when detached; attachToPage
     * compares against it to skip a repeat attach.
     */
    private ViewGroup pageView;
    private VMTLayoutManager viewManager;
    private PluginManager pluginManager;
    private PluginEventSender pluginEventDispatcher;
    private PluginInfoCenter infoCenter;
    private VMTInterceptorManager interceptorManager;
    private EventBus eventBus;
    private IVMTInterceptorPriorityConfigFactory interceptorPriorityFactory;
    private VMTDataSourceProvider dataSourceProvider;

    VMTPlayerShadow(@NonNull Context context, @Nullable String playerName, boolean debugMode,
            @NonNull Collection<SubscriberInfoIndex> subscriberInfoIndexes) {
        // Example: a null or empty name on the first instance gives "VMTPlayer@1", and "Main" on
        // the next gives "Main@2".
        this.playerName = generatePlayerName(playerName);
        this.appContext = context.getApplicationContext();
        // Only an Activity context is kept as the Activity; appContext above always comes from
        // getApplicationContext.
        if (context instanceof Activity) {
            // 保存初始化时的Activity
            setActivity((Activity) context);
        }
        this.debugMode = debugMode;

        // Runs last, after appContext and debugMode are set, because the component constructors
        // receive this object.
        initComponents(subscriberInfoIndexes);
    }

    /**
     * Creation order matters: the layout manager is built from the plugin manager's mutex-group
     * and split-layout plugins, so the plugin manager must exist first.
     */
    private void initComponents(
            @NonNull Collection<SubscriberInfoIndex> subscriberInfoIndexes) {
        // 创建独立的EventBus实例
        this.eventBus = EventBusFactory.create(subscriberInfoIndexes.toArray(new SubscriberInfoIndex[0]));
        // 创建信息中心
        this.infoCenter = new PluginInfoCenter();
        // 创建拦截器管理器
        this.interceptorManager = new VMTInterceptorManager(this);
        // 创建插件管理器
        this.pluginManager = new PluginManager(this);
        // 创建视图管理器
        this.viewManager = new VMTLayoutManager(this, pluginManager.getMutexGroupPlugin(),
                pluginManager.getSplitLayoutPlugin());
        // 创建插件专用的事件发送器
        this.pluginEventDispatcher = new PluginEventSender(this);
    }

    /**
     * Only called from detachFromPage, which has already checked that pageView is non-null.
     */
    private void removeFromPageView(boolean needStopPlayer) {
        VMTPlayerTraceUtils.beginSection("detachFromPage");
        // The clean-video-view request goes out before the root container is removed, while the
        // plugins are still attached to the page.
        if (needStopPlayer) {
            // 通知播放器停止渲染
            postEvent(new RequestCleanPlayerVideoViewEvent());
        }
        // 从页面移除视图
        pageView.removeView(viewManager.getRootContainer());
        // 通知插件生命周期
        pluginManager.detachFromPage();
        VMTPlayerTraceUtils.endSection();
    }

    private String generatePlayerName(@Nullable String playerName) {
        final String defaultName = "VMTPlayer";
        if (playerName == null || playerName.isEmpty()) {
            playerName = defaultName;
        }
        return playerName + "@" + sIdCounter.getAndIncrement();
    }

    /**
     * A null item is never stored, because the check only fills the slot while it is empty and the
     * first non-null value stays.
     */
    static void setPlayerPluginItem(VMTPluginItem pluginItem) {
        if (VMTPlayerShadow.playerPluginItem == null) {
            VMTPlayerShadow.playerPluginItem = pluginItem;
            VMTPlayerLogger.i(TAG, "setPlayerPluginItem = " + pluginItem.toString());
        }
    }

    public static VMTPluginItem getPlayerPluginItem() {
        return playerPluginItem;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }

    /**
     * A null Activity is ignored and the previously stored reference is kept.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            VMTPlayerLogger.i(TAG, "VMTPlayer.setActivity = " + activity, this);
            activityRef = new WeakReference<>(activity);
        }
    }

    @MainThread
    public void installPlayer(VMTPluginConfig pluginConfig) {
        checkMainThread();
        VMTPlayerTraceUtils.beginSection("installPlayer");
        // 设置拦截器优先级
        if (pluginConfig != null) {
            interceptorPriorityFactory = pluginConfig.getInterceptorPriorityFactory();
        }
        // 安装player插件
        pluginManager.installPlayer(pluginConfig);
        // 清空plugins
        pluginEventDispatcher.clearPlugins();
        VMTPlayerTraceUtils.endSection();
    }

    public void installPlugin(@NonNull VMTPluginItem pluginItem) {
        checkMainThread();
        pluginManager.addPlugin(pluginItem);
    }

    /**
     * The value returned by the plugin manager's removal is passed straight to the event sender's
     * removePlugin.
     */
    public void removePlugin(@NonNull Class<?> pluginClass) {
        checkMainThread();
        pluginEventDispatcher.removePlugin(pluginManager.removePlugin(pluginClass));
    }

    @MainThread
    public void setDataSourceProvider(VMTDataSourceProvider provider) {
        checkMainThread();
        if (provider == this.dataSourceProvider) {
            pluginManager.updateDataSources();
            return;
        }
        if (this.dataSourceProvider != null) {
            // 释放老的dataSourceProvider
            this.dataSourceProvider.release();
        }
        this.dataSourceProvider = provider;
        if (provider != null) {
            provider.setCallback(new VMTDataSourceProvider.DataSourceChangeCallback() {
                @Override
                public void onDataSourceChanged(@NonNull Class<? extends IVMTPluginDataSource> dataSourceClass,
                        IVMTPluginDataSource dataSource) {
                    pluginManager.notifyDataSourceChanged(dataSourceClass, dataSource);
                }

                @Override
                public Class<? extends IVMTPluginDataSource> resolvePluginDataSourceClass(
                        @NonNull Class<? extends VMTBasePlugin> pluginClass, IVMTPluginDataSource dataSource) {
                    return pluginManager.applyDataSourceToPlugin(pluginClass, dataSource);
                }
            });
        }
        // 注入数据源到已安装的插件
        pluginManager.updateDataSources();
    }

    @Override
    public final void assertMainThread(String checkReason) {
        // 空实现，不做主线程检查
    }

    /**
     * Every public entry point that must run on the main thread calls this, and it passes no
     * reason to assertMainThread.
     */
    public final void checkMainThread() {
        assertMainThread(null);
    }

    public boolean isInstalling() {
        return installing;
    }

    @MainThread
    public void attachToPage(@NonNull ViewGroup viewParent) {
        checkMainThread();
        if (pageView == viewParent) {
            // 页面没变化，无需重新attach
            return;
        }
        VMTPlayerTraceUtils.beginSection("attachToPage");
        // 如果页面变化，从老页面移除
        detachFromPage(false);

        // 记录新页面
        pageView = viewParent;

        // 将视图添加到页面
        View rootContainer = viewManager.getRootContainer();
        if (rootContainer != null) {
            VMTPlayerTraceUtils.beginSection("attachView");
            // 如果已经有父视图，先移除
            if (rootContainer.getParent() != null) {
                ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
            }
            pageView.addView(rootContainer);
            VMTPlayerTraceUtils.endSection();
        }
        // 通知插件生命周期
        pluginManager.attachToPage();
        attachedToPage = true;
        VMTPlayerTraceUtils.endSection();
    }

    @MainThread
    public void detachFromPage(boolean needStopPlayer) {
        checkMainThread();
        // 页面未attach，不需要detach
        if (!attachedToPage) {
            return;
        }
        if (pageView != null) {
            removeFromPageView(needStopPlayer);
        }
        pageView = null;
        attachedToPage = false;
    }

    @Override
    public boolean isAttachedToPage() {
        return attachedToPage;
    }

    @Override
    public View getRootView() {
        return viewManager.getRootContainer();
    }

    @Override
    public RootViewObservable observeRootView() {
        return viewManager.getRootViewObservable();
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public Object getPlayerService(String serviceName) {
        // Only LAYOUT_SERVICE resolves, to the layout manager; any other name, including null,
        // returns null.
        if (LAYOUT_SERVICE.equals(serviceName)) {
            return viewManager;
        }
        return null;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public Activity getActivityContext() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public <T extends IVMTIntentEvent> void addInterceptor(@NonNull VMTBasePlugin plugin,
            @NonNull IVMTIntentInterceptor<T> interceptor) {
        checkMainThread();
        interceptorManager.addInterceptor(plugin, interceptor);
    }

    @Override
    public void removeInterceptor(IVMTIntentInterceptor interceptor) {
        checkMainThread();
        interceptorManager.removeInterceptor(interceptor);
    }

    @Override
    public <T extends IVMTIntentEvent> boolean postEvent(@NonNull T event) {
        checkMainThread();
        return pluginEventDispatcher.postEvent(event);
    }

    @Override
    public boolean postEvent(@NonNull VMTBasePlugin<?, ?, ?> sourcePlugin, @NonNull IVMTStateEvent event) {
        // 上报事件不需要检查是否在主线程
        if (!(event instanceof OnPlayerReportEvent)) {
            checkMainThread();
        }
        return pluginEventDispatcher.postEvent(sourcePlugin, event);
    }

    @Override
    public void cancelEventDelivery(@NonNull VMTBasePlugin<?, ?, ?> sourcePlugin,
            @NonNull IVMTStateEvent event) {
        checkMainThread();
        pluginEventDispatcher.cancelEventDelivery(sourcePlugin, event);
    }

    /**
     * 获取播放器信息
     *
     * @return 播放器信息实例
     */
    @Override
    public VMTPlayerInfo getPlayerInfo() {
        return pluginManager.getPlayerInfo();
    }

    /**
     * 获取Provider提供的数据源对象, 可能返回null
     * 确保使用dataSourceClass类型对应的DataSource接口里的接口
     */
    public final IVMTPluginDataSource getDataSource(@NonNull VMTBasePlugin plugin,
            @Nullable Class<? extends IVMTPluginDataSource> dataSourceClass) {
        // With no provider set, every plugin gets null. When a provider is set, the class is
        // looked up directly. A miss is logged as an error only when a class was given, so a null
        // class can return null without a log.
        if (dataSourceProvider == null) {
            return null;
        }
        IVMTPluginDataSource ds = dataSourceProvider.get(dataSourceClass);
        if (ds == null && dataSourceClass != null) {
            VMTPlayerLogger.e(TAG, "严重警告：DataSource对象<" + dataSourceProvider + "> 未适配插件<" + plugin.getClass() +
                    ">! 框架只检索第一级接口，请确保该插件的DataSource接口有被显式继承。");
        }
        return ds;
    }

    @Override
    public <T> T getPluginInfo(Class<T> pluginInfoClass) {
        return infoCenter.getPluginInfo(pluginInfoClass);
    }

    @Nullable
    @Override
    public <T extends VMTBasePluginInfo, R> R getPluginData(@NonNull Class<T> pluginInfoCls, @NonNull Function<T, R> dataTransformer) {
        return infoCenter.getPluginData(pluginInfoCls, dataTransformer);
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo> PluginObservableWrapper<T> observable(@NonNull Object listener,
            @NonNull Class<T> pluginInfoCls) {
        return infoCenter.observable(listener, pluginInfoCls);
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D> ObservePluginResult<T> observe(
            @NonNull Object listener,
            @NonNull Class<T> pluginInfoCls, boolean isSticky,
            @NonNull Function<T, R> observableDataObtainer,
            @NonNull OnDataChangedObserver<D> observer) {
        return infoCenter.observe(listener, pluginInfoCls, isSticky, observableDataObtainer, observer);
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R> ObservePluginResult<T> observe(@NonNull Object listener,
            @NonNull Class<T> pluginInfoCls,
            @NonNull Function<T, R> valueTransformer) {
        return infoCenter.observe(listener, pluginInfoCls, valueTransformer);
    }

    @Override
    public void removeObservers(@NonNull Object listener) {
        infoCenter.removeObservers(listener);
    }

    public void release() {
        // Detaching with false comes first so the root container leaves the page and plugins get
        // their detach callback before the managers they rely on are cleared.
        checkMainThread();

        detachFromPage(false);

        // 释放信息中心
        infoCenter.clearObservables();
        // 释放拦截器管理器
        interceptorManager.clearInterceptors();
        // 清空plugins
        pluginEventDispatcher.clearPlugins();
        // 释放插件管理器
        pluginManager.release();
        // 释放视图管理器
        viewManager.release();
        // 清空拦截器优先级配置工厂
        interceptorPriorityFactory = null;
        // 释放DataSourceProvider
        if (dataSourceProvider != null) {
            // The field is set to null after release so a later setDataSourceProvider call does
            // not release the same provider twice.
            dataSourceProvider.release();
            dataSourceProvider = null;
        }
    }

    // 内部组件获取方法

    public EventBus getEventBus() {
        // The instance built in initComponents from the subscriber indexes passed to the
        // constructor; it is not shared with other players.
        return eventBus;
    }

    public PluginInfoCenter getInfoCenter() {
        return infoCenter;
    }

    public VMTLayoutManager getViewManager() {
        return viewManager;
    }

    public VMTInterceptorManager getInterceptorManager() {
        return interceptorManager;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public IVMTInterceptorPriorityConfigFactory getInterceptorPriorityFactory() {
        return interceptorPriorityFactory;
    }

    // region PlayerInfo通用读写便捷方法
    @NonNull
    @Override
    public <R extends AbsObservableData<D>, D> ObservePluginResult<VMTPlayerInfo> observePlayerInfoData(
            @NonNull Object listener,
            boolean isSticky,
            @NonNull Function<VMTPlayerInfo, R> observableDataObtainer,
            @NonNull OnDataChangedObserver<D> observer) {
        // Same as observe with the plugin info class fixed to VMTPlayerInfo.
        return observe(listener, VMTPlayerInfo.class, isSticky, observableDataObtainer, observer);
    }

    @NonNull
    @Override
    public PluginObservableWrapper<VMTPlayerInfo> playerInfoObservable(@NonNull Object listener) {
        // Same as observable with the plugin info class fixed to VMTPlayerInfo.
        return observable(listener, VMTPlayerInfo.class);
    }
    // endregion
}
