package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.field;

import androidx.lifecycle.MutableLiveData;

/**
 * Set on every rest mode change so the panel redraws its selection.
 */
public class RestModeChangeField extends MutableLiveData<Boolean> {
}
