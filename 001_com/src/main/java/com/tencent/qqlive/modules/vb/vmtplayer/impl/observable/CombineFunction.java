/*
 * Composes two functions: apply runs function1, then passes its result to function2. It returns
 * null without calling function2 when the first step yields null.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.observable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CombineFunction<T, K, R> implements Function<T, R> {

    private final Function<T, K> function1;
    private final Function<K, R> function2;

    public CombineFunction(@NonNull Function<T, K> function1, @NonNull Function<K, R> function2) {
        this.function1 = function1;
        this.function2 = function2;
    }

    @Override
    public R apply(@NonNull T t) {
        K k = function1.apply(t);
        // A null intermediate result ends the chain here, so function2 never receives null.
        if (k == null) {
            return null;
        }
        return function2.apply(k);
    }
}
