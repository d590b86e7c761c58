/*
 * Turns long-press gestures on the player into fast-forward playback or repeated backward jumps,
 * and shows a Lottie animation or a first-use guide over the video. Long-press events from the
 * view model are routed by their x position: the left edge seeks back, the right edge raises the
 * play speed to a ratio chosen by Android version, and the middle restores normal play. While
 * fast-forwarding, the saved speed is kept in mLastSpeedRatio and an interceptor blocks other
 * speed changes. A release flag, a middle press or unbinding restores that speed. Each action does
 * nothing until the player dependency object has arrived through its observable field.
 */
package com.tencent.qqlive.plugin.fastseek;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetPlaySpeedRatioEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;
import com.tencent.qqlive.plugin.playrate.QMTSpeedChangeType;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedPlayChangeEvent;

import app.util.DisplayUtils;
import util.FontUtils;
import app.util.StringUtils;
import app.util.UiThreadUtils;

public class QMTSeekFastView extends VMTBaseView<QMTSeekFastViewModel> {

    /**
     * Delay in milliseconds before the hide runnables fire; while the seek state still holds, each
     * runnable starts the same seek again, so a held press repeats once per interval.
     */
    private static final int SHOW_DURATION = 1000;

    /**
     * mSeekState holds one of these three values; only onFastForwardSeek, onFastBackSeek and
     * onNormalSeek change it.
     */
    public static final int STATE_NO_SEEK = -1;
    public static final int STATE_SEEK_FORWARD = 0;
    public static final int STATE_SEEK_BACK = 1;

    // 快进 安卓9.0及以上
    private static final float HIGH_SPEED_FAST_FORWARD = 3F;
    // 快进 安卓5.0及以上
    private static final float MIDDLE_SPEED_FAST_FORWARD = 2F;
    // 快进 其他
    private static final float LOW_SPEED_FAST_FORWARD = 1.5F;

    /**
     * Base back-seek step in seconds; getBackStep adds or subtracts SEEK_STEP_VERSION_INTERVAL by
     * Android version, giving 6, 5 or 4.
     */
    private static final int SEEK_STEP = 5;
    private static final int SEEK_STEP_VERSION_INTERVAL = 1;

    /**
     * Width-to-height ratios of the side hit zones and side images, picked by
     * isUserVerticalProportion; e.g. a height of 300 gives widths of 88 or 207 px.
     */
    public static final float VERTICAL_PROPORTION = 0.29333332F;
    public static final float NORMAL_PROPORTION = 0.6933333F;

    // lottie资源路径
    public static final String SEEK_SPEED_IMAGES =   "seek_speed/images";
    public static final String SEEK_SPEED_DATA_FOR_SMALL_JSON = "seek_speed/data_for_small.json";
    public static final String SEEK_SPEED_DATA_JSON = "seek_speed/data.json";
    public static final String FONTS_TENCENT_FONT_S_TTF = "fonts/tencent_font_s.ttf";
    public static final String SEEK_BACK_IMAGES = "seek_back/images";
    public static final String SEEK_BACK_DATA_FOR_SMALL_JSON = "seek_back/data_for_small.json";
    public static final String SEEK_BACK_DATA_JSON = "seek_back/data.json";

    /**
     * Dependency that posts player events, reads player state and adds or removes interceptors; it
     * stays null until the view model supplies one, and every seek method returns early while it
     * is null.
     */
    private QMTSeekFastViewModel mQMTSeekFastViewModel;
    private IPlayerSeekFastDis mPlayerSeekFastDis;

