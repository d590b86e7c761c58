/*
 * Base view for a definition-switch animation shown over the video. beginSwitchDefinition fades in
 * a mask, loops a loading clip, plays a start clip and shows the switching text 150 ms later.
 * switchDefinitionFinish hides those views and plays a one-shot finish clip with its finish text.
 * The finish stage closes when the clip ends or after a 2000 ms timeout, whichever comes first,
 * and mIsLoadingFinishAnim makes that close run once. Subclasses supply the clips, the text
 * resources and the hooks that react to the view model's prepare and switch definitions.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

import app.util.StringUtils;
import app.util.UiThreadUtils;

public abstract class DefinitionSwitchAnimationView<T extends BaseDefinitionAnimationVM> extends VMTBaseView<T> {
  /**
   * Fade-in time for the mask, in milliseconds.
   */
  private static final long DEFAULT_ANIMATION_TIME = 330L;
  private static final String BASE_TAG = "DefinitionSwitchAnimationView";
  /**
   * 2 * 1000 = 2000 ms after the finish stage starts, the timeout closes it if the clip has not
   * ended by then.
   */
  private static final int FINISH_ANIM_TIME_OUT_DURATION = 2 * 1000;
  /**
   * True only from the start of the finish stage until its first close. Both the clip listener and
   * the timeout check it, so whichever fires second does nothing.
   */
  private boolean mIsLoadingFinishAnim;
  private final Runnable mHideFinishAnimRunnable = new Runnable() {
    @Override
    public void run() {
      // Timeout path: skipped if the clip's end already closed the finish stage or a new switch
      // cleared the flag.
      if (mIsLoadingFinishAnim) {
        hideFinishAnim();
        VMTPlayerLogger.i(BASE_TAG, "switchFinishView runnable");
      }
    }
  };
  private final Animator.AnimatorListener mLottieAnimatorListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // hideFinishAnim cancels the clip, which reports its end again; the cleared flag ends that.
      if (mIsLoadingFinishAnim) {
        hideFinishAnim();
        VMTPlayerLogger.i(BASE_TAG, "switchFinishView hide");
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  };
  protected View maskView;

  protected LottieAnimationView switchLoadingView;
  protected LottieAnimationView switchStartView;
  protected LottieAnimationView switchFinishView;
  protected TextView switchTextView;
  protected boolean needSwitchAnimation = false;
  protected boolean isAnimating = false;
  protected T mVM;

  @Override
  protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentView) {
    View view = inflater.inflate(R.layout.qmt_definition_switch_view, parentView, false);
    this.maskView = view.findViewById(R.id.dolby_mask);
    this.switchLoadingView = view.findViewById(R.id.dolby_switch_loading);
    this.switchStartView = view.findViewById(R.id.dolby_switch_start);
    this.switchFinishView = view.findViewById(R.id.dolby_switch_finish);
    this.switchTextView = view.findViewById(R.id.dolby_switch_text);


    return view;
  }

  protected void beginSwitchDefinition() {
    // Clearing the flag and cancelling the pending timeout first stops a timeout left over from an
    // earlier finish stage from hiding this new switch.
    mIsLoadingFinishAnim = false;
    UiThreadUtils.cancelOnUiThread(mHideFinishAnimRunnable);
    setVisibility(View.VISIBLE);

    beginSwitchDefinitionShowMask();

    beginSwitchShowLoadingAnim();
    beginSwitchLoadEnterLottieAnim();

    // A finish clip still showing from an earlier switch is hidden while the enter clips play.
    switchFinishView.setVisibility(View.GONE);

    VMTPlayerLogger.i(BASE_TAG, "beginSwitch");
  }

  @Override
  protected void onBindViewModel(T viewModel) {
    mVM = viewModel;
    mVM.videoSwitchDefinitionField.addObserver(mDefinitionSwitchObserver);
    mVM.videoPrepareDefinitionField.addObserver(mVideoPrepareObserver);
    // The whole view is made visible as soon as a view model is bound.
    setVisibility(View.VISIBLE);

  }

  @Override
  protected void onUnbindViewModel() {
    // Observers are removed only when a model was bound; mVM itself stays set.
    if (mVM != null) {
      mVM.videoSwitchDefinitionField.removeObserver(mDefinitionSwitchObserver);
      mVM.videoPrepareDefinitionField.removeObserver(mVideoPrepareObserver);
    }
  }


  protected void beginSwitchDefinitionShowMask() {

    ViewAnimationHelper.fadeIn(maskView, DEFAULT_ANIMATION_TIME);
    VMTPlayerLogger.i(BASE_TAG, "ShowMask");
  }

  private void beginSwitchShowLoadingAnim() {
    switchLoadingView.setVisibility(View.VISIBLE);
    switchLoadingView.setProgress(0f);
    switchLoadingView.loop(true);
    playLoadingAnimation();
    VMTPlayerLogger.i(tag(), "ShowLoading");
  }

  private void beginSwitchLoadEnterLottieAnim() {
    switchStartView.setVisibility(View.VISIBLE);
    switchStartView.setProgress(0f);
    switchStartView.setImageAssetsFolder("images");
    playStartAnimation();

    // The text appears 150 ms after the clips start. The run is skipped when the activity is gone
    // or finishing, and a resource id of 0 means no text, so the text view is hidden instead.
    UiThreadUtils.runOnUiThreadDelayed(() -> {
      Activity activity = getActivity();
      if (activity != null && !activity.isFinishing()) {
        if (switchTextView != null) {
          if (getSwitchingTextSource() == 0) {
            switchTextView.setVisibility(View.GONE);
          } else {
            switchTextView.setText(activity.getString(getSwitchingTextSource()));
            ViewAnimationHelper.fadeIn(switchTextView, 300L);
          }
        }
      }
    }, 150);

    VMTPlayerLogger.i(BASE_TAG, "enterAnim");
  }

  private void loadFinishLottieAnim() {
    switchFinishView.setVisibility(View.VISIBLE);
    switchFinishView.loop(false);
    switchFinishView.setProgress(0f);
    switchFinishView.setImageAssetsFolder("images");
    //添加动画结束后隐藏动画的逻辑
    switchFinishView.addAnimatorListener(mLottieAnimatorListener);
    // Set before the timeout is posted and the clip plays, so both closing paths see the stage as
    // running.
    mIsLoadingFinishAnim = true;
    //超时后手动结束动画
    UiThreadUtils.cancelOnUiThread(mHideFinishAnimRunnable);
    // The previous timeout was just cancelled, so only this one is pending, and it fires 2000 ms
    // from here.
    UiThreadUtils.runOnUiThreadDelayed(mHideFinishAnimRunnable, FINISH_ANIM_TIME_OUT_DURATION);

    playFinishAnimation();
    VMTPlayerLogger.i(tag(), "loadFinish");
  }

  public abstract void playLoadingAnimation();

  public abstract void playStartAnimation();

  public abstract void playFinishAnimation();

  public abstract int getSwitchingTextSource();

  public abstract int getSwitchFinishTextSource();

  public abstract void notifyError();

  /**
   * Enter views are hidden before the finish clip starts. Finish text with a non-zero resource
   * shows at once, then after getFinishTextFadeOutGap (1000 ms by default) fades over
   * getFinishTextFadeOutDuration (800 ms), so it is gone about 1800 ms in, before the 2000 ms
   * timeout.
   */
  protected void switchDefinitionFinish() {

    hideEnterAnimViews();

    loadFinishLottieAnim();

    if (getSwitchFinishTextSource() == 0) {
      switchTextView.setVisibility(View.GONE);
    } else {
      switchTextView.setVisibility(View.VISIBLE);
      switchTextView.setText(StringUtils.getString(getSwitchFinishTextSource()));
    }


    UiThreadUtils.runOnUiThreadDelayed(() -> {
      Activity activity = getActivity();
      // The delayed fade is dropped when the activity is gone or finishing.
      if (activity == null || activity.isFinishing()) {
        return;
      }
      ViewAnimationHelper.fadeOut(switchTextView, getFinishTextFadeOutDuration());
    }, getFinishTextFadeOutGap());


    VMTPlayerLogger.i(BASE_TAG, "switchFinish");
  }

  protected long getFinishTextFadeOutGap() {
    return 1000;
  }

  protected long getFinishTextFadeOutDuration() {
    return 800;
  }

  /**
   * Each view is null-checked before use. The loading and start clips are cancelled as well as
   * hidden, so they stop playing.
   */
  protected void hideEnterAnimViews() {
    if (maskView != null) {
      maskView.setVisibility(View.GONE);
    }

    if (switchLoadingView != null) {
      switchLoadingView.setVisibility(View.GONE);
      switchLoadingView.cancelAnimation();
    }

    if (switchStartView != null) {
      switchStartView.setVisibility(View.GONE);
      switchStartView.cancelAnimation();
    }

    if (switchTextView != null) {
      switchTextView.setVisibility(View.GONE);
    }

    VMTPlayerLogger.i(BASE_TAG, "hideEnter");
  }

  /**
   * Unlike hideEnterAnimViews, this expects the text and finish views to be set, and it also hides
   * the whole view.
   */
  private void hideFinishAnimViews() {
    switchTextView.setVisibility(View.GONE);

    switchFinishView.cancelAnimation();
    switchFinishView.setVisibility(View.GONE);
    setVisibility(View.GONE);

    VMTPlayerLogger.i(BASE_TAG, "hideFinish");
  }

  /**
   * Closes the finish stage by clearing the flag so a second close does nothing, stopping the clip
   * and hiding the view, then recording that no switch animation is showing. The finish text is
   * left to its own delayed fade.
   */
  protected void hideFinishAnim() {
    mIsLoadingFinishAnim = false;
    switchFinishView.cancelAnimation();
    setVisibility(View.GONE);
    setShowingDefinitionSwitchAnim(false);
  }

  protected void handleVideoPrepare(VMTDefinition definition) {

  }

  protected void handleDefinitionSwitch(VMTDefinition definition) {

  }

  /**
   * Records the state in the shared animation info when the view model has one, so other holders
   * of that info see it, and keeps a local copy in isAnimating.
   */
  protected void setShowingDefinitionSwitchAnim(boolean isAnimating) {
    if (mVM != null && mVM.getDefinitionSwitchAniInfo() != null) {
      mVM.getDefinitionSwitchAniInfo().recordShowingDefinitionSwitchAnim(isAnimating);
    }

    this.isAnimating = isAnimating;

    VMTPlayerLogger.i(tag(), "setShowing=" + isAnimating);
  }

  /**
   * Full reset of the enter and finish views and of the recorded showing state. The finish flag
   * and any pending timeout are not touched, so a timeout still pending with the flag set runs
   * hideFinishAnim later.
   */
  protected void clearAllAnimation() {
    hideEnterAnimViews();
    hideFinishAnimViews();
    setShowingDefinitionSwitchAnim(false);

    VMTPlayerLogger.i(tag(), "clearAllAnimation");
  }

  public String tag() {
    return BASE_TAG;
  }

  /**
   * Forwards each change of the prepare field to handleVideoPrepare, an empty hook unless a
   * subclass overrides it.
   */
  protected OnDataChangedObserver<VMTDefinition> mVideoPrepareObserver = new OnDataChangedObserver<VMTDefinition>() {
    @Override
    public void onDataChanged(@Nullable VMTDefinition oldValue, @Nullable VMTDefinition newValue) {
      handleVideoPrepare(newValue);
    }
  };

  /**
   * Forwards each change of the switch field, including a null new value, to the
   * handleDefinitionSwitch hook.
   */
  protected OnDataChangedObserver<VMTDefinition> mDefinitionSwitchObserver = new OnDataChangedObserver<VMTDefinition>() {
    @Override
    public void onDataChanged(@Nullable VMTDefinition oldValue, @Nullable VMTDefinition newValue) {
      handleDefinitionSwitch(newValue);
    }
  };
}
