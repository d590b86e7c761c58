package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.field;

import androidx.lifecycle.MutableLiveData;

/**
 * Any value set here makes NormalSpeedPlayView rebuild its speed buttons.
 */
public class NormalSpeedRefreshField extends MutableLiveData<Boolean> {
}
