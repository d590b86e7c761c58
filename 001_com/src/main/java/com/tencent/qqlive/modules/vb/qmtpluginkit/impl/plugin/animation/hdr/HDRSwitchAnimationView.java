/*
 * Drives the on-screen animation for switching to HDR10. A switch request for HDR10 starts it, and
 * the later video-prepared callback either finishes it or tears down the entry views. The start
 * and finish animations are loaded from remote archives into the inherited start and finish views.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.hdr;

import android.widget.Toast;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionSwitchAnimationView;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

public class HDRSwitchAnimationView extends DefinitionSwitchAnimationView<HDRSwitchAnimationVM> {

    private static final String TAG = "HDRSwitchAnimationView";

    @Override
    protected void handleVideoPrepare(VMTDefinition definition) {
        // Finishing needs both an HDR10 prepare and a running animation. Any other prepare, such
        // as a different definition arriving, clears the showing flag and hides the entry views
        // instead.
        if (VMTDefinition.HDR10.equals(definition) && isAnimating) {
            switchDefinitionFinish();
        } else {
            setShowingDefinitionSwitchAnim(false);
            hideEnterAnimViews();
            VMTPlayerLogger.i(TAG, "VideoPrepared isAnimating=" + isAnimating);
        }
    }

    @Override
    protected void handleDefinitionSwitch(VMTDefinition definition) {
        // Requests for any definition other than HDR10 are ignored and leave the animation state
        // unchanged.
        if (VMTDefinition.HDR10.equals(definition)) {
            beginSwitchDefinition();
            setShowingDefinitionSwitchAnim(true);
            VMTPlayerLogger.i(TAG, "isSwitchToHdr handelSwitch");
        }
    }

    @Override
    public void playLoadingAnimation() {
    }

    @Override
    public void playStartAnimation() {
        switchStartView.setAnimationFromUrl("https://i.gtimg.cn/qqlive/images/20190410/hdr10_appear.zip");
        switchStartView.playAnimation();
    }

    @Override
    public void playFinishAnimation() {
        switchFinishView.setAnimationFromUrl("https://i.gtimg.cn/qqlive/images/20190410/hdrlottie.zip");
        switchFinishView.playAnimation();
    }

    @Override
    public int getSwitchingTextSource() {
        return R.string.hdr_is_switching;
    }

    @Override
    public int getSwitchFinishTextSource() {
        return R.string.hdr_switch_finish;
    }

    /**
     * Shows a short failure toast through the activity's application context, so getActivity must
     * be non-null here.
     */
    @Override
    public void notifyError() {
        Toast.makeText(getActivity().getApplicationContext(), R.string.open_hdr_fail, Toast.LENGTH_SHORT).show();
    }
}
