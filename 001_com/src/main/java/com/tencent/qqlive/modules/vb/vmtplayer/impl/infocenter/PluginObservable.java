/*
 * Holds the current plugin info value and two kinds of observers. Function observers simply
 * receive each new value, while owner-bound data observers subscribe to one observable data field
 * of that value. observersByData records which owners already listen to each data object, so while
 * a value is set one owner cannot subscribe twice to the same data. setValue clears the old
 * value's subscriptions, re-registers data observers through flushPending, then notifies function
 * observers; the public mutators synchronize on this instance.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Observer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginObservable<T extends VMTBasePluginInfo> {
    /**
     * Created lazily by the first observeValue call.
     */
    List<FunctionObserver<T, ?>> resultObservers;
    /**
     * Kept across value changes, so each new value re-registers them.
     */
    List<OwnerBoundObserver<T, ?, ?>> dataObservers;
    T value;
    /**
     * Keyed by the data object itself, so lookups rely on its equals and hashCode; it is emptied
     * whenever the value is cleared.
     */
    Map<Object, Set<Object>> observersByData;
    VMTObservableData.NotifyProxy notifyProxy;

    PluginObservable(VMTObservableData.NotifyProxy notifyProxy) {
        this.notifyProxy = notifyProxy;
    }

    /**
     * 刷新未完成监听
     */
    private void flushPending() {
        // An explicit iterator lets observers be dropped in the middle of the loop.
        Iterator<OwnerBoundObserver<T, ?, ?>> iterator = dataObservers.iterator();
        while (iterator.hasNext()) {
            OwnerBoundObserver<T, ?, ?> observer = iterator.next();
            Object owner = observer.getOwner();
            // TRUE means the owner is newly recorded for that data, FALSE means it already was,
            // and null means the owner was collected or the new value yields no data.
            Boolean result = registerOwner(observer.function, owner);
            if (result == Boolean.TRUE) {
                observer.onObserved(value);
                continue;
            }
            // Both FALSE and null drop the observer for good, so it will not re-attach on later
            // values; an observer with a null owner is dropped without a log.
            if (result == Boolean.FALSE && owner != null) {
                VMTPlayerLogger.e("PluginObservable", owner.getClass() + " 重复监听同一数据！不支持重复监听，请自行排查，避免逻辑异常！");
            }
            iterator.remove();
        }
    }

    public T getValue() {
        return value;
    }

    public synchronized void setValue(T value) {
        // Clearing first strips the old value's data of observers and empties observersByData, so
        // flushPending starts from an empty registry. Example: after setting A and then B, owner
        // X's observer ends up registered on B's data only.
        clearValue();
        this.value = value;
        // Setting null acts as a clear; the data observers stay queued and re-attach on the next
        // non-null value.
        if (value == null) {
            return;
        }
        // 数据观察者分发
        if (dataObservers != null) {
            // Data observers are handled before function observers.
            flushPending();
        }

        // 数据转换观察者分发
        if (resultObservers != null) {
            for (FunctionObserver<T, ?> observer : resultObservers) {
                observer.onObserved(this.value);
            }

        }
    }

    public synchronized void clearValue() {
        if (value == null) {
            return;
        }
        // 显式清空所有观察者数据
        if (dataObservers != null) {
            for (OwnerBoundObserver<T, ?, ?> dataObserver : dataObservers) {
                // Clears each outgoing data object in bulk; several observers selecting the same
                // data clear it more than once.
                AbsObservableData<?> data = dataObserver.function.apply(value);
                if (data != null) {
                    data.removeAllObservers();
                }
            }
        }
        if (observersByData != null) {
            observersByData.clear();
        }
        value = null;
    }

    @Nullable
    public synchronized <R extends AbsObservableData<D>, D> ObservePluginResult<T> observeData(
            @NonNull Object owner, boolean sticky,
            @NonNull Function<T, R> function, @NonNull OnDataChangedObserver<D> observer) {
        if (dataObservers == null) {
            dataObservers = new LinkedList<>();
        }
        // With no value there is nothing to check, so the observer is queued unconditionally and
        // duplicate detection waits for flushPending on the next setValue.
        if (value != null) {
            Boolean result = registerOwner(function, owner);
            if (result != Boolean.TRUE) {
                // Null tells the caller nothing was registered (duplicate owner, or no data), and
                // the wrapper stores ObservePluginResult.NONE.
                return null;
            }
        }
        OwnerBoundObserver<T, R, D> ownerBoundObserver = new OwnerBoundObserver<>(owner, function, observer, sticky);
        dataObservers.add(ownerBoundObserver);
        if (value != null) {
            // Attaches at once so the callback begins tracking the current value's data.
            ownerBoundObserver.onObserved(value);
        }
        return new ObservePluginResult<>(this, ownerBoundObserver);
    }

    @NonNull
    public synchronized <R> ObservePluginResult<T> observeValue(@NonNull Function<T, R> function) {
        if (resultObservers == null) {
            resultObservers = new LinkedList<>();
        }
        FunctionObserver<T, R> observer = new FunctionObserver<>(function);
        resultObservers.add(observer);
        if (value != null) {
            // Delivers the existing value immediately, so late subscribers still see it.
            observer.onObserved(value);
        }
        return new ObservePluginResult<>(this, observer);
    }

    public synchronized void removeObserver(Observer<T> observer) {
        if (observer == null) {
            return;
        }
        if (observer instanceof OwnerBoundObserver) {
            dataObservers.remove(observer);
            if (value != null) {
                // Frees the owner's slot in observersByData so it may observe that data again;
                // cancelObserve then sends null, which detaches the wrapper from the data.
                unregisterDataObserver((OwnerBoundObserver<T, ?, ?>) observer);
            }
        } else if (observer instanceof FunctionObserver) {
            resultObservers.remove(observer);
        }
    }

    void unregisterDataObserver(OwnerBoundObserver<T, ?, ?> observer) {
        if (observersByData == null) {
            return;
        }
        // Applies the function to the current value, so it must yield the same data object that
        // registerOwner stored.
        Object data = observer.function.apply(value);
        if (data == null) {
            return;
        }
        Set<Object> registeredOwners = observersByData.get(data);
        if (registeredOwners == null) {
            return;
        }
        Object owner = observer.getOwner();
        if (owner != null) {
            registeredOwners.remove(owner);
        }
    }

    /**
     * Tri-state result: TRUE when the owner is newly recorded for the data the function selects
     * from the current value, FALSE when it already was, and null when owner or data is null.
     * Example: owners X then Y on data d give TRUE and TRUE; X again gives FALSE.
     */
    @Nullable Boolean registerOwner(@NonNull Function<T, ? extends AbsObservableData<?>> function, Object owner) {
        if (owner == null) {
            return null;
        }
        AbsObservableData<?> data = function.apply(value);
        if (data == null) {
            return null;
        }
        Set<Object> registeredOwners = null;
        if (observersByData == null) {
            observersByData = new HashMap<>();
        } else {
            registeredOwners = observersByData.get(data);
        }
        if (registeredOwners == null) {
            registeredOwners = new HashSet<>();
            observersByData.put(data, registeredOwners);
            // Installed only when a data object first enters the registry; clearValue empties the
            // registry, so the next value's data receives the proxy again.
            if (notifyProxy != null) {
                data.setNotifyProxy(notifyProxy);
            }
            registeredOwners.add(owner);
            return Boolean.TRUE;
        } else if (!registeredOwners.contains(owner)) {
            registeredOwners.add(owner);
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
}
