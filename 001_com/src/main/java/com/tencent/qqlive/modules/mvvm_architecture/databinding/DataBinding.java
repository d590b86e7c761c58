package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties an observable field to a view, so each new value is shown at once.
 */
public class DataBinding {
    private static final Map<View, BoundField> BINDINGS = new WeakHashMap<>();

    /**
     * A TextView shows the value as its text (null clears it). Binding a view again drops its
     * earlier field; views of other types bind nothing.
     */
    public static void bind(View view, BaseObservableField<?> field) {
        if (!(view instanceof TextView)) {
            return;
        }
        BoundField old = BINDINGS.remove(view);
        if (old != null) {
            old.unbind();
        }
        BoundField bound = new BoundField((TextView) view, field);
        BINDINGS.put(view, bound);
        field.observeForever(bound);
    }

    private static class BoundField implements Observer<Object> {
        // Weak, so the static map does not keep the view alive through its own entry.
        private final WeakReference<TextView> mTextView;
        private final BaseObservableField<?> mField;

        BoundField(TextView textView, BaseObservableField<?> field) {
            mTextView = new WeakReference<>(textView);
            mField = field;
        }

        @Override
        public void onChanged(Object value) {
            TextView textView = mTextView.get();
            if (textView != null) {
                textView.setText(value == null ? null : value.toString());
            }
        }

        @SuppressWarnings("unchecked")
        void unbind() {
            ((BaseObservableField<Object>) mField).removeObserver(this);
        }
    }
}
