/*
 * Draws the background-play button and turns taps into plugin calls. On bind it draws once and
 * then observes the view model's refresh field; each change redraws the icon and text from the
 * plugin's state. A tap toggles the plugin only when background play is allowed, and then writes
 * the field to force a redraw. Unbinding removes the observer.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.util.ColorUtils;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.QMTShareConstant;

public class QMTBackPlayView extends VMTBaseView<QMTBackPlayViewModel> {
    private QMTBackPlayViewModel mQMTBackPlayViewModel;

    /**
     * The emitted value is ignored; every change redraws everything from the plugin's current
     * state.
     */
    private final Observer<Boolean> mBackPlayRefreshObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean refresh) {
            configView();
        }
    };

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return inflater.inflate(R.layout.backplay_item_layout, viewGroup, false);
    }

    @Override
    protected void onBindViewModel(QMTBackPlayViewModel bindPluginViewModel) {
        // A null model is ignored, so the view keeps whatever model was bound before.
        if (bindPluginViewModel == null) {
            return;
        }
        mQMTBackPlayViewModel = bindPluginViewModel;
        // Draws once before observing, so the state at bind time is shown even if the field never
        // changes.
        configView();
        bindPluginViewModel.mBackPlayRefreshField.observeForever(mBackPlayRefreshObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        if (mQMTBackPlayViewModel != null) {
            // observeForever is not tied to a lifecycle, so without this removal the field would
            // keep calling a view that is no longer bound.
            mQMTBackPlayViewModel.mBackPlayRefreshField.removeObserver(mBackPlayRefreshObserver);
        }
        mQMTBackPlayViewModel = null;
    }

    private void configView() {
        View view = getView();
        // Returns quietly when the view has not been created yet or no model or plugin is bound.
        if (view == null || mQMTBackPlayViewModel == null || mQMTBackPlayViewModel.mQMTBackPlayPlugin == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        updateTextView(view);
        updateImageButton(view);
        // A new listener is set on each redraw, replacing the previous one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQMTBackPlayViewModel.mQMTBackPlayPlugin.canShowBackPlay()) {
                    mQMTBackPlayViewModel.mQMTBackPlayPlugin.onClickChangeKeepPlayBackground();
                    // The toggle does not redraw by itself, so writing TRUE here triggers the
                    // observer and the redraw.
                    mQMTBackPlayViewModel.mBackPlayRefreshField.setValue(Boolean.TRUE);
                }

            }
        });
    }

    private void updateImageButton(View view) {
        ImageButton audioBgPlayIcon = view.findViewById(R.id.audio_bg_play_icon);
        int imageResId;
        // The disabled state takes priority over the playing state, so a casting session shows the
        // unable icon even while audio is playing.
        if (!mQMTBackPlayViewModel.mQMTBackPlayPlugin.canShowBackPlay()) {
            imageResId = R.drawable.player_plug_in_audio_large_unable;
        } else if (mQMTBackPlayViewModel.mQMTBackPlayPlugin.isBackgroundAudioPlaying()) {
            imageResId = R.drawable.player_plug_in_audio_on_large;
        } else {
            imageResId = R.drawable.player_plug_in_audio_large;
        }
        audioBgPlayIcon.setBackgroundResource(imageResId);
    }

    private void updateTextView(View view) {
        TextView textView = view.findViewById(R.id.audio_bg_play_text);
        textView.setText(R.string.play_video_background_2);
        // The selected state tracks whether background audio is playing, and the color follows the
        // same order of priority as the icon.
        textView.setActivated(true);
        textView.setSelected(mQMTBackPlayViewModel.mQMTBackPlayPlugin.isBackgroundAudioPlaying());
        if (!mQMTBackPlayViewModel.mQMTBackPlayPlugin.canShowBackPlay()) {
            textView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_DISABLE));
        } else if (mQMTBackPlayViewModel.mQMTBackPlayPlugin.isBackgroundAudioPlaying()) {
            textView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_SELECTED));
        } else {
            textView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_WHITE));
        }
    }
}
