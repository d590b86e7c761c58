package com.tencent.qqlive.modules.vb.vmtplayer.impl.observable;

/**
 * Maps a value to another; infocenter uses it to pick observable data out of a plugin info.
 */
public interface Function<T, R> {
    R apply(T t);
}
