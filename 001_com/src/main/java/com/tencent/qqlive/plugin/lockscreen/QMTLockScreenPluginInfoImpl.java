/*
 * A package-private implementation: code outside the package reads isLocked, only the lock screen
 * package can call setLocked, and the state starts unlocked.
 */
package com.tencent.qqlive.plugin.lockscreen;

import com.tencent.qqlive.plugin.common.IQMTLockScreenPluginInfo;

class QMTLockScreenPluginInfoImpl extends IQMTLockScreenPluginInfo {

    private boolean mIsLocked;

    @Override
    public boolean isLocked() {
        return mIsLocked;
    }

    void setLocked(boolean locked) {
        mIsLocked = locked;
    }
}
