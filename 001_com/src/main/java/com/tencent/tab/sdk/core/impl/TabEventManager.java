/*
 * Keeps one notifier for each event enum constant that a subclass registers during construction,
 * and runs notification tasks on the thread implementation the injector supplies. Its setting is
 * used for logging and is replaced through updateSetting when the owning context switches guid or
 * environment.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

import java.util.EnumMap;

abstract class TabEventManager<Setting extends TabSetting,
                               DependInjector extends TabDependInjector,
                               EventType extends Enum<EventType>>
{
    @NonNull
    protected Setting setting;
    @NonNull
    protected final DependInjector injector;
    @Nullable
    private final ITabLog logger;
    @Nullable
    protected final ITabThread thread;
    /**
     * Obtained from getEventClass inside the constructor, so the subclass must return it without
     * using its own fields.
     */
    @NonNull
    private final Class<EventType> eventTypeClass;
    @NonNull
    private final EnumMap<EventType, EventHandlerBase> notifierMap;

    protected TabEventManager(@NonNull Setting setting, @NonNull DependInjector injector)
    {
        this.setting = setting;
        this.injector = injector;
        this.logger = injector.getLogImpl();
        this.thread = injector.getThreadImpl();
        this.eventTypeClass = getEventClass();
        notifierMap = new EnumMap<>(eventTypeClass);
        // initNotifiers also runs before the subclass constructor body, so it sees only the state
        // set in this class.
        initNotifiers(notifierMap);
    }

    /**
     * 更新组件上下文
     *
     * @param setting TabSetting
     */
    void updateSetting(@NonNull Setting setting)
    {
        this.setting = setting;
        logMessage("updateSetting-----finish");
    }

    /**
     * 事件类类型
     *
     * @return 事件枚举类
     */
    @NonNull
    protected abstract Class<EventType> getEventClass();

    /**
     * 初始化事件通知者
     */
    protected abstract void initNotifiers(@NonNull EnumMap<EventType, EventHandlerBase> notifierMap);

    /**
     * 以弱引用持有事件通知者的通知任务
     */
    protected abstract static class WeakNotifier<EventNotifier extends EventHandlerBase<EventListener>, EventListener>
            extends WeakRunnable<EventNotifier>
            implements ListenerNotifier<EventListener>
    {
        /**
         * The notifier is held weakly, so a task still waiting on the thread does not keep it
         * reachable; run implementations must handle getTarget returning null.
         */
        protected WeakNotifier(EventNotifier target)
        {
            super(target);
        }
    }

    /**
     * 获取Tab事件通知者
     *
     * @param event 事件类型
     * @return 事件通知者
     */
    @Nullable
    protected EventHandlerBase getNotifier(EventType event) {
        // Null for a null event or for an event that initNotifiers did not register.
        EventHandlerBase notifier = null;
        if (event != null) {
            notifier = notifierMap.get(event);
        }
        return notifier;
    }

    @NonNull
    protected abstract String getLogTag();

    protected void logMessage(String message)
    {
        if (logger == null) {
            return;
        }
        logger.i(getLogTag(),
                 ByteUtils.buildLogMessage(setting.getEnvironment(), setting.getAppId(), setting.getUserId(),
                        setting.getGuid(), message));
    }

    /**
     * 通过线程注入实现执行通知任务
     *
     * @param runnable Runnable
     */
    protected void runTask(@NonNull Runnable runnable)
    {
        // With no thread implementation the task is dropped rather than run on the calling thread.
        if (thread == null) {
            return;
        }
        thread.execNotifyTask(runnable);
    }
}
