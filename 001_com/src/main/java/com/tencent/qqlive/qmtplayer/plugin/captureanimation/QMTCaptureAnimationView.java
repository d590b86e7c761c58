/*
 * Container view that fades its root from full opacity to 0.1 alpha over 1000 ms whenever the
 * bound model's animate field changes to true. Binding creates the animation once, hooks the
 * model's listener to it and subscribes an observer; unbinding removes the observer. It hosts no
 * UI components.
 */
package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;

import java.util.List;

public class QMTCaptureAnimationView extends VMTBaseContainerView<QMTCaptureAnimationVM> {

  private OnDataChangedObserver<Boolean> animationObserver;

  private QMTCaptureAnimationVM mBoundViewModel;

  private Animation mScreenShotAnimation;

  /**
   * Created only once, so later binds reuse the same animation object and only swap its listener.
   */
  private void initAnimation() {
    if (mScreenShotAnimation == null) {
      AlphaAnimation aniScreenShot = new AlphaAnimation(1, 0.1f);
      mScreenShotAnimation = aniScreenShot;
      aniScreenShot.setDuration(1000);
    }
  }

  /**
   * Skipped when the view has not been created yet.
   */
  private void startAnimation() {
    if (getView() != null) {
      getView().startAnimation(mScreenShotAnimation);
    }
  }

  /**
   * Hosts no components: it lists none and refuses every install.
   */
  @Override
  public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
    return null;
  }

  @Override
  public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel vmtBaseUIComponentViewModel) {
    return false;
  }

  @Override
  public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel vmtBaseUIComponentViewModel) {

  }

  @Override
  protected View onCreateView(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    return inflater.inflate(R.layout.qmt_plugin_capture_animation, root, false);
  }

  @Override
  protected void onBindViewModel(QMTCaptureAnimationVM viewModel) {
    initAnimation();
    // Must run after initAnimation, because the animation field is null until then.
    mScreenShotAnimation.setAnimationListener(viewModel.animationListener);

    animationObserver = new OnDataChangedObserver<Boolean>() {
      @Override
      public void onDataChanged(@Nullable Boolean oldVal, @Nullable Boolean newVal) {
        // Only a change to true starts the fade; a change to false is ignored.
        if (newVal) {
          startAnimation();
        }
      }
    };
    viewModel.animateField.addObserver(animationObserver);
    mBoundViewModel = viewModel;

  }

  @Override
  protected void onUnbindViewModel() {
    // Both checks cover an unbind that arrives without a matching bind.
    if (mBoundViewModel != null && animationObserver != null) {
      mBoundViewModel.animateField.removeObserver(animationObserver);
    }
    mBoundViewModel = null;
    animationObserver = null;
  }

}
