/*
 * Renders the audio-mode panel: a slowly rotating circular poster over a blurred copy of it, plus
 * play and HDR Plus controls positioned from the shared panel diameter. Binding the view model
 * attaches its click listeners and field observers. A new poster URL starts a background download,
 * and its result is blurred into the root background and cropped into the circle. Play-state
 * changes flip the play icon and pause or resume the rotation.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.AudioPlayerUNSizeHelper;
import com.tencent.qqlive.plugin.common.CircleBitmapUtil;
import com.tencent.qqlive.plugin.common.UISizeType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AnimatorUtils;
import app.util.ConnectivityHelper;
import app.util.UiThreadUtils;

public class AudioPanelVMTView extends VMTBaseView<AudioPanelVM> {

    private static final String TAG = "AudioPanelVMTView";
    /**
     * Fade-in length in milliseconds for showRootLayoutWithAnim.
     */
    private static final int ROOT_LAYOUT_SHOW_DURATION = 200;
    private ViewGroup mHdrPlusLayout;
    private ViewGroup mCountDownLayout;
    private ViewGroup mPlayerIconLayout;
    private ImageView mImageView;
    private LottieAnimationView mAudioPlayingLottieView;
    private ImageView mPlayerIcon;
    /**
     * Created on the first visible poster refresh and then kept, so pause and resume always act on
     * the same animator.
     */
    private ValueAnimator mRotateAnim;
    private String mPosterUrl;
    private Animator mRootLayoutAnim;
    /**
     * Null until onBindViewModel runs.
     */
    @Nullable
    private AudioPanelVM mVM;

    private void toastAudioFxSwitchDisable() {
        // The disabled-effect toast is shown only while the network is connected.
        if (ConnectivityHelper.isNetworkConnected()) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.hdr_plus_audio_disable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshCarrierText() {
        // While the root view is missing or not visible, neither the rotation nor the download is
        // started.
        if (getView() != null && getView().getVisibility() == View.VISIBLE) {
            if (mRotateAnim == null) {
                mRotateAnim = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
                mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
                // One full turn every 16000 ms, repeated without end at constant speed.
                mRotateAnim.setDuration(16000);
                mRotateAnim.setInterpolator(new LinearInterpolator());
                mRotateAnim.start();
            }
            // A new task is made on each refresh because an AsyncTask instance can execute only
            // once.
            AsyncGetBitmapFromUrl downloadTask = new AsyncGetBitmapFromUrl();
            downloadTask.execute(mPosterUrl);
        }
    }

    /**
     * The download runs on a background thread; onPostExecute runs on the main thread and applies
     * the bitmap.
     */
    private class AsyncGetBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImage(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // blurBg returns early for a null or recycled bitmap, so a failed download leaves the
            // background unchanged.
            blurBg(result);
            Bitmap bitmap = CircleBitmapUtil.getCircleBitmap(result);
            // If no circle bitmap is produced, the image view keeps its current bitmap.
            if (bitmap != null) {
                mImageView.setImageBitmap(CircleBitmapUtil.getCircleBitmap(bitmap));
            }
        }
    };

    private void blurBg(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Radius 25 at scale 1, so the blurred background keeps the poster's pixel size.
        final Bitmap blurBitmap = blurImage(getActivity().getApplicationContext(), bitmap, 25, 1);
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The root view is checked again when the posted task runs, since it may be gone
                // by then.
                if (getView() != null) {
                    getView().setBackground(new BitmapDrawable(getView().getResources(), blurBitmap));
                }
            }
        });
    }

    private static Bitmap blurImage(Context context, Bitmap bitmap, int radius, float scale) {
        // Both sides are multiplied by scale and rounded; for example, a 300x200 poster at 0.5
        // would become 150x100.
        Bitmap input = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), false);
        // The blur result is copied back into the scaled input bitmap, which is what gets
        // returned.
        Bitmap output = input;
        RenderScript renderScript = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        // The RenderScript context is released only after copyTo has finished writing the output.
        renderScript.destroy();
        return output;
    }

    private void refreshUI() {
        if (mImageView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        UISizeType sizeType = UISizeType.REGULAR;

        // Reads the panel diameter from the shared size helper; this is the same value resetUnSize
        // halves for the control margins.
        float panelDiameter = AudioPlayerUNSizeHelper.getInstance().getPlayerPanelDiameter();
        mImageView.setTranslationY(AudioPlayerUNSizeHelper.REGULAR_PADDING_TOP);

        // A non-positive diameter leaves the image at its layout size.
        if (panelDiameter > 0) {
            layoutParams.width = (int) panelDiameter;
            layoutParams.height = (int) panelDiameter;
        }
    }

    private void initView(View rootView) {
        mAudioPlayingLottieView = rootView.findViewById(R.id.audio_playing_rotate);
        mImageView = rootView.findViewById(R.id.audio_animation_image);
        mHdrPlusLayout = rootView.findViewById(R.id.hdr_plus_layout);
        mCountDownLayout = rootView.findViewById(R.id.count_down_layout);
        mPlayerIcon = rootView.findViewById(R.id.audio_player_play_icon);
        mPlayerIconLayout = rootView.findViewById(R.id.audio_player_play_icon_layout);
        // Runs after every lookup above because it changes the layout params of the found views.
        resetUnSize();
    }

    private void resetUnSize() {
        UISizeType sizeType = UISizeType.REGULAR;
        // Half the diameter becomes the side margins: a 300 px panel puts the count-down row 150
        // px from the left and the HDR row 150 px from the right.
        float panelDiameter = AudioPlayerUNSizeHelper.getInstance().getPlayerPanelDiameter() / 2;
        if (panelDiameter > 0) {
            ((RelativeLayout.LayoutParams) mCountDownLayout.getLayoutParams()).leftMargin = (int) panelDiameter;
            ((RelativeLayout.LayoutParams) mHdrPlusLayout.getLayoutParams()).rightMargin = (int) panelDiameter;
        }
        // All three control rows share the top offset that refreshUI gives the poster image.
        mCountDownLayout.setTranslationY(AudioPlayerUNSizeHelper.REGULAR_PADDING_TOP);
        mHdrPlusLayout.setTranslationY(AudioPlayerUNSizeHelper.REGULAR_PADDING_TOP);
        mPlayerIconLayout.setTranslationY(AudioPlayerUNSizeHelper.REGULAR_PADDING_TOP);
    }

    private void showRootLayoutWithAnim() {
        // A running fade is cancelled first so two animators never write alpha at once.
        if (mRootLayoutAnim != null && mRootLayoutAnim.isRunning()) {
            mRootLayoutAnim.cancel();
        }
        if (getView() != null) {
            mRootLayoutAnim = AnimatorUtils.createFloatAnimator(getView(), "alpha", 0.0f, 1f);
            mRootLayoutAnim.setDuration(ROOT_LAYOUT_SHOW_DURATION).start();
            // The view is made visible after the fade has started from alpha 0, so it appears
            // transparent and then fades in.
            getView().setVisibility(View.VISIBLE);
        }
    }

    private void hideRootLayout() {
        if (getView() != null) {
            // Hides at once, with no fade.
            getView().setVisibility(View.GONE);
        }
    }

    private void setPosterUrl(String oldUrl, String newUrl) {
        // Stored before the refresh because refreshCarrierText downloads from mPosterUrl.
        mPosterUrl = newUrl;
        refreshCarrierText();
        VMTPlayerLogger.i(TAG, "setPosterUrl() mPosterUrl:" + mPosterUrl);
    }

    private void onPosterSelectStatus(Boolean oldSelected, Boolean newSelected) {
        if (mPlayerIcon == null) {
            return;
        }
        // Null counts as not selected. The state is written back to the view model, and the
        // rotation follows the icon.
        if (newSelected != null && newSelected) {
            mVM.playerIconSelectStatus.set(true);
            mPlayerIcon.setSelected(true);
            // Before the first visible poster refresh there is no animator, so only the icon
            // changes.
            if (mRotateAnim != null) {
                mRotateAnim.resume();
            }
        } else {
            mVM.playerIconSelectStatus.set(false);
            mPlayerIcon.setSelected(false);
            if (mRotateAnim != null) {
                mRotateAnim.pause();
            }
        }
    }

    /**
     * Kept as fields so the same observer instances are the ones registered on the view model.
     */
    private final OnDataChangedObserver<String> mPosterObserver = this::setPosterUrl;
    private final OnDataChangedObserver<Boolean> mPlayerIconSelectObserver = this::onPosterSelectStatus;

    /**
     * Returns null if opening or reading the connection throws an IOException, or if the stream
     * cannot be decoded. The connection is always disconnected in finally.
     */
    public static Bitmap downloadImage(String url) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            // The try-with-resources closes the stream before the outer finally disconnects.
            try (InputStream in = conn.getInputStream()) {
                bm = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }


    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View rootView = inflater.inflate(R.layout.qmt_audio_panel_core_view, container, false);
        // initView must come first because both refresh methods use the views it finds.
        initView(rootView);
        refreshCarrierText();
        refreshUI();
        return rootView;
    }

    @Override
    protected void onBindViewModel(AudioPanelVM viewModel) {
        mVM = viewModel;
        // Listeners are attached only to views that inflation already produced.
        if (mHdrPlusLayout != null) {
            mHdrPlusLayout.setOnClickListener(mVM.hdrPlusClicker);
        }
        if (mPlayerIconLayout != null) {
            mPlayerIconLayout.setOnClickListener(mVM.playerIconClicker);
        }
        // From here on the observers receive every later change to these fields.
        viewModel.posterField.addObserver(mPosterObserver);
        viewModel.playerIconSelectStatus.addObserver(mPlayerIconSelectObserver);

    }

    @Override
    protected void onUnbindViewModel() {

    }

}
