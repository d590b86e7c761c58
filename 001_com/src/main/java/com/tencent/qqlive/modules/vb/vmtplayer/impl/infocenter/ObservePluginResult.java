/*
 * Handle returned when observing a PluginObservable; it holds the observable and the observer
 * weakly, so it keeps neither alive. Cancelling detaches the observer and then sends it null,
 * while resetting only sends null.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Observer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

import java.lang.ref.WeakReference;

@Keep
public class ObservePluginResult<T extends VMTBasePluginInfo> {
    /**
     * Shared placeholder whose references hold nothing, so cancelling or resetting it reaches no
     * observer.
     */
    public static final ObservePluginResult NONE = new ObservePluginResult<>(null, null);
    WeakReference<PluginObservable<T>> mWeakObservable;
    WeakReference<Observer<T>> mWeakObserver;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ObservePluginResult(PluginObservable<T> observable, Observer<T> observer) {
        mWeakObservable = new WeakReference<>(observable);
        mWeakObserver = new WeakReference<>(observer);
    }

    /**
     * 取消监听
     */
    public void cancelObserve() {
        if (mWeakObservable != null && mWeakObserver != null) {
            PluginObservable<T> observable = mWeakObservable.get();
            Observer<T> observer = mWeakObserver.get();
            if (observable != null) {
                // A collected observer arrives here as null, which removeObserver ignores.
                observable.removeObserver(observer);
            }
            if (observer != null) {
                // For an OwnerBoundObserver, null detaches it from its current data; for a
                // FunctionObserver, the function receives null.
                observer.onObserved(null);
            }
        }
        // Cleared so that later cancel calls do nothing.
        mWeakObservable = null;
        mWeakObserver = null;
    }

    /**
     * 重置监听回调方
     */
    public void resetObserver() {
        Observer<T> observer;
        if (mWeakObserver != null && (observer = mWeakObserver.get()) != null) {
            observer.onObserved(null);
        }
    }
}
