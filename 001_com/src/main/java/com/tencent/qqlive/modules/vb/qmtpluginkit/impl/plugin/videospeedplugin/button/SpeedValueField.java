package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.button;

import androidx.lifecycle.MutableLiveData;

/**
 * The play speed the speed button shows.
 */
public class SpeedValueField extends MutableLiveData<Float> {
}
