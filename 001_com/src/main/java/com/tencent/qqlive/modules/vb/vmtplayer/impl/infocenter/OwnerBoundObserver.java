/*
 * Binds a data change callback to an owner that is held weakly. When a plugin info arrives, the
 * function picks the observable data from it and a wrapper callback is registered there. A new
 * info or null first unregisters from the previous info's data. Deliveries stop once the owner is
 * collected, and owners implementing IVMTObserverOwner can gate each delivery through
 * canObserveDataChangedMessage.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Observer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;

import java.lang.ref.WeakReference;

class OwnerBoundObserver<T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D> implements Observer<T> {
    final Function<T, R> function;
    private final WeakReference<Object> owner;
    private final OnDataChangedObserver<D> dataObserver;
    /**
     * Weak so a replaced plugin info can be collected; if it already has been, detach cannot find
     * the old data and skips unregistering.
     */
    private WeakReference<T> lastInfo;
    private final boolean ownerObservesData;

    OwnerBoundObserver(@NonNull Object owner_, @NonNull Function<T, R> function_, @NonNull OnDataChangedObserver<D> dataObserver_, boolean sticky) {
        function = function_;
        owner = new WeakReference<>(owner_);
        // Computed once, while the owner is still known to be reachable.
        ownerObservesData = owner_ instanceof IVMTObserverOwner;
        // This single wrapper instance is what attach adds and detach removes, so removal matches
        // the registration.
        dataObserver = new OnDataChangedObserver<D>() {
            @Override
            public void onDataChanged(@Nullable D newData, @Nullable D oldData) {
                Object owner = OwnerBoundObserver.this.owner.get();
                if (owner == null) {
                    // With the owner gone the change is dropped, but the wrapper stays registered
                    // until it is detached or the data is cleared.
                    return;
                }
                if (ownerObservesData) {
                    if (((IVMTObserverOwner) owner).canObserveDataChangedMessage()) {
                        dataObserver_.onDataChanged(newData, oldData);
                    }
                } else {
                    dataObserver_.onDataChanged(newData, oldData);
                }
            }

            @Override
            public boolean isSticky() {
                return sticky;
            }
        };
    }

    private void attach(@NonNull T newPlugin) {
        // Detaching first means that switching from one plugin info to another never leaves the
        // wrapper on two data holders.
        detach();
        lastInfo = new WeakReference<>(newPlugin);
        // detach applies the function again, so for removal to match it must return the same data
        // object for the same info.
        R observableData = function.apply(newPlugin);
        if (observableData != null) {
            observableData.addObserver(dataObserver);
        }

    }

    private void detach() {
        T pluginInfo = null;
        if (lastInfo != null) {
            pluginInfo = lastInfo.get();
        }
        if (pluginInfo != null) {
            R observableData = function.apply(pluginInfo);
            if (observableData != null) {
                observableData.removeObserver(dataObserver);
            }
        }
        lastInfo = null;
    }

    @Nullable
    public Object getOwner() {
        return owner.get();
    }

    @Override
    public void onObserved(T r) {
        // Null arrives when observation is cancelled or reset.
        if (r != null) {
            attach(r);
        } else {
            detach();
        }
    }
}
