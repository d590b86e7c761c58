/*
 * Builds a row of speed-choice buttons, each holding its rate as a Float tag, and reports taps to
 * one ISpeedChoiceChangeListener. initView inflates the layout once and fills mSpeedBtn.
 * initSpeedButtons can later rebuild the optional 2x/3x entries from casting state and maximum
 * speed, so it must run after initView. mSpeedBtnCount marks how many leading slots of mSpeedBtn
 * are live, and the selection and click methods read only those slots.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.view.FlexboxLayout;
import com.tencent.qqlive.plugin.playrate.ISpeedChoiceChangeListener;

public class NormalSpeedChoiceView extends FlexboxLayout implements View.OnClickListener {

    private static final String TAG = "VideoDetailSpeedChoiceView";

    private View mRootView;
    /**
     * Seven slots cover the five fixed rates plus optional 2x and 3x; only the first
     * mSpeedBtnCount entries are filled.
     */
    private final View[] mSpeedBtn = new View[7];
    private ISpeedChoiceChangeListener mSpeedChoiceChangeListener;

    private View mSpeed2XBtn;
    private View mSpeed3XBtn;
    /**
     * Reset by initView and initSpeedButtons to 5, 6 or 7; the loops below must not read past it.
     */
    private int mSpeedBtnCount = 7;  //0.5,0.75,1,1.25,1.5,2,3

    @SuppressLint("UseCompatLoadingForDrawables")
    public NormalSpeedChoiceView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * True for local play on API 21 or above, or when projecting with a maxSpeed of at least 2;
     * e.g. projecting with maxSpeed 1.5 returns false, whatever the API level.
     */
    private boolean showSpeed2xEnable(boolean isDlnaProjection, float maxSpeed) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isDlnaProjection)
                || (isDlnaProjection && maxSpeed >= 2.0f)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as the 2x check, but needs API 28 for local play and a maxSpeed of at least 3 when
     * projecting.
     */
    private boolean showSpeed3xEnable(boolean isDlnaProjection, float maxSpeed) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isDlnaProjection)
                || (isDlnaProjection && maxSpeed >= 3.0f)) {
            return true;
        }
        return false;
    }

    public void setSpeedChoiceChangeListener(ISpeedChoiceChangeListener speedChoiceChangeListener) {
        mSpeedChoiceChangeListener = speedChoiceChangeListener;
    }

    public void initView(boolean isVideoProjection) {
        // Inflating again would add a second copy of the layout, so later calls keep the first
        // layout and its style.
        if (mRootView != null) {
            return;
        }

        mRootView = LayoutInflater
                .from(getContext())
                .inflate(isVideoProjection ?
                        R.layout.speed_choice_view : R.layout.speed_choice_view_big_style, this);

        // big style layout: wrapped rows with dividers
        if (!isVideoProjection) {
            // Dividers, wrapping and left alignment apply only to the big-style layout; the other
            // layout keeps FlexboxLayout defaults.
            setShowDivider(SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(getResources().getDrawable(R.drawable.speed_flexbox_divider));
            setFlexWrap(FlexWrap.WRAP);
            setJustifyContent(JustifyContent.FLEX_START);
            setShowDividerHorizontal(SHOW_DIVIDER_MIDDLE);
        }

        mSpeed2XBtn = mRootView.findViewById(R.id.speed_play_2x);
        mSpeed3XBtn = mRootView.findViewById(R.id.speed_play_3x);
        // Slots 0–4 are always filled, in this order, so 2x and 3x can only take slots 5 and 6.
        mSpeedBtn[0] = mRootView.findViewById(R.id.speed_play_1x);
        mSpeedBtn[0].setTag(1f);
        mSpeedBtn[1] = mRootView.findViewById(R.id.speed_play_1_2_5x);
        mSpeedBtn[1].setTag(1.25f);
        mSpeedBtn[2] = mRootView.findViewById(R.id.speed_play_1_5x);
        mSpeedBtn[2].setTag(1.5f);
        mSpeedBtn[3] = mRootView.findViewById(R.id.speed_play_0_5x);
        mSpeedBtn[3].setTag(0.5f);
        mSpeedBtn[4] = mRootView.findViewById(R.id.speed_play_0_7_5x);
        mSpeedBtn[4].setTag(0.75f);

        // Passing false here makes the choice depend only on the API level; initSpeedButtons can
        // change it later.
        if (showSpeed2xEnable(false, 1f)) {
            mSpeed2XBtn.setVisibility(View.VISIBLE);
            mSpeedBtn[5] = mSpeed2XBtn;
            mSpeed2XBtn.setTag(2.0f);
            mSpeedBtnCount = 6;
        } else {
            mSpeedBtnCount = 5;
            mSpeed2XBtn.setVisibility(View.GONE);
        }

        if (showSpeed3xEnable(false, 1f)) {
            mSpeed3XBtn.setVisibility(View.VISIBLE);
            // Index by the running count so 3x takes slot 5 when 2x is hidden, e.g. count 5 puts
            // 3x at slot 5 and raises the count to 6.
            mSpeedBtn[mSpeedBtnCount] = mSpeed3XBtn;
            mSpeed3XBtn.setTag(3.0f);
            mSpeedBtnCount++;
        } else {
            mSpeed3XBtn.setVisibility(View.GONE);
        }

        for (int i = 0; i < mSpeedBtnCount; i++) {
            mSpeedBtn[i].setOnClickListener(this);
            try {
                // 给textView设置setTypeface
                TextView rateTextView = (TextView) ((ViewGroup) mSpeedBtn[i]).getChildAt(0);
                rateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } catch (Exception e) {
                VMTPlayerLogger.e("SpeedPlayChoiceView", e.toString());
            }
        }
    }

    /**
     * The same selection as initView, but driven by the caller's flag and maxSpeed. A hidden 2x/3x
     * button keeps its old tag and listener but drops out of the live range, so it no longer gets
     * selected.
     */
    public void initSpeedButtons(boolean isVideoProjection, float maxSpeed) {

        if (showSpeed2xEnable(isVideoProjection, maxSpeed)) {
            mSpeed2XBtn.setVisibility(View.VISIBLE);
            mSpeedBtn[5] = mSpeed2XBtn;
            mSpeed2XBtn.setTag(2.0f);
            mSpeedBtnCount = 6;
        } else {
            mSpeedBtnCount = 5;
            mSpeed2XBtn.setVisibility(View.GONE);
        }

        if (showSpeed3xEnable(isVideoProjection, maxSpeed)) {
            mSpeed3XBtn.setVisibility(View.VISIBLE);
            mSpeedBtn[mSpeedBtnCount] = mSpeed3XBtn;
            mSpeed3XBtn.setTag(3.0f);
            mSpeedBtnCount++;
        } else {
            mSpeed3XBtn.setVisibility(View.GONE);
        }

        for (int i = 0; i < mSpeedBtnCount; i++) {
            mSpeedBtn[i].setOnClickListener(this);
            try {
                // 给textView设置setTypeface
                TextView rateTextView = (TextView) ((ViewGroup) mSpeedBtn[i]).getChildAt(0);
                rateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } catch (Exception e) {
                VMTPlayerLogger.e("SpeedPlayChoiceView", e.toString());
            }
        }
    }

    public void setSpeedPlayChoice(float speed) {
        for (int i = 0; i < mSpeedBtnCount; i++) {
            // Exact float comparison is enough here because every tag is 0.5, 0.75, 1, 1.25, 1.5,
            // 2 or 3, all exactly representable.
            float speedBtn = (float) mSpeedBtn[i].getTag();
            mSpeedBtn[i].setSelected(speedBtn == speed);
        }
    }

    public void setSpeedPlayChoice(final float speed, final boolean force) {
        if (!force) {
            setSpeedPlayChoice(speed);
        } else {
            // Forced mode clears every live button instead of matching speed, leaving nothing
            // highlighted.
            for (int i = 0; i < mSpeedBtnCount; i++) {
                mSpeedBtn[i].setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in initView or initSpeedButtons carries the rate; with no listener set, the
        // tap is dropped.
        float speed = (float) view.getTag();
        if (mSpeedChoiceChangeListener != null) {
            mSpeedChoiceChangeListener.onSpeedPlayChoiceChange(speed);
        }
    }
}
