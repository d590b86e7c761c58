/*
 * View model for the capture fade. It sits on the floating layer and uses QMTCaptureAnimationView
 * as its default view. The view watches its animate field to start the fade and attaches its
 * listener to the animation. When the animation ends, the listener sets the model GONE, so every
 * new trigger has to make it visible again.
 */
package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTCaptureAnimationVM extends VMTBasePluginViewModel {

  public QMTCaptureAnimationVM(VMTBasePlugin<?, ?, ?> plugin) {
    super(plugin);
  }

  @NonNull
  @Override
  protected VMTLayerEnum getLayer() {
    return VMTLayerEnum.FLOATING_LAYER;
  }

  /**
   * Starts with a null value and uses the COMPARATOR_NULL comparator from VMTObservableData.
   */
  public VMTObservableData<Boolean> animateField = new VMTObservableData<>(null,
      VMTObservableData.COMPARATOR_NULL);

  @Override
  public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
    return QMTCaptureAnimationView.class;
  }

  public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    // The start and repeat callbacks do nothing; only the end callback changes state.
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // 完成
      setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };
}
