/*
 * Carries one flag fixed at construction: true when the page entered picture-in-picture, false
 * when it left.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import com.tencent.qqlive.plugin.common.event.activity.BaseQMTStateEvent;

/**
 * The page entered or left picture-in-picture (Activity.onPictureInPictureModeChanged).
 */
public class QMTOnPipChangeEvent extends BaseQMTStateEvent {
    private final boolean mIsPip;

    public QMTOnPipChangeEvent(boolean isPip) {
        mIsPip = isPip;
    }

    public boolean isPip() {
        return mIsPip;
    }
}
