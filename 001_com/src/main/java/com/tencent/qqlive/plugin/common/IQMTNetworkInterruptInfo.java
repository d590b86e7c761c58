/*
 * Abstract plugin info reporting whether playback can resume after a network interruption, plus an
 * observable flag for a pause caused by mobile data.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public abstract class IQMTNetworkInterruptInfo extends VMTBasePluginInfo {
    /**
     * 是否有可以继续播放的信息
     */
    public abstract boolean isPlayAvailable();

    /**
     * 是否由于移动网络暂停
     */
    public abstract AbsObservableData<Boolean>isPausedByMobileNet();
}