    private FrameLayout mAnimationView;
    private FrameLayout mGuideView;
    private View mBackView;
    private View mSpeedView;
    private TextView mBackTv;
    private TextView mSpeedTv;
    private LottieAnimationView mBackLottieView;
    private LottieAnimationView mSpeedLottieView;
    /**
     * Height last applied by updateViewSize; starting at 0 makes a not-yet-laid-out view (height
     * 0) a no-op until the layout listener fires.
     */
    private int mLastHeight;
    /**
     * Height taken from the latest long-press event, used to size the guide images.
     */
    private int mHeight;
    private int mSeekState = STATE_NO_SEEK;
    /**
     * Speed in effect before fast-forward began; onNormalSeek posts it back on release.
     */
    private float mLastSpeedRatio;

    /**
     * 倍速设置的拦截器
     */
    private IVMTIntentInterceptor<RequestSetPlaySpeedRatioEvent> mSetPlaySpeedInterceptor = new IVMTIntentInterceptor<RequestSetPlaySpeedRatioEvent>() {
        @Override
        public void process(@NonNull RequestSetPlaySpeedRatioEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
            // A request equal to the fast ratio is let through, so only attempts to move away from
            // it are interrupted, and only while in the forward state.
            float speedRatio = getSpeedRatio();
            if (mSeekState == STATE_SEEK_FORWARD && event.getPlaySpeedRatio() != speedRatio) {
                // 快进时固定倍速，不能被修改。
                callback.onInterrupt(new Throwable("快进时固定倍速，不能被修改"));
            } else {
                callback.onContinue();
            }
        }
    };

    private void hideGuideView() {
        if (mGuideView != null) {
            mGuideView.setVisibility(View.GONE);
        }
    }

    private void showGuideView() {
        if (mPlayerSeekFastDis == null) {
            return;
        }

        // The guide view is a child of mAnimationView (see onCreateView), so showing it only needs
        // a visibility change.
        mGuideView.setVisibility(View.VISIBLE);
        ImageView leftView = mGuideView.findViewById(R.id.left);
        ImageView rightView = mGuideView.findViewById(R.id.right);
        View middleView = mGuideView.findViewById(R.id.middle);
        float proportion = mPlayerSeekFastDis.isUserVerticalProportion()? VERTICAL_PROPORTION : NORMAL_PROPORTION;

        ViewGroup.LayoutParams leftParams = leftView.getLayoutParams();
        // Each image is sized from the press height; with height 300 and NORMAL_PROPORTION the
        // side images are 207 px wide.
        leftParams.height = mHeight;
        leftParams.width = (int) (mHeight * proportion);
        leftView.setLayoutParams(leftParams);

        ViewGroup.LayoutParams rightParams = rightView.getLayoutParams();
        rightParams.height = mHeight;
        rightParams.width = (int) (mHeight * proportion);
        rightView.setLayoutParams(rightParams);

        ViewGroup.LayoutParams middleParams = middleView.getLayoutParams();
        middleParams.height = mHeight;
        // Integer arithmetic: with height 300 this gives 300 * 47 / 75 = 188.
        middleParams.width = mHeight * 47 / 75; // 中间的手机的图片比例
        middleView.setLayoutParams(middleParams);

        // Image sets are chosen with the same Android version bands (P and above, LOLLIPOP and
        // above, older) that set the speed ratio and back step.
        int sdkVersionInt = Build.VERSION.SDK_INT;
        if (sdkVersionInt >= Build.VERSION_CODES.P) {
            leftView.setImageResource(R.drawable.seek_guide_left_3x);
            rightView.setImageResource(R.drawable.seek_guide_right_3x);
        } else if (sdkVersionInt >= Build.VERSION_CODES.LOLLIPOP) {
            leftView.setImageResource(R.drawable.seek_guide_left);
            rightView.setImageResource(R.drawable.seek_guide_right);
        } else {
            leftView.setImageResource(R.drawable.seek_guide_left_v2);
            rightView.setImageResource(R.drawable.seek_guide_right_v2);
        }
        // The guide hides itself 4 seconds after being shown; this delayed task is not tied to any
        // runnable field, so it cannot be cancelled.
        UiThreadUtils.runOnUiThreadDelayed(()-> {
            mGuideView.setVisibility(View.GONE);
        }, 4000);
    }

