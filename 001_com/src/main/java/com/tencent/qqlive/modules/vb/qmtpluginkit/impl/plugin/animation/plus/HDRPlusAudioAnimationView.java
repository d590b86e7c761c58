/*
 * A variant of the HDR+ view that changes only the finish text, choosing it from the network type
 * and the stored auth result.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.R;

import app.util.ConnectivityHelper;

public class HDRPlusAudioAnimationView extends HDRPlusAnimationView {

    /**
     * Treats a missing view model or an unset field as failure; otherwise unboxes the stored
     * Boolean.
     */
    private boolean definitionSwitchSuccess() {
        if (mVM != null) {
            HDRPlusAnimationVM hdrPlusVM = mVM;
            if (hdrPlusVM.videoPrepareDefinitionSuccessField.get() != null) {
                return hdrPlusVM.videoPrepareDefinitionSuccessField.get();
            }
        }
        return false;
    }

    @Override
    public int getSwitchFinishTextSource() {
        if (ConnectivityHelper.isWifi() && definitionSwitchSuccess()) {
            return R.string.play_hdr_plus_audio_wifi_exact_value;
        } else {
            return 0;
        }
    }
}
