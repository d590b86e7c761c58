/*
 * Shows a floating panel of four rest options: close, end of playback, 30 and 60. Each option is a
 * RestSelectionHolder that wraps one TextView. The highlighted option, the dot under it and the
 * countdown label all come from the static state in RestModeChangeMonitor and
 * RestModeCountDownTimer. refreshSelection recomputes them when restModeChangeField changes, on
 * each countdown tick, and whenever the panel is made visible. Tapping an option passes its index
 * to the listener taken from the bound view model and hides the panel. Tapping elsewhere on the
 * root only hides it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.OnRestViewClickListener;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.RestModeStateSupplier;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChoiceHelper;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.ArrayList;

import app.util.AppContext;
import app.util.ColorUtils;

/**
 * Implements the countdown listener so that each tick rewrites the remaining-time label on the
 * selected timed option.
 */
public class QMTRestModePluginView extends VMTBaseView<QMTRestModePluginViewModel> implements RestModeCountDownTimer.OnCountDownTimeListener {
    /**
     * Filled once in onCreateView, in the order close, end, 30, 60; refreshSelection and setEnable
     * apply to every holder in it.
     */
    protected ArrayList<RestSelectionHolder> mSelectionHolderList = new ArrayList<>();

    protected OnRestViewClickListener mClickListener;

    protected RestModeStateSupplier mStateSupplier;

    protected QMTRestModePluginViewModel mRestModePluginViewModel;

    protected View mRootView;

    /**
     * The dot is moved under the selected option by re-anchoring its constraints in
     * RestSelectionHolder.setSelection.
     */
    protected View mSelectedPointView;

