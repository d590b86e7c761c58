/*
 * Holds the panel's visible flag that the plugin exposes as shared info. It starts as false and is
 * reset to false when the plugin detaches from a page.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

class QMTPanelVisibilityPluginInfoImpl extends IQMTPanelVisibilityPluginInfo {
    private boolean mIsVisible = false;

    @Override
    public final boolean isVisible() {
        return mIsVisible;
    }

    public final void setIsVisible(boolean visible) {
        this.mIsVisible = visible;
    }

    public void reset() {
        mIsVisible = false;
    }
}