    /**
     * Ends any fast seek: the forward state restores mLastSpeedRatio and reports "forward", the
     * back state only reports "back", and the state is reset to STATE_NO_SEEK in every case.
     */
    private void onNormalSeek() {
        if (mPlayerSeekFastDis == null) {
            return;
        }
        if (mSeekState == STATE_SEEK_FORWARD) {
            // The interceptor must be removed before the restore is posted. Otherwise the
            // interceptor itself would interrupt the restore, since mLastSpeedRatio differs from
            // the fast ratio.
            mPlayerSeekFastDis.removeInterceptor(mSetPlaySpeedInterceptor);
            RequestSpeedPlayChangeEvent requestPlaySpeedEvent = new RequestSpeedPlayChangeEvent(mLastSpeedRatio);
            // The restore request carries the same LONG_PRESSED_DOWN change type as the speed-up
            // request.
            requestPlaySpeedEvent.setSpeedChangeType(QMTSpeedChangeType.LONG_PRESSED_DOWN);
            mPlayerSeekFastDis.postIntentEvent(requestPlaySpeedEvent);
            report("forward");
        } else if (mSeekState == STATE_SEEK_BACK) {
            report("back");
        }
        mSeekState = STATE_NO_SEEK;
    }

    /**
     * Sets the fast speed, or, when it is already active, only refreshes the animation;
     * mHideSpeedAnimationRunnable calls this again every SHOW_DURATION while the forward state
     * lasts.
     */
    private void onFastForwardSeek() {
        if (mPlayerSeekFastDis == null) {
            return;
        }
        // 高帧率视频不支持调速
        if (getView() != null && mPlayerSeekFastDis.isHighVideoStreamFps()) {
            Toast.makeText(getView().getContext(), R.string.hdr_plus_forbid_speed_change, Toast.LENGTH_SHORT).show();
            return;
        }
        float speedRatio = getSpeedRatio();

        float curSpeedRatio = mPlayerSeekFastDis.getPlaySpeedRatio();
        // The 0.01 tolerance keeps a repeated call (from the hide runnable) from overwriting
        // mLastSpeedRatio with the fast-forward speed. Without it, release would restore the wrong
        // speed.
        if (Math.abs(curSpeedRatio - speedRatio) > 0.01F) {
            // Saved before the speed change so a later release can restore it.
            mLastSpeedRatio = curSpeedRatio;
            if (mPlayerSeekFastDis.isPausing()) {
                // 长按快进的情况下，状态为暂停的情况下，恢复播放
                mPlayerSeekFastDis.postIntentEvent(new RequestPlayEvent(true));
            }
            RequestSpeedPlayChangeEvent requestPlaySpeedEvent = new RequestSpeedPlayChangeEvent(speedRatio);
            requestPlaySpeedEvent.setSpeedChangeType(QMTSpeedChangeType.LONG_PRESSED_DOWN);
            mPlayerSeekFastDis.postIntentEvent(requestPlaySpeedEvent);
            // The state is set before the interceptor is added, since the interceptor only blocks
            // requests while the state is STATE_SEEK_FORWARD.
            mSeekState = STATE_SEEK_FORWARD;
            mPlayerSeekFastDis.addInterceptor(mSetPlaySpeedInterceptor);
        }

        // 倍速未切换时，仅恢复播放并返回
        if (mSeekState == STATE_NO_SEEK) {
            if (mPlayerSeekFastDis.isPausing()) {
                // 长按快进的情况下，状态为暂停的情况下，恢复播放
                mPlayerSeekFastDis.postIntentEvent(new RequestPlayEvent(true));
            }
            return;
        }

        hideControllerSomeSeconds();
        // On a guide display the animation is skipped and no hide runnable is scheduled, so the
        // press does not repeat.
        if (checkShowGuideView()) {
            return;
        }

        hideGuideView();
        showSpeedAnimation();
        hideBackAnimation();
        // The pending hide task is cancelled before rescheduling so that only one repeat timer is
        // queued.
        UiThreadUtils.cancelOnUiThread(mHideSpeedAnimationRunnable);
        UiThreadUtils.runOnUiThreadDelayed(mHideSpeedAnimationRunnable, SHOW_DURATION);
    }

