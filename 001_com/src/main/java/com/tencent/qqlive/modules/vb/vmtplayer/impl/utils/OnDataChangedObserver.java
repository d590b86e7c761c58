/*
 * Callback that receives the old and new values. It is sticky by default, so it also gets the
 * current value when it is added.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface OnDataChangedObserver<T> {
    void onDataChanged(@Nullable T oldData, @Nullable T newData);

    default boolean isSticky() {
        return true;
    }
}
