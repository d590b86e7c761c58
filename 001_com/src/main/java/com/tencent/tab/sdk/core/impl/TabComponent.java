/*
 * Holds one SDK component's current setting, its shared component context with that context's
 * event manager, and the data manager that does the work, and lets callers start the component or
 * swap in a new guid or environment at runtime. The constructor prepares the setting first, builds
 * the context from it, takes the event manager from that context, and then builds the data
 * manager. Subclasses supply each of these pieces through the abstract factory and apply methods.
 * A guid or environment switch stops the old data manager, derives a new setting, pushes it into
 * the context, then builds and installs a new data manager, which it starts only if start was
 * called earlier. A read-write lock orders these swaps against reads made through getDataManager.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @attention Tab SDK重复使用，组件化处理 <br>
 * 单个Tab SDK组件
 */
abstract class TabComponent<Setting extends TabSetting,
                            DependInjector extends TabDependInjector,
                            ComponentContext extends TabFixedDataStore<Setting,
                                                                       DependInjector,
                                                                       EventType,
                                                                       EventManager,
                                                                       DataType,
                                                                       DataKey,
                                                                       Data>,
                            EventType extends Enum<EventType>,
                            EventManager extends TabEventManager<Setting, DependInjector, EventType>,
                            DataType extends Enum<DataType>,
                            DataKey,
                            Data,
                            ControlInfo,
                            DataStorage extends TabStorageComponent<Setting,
                                                                    DependInjector,
                                                                    ComponentContext,
                                                                    EventType,
                                                                    EventManager,
                                                                    DataType,
                                                                    DataKey,
                                                                    Data,
                                                                    ControlInfo>,
                            DataFetcher extends NetworkComponentBase<Setting,
                                                                     DependInjector,
                                                                     ComponentContext,
                                                                     EventType,
                                                                     EventManager,
                                                                     DataType,
                                                                     DataKey,
                                                                     Data,
                                                                     ControlInfo>,
                            DataRoller extends ConfigDataRollerBase<Setting,
                                                                    DependInjector,
                                                                    ComponentContext,
                                                                    EventType,
                                                                    EventManager,
                                                                    DataType,
                                                                    DataKey,
                                                                    Data>,
                            DataManager extends BaseDataManager<Setting,
                                                                DependInjector,
                                                                ComponentContext,
                                                                EventType,
                                                                EventManager,
                                                                DataType,
                                                                DataKey,
                                                                Data,
                                                                ControlInfo,
                                                                DataStorage,
                                                                DataFetcher,
                                                                DataRoller>>
{
    // Replaced as a whole on each guid or environment switch, while the maps it exposes are
    // changed in place by the put*Param methods.
    @NonNull
    private Setting setting;
    @NonNull
    private final DependInjector injector;
    // May be null when the injector provides no log implementation; logMessage then drops every
    // message.
    @Nullable
    private final ITabLog logger;
    // 是否已启动
    @NonNull
    private final AtomicBoolean started;
    // Tab组件上下文公共配置
    @NonNull
    private final ComponentContext componentContext;
    @NonNull
    private final EventManager eventManager;
    // Not final because switchGuid and switchEnvironment install a new instance; read it through
    // getDataManager so the read lock applies.
    @NonNull
    private DataManager dataManager;
    // Both locks come from one ReentrantReadWriteLock: switches take the write side while
    // getDataManager takes the read side.
    @NonNull
    private final ReentrantReadWriteLock.ReadLock readLock;
    @NonNull
    private final ReentrantReadWriteLock.WriteLock writeLock;

    // The abstract prepareSetting, createComponentContext and createDataManager run here, before
    // any subclass constructor body, so implementations must not depend on subclass fields.
    protected TabComponent(@NonNull Setting setting, @NonNull DependInjector injector)
    {
        // 预设置，非空兜底配置处理
        this.setting = prepareSetting(setting);
        this.injector = injector;
        this.logger = injector.getLogImpl();
        this.started = new AtomicBoolean(false);
        // Built from this.setting, the prepared value rather than the raw argument, so the context
        // and the data manager start from the same defaults.
        this.componentContext = createComponentContext(this.setting, injector);
        // 持有“组件事件管理器”
        this.eventManager = componentContext.getEventManager();
        // 创建“组件数据管理器”
        this.dataManager = createDataManager(this.setting, injector, componentContext);
        // Created last; nothing in the constructor takes the lock, so the earlier steps do not
        // need it.
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        this.readLock = readWriteLock.readLock();
        this.writeLock = readWriteLock.writeLock();
    }

    /**
     * 创建组件上下文
     *
     * @return ComponentContext
     */
    @NonNull
    protected abstract ComponentContext createComponentContext(@NonNull Setting setting,
                                                               @NonNull DependInjector injector);

    /**
     * 设置Guid
     *
     * @param setting Setting
     * @param guid    String
     * @return Setting
     */
    @NonNull
    protected abstract Setting applyGuid(@NonNull Setting setting, @Nullable String guid);

    /**
     * 设置环境参数
     *
     * @param setting     Setting
     * @param environment TabEnvironment
     * @return Setting
     */
    @NonNull
    protected abstract Setting applyEnvironment(@NonNull Setting setting,
                                                @Nullable TabEnvironment environment);

    /**
     * 设置初始值
     *
     * @param setting Setting
     * @return Setting
     */
    @NonNull
    protected abstract Setting prepareSetting(@NonNull Setting setting);

    /**
     * 获取“组件事件管理器”
     *
     * @return EventManager
     */
    @NonNull
    protected EventManager getEventManager()
    {
        return eventManager;
    }

    /**
     * 创建“组件数据管理器”
     *
     * @return DataManager
     */
    @NonNull
    protected abstract DataManager createDataManager(@NonNull Setting setting,
                                                     @NonNull DependInjector injector,
                                                     @NonNull ComponentContext componentContext);

    /**
     * 获取“组件数据管理器”
     *
     * @return DataManager
     */
    @NonNull
    protected DataManager getDataManager()
    {
        // The read lock makes this wait for a switch that is in progress, so a caller gets either
        // the old manager or the fully installed new one; the lock is released before the caller
        // uses the manager.
        readLock.lock();
        try {
            return dataManager;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 启动组件：标记为已启动，并启动"组件数据管理器"
     *
     * @param listener ITabRefreshListener
     */
    public void start(@Nullable ITabRefreshListener listener)
    {
        logMessage("start-----set true start");
        // Set before the manager is started so that a switch running afterwards starts its
        // replacement; nothing here sets it back to false, and a second start calls startUse again
        // on the current manager.
        started.set(true);
        logMessage("start-----set true end");
        // 启动"组件数据管理器"
        getDataManager().startUse(listener);
        logMessage("start-----finish");
    }

    /**
     * 切换Guid
     *
     * @return Guid是否发生变化
     */
    public boolean switchGuid(@Nullable String guid, @Nullable ITabRefreshListener listener)
    {
        boolean guidChanged = false;
        writeLock.lock();
        try {
            // Both the current and the requested guid go through ByteUtils.valueOrDefault with an
            // empty-string default before being compared, and the normalized target is what
            // applyGuid receives.
            String curGuid = ByteUtils.valueOrDefault(setting.getGuid(), "");
            String targetGuid = ByteUtils.valueOrDefault(guid, "");
            // When the guids are equal only a log line is written: the running manager is left
            // alone and false is returned.
            if (curGuid.equals(targetGuid)) {
                logMessage("switchGuid-----guid equals, finalTargetGuid = " + targetGuid);
            } else {
                // 停止当前的dataManager
                dataManager.stopUse();
                // The old manager has already been stopped at this point; applyGuid returns the
                // setting its replacement will use, and the fields keep the old values until both
                // are assigned together below.
                Setting tempSetting = applyGuid(setting, targetGuid);
                // 更新"组件上下文"的环境配置，持有新配置
                componentContext.updateSetting(tempSetting);
                // The context already carries the new setting when the manager is built, so what
                // the manager reads from the context matches tempSetting.
                DataManager tempDataManager = createDataManager(tempSetting, injector, componentContext);
                setting = tempSetting;
                dataManager = tempDataManager;
                // If start has not been called yet, the new manager is only created; a later start
                // reaches it through getDataManager and starts it then.
                if (started.get()) {
                    // 启动"组件数据管理器"
                    dataManager.startUse(listener);
                    logMessage("switchGuid-----startUse, finalTargetGuid = " + targetGuid);
                }
                guidChanged = true;
                logMessage("switchGuid-----finish, finalTargetGuid = " + targetGuid);
            }
        } finally {
            writeLock.unlock();
        }
        return guidChanged;
    }

    /**
     * 切换环境
     *
     * @return 环境是否发生变化
     */
    public boolean switchEnvironment(@Nullable TabEnvironment environment,
                                     @Nullable ITabRefreshListener listener)
    {
        boolean envChanged = false;
        writeLock.lock();
        try {
            // Both environments pass through TabEnvironment.deepCopy and are compared with equals;
            // the copied target, not the caller's object, is what applyEnvironment receives.
            TabEnvironment curEnvironment = TabEnvironment.deepCopy(setting.getEnvironment());
            TabEnvironment targetEnvironment = TabEnvironment.deepCopy(environment);
            // When the environments are equal nothing is stopped or rebuilt and false is returned.
            if (curEnvironment.equals(targetEnvironment)) {
                logMessage("switchEnvironment-----environment equals, finalTargetEnvironment = " + targetEnvironment);
            } else {
                // 停止当前的dataManager
                dataManager.stopUse();
                // Same order as switchGuid: stop, derive the new setting, update the context, then
                // build the new manager, install it and start it only if already started.
                Setting tempSetting = applyEnvironment(setting, targetEnvironment);
                // 更新"组件上下文"的环境配置，持有新配置
                componentContext.updateSetting(tempSetting);
                DataManager tempDataManager = createDataManager(tempSetting, injector, componentContext);
                setting = tempSetting;
                dataManager = tempDataManager;
                if (started.get()) {
                    // 启动"组件数据管理器"
                    dataManager.startUse(listener);
                    logMessage("switchEnvironment-----startUse, finalTargetEnvironment = " + targetEnvironment);
                }
                envChanged = true;
                logMessage("switchEnvironment-----finish, finalTargetEnvironment = " + targetEnvironment);
            }
        } finally {
            writeLock.unlock();
        }
        return envChanged;
    }

    /**
     * 额外参数，value为null时移除对应key
     */
    public synchronized void putExtraParam(String key, String value)
    {
        // Edits the map held by the current setting directly, under this object's monitor rather
        // than the read-write lock; an empty key or a missing map makes the call a no-op.
        Map<String, String> setValue = setting.getQueries();
        if (setValue != null && !TextUtils.isEmpty(key)) {
            if (value == null) {
                setValue.remove(key);
            } else {
                setValue.put(key, value);
            }
        }
    }

    /**
     * 查询请求参数，value为null时移除对应key
     */
    public synchronized void putQueryParam(String key, String value)
    {
        // Same guard as above: with a null map or an empty key the call does nothing.
        Map<String, String> setValue = setting.getExtras();
        if (setValue != null && !TextUtils.isEmpty(key)) {
            if (value == null) {
                setValue.remove(key);
            } else {
                setValue.put(key, value);
            }
        }
    }

    /**
     * 网络请求的Headers，value为null时移除对应key
     */
    public synchronized void putHeaderParam(String key, String value)
    {
        // Changes the header map of the setting currently installed, in place; an empty key or a
        // null map leaves it untouched.
        Map<String, String> settingValue = setting.getHeaders();
        if (settingValue != null && !TextUtils.isEmpty(key)) {
            if (value == null) {
                settingValue.remove(key);
            } else {
                settingValue.put(key, value);
            }
        }
    }

    /**
     * 清空数据存储
     */
    synchronized void clearData()
    {
        // Goes through getDataManager, so it acts on whichever manager is installed at the moment
        // of the call.
        getDataManager().clearStorage();
    }

    @NonNull
    protected abstract String getLogTag();

    protected void logMessage(String message)
    {
        if (logger == null) {
            return;
        }
        // ByteUtils.buildLogMessage combines the environment, app id, user id and guid of the
        // current setting with the message, so after a switch the log lines show the new values.
        logger.i(getLogTag(),
                 ByteUtils.buildLogMessage(setting.getEnvironment(), setting.getAppId(), setting.getUserId(),
                        setting.getGuid(), message));
    }
}
