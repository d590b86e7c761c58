/*
 * Three one-way lifecycle flags; no method clears them, so once stopped the state never becomes
 * available again. isAvailable needs init and start without stop, while isRunning ignores start.
 * Each flag is atomic on its own, but the combined checks read the flags separately.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

final class UseStateFlags {
    @NonNull
    private final AtomicBoolean initUsed;

    @NonNull
    private final AtomicBoolean startUsed;

    @NonNull
    private final AtomicBoolean stopUsed;

    UseStateFlags() {
        initUsed = new AtomicBoolean(false);
        startUsed = new AtomicBoolean(false);
        stopUsed = new AtomicBoolean(false);
    }

    boolean isRunning() {
        return isInitUsed() && !isStopUsed();
    }

    boolean isAvailable() {
        return isInitUsed() && isStartUsed() && !isStopUsed();
    }

    void setInitUsed() {
        initUsed.set(true);
    }

    boolean isInitUsed() {
        return initUsed.get();
    }

    void setStartUsed() {
        startUsed.set(true);
    }

    boolean isStartUsed() {
        return startUsed.get();
    }

    void setStopUsed() {
        stopUsed.set(true);
    }

    boolean isStopUsed() {
        return stopUsed.get();
    }
}
