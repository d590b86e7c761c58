/*
 * Holds the interrupt info the plugin shares with other plugins: an observable paused-by-mobile
 * flag that starts false, and a plain play-available flag. reset clears only play-available; on
 * detach the plugin clears the paused flag itself before calling reset.
 */
package com.tencent.qqlive.plugin.networkinterrupt;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTNetworkInterruptInfo;

public class QMTNetworkInterruptInfoImpl extends IQMTNetworkInterruptInfo {

    private final VMTObservableData<Boolean> mIsPausedByMobileNet = new VMTObservableData<>(false);
    private boolean mIsPlayAvailable;

    @Override
    public boolean isPlayAvailable() {
        return mIsPlayAvailable;
    }

    @Override
    public VMTObservableData<Boolean> isPausedByMobileNet() {
        return mIsPausedByMobileNet;
    }

    public void pausedByMobileNet(boolean isPause) {
        mIsPausedByMobileNet.set(isPause);
    }

    public void setPlayAvailable(boolean isAvailable) {
        mIsPlayAvailable = isAvailable;
    }

    public void reset() {
        mIsPlayAvailable = false;
    }

}
