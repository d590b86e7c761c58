/*
 * Backs the center container's showing state with one VMTObservableData: setViewShowing publishes
 * to it, watchers observe it through getIsViewShowingField, and isViewShowing reads it.
 */
package com.tencent.qqlive.plugin.centerlarge;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTCenterContainerPluginInfo;

public class QMTCenterContainerPluginInfoImpl extends IQMTCenterContainerPluginInfo {

    private final VMTObservableData<Boolean> mViewShowingField = new VMTObservableData<>();

    @Override
    public AbsObservableData<Boolean> getIsViewShowingField() {
        return mViewShowingField;
    }

    @Override
    public boolean isViewShowing() {
        // A null value counts as not showing; checking for null first avoids a
        // NullPointerException when unboxing.
        return mViewShowingField.get() != null && mViewShowingField.get();
    }

    public void setViewShowing(boolean visible) {
        mViewShowingField.set(visible);
    }
}
