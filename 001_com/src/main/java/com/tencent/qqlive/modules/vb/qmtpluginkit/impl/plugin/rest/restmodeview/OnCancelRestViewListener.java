package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview;

/**
 * The user closed the rest view.
 */
public interface OnCancelRestViewListener {
    void onCancel();
}
