/*
 * Holds one value and notifies weakly held observers when set changes it. A comparator decides
 * what counts as a change. Each notification goes through a NotifyProxy, which the default runs
 * inline on the calling thread and which a subclass-level override can replace, for example to
 * move delivery onto another thread. Sticky observers are also sent the current value, with a null
 * old value, as soon as they are added.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;

import java.util.Comparator;
import java.util.Objects;

import app.util.WeakObserverList;

@Keep
public class VMTObservableData<T> extends AbsObservableData<T> {

    public interface Task {
        void run();
    }

    /**
     * Never returns 0, so every set call notifies, even with an equal or identical value.
     */
    public static final Comparator COMPARATOR_NULL = (o, o1) -> 1;

    /**
     * The default comparator: set is ignored when the new value equals the current one by
     * Objects.equals, with two nulls counting as equal.
     */
    public static final Comparator COMPARATOR_EQUALS = (o, o1) -> {
        return Objects.equals(o, o1) ? 0 : 1;
    };

    public interface NotifyProxy {
        void dispatch(@NonNull Task task);
    }

    public static final NotifyProxy DEFAULT_NOTIFYPROXY = Task::run;

    private Comparator<T> mComparator = COMPARATOR_EQUALS;
    private T mData;
    private WeakObserverList<OnDataChangedObserver<T>> mListeners;
    private NotifyProxy mNotifyProxy = DEFAULT_NOTIFYPROXY;

    public VMTObservableData() {
    }

    public VMTObservableData(T t) {
        mData = t;
    }

    public VMTObservableData(T t, Comparator<T> comparator) {
        mData = t;
        if (comparator != null) {
            mComparator = comparator;
        }
    }

    public void set(T t) {
        // Only a result of 0 suppresses the update. The sign of any other result is ignored.
        int compare = mComparator.compare(mData, t);
        if (compare == 0) {
            return;
        }

        // The old value is captured before it is overwritten, so observers receive the pair as it
        // was at this call.
        final T oldData = mData;
        mData = t;

        final T newData = t;
        // If no observer has ever been added, the value is stored silently.
        if (mListeners != null) {
            mNotifyProxy.dispatch(() -> {
                mListeners.dispatch(observer -> {
                    observer.onDataChanged(oldData, newData);
                });
            });
        }
    }

    @Override
    protected final void setNotifyProxy(@NonNull NotifyProxy notifyProxy) {
        mNotifyProxy = notifyProxy;
    }

    @Override
    public T get() {
        return mData;
    }

    @Override
    public void addObserver(OnDataChangedObserver<T> listener) {
        if (listener == null) {
            return;
        }

        if (mListeners == null) {
            mListeners = new WeakObserverList<>();
        }

        mListeners.add(listener);
        // A null current value is not replayed. The replay's old value is always null.
        if (mData != null && listener.isSticky()) {
            // The lambda reads mData when the task runs, not when it is queued, so a proxy that
            // defers the task delivers the newest value.
            mNotifyProxy.dispatch(() -> listener.onDataChanged(null, mData));
        }
    }

    @Override
    public void removeObserver(@NonNull OnDataChangedObserver<T> listener) {
        if (mListeners == null) {
            return;
        }

        mListeners.remove(listener);
    }

    @Override
    public void removeAllObservers() {
        if (mListeners == null) {
            return;
        }

        mListeners.clear();
    }
}
