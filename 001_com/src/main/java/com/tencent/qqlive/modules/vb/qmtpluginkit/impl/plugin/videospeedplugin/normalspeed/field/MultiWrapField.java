package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.field;

import androidx.lifecycle.MutableLiveData;

/**
 * The flex-wrap mode of the speed choice row.
 */
public class MultiWrapField extends MutableLiveData<Integer> {
}
