/*
 * Base for runnables that reach their target only through a weak reference, so a pending task does
 * not keep the target alive.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

abstract class WeakRunnable<T> implements Runnable
{
    @NonNull
    private final WeakReference<T> reference;

    protected WeakRunnable(T target)
    {
        this.reference = new WeakReference<>(target);
    }

    /**
     * Returns null once the target has been collected.
     */
    protected T getTarget()
    {
        return reference.get();
    }
}
