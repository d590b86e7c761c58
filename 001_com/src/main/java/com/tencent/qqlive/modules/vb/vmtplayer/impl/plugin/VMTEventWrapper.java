/*
 * Holds one value for a state event. Whenever setValue changes that value, it builds a new event
 * of mEventClass by reflection, through the constructor taking the value's runtime class, and
 * posts it through the plugin. The plugin is held weakly, so sends stop once it has been
 * collected. getValue returns the result of the value's public clone method when one exists.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Objects;

@Keep
public final class VMTEventWrapper<T> {
    private final Class<?> mEventClass;
    /**
     * Runtime class of the first non-null value, fixed after that. It selects the event
     * constructor, so later values must fit that parameter type.
     */
    private Class<?> mTClass = null;
    private final WeakReference<VMTBasePlugin> mPlugin;

    public VMTEventWrapper(@NonNull Class<? extends IVMTStateEvent> eventClass, @NonNull VMTBasePlugin plugin) {
        this.mEventClass = eventClass;
        this.mPlugin = new WeakReference<>(plugin);
    }

    private T mValue = null;

    /**
     * Null until first probed, then TRUE or FALSE. FALSE makes getValue return the stored object
     * directly.
     */
    private Boolean mIsHasClone;
    private Method mClone;

    private void send() {
        try {
            VMTBasePlugin plugin = mPlugin.get();
            // 确保弱引用没有被回收
            if (plugin != null) {
                plugin.postEvent((IVMTStateEvent) mEventClass
                        .getConstructor(mTClass)
                        .newInstance(mValue));
            }
        } catch (Exception e) {
            VMTPlayerLogger.e("VMTEventWrapper", "VMTPlayer send event error!", e);
        }

    }

    public T getValue() {
        if (mValue == null) {
            return null;
        }
        if (Boolean.FALSE == mIsHasClone) {
            return mValue;
        }
        // The method lookup happens once. A missing method or a failing call sets the flag to
        // FALSE, so the lookup is never retried.
        try {
            if (mClone == null) {
                mClone = mValue.getClass().getMethod("clone");
                mIsHasClone = Boolean.TRUE;
            }
            //noinspection unchecked
            return (T) mClone.invoke(mValue);
        } catch (Exception e) {
            mIsHasClone = Boolean.FALSE;
            return mValue;
        }
    }

    /**
     * Sends and returns true only when the value differs by equals, yet an equal value still
     * replaces the stored reference. Example: with 3 stored, setting 3 returns false and posts
     * nothing; setting 4 returns true and posts an event built from 4.
     */
    public boolean setValue(T value) {
        boolean equals = Objects.equals(mValue, value);
        if (mTClass == null && mValue == null && !equals) {
            mTClass = value.getClass();
        }
        mValue = value;
        if (!equals) {
            send();
        }
        return !equals;
    }

    /**
     * Seeds the value and its class without posting an event.
     */
    public void init(T value) {
        mValue = value;
        if (mTClass == null && value != null) {
            mTClass = value.getClass();
        }
    }
}