    /**
     * Kept in a final field so the same instance can be removed on rebind and unbind; an observer
     * added with observeForever stays attached until it is removed.
     */
    protected final Observer<Boolean> mRestModeChangeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            refreshSelection();
        }
    };

    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // If the view already exists it is returned as is, so the listener registration and the
        // four holders are added only on first creation; otherwise each call would append
        // duplicate holders.
        View rootView = getView();
        mRootView = rootView;

        if (rootView != null) {
            return rootView;
        }
        RestModeCountDownTimer.registerOnCountDownTimeListener(this);

        //获取父布局，设置点击事件消失
        mRootView = layoutInflater.inflate(R.layout.qmt_plugin_restmode, viewGroup, false);
        // The root covers the panel area, so a tap that misses every option only hides the panel.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        mSelectedPointView = mRootView.findViewById(R.id.rest_selected_point);

        // Close and end pass a null default text, so setSelection keeps their layout text when
        // they are not selected; the timed options get their labels back when deselected.
        mSelectionHolderList.add(new RestSelectionHolder(mRootView, R.id.rest_close, RestModeChoiceHelper.ICON_REST_CLOSE, null));
        mSelectionHolderList.add(new RestSelectionHolder(mRootView, R.id.rest_end, RestModeChoiceHelper.ICON_REST_ON_PLAY_COMPLETED, null));
        mSelectionHolderList.add(new RestSelectionHolder(mRootView, R.id.rest_30, RestModeChoiceHelper.ICON_REST_EXACTLY_30, AndroidUtils.getStringSafe(R.string.rest_on_30)));
        mSelectionHolderList.add(new RestSelectionHolder(mRootView, R.id.rest_60, RestModeChoiceHelper.ICON_REST_EXACTLY_60, AndroidUtils.getStringSafe(R.string.rest_on_60)));

        return mRootView;
    }

    @Override
    protected void onBindViewModel(QMTRestModePluginViewModel pluginModelViewModel) {
        // A null model is ignored and the current binding is kept.
        if (pluginModelViewModel != null) {
            // Detaches from the previous model first, so swapping models does not leave this view
            // observing two fields.
            if (mRestModePluginViewModel != null) {
                mRestModePluginViewModel.restModeChangeField.removeObserver(mRestModeChangeObserver);
            }
            mRestModePluginViewModel = pluginModelViewModel;
            mStateSupplier = mRestModePluginViewModel.getStateSupplier();
            mClickListener = mRestModePluginViewModel.getRestViewClickListener();
            mRestModePluginViewModel.restModeChangeField.observeForever(mRestModeChangeObserver);
        }
    }

    @Override
    protected void onUnbindViewModel() {
        if (mRestModePluginViewModel != null) {
            mRestModePluginViewModel.restModeChangeField.removeObserver(mRestModeChangeObserver);
        }
        mRestModePluginViewModel = null;
        mStateSupplier = null;
        mClickListener = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only showing the panel triggers a refresh, so the panel reflects the current mode each
        // time it opens.
        if (visibility == View.VISIBLE) {
            refreshSelection();
        }
    }

    @Override
    public void onTime(int duration) {
        refreshSelection();
    }

    public class RestSelectionHolder implements View.OnClickListener {
        private static final String TAG = "RestSelectionHolder";

        private TextView mTextView;
        private int mIndex;
        private String mDefaultText;
        private int mTextId;

        public RestSelectionHolder(View rootView, int textId, int index, String defaultText) {
            mTextId = textId;
            mTextView = rootView.findViewById(textId);
            mIndex = index;
            mDefaultText = defaultText;
            mTextView.setOnClickListener(this);
        }

        public void setSelection(int selectedIndex, int duration) {
            boolean isSelected = (selectedIndex == mIndex);
            if (isSelected) {
                mTextView.setTextColor(ColorUtils.getContextColor(R.color.cb1, AppContext.getApplication()));

                // This cast requires the dot's parent to be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mSelectedPointView.getLayoutParams();
                layoutParams.leftToLeft = mTextId;
                layoutParams.rightToRight = mTextId;
                layoutParams.bottomToBottom = mTextId;

                mSelectedPointView.setLayoutParams(layoutParams);

                // Only the timed options show a countdown. For example, with the 30 option
                // selected the label shows the formatted remaining time, and once another option
                // is selected it reverts to its rest_on_30 text.
                if (selectedIndex == RestModeChoiceHelper.ICON_REST_EXACTLY_30 || selectedIndex == RestModeChoiceHelper.ICON_REST_EXACTLY_60) {
                    mTextView.setText(RestModeCountDownTimer.formatDurationTime(duration));
                }
            } else {
                mTextView.setTextColor(ColorUtils.getContextColor(R.color.c5, AppContext.getApplication()));
                // Null or empty defaults (close, end) leave the current text untouched.
                if (!AndroidUtils.isStringEmpty(mDefaultText)) {
                    mTextView.setText(mDefaultText);
                }
            }
        }

        @Override
        public void onClick(View v) {
            VMTPlayerLogger.i(TAG, "onClick: mIndex = " + mIndex);
            changeSelection(mIndex);
        }

        public void setEnable(boolean enable) {
            mTextView.setEnabled(enable);
        }
    }

    public void refreshSelection() {
        // The original duration lets the helper tell the 30 option from the 60 option, while the
        // remaining duration feeds the label.
        int selectedIndex = RestModeChoiceHelper.mapRestModeToIconIndex(RestModeChangeMonitor.getCurrentMode(),
                RestModeCountDownTimer.getOriginalDuration());
        refreshSelection(selectedIndex, RestModeCountDownTimer.getRestDuration());

        // With no state supplier every option is disabled.
        boolean isEnable = mStateSupplier != null ? mStateSupplier.isEnable() : false;
        setEnable(isEnable);
    }

    protected void refreshSelection(int selectedIndex, int duration) {
        for (RestSelectionHolder holder : mSelectionHolderList) {
            holder.setSelection(selectedIndex, duration);
        }
    }

    protected void setEnable(boolean enable) {
        for (RestSelectionHolder holder : mSelectionHolderList) {
            holder.setEnable(enable);
        }
    }

    protected void changeSelection(int selectedIndex) {
        // Without a listener a tap does nothing and the panel stays open.
        if (mClickListener != null) {
            mClickListener.onRestSelectionClick(selectedIndex);
            setVisibility(View.GONE);
        }
    }
}
