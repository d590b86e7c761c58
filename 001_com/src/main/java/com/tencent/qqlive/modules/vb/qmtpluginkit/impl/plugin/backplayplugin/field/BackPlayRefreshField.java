package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin.field;

import androidx.lifecycle.MutableLiveData;

/**
 * Any value set here makes QMTBackPlayView redraw.
 */
public class BackPlayRefreshField extends MutableLiveData<Boolean> {
}
