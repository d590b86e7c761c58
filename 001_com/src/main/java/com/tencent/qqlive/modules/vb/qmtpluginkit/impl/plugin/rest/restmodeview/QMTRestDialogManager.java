/*
 * Adds a full-size, semi-transparent black TextView over the player's root ViewGroup on show,
 * fills its text from RestModeViewShowData, and removes it on hide. mRestView is the only state:
 * non-null means added, null means removed, and show, hide and setRestViewShowData all check it.
 * Call show before setRestViewShowData, which does nothing until the view exists.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;

/**
 * The rest view laid over the player: the last seconds of a countdown, then the rest notice.
 * Tapping it closes it and reports the cancel.
 */
public class QMTRestDialogManager {
    private final OnCancelRestViewListener mCancelListener;
    private TextView mRestView;

    public QMTRestDialogManager(OnCancelRestViewListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * Does nothing while already showing, or when the player has no root view group.
     */
    public void show(IVMTPluginContext playerContext) {
        // The isShowing check keeps a second show from stacking another view on the root.
        if (isShowing() || playerContext == null || !(playerContext.getRootView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) playerContext.getRootView();
        mRestView = new TextView(root.getContext());
        mRestView.setGravity(Gravity.CENTER);
        mRestView.setTextColor(Color.WHITE);
        mRestView.setBackgroundColor(0xCC000000);
        mRestView.setClickable(true);
        // A tap removes the view first, then calls the listener; the listener must be non-null, as
        // it is called without a check.
        mRestView.setOnClickListener(v -> {
            hide();
            mCancelListener.onCancel();
        });
        root.addView(mRestView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (mRestView != null) {
            // The view is removed from its actual parent, not from the root it was added to; a
            // view already detached is simply dropped.
            ViewGroup parent = (ViewGroup) mRestView.getParent();
            if (parent != null) {
                parent.removeView(mRestView);
            }
            mRestView = null;
        }
    }

    public boolean isShowing() {
        return mRestView != null && mRestView.getVisibility() == View.VISIBLE;
    }

    public void setRestViewShowData(RestModeViewShowData data) {
        if (mRestView == null || data == null) {
            return;
        }
        String text = mRestView.getResources().getString(R.string.rest_mode);
        // While counting down, the seconds left follow the rest mode label; for example,
        // restDuration 5 gives the label, a space, then formatDurationTime(5).
        if (data.isCountingDown) {
            text += " " + RestModeCountDownTimer.formatDurationTime(data.restDuration);
        }
        mRestView.setText(text);
    }
}
