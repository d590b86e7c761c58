/*
 * Holds the title bar's view-showing flag as observable data, so other code can read it or observe
 * its changes.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTTitleBarPluginInfo;

public class QMTTitleBarPluginInfoImpl extends IQMTTitleBarPluginInfo {

    private VMTObservableData<Boolean> mViewShowingField = new VMTObservableData<>();

    @Override
    public AbsObservableData<Boolean> getIsViewShowingField() {
        return this.mViewShowingField;
    }

    @Override
    public boolean isViewShowing() {
        // A null field value is reported as not showing.
        if (mViewShowingField.get() != null) {
            return mViewShowingField.get();
        }
        return false;
    }

    /**
     * Set from the view before its show or hide animation starts.
     */
    public void setViewShowing(boolean visible) {
        this.mViewShowingField.set(visible);
    }
}
