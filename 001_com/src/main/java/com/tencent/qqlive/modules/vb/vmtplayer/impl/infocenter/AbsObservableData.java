/*
 * Abstract holder of a value of type T that change observers subscribe to. PluginObservable
 * installs a notify proxy on it and adds, removes or clears observers through the protected
 * methods declared here.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;

@Keep
public abstract class AbsObservableData<T> {
    public abstract T get();

    protected abstract void setNotifyProxy(@NonNull VMTObservableData.NotifyProxy notifyProxy);

    protected abstract void addObserver(OnDataChangedObserver<T> callback);

    protected abstract void removeObserver(@NonNull OnDataChangedObserver<T> callback);

    protected abstract void removeAllObservers();
}
