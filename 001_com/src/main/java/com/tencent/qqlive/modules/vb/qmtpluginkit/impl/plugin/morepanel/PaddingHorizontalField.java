package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import androidx.lifecycle.MutableLiveData;

/**
 * Horizontal padding of the more panel, applied by its view.
 */
public class PaddingHorizontalField extends MutableLiveData<Integer> {
}
