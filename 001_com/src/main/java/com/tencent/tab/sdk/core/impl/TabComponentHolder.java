/*
 * Wraps a single component, created once in the constructor, and forwards each lifecycle and
 * parameter call to it. Every forwarding method is synchronized on the holder, so calls made
 * through the holder run one at a time, on top of the component's own monitor and read-write lock.
 * The holder keeps no state besides the component, and the results of the switch calls come
 * straight from it.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * @attention Tab SDK重复使用，组件化处理 <br>
 * 单个Tab SDK组件持有
 */
abstract class TabComponentHolder<Setting extends TabSetting,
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
                                                                      DataRoller>,
                                  Component extends TabComponent<Setting,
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
                                                                 DataRoller,
                                                                 DataManager>>
{
    // Final and set once: a guid or environment switch replaces the component's setting and data
    // manager, not the component itself, so every forward keeps using this instance.
    @NonNull
    protected final Component component;

    // createComponent runs from this constructor before any subclass constructor body, so
    // implementations must work without subclass fields being set.
    protected TabComponentHolder(@NonNull Setting setting, @NonNull DependInjector injector)
    {
        this.component = createComponent(setting, injector);
    }

    /**
     * 初始化创建Tab组件
     *
     * @return Component
     */
    @NonNull
    protected abstract Component createComponent(@NonNull Setting setting,
                                                 @NonNull DependInjector injector);

    /**
     * 启动Tab组件
     *
     * @param listener ITabRefreshListener
     */
    synchronized void start(@Nullable ITabRefreshListener listener)
    {
        // Holding the holder's monitor keeps start from interleaving with a switch made through
        // the holder; inside, the component marks itself started before it starts its data
        // manager.
        component.start(listener);
    }

    /**
     * 切换Guid
     *
     * @attention Guid变化时重新创建"组件数据管理器"
     */
    synchronized boolean switchGuid(@Nullable String guid, @Nullable ITabRefreshListener listener)
    {
        // True only when the component saw a different guid and rebuilt its data manager; false
        // means nothing was stopped or replaced.
        return component.switchGuid(guid, listener);
    }

    /**
     * 切换环境
     *
     * @attention 环境变化时重新创建"组件数据管理器"
     */
    synchronized boolean switchEnvironment(@Nullable TabEnvironment environment,
                                           @Nullable ITabRefreshListener listener)
    {
        // True only when the environment differed and the data manager was rebuilt, and started
        // again if the component had already been started.
        return component.switchEnvironment(environment, listener);
    }

    /**
     * 添加额外参数
     *
     * @param key   参数的key
     * @param value 参数的value，null表示清除该参数
     * @attention 线程安全
     */
    synchronized void putExtraParam(String key, String value)
    {
        // The component method is itself synchronized on the component, so this call takes two
        // monitors, always in holder-then-component order.
        component.putExtraParam(key, value);
    }

    /**
     * 添加（更新）Query参数
     *
     * @param key   Query参数的key
     * @param value Query参数的值，null表示清除该Query参数
     * @attention 线程安全
     */
    synchronized void putQueryParam(String key, String value)
    {
        // Forwards unchanged; the rules for empty keys and null values are those of the component
        // method.
        component.putQueryParam(key, value);
    }

    /**
     * 添加（更新）请求头
     *
     * @param key   请求头的key
     * @param value 请求头的值，null表示清除该请求头
     * @attention 线程安全
     */
    synchronized void putHeaderParam(String key, String value)
    {
        // Forwards under the holder's monitor; the component decides what an empty key or a null
        // value does.
        component.putHeaderParam(key, value);
    }

    /**
     * 清空配置缓存数据
     */
    synchronized void clearData()
    {
        // Clears the storage of whatever data manager the component holds at this moment, so right
        // after a switch it is the new manager's storage that gets cleared.
        component.clearData();
    }
}
