/*
 * Publishes whether the bottom bar's view is showing as observable data. Others can read it
 * through isViewShowing or watch the field, while setViewShowing writes it.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTBottomBarPluginInfo;

public class QMTBottomBarPluginInfoImpl extends IQMTBottomBarPluginInfo {

    private final VMTObservableData<Boolean> mViewShowingField = new VMTObservableData<>();

    @Override
    public AbsObservableData<Boolean> getIsViewShowingField() {
        return mViewShowingField;
    }

    @Override
    public boolean isViewShowing() {
        // The field starts unset, so a null value reads as not showing until setViewShowing is
        // first called.
        return mViewShowingField.get() != null && mViewShowingField.get();
    }

    public void setViewShowing(boolean visible) {
        mViewShowingField.set(visible);
    }
}
