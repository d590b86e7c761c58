/*
 * A panel of speed options in which each option's TextView is bound to a fixed speed through a
 * SpeedSelectionHolder. showSpeedView asks every holder to highlight itself if its speed matches
 * the given one. A click forwards the holder's speed to the listener set by
 * setOnItemClickListener. Below Android 5.0 the 2x option is hidden, and below 9.0 the 3x option
 * is hidden. A hidden option gets no holder, so it can neither be clicked nor highlighted.
 */
package com.tencent.qqlive.plugin.playrate.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.common.QMTSpeedConstant;
import com.tencent.qqlive.plugin.playrate.R;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppContext;
import app.util.ColorUtils;

public class SpeedSelectView extends ConstraintLayout {
    public static final String TAG = "SpeedSelectView";

    private View mSpeed2XBtn;
    private View mSpeed3XBtn;
    private OnSpeedItemClickListener mOnSpeedItemClickListener;
    private View mLayout;
    /**
     * Holds one holder per shown option, in the order the options are added in initSpeedBtn.
     */
    private  ArrayList<SpeedSelectionHolder> mSelectionHolderList = new ArrayList<>();
    /**
     * Maps each option's view id to its label string resource. It is filled before initView runs,
     * so it is ready before any holder exists.
     */
    private final Map<Integer, Integer> mBtnIDAndTextIDMap;

    public static final String VIDEO_JCE_OVERPAGE_VIEW = "video_jce_overpage_view";
    public static final String SPEED_CNFRM = "speed_cnfrm";
    private static final String SMALL_DOUBLE_SPEED_MORE_OVER = "small_double_speed_more_over";
    public static final String SPEED_CNFRM_TYPE = "speed_cnfrm_type";

    public SpeedSelectView(@NonNull Context context) {
        super(context);
        mBtnIDAndTextIDMap = new HashMap<>();
        mBtnIDAndTextIDMap.put(R.id.speed050, R.string.speed_play_0p5x);
        mBtnIDAndTextIDMap.put(R.id.speed075, R.string.speed_play_0p75x);
        mBtnIDAndTextIDMap.put(R.id.speed100, R.string.speed_play_1x);
        mBtnIDAndTextIDMap.put(R.id.speed125, R.string.speed_play_1_2_5x);
        mBtnIDAndTextIDMap.put(R.id.speed150, R.string.speed_play_1_5x);
        mBtnIDAndTextIDMap.put(R.id.speed200, R.string.speed_play_2x);
        mBtnIDAndTextIDMap.put(R.id.speed300, R.string.speed_play_3x);
        initView(context);
    }

    private void initView(Context context) {
        mLayout = LayoutInflater.from(context).inflate(R.layout.qmt_speed_select_layout, this);
        initSpeedBtn(mLayout);
    }

    private void initSpeedBtn(View layout) {
        mSpeed2XBtn = layout.findViewById(R.id.speed200);
        mSpeed3XBtn = layout.findViewById(R.id.speed300);
        addSpeedSelectionHolder(layout, R.id.speed050, QMTSpeedConstant.SPEED_0_5_0);
        addSpeedSelectionHolder(layout, R.id.speed075, QMTSpeedConstant.SPEED_0_7_5);
        addSpeedSelectionHolder(layout, R.id.speed100, QMTSpeedConstant.SPEED_1_0_0);
        addSpeedSelectionHolder(layout, R.id.speed125, QMTSpeedConstant.SPEED_1_2_5);
        addSpeedSelectionHolder(layout, R.id.speed150, QMTSpeedConstant.SPEED_1_5_0);
        if (showSpeed2xEnable()) {
            addSpeedSelectionHolder(layout, R.id.speed200, QMTSpeedConstant.SPEED_2_0_0);
        } else {
            mSpeed2XBtn.setVisibility(View.GONE);
        }
        // The 3x option is made visible explicitly when the SDK check passes and removed from
        // layout with GONE otherwise.
        if (showSpeed3xEnable()) {
            mSpeed3XBtn.setVisibility(View.VISIBLE);
            addSpeedSelectionHolder(layout, R.id.speed300, QMTSpeedConstant.SPEED_3_0_0);
        } else {
            mSpeed3XBtn.setVisibility(View.GONE);
        }
    }

    /**
     * textId is the id of the option's TextView inside rootView; the new holder registers itself
     * as that view's click listener.
     */
    private void addSpeedSelectionHolder(View rootView, int textId, float speed) {
        mSelectionHolderList.add(new SpeedSelectionHolder(rootView, textId, speed));
    }

    private boolean showSpeed2xEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; // 5.0
    }

    private boolean showSpeed3xEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P; // 9.0
    }

    public void showSpeedView(float speed) {
        if (mSelectionHolderList != null) {
            // Each holder compares the speed to its own with floatsEqual, so an option lights up
            // only when the speed matches its value. For example, 1.3 matches none of the listed
            // constants here, so nothing is highlighted.
            for (SpeedSelectionHolder holder : mSelectionHolderList) {
                holder.setSelection(speed);
            }
        }
    }

    /**
     * Binds one option's TextView to its speed and handles that option's highlight and clicks.
     */
    private class SpeedSelectionHolder implements View.OnClickListener {
        private float mHolderSpeed;
        private TextView mTextView;
        private View mRootView;
        private int mTextId;

        public SpeedSelectionHolder(View view, int textId, float holderSpeed) {
            mRootView =  view;
            mTextId = textId;
            mTextView = mRootView.findViewById(textId);
            mHolderSpeed = holderSpeed;
            mTextView.setOnClickListener(this);
        }
        private void setViewHighlight(boolean isHighlight) {
            if (isHighlight) {
                // old_kc3 marks the matching option and skin_c1 marks every other one.
                mTextView.setTextColor(ColorUtils.getContextColor(R.color.old_kc3, AppContext.getApplication()));
            } else {
                mTextView.setTextColor(ColorUtils.getContextColor(R.color.skin_c1, AppContext.getApplication()));
            }
        }

        private void reportBtnClick(int btnID) {
            // Looks up the option's label through the id-to-label map, and ids missing from the
            // map are skipped.
            Integer speedTextResID = mBtnIDAndTextIDMap.get(btnID);
            if (speedTextResID != null) {
                AndroidUtils.getStringSafe(speedTextResID);
            }
        }

        public void setSelection(float speed) {
            setViewHighlight(AndroidUtils.floatsEqual(speed, mHolderSpeed));
        }

        /**
         * A disabled TextView does not deliver clicks, so this also stops onClick for this option.
         */
        public void setEnable(boolean enabled) {
            mTextView.setEnabled(enabled);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, the click still reaches reportBtnClick.
            if (mOnSpeedItemClickListener != null) {
                mOnSpeedItemClickListener.onItemClick(mHolderSpeed);
            }
            reportBtnClick(mTextId);
        }
    }
    /**
     * Receives the speed bound to the clicked option.
     */
    public interface OnSpeedItemClickListener {
        void onItemClick(float speed);
    }

    public void setOnItemClickListener(OnSpeedItemClickListener listener) {
        mOnSpeedItemClickListener = listener;
    }
}
