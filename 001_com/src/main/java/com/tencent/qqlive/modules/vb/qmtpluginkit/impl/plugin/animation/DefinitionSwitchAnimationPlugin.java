/*
 * Drives the player's definition-switch animations. The receiver calls in on a definition change,
 * when the video is prepared, and on an explicit animation event, and each call goes to view
 * models that are created on first use. All three view models, and getSharedInfo, get the same
 * lazily created QMTDefinitionAnimationInfo, so whatever one records there is seen by the others
 * and by readers of the shared info. The HDR and HDR Plus view models follow definition changes
 * and prepares, while the audio one only follows animation events.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.event.QMTDefinitionSwitchAnimationEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.hdr.HDRSwitchAnimationVM;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus.HDRPlusAnimationVM;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus.HDRPlusAudioAnimationVM;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class DefinitionSwitchAnimationPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

  private static final String TAG = "DefinitionSwitchAnimationPlugin";
  private QMTDefinitionAnimationInfo mQMTDefinitionAnimationInfo;
  private HDRSwitchAnimationVM mHDRSwitchAnimationVM;
  private HDRPlusAnimationVM mHDRPlusSwitchAnimationVM;
  private HDRPlusAudioAnimationVM mHDRPlusAudioAnimationVM;

  /**
   * Created on the first call and reused afterwards, which is what makes every view model share
   * one instance.
   */
  private QMTDefinitionAnimationInfo getAnimationShareInfo() {
    if (mQMTDefinitionAnimationInfo == null) {
      mQMTDefinitionAnimationInfo = new QMTDefinitionAnimationInfo();
    }
    return mQMTDefinitionAnimationInfo;
  }


  private void lazyInitHDRVM() {
    if (mHDRSwitchAnimationVM == null) {
      mHDRSwitchAnimationVM = new HDRSwitchAnimationVM(this, getAnimationShareInfo());
    }
  }

  private void lazyInitHDRPlusVM() {
    if (mHDRPlusSwitchAnimationVM == null) {
      mHDRPlusSwitchAnimationVM = new HDRPlusAnimationVM(this, getAnimationShareInfo());
    }
  }

  @Nullable
  @Override
  public VMTBasePluginInfo getSharedInfo() {
    return getAnimationShareInfo();
  }

  @Override
  @NonNull
  protected VMTPluginReuseLevel getReuseLevel() {
    return VMTPluginReuseLevel.LOW;
  }

  @Override
  protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
    return DefinitionSwitchAnimationReceiver.class;
  }

  /**
   * A null video info or definition is ignored before any view model is created. Otherwise the HDR
   * model is told first, then the HDR Plus model, and both get the same definition.
   */
  public void onDefinitionChange(VMTVideoInfo videoInfo) {
    if (videoInfo == null || videoInfo.definition == null) {
      return;
    }
    lazyInitHDRVM();
    mHDRSwitchAnimationVM.onDefinitionChange(videoInfo.definition);

    lazyInitHDRPlusVM();
    mHDRPlusSwitchAnimationVM.onDefinitionChange(videoInfo.definition);


  }

  /**
   * Reads the player's current definition at prepare time instead of taking one from the caller,
   * and passes it to both models unfiltered.
   */
  public void onVideoPrepare() {

    lazyInitHDRVM();
    mHDRSwitchAnimationVM.onVideoPrepare(getContext().getPlayerInfo().getDefinition().get());

    lazyInitHDRPlusVM();
    mHDRPlusSwitchAnimationVM.onVideoPrepare(getContext().getPlayerInfo().getDefinition().get());

  }

  //处理动画逻辑
  public void onDefinitionSwitchAnimationEvent(QMTDefinitionSwitchAnimationEvent event) {
    // The audio model is created only here, on the first animation event. It is forced visible
    // before the request, so it shows whatever the event's flags say.
    if (mHDRPlusAudioAnimationVM == null) {
      mHDRPlusAudioAnimationVM = new HDRPlusAudioAnimationVM(this, getAnimationShareInfo());
    }
    mHDRPlusAudioAnimationVM.setVisibility(View.VISIBLE);
    mHDRPlusAudioAnimationVM.onRequestDefinitionAnimation(event.targetDefinition, event.showStartAnimation, event.switchSuccess);


  }

}