    /**
     * Jumps back by getBackStep seconds; mHideBackAnimationRunnable calls this again each
     * SHOW_DURATION while the back state holds, so a held press keeps stepping back.
     */
    private void onFastBackSeek() {
        if (mPlayerSeekFastDis == null) {
            return;
        }
        if (getView() != null && mPlayerSeekFastDis.isHighVideoStreamFps()) {
            Toast.makeText(getView().getContext(), R.string.hdr_plus_forbid_speed_change, Toast.LENGTH_SHORT).show();
            return;
        }
        // 如果不支持调速，则不支持后退
        if (!mPlayerSeekFastDis.isEnableChangePlaySpeed()) {
            return;
        }
        int backStep = getBackStep();
        // The step in seconds is turned into milliseconds and clamped at zero, e.g. display time
        // 3000 on Android 9 gives 3000 - 6000 = -3000, then 0.
        int targetTime = (int) (mPlayerSeekFastDis.getDisplayTime() - (backStep * 1000));
        if (targetTime < 0) {
            // 目标时间不小于0
            targetTime = 0;
        }
        // Leaving fast-forward first restores the saved speed, removes the interceptor and reports
        // "forward" before switching to the back state.
        if (mSeekState == STATE_SEEK_FORWARD) {
            onNormalSeek();
        }
        mSeekState = STATE_SEEK_BACK;
        mPlayerSeekFastDis.postIntentEvent(new RequestSeekEvent(targetTime));
        hideControllerSomeSeconds();

        // Unlike the forward path, the guide is hidden before the check, so a guide shown again
        // here is freshly sized and re-timed.
        hideGuideView();
        if (checkShowGuideView()) {
            return;
        }

        showBackAnimation();
        hideSpeedAnimation();
        UiThreadUtils.cancelOnUiThread(mHideBackAnimationRunnable);
        UiThreadUtils.runOnUiThreadDelayed(mHideBackAnimationRunnable, SHOW_DURATION);
    }

    /**
     * Returns true only after showing the guide, telling the caller to skip the animation.
     */
    private boolean checkShowGuideView() {
        if (mPlayerSeekFastDis == null) {
            return false;
        }
        //检测是否需要显示引导页
        boolean isShowGuideView = mPlayerSeekFastDis.isShowGuideView();
        if (isShowGuideView) {
            showGuideView();
            return true;
        }
        return false;
    }

    private void hideControllerSomeSeconds() {
    }

    private void showSpeedAnimation() {
        // initAnimationView must run first because it looks up mSpeedView, mSpeedTv and
        // mSpeedLottieView, which are null until then.
        initAnimationView();
        mSpeedView.setVisibility(View.VISIBLE);
        mSpeedLottieView.setImageAssetsFolder(SEEK_SPEED_IMAGES);
        String assetName;
        if (mPlayerSeekFastDis.isUserVerticalProportion()) {
            assetName = SEEK_SPEED_DATA_FOR_SMALL_JSON;
        } else {
            assetName = SEEK_SPEED_DATA_JSON;
        }
        mSpeedLottieView.setAnimation(assetName);
        mSpeedLottieView.loop(true);
        mSpeedLottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSpeedLottieView.playAnimation();
        // The hint text is hidden when fast seek is unsupported; otherwise it shows the same ratio
        // that getSpeedRatio applies.
        if (mPlayerSeekFastDis.isUnSupportFastSeek()) {
            mSpeedTv.setVisibility(View.GONE);
        } else {
            mSpeedTv.setVisibility(View.VISIBLE);
            String maxSpeedRatio = getMaxSpeedRatio();
            String tips = StringUtils.formatString(R.string.seek_speed_tips, maxSpeedRatio);
            mSpeedTv.setTypeface(FontUtils.loadTypeface(FontUtils.getContext(), FONTS_TENCENT_FONT_S_TTF));
            mSpeedTv.setText(tips);
        }
    }

