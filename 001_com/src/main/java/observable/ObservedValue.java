package observable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An observed value (e.g. a player state) with an optional extra that came with the change (e.g.
 * the ErrorInfo of an ERROR state).
 */
public class ObservedValue<T> {
    private final T mValue;
    private final Object mExtra;

    private ObservedValue(T value, Object extra) {
        mValue = value;
        mExtra = extra;
    }

    public T getValue() {
        return mValue;
    }

    public T get() {
        return mValue;
    }

    /**
     * The extra if it is of this type, else null.
     */
    @Nullable
    public <E> E get(@NonNull Class<E> extraClass) {
        return extraClass.isInstance(mExtra) ? extraClass.cast(mExtra) : null;
    }

    @Nullable
    public <E> E getExtra(@NonNull Class<E> extraClass) {
        return get(extraClass);
    }

    @NonNull
    @Override
    public String toString() {
        return "ObservedValue{" + mValue + (mExtra != null ? ", " + mExtra : "") + "}";
    }

    public static class PlayerStateEventBuilder<T> {
        private final T mValue;
        private Object mExtra;

        public PlayerStateEventBuilder(T value) {
            mValue = value;
        }

        public PlayerStateEventBuilder<T> withExtra(Object extra) {
            mExtra = extra;
            return this;
        }

        public ObservedValue<T> build() {
            return new ObservedValue<>(mValue, mExtra);
        }
    }
}
