/*
 * Fluent front end that pairs one owner with one PluginObservable. Each observe call registers
 * through the observable, reports the handle to the listener and stores it, so observeResult
 * returns the handle from the latest call. Calls can be chained because each returns this.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;

@Keep
public class PluginObservableWrapper<T extends VMTBasePluginInfo> {
    ResultListener<T> mListener;
    Object mOwner;
    PluginObservable<T> mObservable;
    /**
     * Starts as NONE, so observeResult never returns null, even before any call.
     */
    ObservePluginResult<T> mResult = ObservePluginResult.NONE;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PluginObservableWrapper(@NonNull Object owner, @NonNull PluginObservable<T> observable, @NonNull ResultListener<T> listener) {
        mOwner = owner;
        mObservable = observable;
        mListener = listener;
    }

    private <R extends AbsObservableData<D>, D> PluginObservableWrapper<T> observe(@NonNull Function<T, R> function, @NonNull OnDataChangedObserver<D> callback, boolean isSticky) {
        ObservePluginResult<T> result = mObservable.observeData(mOwner, isSticky, function, callback);
        // A null result means the owner already listens to that data or the data is absent; the
        // listener is not called and NONE is stored, so cancelling it does nothing.
        if (result != null) {
            mListener.onResult(mOwner, result);
            mResult = result;
        } else {
            mResult = ObservePluginResult.NONE;
        }
        return this;
    }

    /**
     * Same as observe, but the data observer is non-sticky.
     */
    public <R extends AbsObservableData<D>, D> PluginObservableWrapper<T> observeNonsticky(@NonNull Function<T, R> function, @NonNull OnDataChangedObserver<D> callback) {
        return observe(function, callback, false);
    }

    /**
     * @param function 对应属性的get()
     * @param observer 数据变化回调
     * @param <R>      属性Utils 返回类型
     * @param <D>      数据类型
     */
    public <R extends AbsObservableData<D>, D> PluginObservableWrapper<T> observe(@NonNull Function<T, R> function, @NonNull OnDataChangedObserver<D> observer) {
        // Sticky by default.
        return observe(function, observer, true);
    }

    public <R> PluginObservableWrapper<T> observe(@NonNull Function<T, R> function) {
        // Value observers have no per-owner check, so each call adds another function observer and
        // always produces a handle.
        ObservePluginResult<T> result = mObservable.observeValue(function);
        mListener.onResult(mOwner, result);
        mResult = result;
        return this;
    }

    @NonNull
    public ObservePluginResult<T> observeResult() {
        return mResult;
    }

    /**
     * Receives each handle the wrapper stores other than NONE, together with its owner.
     */
    public interface ResultListener<T extends VMTBasePluginInfo> {
        void onResult(@NonNull Object owner, @NonNull ObservePluginResult<T> result);
    }
}
