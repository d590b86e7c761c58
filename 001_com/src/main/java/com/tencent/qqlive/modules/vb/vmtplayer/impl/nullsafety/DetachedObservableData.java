/*
 * Provides an observable value fixed at the one given to the constructor. get() always returns it,
 * and the observer add, remove and notify-proxy methods do nothing, so this class never stores or
 * notifies an observer.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;

@Keep
public class DetachedObservableData<T> extends AbsObservableData<T> {

    private final T mDefaultValue;

    /**
     * The default may be null, as with the HLS ad state in DetachedPlayerInfo; get() then returns
     * null.
     */
    public DetachedObservableData(T defaultValue) {
        mDefaultValue = defaultValue;
    }

    @Override
    public T get() {
        return mDefaultValue;
    }

    @Override
    protected void addObserver(OnDataChangedObserver<T> observer) {

    }

    @Override
    protected void removeObserver(@NonNull OnDataChangedObserver<T> observer) {

    }

    @Override
    protected void removeAllObservers() {

    }

    @Override
    protected void setNotifyProxy(@NonNull VMTObservableData.NotifyProxy notifyProxy) {

    }
}
