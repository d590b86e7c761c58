/*
 * A toast tip that shows a centered "paused" message with a pause icon. Its content is built once
 * in the constructor: the toast layout is inflated into this view, the inner ToastView is styled,
 * and layout params are prepared that fill a ConstraintLayout parent. The tip reports mutex group
 * 2 and a duration of 2000. It supplies no entry or exit animation and no visibility listener,
 * returning null for each.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodoubletap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

import app.util.AppContext;
import app.util.DisplayUtils;

public class QMTVideoDoubleClickToastTip extends RelativeLayout implements IQMTToastTip {
    private static final int TOAST_SHOW_DURATION = 2000;
    private View mRootView;
    private ConstraintLayout.LayoutParams mDefaultLayoutParams;


    public QMTVideoDoubleClickToastTip(Context context) {
        this(context, null);
    }

    public QMTVideoDoubleClickToastTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, inflate attaches the layout to this RelativeLayout and returns
        // this view, so mRootView is the tip itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_player_video_toast, this);
        final ToastView toastView = mRootView.findViewById(R.id.player_pause_toast);
        toastView.initCommonToastStyle();
        toastView.setText(R.string.has_paused);
        toastView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tips_icon_pause, 0, 0, 0);
        // The 10 dp gap between icon and text is converted to pixels using the application
        // context, not the view's own context.
        toastView.setCompoundDrawablePadding(DisplayUtils.dpToPx(AppContext.getContext(), 10));

        // MATCH_PARENT in both directions, together with constraints to all four parent edges,
        // makes the tip fill its parent. The toast content is then centered by the layout.
        mDefaultLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        mDefaultLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        mDefaultLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        mDefaultLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        mDefaultLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    @NonNull
    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public int getMutexGroup() {
        return 2;
    }

    @Override
    public long getDuration() {
        return TOAST_SHOW_DURATION;
    }

    @Override
    public ConstraintLayout.LayoutParams getLayoutParam() {
        return mDefaultLayoutParams;
    }

    @Override
    public OnQMTTipVisibilityChangedListener getVisibilityChangedListener() {
        return null;
    }

    @Override
    public Animation getAnimationIn() {
        return null;
    }

    @Override
    public Animation getAnimationOut() {
        return null;
    }
}
