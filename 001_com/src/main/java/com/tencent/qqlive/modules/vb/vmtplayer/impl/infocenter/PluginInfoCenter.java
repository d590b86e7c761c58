/*
 * Keeps one observable per plugin-info class, lets owners subscribe to them, and pushes injected,
 * changed or removed plugin-info instances to the matching observables. Injection, notification
 * and removal walk an instance's class chain up to, but not including, VMTBasePluginInfo, so an
 * observable keyed by a superclass also receives subclass instances. Subscriptions are recorded
 * per owner so that removeObservers can cancel all of them in one call. Every observable created
 * here routes its notification tasks through a per-thread queue, so a notification raised while
 * another is being delivered on the same thread runs after it rather than inside it.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTGetPluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据分发中心
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PluginInfoCenter implements IVMTGetPluginInfo {

    //目标类型 -> 注册在这个类型的Observable
    private final Map<Class<? extends VMTBasePluginInfo>, PluginObservable<? extends VMTBasePluginInfo>> observablesByType = new HashMap<>();

    // owner -> 关于plugin的订阅关系，使用owner可以批量取消订阅，比如在页面销毁时统一取消
    private final Map<Object, List<ObservePluginResult<?>>> resultsByKey = new HashMap<>();

    /**
     * Handed to every PluginObservable built in createObservable, so their notification tasks go
     * into dispatchTask instead of running directly.
     */
    private final VMTObservableData.NotifyProxy observableCallback = this::dispatchTask;

    /**
     * 数据分发的线程状态
     */
    private final ThreadLocal<DispatchState> dispatchState = new ThreadLocal<DispatchState>() {

        // Each thread gets its own queue and flag the first time it dispatches, so tasks queued on
        // different threads never mix.
        @Override
        protected DispatchState initialValue() {
            return new DispatchState();
        }
    };

    /**
     * The newest subscription goes to the front of the owner's list; the shared NONE placeholder
     * is skipped, so it never ends up in a list that removeObservers cancels.
     */
    private synchronized <T extends VMTBasePluginInfo> void addObserveResult(Object owner, ObservePluginResult<T> result) {
        if (result == ObservePluginResult.NONE) {
            return;
        }
        List<ObservePluginResult<?>> list = resultsByKey.get(owner);
        if (list == null) {
            list = new LinkedList<>();
            resultsByKey.put(owner, list);
        }
        list.add(0, result);
    }

    private synchronized <T extends VMTBasePluginInfo> PluginObservable<T> getObservable(@NonNull Class<T> pluginInfoType) {
        // noinspection unchecked
        return (PluginObservable<T>) observablesByType.get(pluginInfoType);
    }

    @NonNull
    private synchronized <T extends VMTBasePluginInfo> PluginObservable<T> createObservable(@NonNull Class<T> pluginInfoType,
                                                                                            @Nullable T pluginInfo) {
        // With no value supplied, the new observable is seeded from getPluginInfo, which may
        // return a subclass instance stored under another key; e.g. observing B when only a C
        // (extends B) was injected starts B's observable holding that C.
        if (pluginInfo == null) {
            pluginInfo = getPluginInfo(pluginInfoType);
        }
        PluginObservable<T> pluginObservable = new PluginObservable<>(observableCallback);
        observablesByType.put(pluginInfoType, pluginObservable);
        pluginObservable.setValue(pluginInfo);
        return pluginObservable;
    }

    @NonNull
    private synchronized <T extends VMTBasePluginInfo> PluginObservable<T> getOrCreateObservable(@NonNull Class<T> pluginInfoType) {
        PluginObservable<T> pluginObservable = getObservable(pluginInfoType);
        if (pluginObservable == null) {
            pluginObservable = createObservable(pluginInfoType, null);
        }
        return pluginObservable;
    }

    /**
     * 通知Observable中数据变化了
     *
     * @param pluginInfo 发生变化的pluginInfo
     */
    @SuppressWarnings("rawtypes")
    private void notifyObservables(VMTBasePluginInfo pluginInfo) {
        // Sets the value again on the observables for the concrete class and each superclass that
        // hold this instance, stopping before VMTBasePluginInfo itself.
        Class currentType = pluginInfo.getClass();
        while (currentType != null && currentType != VMTBasePluginInfo.class) {
            PluginObservable observable = getObservable(currentType);
            // Only observables still holding this very instance are set again; one that holds a
            // different instance of the same type is left alone.
            if (observable != null && observable.getValue() == pluginInfo) {
                observable.setValue(pluginInfo);
            }
            // 从当前节点向基类查找是否存在注册的PluginInfoObservable
            currentType = currentType.getSuperclass();
        }
    }

    private void cancelObserveResults(@NonNull Object owner) {
        List<ObservePluginResult<?>> results = resultsByKey.remove(owner);
        if (results != null) {
            for (ObservePluginResult<?> result : results) {
                result.cancelObserve();
            }
        }
    }

    /**
     * The task is appended to this thread's queue; if this thread is already draining, the call
     * returns and the outer loop picks the task up. Example: task A runs and raises task B; B is
     * queued and runs after A returns, in FIFO order, not nested inside A. The finally block
     * resets the flag even if a task throws; tasks still queued then stay until the next dispatch
     * on this thread drains them.
     */
    private void dispatchTask(VMTObservableData.Task task) {
        DispatchState ownerState = dispatchState.get();
        List<VMTObservableData.Task> tasks = ownerState.queue;
        tasks.add(task);
        if (ownerState.dispatching) {
            return;
        }

        ownerState.dispatching = true;
        try {
            while (!tasks.isEmpty()) { // 把所有任务都执行完
                VMTObservableData.Task next = tasks.remove(0);
                next.run();
            }
        } finally {
            ownerState.dispatching = false;
        }
    }

    @Nullable
    @Override
    public synchronized <T> T getPluginInfo(@NonNull Class<T> pluginInfoType) {
        // An exact key match wins even if its value is null; otherwise the first stored value that
        // is an instance of the requested type is returned in HashMap iteration order, so with
        // several matches which one comes back is not fixed. Any exception during the lookup
        // yields null.
        try {
            PluginObservable observable = observablesByType.get(pluginInfoType);
            if (observable != null) {
                // 优先直接使用 pluginInfoType 类型精确查找
                // noinspection unchecked
                return (T) observable.getValue();
            }

            // 直接使用 pluginInfoType 没找到，尝试向子类型查找
            for (PluginObservable<?> ob : observablesByType.values()) {
                Object element = ob.getValue();
                if (pluginInfoType.isInstance(element)) {
                    // noinspection unchecked
                    return (T) element;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public synchronized <T extends VMTBasePluginInfo> void injectPluginInfo(T pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        boolean result = false;
        // 当前实例的所有父类节点也会注册PluginInfoObservable，通知范围要把所有注册的PluginInfoObservable都通知到
        Class currentType = pluginInfo.getClass();
        // Unlike notifyObservables, every registered observable along the class chain is
        // overwritten, whatever it held before. Example: for C extends B extends VMTBasePluginInfo
        // with only B observed, B's observable receives the C instance and no C observable is
        // created.
        while (currentType != null && currentType != VMTBasePluginInfo.class) {
            PluginObservable observable = getObservable(currentType);
            if (observable != null) {
                // 与通知的有点不同，其实是通知到当前type的pluginInfo类型
                result = true;
                observable.setValue(pluginInfo);
            }
            // 从当前节点向基类查找是否存在注册的PluginInfoObservable
            currentType = currentType.getSuperclass();
        }
        // A new observable, keyed by the concrete class, is created only when no class in the
        // chain had one.
        if (!result) {
            currentType = pluginInfo.getClass();
            createObservable(currentType, pluginInfo);
        }
    }

    /**
     * Takes this instance out of every observable that holds it, for its class and superclasses;
     * their observers are detached from it.
     */
    @SuppressWarnings("rawtypes")
    public synchronized void unregisterInfo(VMTBasePluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        Class currentType = pluginInfo.getClass();
        while (currentType != null && currentType != VMTBasePluginInfo.class) {
            PluginObservable observable = getObservable(currentType);
            if (observable != null && observable.getValue() == pluginInfo) {
                observable.setValue(null);
            }
            currentType = currentType.getSuperclass();
        }
    }

    public synchronized void notifyPluginInfo(VMTBasePluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        notifyObservables(pluginInfo);
    }

    @Override
    public synchronized void removeObservers(@NonNull Object owner) {
        cancelObserveResults(owner);
    }

    /**
     * Drops only the type-to-observable map; subscriptions recorded per owner stay in resultsByKey
     * until removeObservers is called for that owner.
     */
    public synchronized void clearObservables() {
        observablesByType.clear();
    }

    @NonNull

    @Override
    public <T extends VMTBasePluginInfo> PluginObservableWrapper<T> observable(@NonNull Object owner, @NonNull Class<T> target) {
        // Results created through the wrapper are reported back via addObserveResult, so they are
        // recorded under owner just like those from observe.
        PluginObservable<T> pluginObservable = getOrCreateObservable(target);
        return new PluginObservableWrapper<T>(owner, pluginObservable, this::addObserveResult);
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D>
    ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> key, boolean isSticky,
                                   @NonNull Function<T, R> transform, @NonNull OnDataChangedObserver<D> change) {
        // A null result from observeData is mapped to NONE and is not recorded.
        ObservePluginResult<T> result = getOrCreateObservable(key).observeData(owner, isSticky, transform, change);
        if (result != null) {
            addObserveResult(owner, result);
            return result;
        } else {
            return ObservePluginResult.NONE;
        }
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R> ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> key,
                                                                           @NonNull Function<T, R> observer) {
        ObservePluginResult<T> result = getOrCreateObservable(key).observeValue(observer);
        addObserveResult(owner, result);
        return result;
    }

    @Override
    public <T extends VMTBasePluginInfo, R> R getPluginData(@NonNull Class<T> pluginClazz, @NonNull Function<T, R> observer) {
        // The function is applied only to a found instance; otherwise null is returned without
        // calling it.
        T pluginInfo = getPluginInfo(pluginClazz);
        if (pluginInfo != null) {
            return observer.apply(pluginInfo);
        }
        return null;
    }

    /**
     * Per-thread dispatch bookkeeping: pending tasks in arrival order, and whether a drain loop is
     * already running on this thread.
     */
    static final class DispatchState {

        final List<VMTObservableData.Task> queue = new LinkedList<>();
        boolean dispatching;
    }
}
