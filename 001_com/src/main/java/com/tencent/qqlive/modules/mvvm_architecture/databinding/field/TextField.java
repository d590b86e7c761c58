package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Text shown by the bound TextView.
 */
public class TextField extends BaseObservableField<String> {
}
