/*
 * Plugin info holding one observable background-play flag, false at start; the getter returns the
 * same object the setter writes, so observers see each change.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTBackPlayPluginInfo;

class QMTBackPlayPluginInfoImpl extends IQMTBackPlayPluginInfo {
    /**
     * Off until the user switches background play on.
     */
    final VMTObservableData<Boolean> isPlayBackground = new VMTObservableData<>(false);

    @Override
    public AbsObservableData<Boolean> isPlayBackground() {
        return isPlayBackground;
    }

    /**
     * Package-private, so only code in this package can change the flag.
     */
    void setPlayBackground(boolean playBackground) {
        isPlayBackground.set(playBackground);
    }
}
