package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import androidx.lifecycle.MutableLiveData;

/**
 * A value a view follows; DataBinding.bind ties one to a view.
 */
public class BaseObservableField<T> extends MutableLiveData<T> {
}
