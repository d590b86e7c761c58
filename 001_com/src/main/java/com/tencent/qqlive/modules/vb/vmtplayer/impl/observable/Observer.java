package com.tencent.qqlive.modules.vb.vmtplayer.impl.observable;

/**
 * Receives each value published to what it observes; null on cancel or reset.
 */
public interface Observer<T> {
    void onObserved(T value);
}
