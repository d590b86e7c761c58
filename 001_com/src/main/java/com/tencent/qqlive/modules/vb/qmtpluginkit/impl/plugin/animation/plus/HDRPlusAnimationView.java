/*
 * Drives the HDR+ switch animation in stages on the inherited views. The start view plays an entry
 * archive; 900 ms later the entry views are hidden and a second archive plays on that same view;
 * the finish view plays last. Because the video may become ready while the start view is still
 * playing, mFinishListener defers finishing until that view ends, and
 * needFinishAnimationAfterStart picks the route. When the finish animation ends or is cancelled, a
 * QMTHDRPlusFinishAnimEvent is posted through the view model.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionSwitchAnimationView;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.event.QMTHDRPlusFinishAnimEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

public class HDRPlusAnimationView extends DefinitionSwitchAnimationView<HDRPlusAnimationVM> {

    private static final String TAG = "HDRPlusAnimationView";

    /**
     * Set only by handleVideoPrepare when HDR+ becomes ready mid-animation. It tells
     * mFinishListener to go through switchDefinitionFinish instead of starting the finish
     * animation directly.
     */
    private boolean needFinishAnimationAfterStart = false;
    private Animator.AnimatorListener mFinishListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Removing itself first makes the listener fire once per registration, so later plays
            // of the start view do not rerun the finish step.
            switchStartView.removeAnimatorListener(this);
            if(needFinishAnimationAfterStart){
                needFinishAnimationAfterStart = false;
                switchDefinitionFinish();
            } else {
                startHDRPlusFinishAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The end listener is attached before playback so the finish event can be posted. The start
     * view is hidden once the finish view is playing.
     */
    private void startHDRPlusFinishAnimation() {
        switchFinishView.addAnimatorListener(mFinishAnimatorListener);
        switchFinishView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switchFinishView.setAnimationFromUrl("https://vfiles.gtimg.cn/vupload/202003/e3dd841583240253807.zip");
        switchFinishView.playAnimation();
        switchStartView.setVisibility(View.GONE);
    }

    @Override
    public void playLoadingAnimation() {
    }

    @Override
    public void playStartAnimation() {
        switchStartView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        switchStartView.setAnimationFromUrl("https://vfiles.gtimg.cn/vupload/202003/87e2bb1583240183643.zip");
        switchStartView.playAnimation();
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideEnterAnimViews();
                switchStartView.setAnimationFromUrl("https://vfiles.gtimg.cn/vupload/202003/e3dd841583240253807.zip");
                switchStartView.playAnimation();
            }
        }, 900);
    }

    /**
     * If the start view is still playing, finishing waits for it through mFinishListener;
     * otherwise the finish animation starts at once.
     */
    @Override
    public void playFinishAnimation() {
        if (switchStartView.isAnimating()) {
            switchStartView.addAnimatorListener(mFinishListener);
        } else {
            startHDRPlusFinishAnimation();
        }
    }

    @Override
    public int getSwitchingTextSource() {
        return R.string.hdr_plus_is_switching;
    }

    @Override
    public int getSwitchFinishTextSource() {
        return R.string.hdr_plus_switch_finish;
    }

    @Override
    protected void hideEnterAnimViews() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (switchLoadingView != null) {
            switchLoadingView.setVisibility(View.GONE);
            switchLoadingView.cancelAnimation();
        }
        if (switchTextView != null) {
            switchTextView.setVisibility(View.GONE);
        }
        VMTPlayerLogger.i(tag(), "hideEnter");
    }

    @Override
    public void notifyError() {
        Toast.makeText(getActivity().getApplicationContext(), R.string.open_hdr_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void handleVideoPrepare(VMTDefinition definition) {
        if (VMTDefinition.HDR_PLUS.equals(definition) && isAnimating) {
            // While the start view is still playing, setting the flag and attaching
            // mFinishListener postpones switchDefinitionFinish until that view ends.
            if (switchStartView.isAnimating()){
                needFinishAnimationAfterStart = true;
                switchStartView.addAnimatorListener(mFinishListener);
            } else {
                switchDefinitionFinish();
            }
        } else {
            setShowingDefinitionSwitchAnim(false);
            hideEnterAnimViews();
            VMTPlayerLogger.i(TAG, "VideoPrepared isAnimating=" + isAnimating);
        }
    }

    @Override
    protected void handleDefinitionSwitch(VMTDefinition definition) {
        if (VMTDefinition.HDR_PLUS.equals(definition)) {
            beginSwitchDefinition();
            setShowingDefinitionSwitchAnim(true);
            VMTPlayerLogger.i(TAG, "isSwitchToHdr handelSwitch");
        }
    }


    /**
     * Posts the finish event on both end and cancel, so receivers learn the animation is over
     * either way. Nothing is posted when mVM is null.
     */
    private Animator.AnimatorListener mFinishAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mVM != null) {
                mVM.postEvent(new QMTHDRPlusFinishAnimEvent());
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if (mVM != null) {
                mVM.postEvent(new QMTHDRPlusFinishAnimEvent());
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
}
