package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest;

/**
 * Clicks on the rest mode panel; pos is the choice index of RestModeChoiceHelper.
 */
public interface OnRestViewClickListener {
    void onRestCancelSelection();

    void onRestSelectionClick(int pos);
}
