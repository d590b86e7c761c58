/*
 * Adapts a Function into an Observer: each observed value is handed to the function and its result
 * is dropped. This includes the null sent when observation is cancelled or reset.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Observer;

class FunctionObserver<T, R> implements Observer<T> {
    private final Function<T, R> function;

    FunctionObserver(@NonNull Function<T, R> function) {
        this.function = function;
    }

    @Override
    public void onObserved(T r) {
        function.apply(r);
    }
}