    private void hideSpeedAnimation() {
        // The null check covers calls before initAnimationView has run, such as onFastForwardSeek
        // hiding the back animation on a first press.
        if (mSpeedLottieView != null) {
            mSpeedLottieView.cancelAnimation();
            mSpeedView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-sizes the animation children whenever the root is laid out again, e.g. on rotation.
     */
    private final View.OnLayoutChangeListener mAnimationLayoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateViewSize();

    /**
     * Views are looked up again on every show; the listener is removed before being added so
     * repeated calls leave only one registration.
     */
    private void initAnimationView() {
        if (mAnimationView != null) {
            mBackView = mAnimationView.findViewById(R.id.back);
            mSpeedView = mAnimationView.findViewById(R.id.speed);
            mBackTv = mAnimationView.findViewById(R.id.back_text_view);
            mSpeedTv = mAnimationView.findViewById(R.id.speed_text_view);
            mBackLottieView = mAnimationView.findViewById(R.id.back_lottie_view);
            mSpeedLottieView = mAnimationView.findViewById(R.id.speed_lottie_view);
            updateViewSize();
            mAnimationView.removeOnLayoutChangeListener(mAnimationLayoutChangeListener);
            mAnimationView.addOnLayoutChangeListener(mAnimationLayoutChangeListener);
        }
    }

    private void updateViewSize() {
        if (mPlayerSeekFastDis == null) {
            return;
        }
        int height = mAnimationView.getHeight();
        // Skipping an unchanged height keeps layout-change callbacks from re-setting the same
        // params.
        if (height == mLastHeight) {
            return;
        }
        mLastHeight = height;
        float proportion = mPlayerSeekFastDis.isUserVerticalProportion()? VERTICAL_PROPORTION : NORMAL_PROPORTION;
        // Both Lottie views get the same width, e.g. height 600 with NORMAL_PROPORTION gives 415
        // px.
        int w = (int) (height * proportion);

        ViewGroup.LayoutParams speedLayoutParams = mSpeedLottieView.getLayoutParams();
        speedLayoutParams.width = w;
        mSpeedLottieView.setLayoutParams(speedLayoutParams);
        FrameLayout.LayoutParams speedTextParams = (FrameLayout.LayoutParams) mSpeedTv.getLayoutParams();
        // Text margins follow the same unsupported flag that hides the hint text in the show
        // methods.
        if (mPlayerSeekFastDis.isUnSupportFastSeek()) {
            speedTextParams.rightMargin = 0;
        } else {
            speedTextParams.rightMargin = DisplayUtils.dpToPx(15.0F);
        }
        mSpeedTv.setLayoutParams(speedTextParams);

        ViewGroup.LayoutParams backLayoutParams = mBackLottieView.getLayoutParams();
        backLayoutParams.width = w;
        mBackLottieView.setLayoutParams(backLayoutParams);
        FrameLayout.LayoutParams backTvParams = (FrameLayout.LayoutParams) mBackTv.getLayoutParams();
        if (mPlayerSeekFastDis.isUnSupportFastSeek()) {
            backTvParams.leftMargin = 0;
        } else {
            backTvParams.leftMargin = DisplayUtils.dpToPx(23.0F);
        }
        mBackTv.setLayoutParams(backTvParams);
    }

    private void showBackAnimation() {
        // Mirror of showSpeedAnimation for the back side, using the back assets and
        // seek_back_tips.
        initAnimationView();
        mBackView.setVisibility(View.VISIBLE);
        mBackLottieView.setImageAssetsFolder(SEEK_BACK_IMAGES);
        String assetName;
        if (mPlayerSeekFastDis.isUserVerticalProportion()) {
            assetName = SEEK_BACK_DATA_FOR_SMALL_JSON;
        } else {
            assetName = SEEK_BACK_DATA_JSON;
        }
        mBackLottieView.setAnimation(assetName);
        mBackLottieView.loop(true);
        mBackLottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBackLottieView.playAnimation();
        if (mPlayerSeekFastDis.isUnSupportFastSeek()) {
            mBackTv.setVisibility(View.GONE);
        } else {
            mBackTv.setVisibility(View.VISIBLE);
            String maxSpeedRatio = getMaxSpeedRatio();
            String tips = StringUtils.formatString(R.string.seek_back_tips, maxSpeedRatio);
            mBackTv.setTypeface(FontUtils.loadTypeface(FontUtils.getContext(), FONTS_TENCENT_FONT_S_TTF));
            mBackTv.setText(tips);
        }
    }

    /**
     * Text form of getSpeedRatio for the hint strings; the two methods must keep the same version
     * bands.
     */
    private String getMaxSpeedRatio() {
        int sdkVersionInt = Build.VERSION.SDK_INT;
        if (sdkVersionInt >= Build.VERSION_CODES.P) {
            return "3";
        } else if (sdkVersionInt >= Build.VERSION_CODES.LOLLIPOP) {
            return "2";
        }
        return "1.5";
    }

    /**
     * Fast ratio by Android version: 3 from P, 2 from LOLLIPOP, otherwise 1.5; the interceptor
     * compares requests against this same value.
     */
    private float getSpeedRatio() {
        int sdkVersionInt = Build.VERSION.SDK_INT;
        if (sdkVersionInt >= Build.VERSION_CODES.P) {
            return HIGH_SPEED_FAST_FORWARD;
        } else if (sdkVersionInt >= Build.VERSION_CODES.LOLLIPOP) {
            return MIDDLE_SPEED_FAST_FORWARD;
        }
        return LOW_SPEED_FAST_FORWARD;
    }

    private int getBackStep() {
        int sdkVersionInt = Build.VERSION.SDK_INT;
        if (sdkVersionInt >= Build.VERSION_CODES.P) {
            return SEEK_STEP + SEEK_STEP_VERSION_INTERVAL;
        } else if (sdkVersionInt >= Build.VERSION_CODES.LOLLIPOP) {
            return SEEK_STEP;
        }
        return SEEK_STEP - SEEK_STEP_VERSION_INTERVAL;
    }

    private void report(String type) {
        if (mPlayerSeekFastDis != null) {
            mPlayerSeekFastDis.report(type);
        }
    }

    /**
     * Hides the animation, then re-enters onFastForwardSeek if still forward; because the speed
     * already matches, that call only re-shows the animation and schedules this runnable again.
     */
    private final Runnable mHideSpeedAnimationRunnable = () -> {
        hideSpeedAnimation();
        if (mSeekState == STATE_SEEK_FORWARD) {
            onFastForwardSeek();
        }
    };

    /**
     * Hides the animation, then performs another back step if the back state still holds, which
     * schedules this runnable again.
     */
    private final Runnable mHideBackAnimationRunnable = () -> {
        hideBackAnimation();
        if (mSeekState == STATE_SEEK_BACK) {
            onFastBackSeek();
        }
    };

    private void hideBackAnimation() {
        if (mBackLottieView != null) {
            mBackLottieView.cancelAnimation();
            mBackView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The animation layout is the returned root and the guide layout is added inside it, so
        // both share one parent.
        mAnimationView = (FrameLayout) inflater.inflate(R.layout.guide_fast_seek_animation_view, parent, false);
        mGuideView = (FrameLayout) inflater.inflate(R.layout.guide_fast_seek_view, parent, false);
        mAnimationView.addView(mGuideView);
        return mAnimationView;
    }

    /**
     * Splits the width into three zones from the press height: with height 300, NORMAL_PROPORTION
     * and 20 dp at 60 px, the zone is about 268 px, so on a 1920 px width x < 268 seeks back, x >
     * 1652 fast-forwards, and anything between restores normal play.
     */
    private final Observer<OnQMTLongPressEvent> mGestureLongClickEventObserver = new Observer<OnQMTLongPressEvent>() {
        @Override
        public void onChanged(OnQMTLongPressEvent onQMTLongPressEvent) {
            if (mPlayerSeekFastDis == null || onQMTLongPressEvent == null) {
                return;
            }
            // When fast seek is unsupported the press is ignored entirely, and mHeight is not
            // updated.
            if (mPlayerSeekFastDis.isUnSupportFastSeek()) {
                return;
            }
            mHeight = onQMTLongPressEvent.getHeight();
            float proportion = mPlayerSeekFastDis.isUserVerticalProportion()? VERTICAL_PROPORTION : NORMAL_PROPORTION;
            float maxSensorViewWidth = mHeight * proportion + DisplayUtils.dpToPx(20.0F);
            // 左侧区域快退，右侧区域快进，中间区域恢复正常
            if (onQMTLongPressEvent.getPositionX() < maxSensorViewWidth) {
                onFastBackSeek();
            } else if (onQMTLongPressEvent.getPositionX() > onQMTLongPressEvent.getWidth() - maxSensorViewWidth) {
                onFastForwardSeek();
            } else {
                onNormalSeek();
            }
        }
    };

    /**
     * Only a true value ends the seek; false and null are ignored.
     */
    private final OnDataChangedObserver<Boolean> mPlayerSeekFastReleaseObserver = (oldValue, newValue) -> {
        if (newValue != null && newValue) {
            onNormalSeek();
        }
    };

    /**
     * Null values are ignored, so the last non-null dependency stays in use.
     */
    private final Observer<IPlayerSeekFastDis> mPlayerSeekFastDisObserver = new Observer<IPlayerSeekFastDis>() {
        @Override
        public void onChanged(IPlayerSeekFastDis iPlayerSeekFastDis) {
            if (iPlayerSeekFastDis != null) {
                mPlayerSeekFastDis = iPlayerSeekFastDis;
            }
        }
    };

    @Override
    protected void onBindViewModel(QMTSeekFastViewModel viewModel) {
        if (viewModel != null) {
            mQMTSeekFastViewModel = viewModel;
            mQMTSeekFastViewModel.mGesturePressReleaseEventField.addObserver(mPlayerSeekFastReleaseObserver);
            // These two fields are observed forever, not tied to a lifecycle, so onUnbindViewModel
            // must remove them.
            mQMTSeekFastViewModel.mPlayerSeekFastDisField.observeForever(mPlayerSeekFastDisObserver);
            mQMTSeekFastViewModel.mGestureLongPressEventField.observeForever(mGestureLongClickEventObserver);
        }
    }

    @Override
    protected void onUnbindViewModel() {
        if (mQMTSeekFastViewModel != null) {
            mQMTSeekFastViewModel.mGesturePressReleaseEventField.removeObserver(mPlayerSeekFastReleaseObserver);
            mQMTSeekFastViewModel.mPlayerSeekFastDisField.removeObserver(mPlayerSeekFastDisObserver);
            mQMTSeekFastViewModel.mGestureLongPressEventField.removeObserver(mGestureLongClickEventObserver);
        }
        // Pending hide runnables are cancelled before onNormalSeek so that none can start a seek
        // again after the speed has been restored.
        UiThreadUtils.cancelOnUiThread(mHideSpeedAnimationRunnable);
        UiThreadUtils.cancelOnUiThread(mHideBackAnimationRunnable);
        onNormalSeek();
    }
}
