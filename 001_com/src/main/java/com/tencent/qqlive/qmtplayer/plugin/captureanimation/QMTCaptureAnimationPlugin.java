/*
 * Plugin that plays a fade effect for screen capture. It shares no info, declares MIDDLE reuse and
 * takes QMTCaptureAnimationReceiver as its receiver. doCaptureAnimation creates a single view
 * model on first use, shows it and sets its animate field to true, which the bound view observes
 * in order to start the fade.
 */
package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class QMTCaptureAnimationPlugin extends
    VMTBasePlugin<IQMTCaptureAnimationDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

  @Override
  @Nullable
  public VMTBasePluginInfo getSharedInfo() {
    return null;
  }

  @NonNull
  @Override
  protected VMTPluginReuseLevel getReuseLevel() {
    return VMTPluginReuseLevel.MIDDLE;
  }

  @Override
  protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
    return QMTCaptureAnimationReceiver.class;
  }

  /**
   * Created on the first doCaptureAnimation call and reused by later calls.
   */
  private QMTCaptureAnimationVM mQMTCaptureAnimationVM;

  protected void doCaptureAnimation() {
    if (mQMTCaptureAnimationVM == null) {
      mQMTCaptureAnimationVM = new QMTCaptureAnimationVM(this);
    }
    // Shown again on every call because the view model sets itself GONE when the previous fade
    // ends.
    mQMTCaptureAnimationVM.setVisibility(View.VISIBLE);
    mQMTCaptureAnimationVM.animateField.set(true);
  }

}
