/*
 * Connects the plugin to the player. While attached, it intercepts definition changes, watches the
 * player state and receives animation events from EventBus, and forwards each one to the plugin.
 * The interceptor is added on attach and removed on detach, so a detached plugin gets no
 * definition changes through it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.event.QMTDefinitionSwitchAnimationEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class DefinitionSwitchAnimationReceiver extends VMTBasePluginReceiver<DefinitionSwitchAnimationPlugin> {

  @Override
  protected void onAttachedToPlayer() {
    super.onAttachedToPlayer();
    //注册拦截码率切换
    getContext().addInterceptor(mAttachedPlugin, mDefinitionChangeInterceptor);

    observe(
        VMTPlayerInfo.class,
        VMTPlayerInfo::getObservableState,
        this::onPlayerStateChanged);

  }

  @Override
  protected void onDetachedFromPlayer() {
    super.onDetachedFromPlayer();
    //移除拦截分辨率切换
    getContext().removeInterceptor(mDefinitionChangeInterceptor);
  }

  /**
   * Called through EventBus for each posted QMTDefinitionSwitchAnimationEvent and handed straight
   * to the plugin.
   */
  @Subscribe
  public void onQMTDefinitionSwitchAnimationEvent(QMTDefinitionSwitchAnimationEvent event) {
    mAttachedPlugin.onDefinitionSwitchAnimationEvent(event);
  }


  //此拦截器为分辨率切换时拦截，显示动画
  private final IVMTIntentInterceptor<DefinitionAnimationEvent> mDefinitionChangeInterceptor =
      new IVMTIntentInterceptor<DefinitionAnimationEvent>() {
        @Override
        public void process(@NonNull DefinitionAnimationEvent event,
                            @NonNull IVMTIntentInterceptorCallback callback) {
          // The plugin runs first and the change is then let through at once, so this interceptor
          // only watches and never holds a switch back.
          mAttachedPlugin.onDefinitionChange(event.getVideoInfo());
          callback.onContinue();
        }
      };

  /**
   * Only a new VIDEO_PREPARED state triggers the plugin; other states and a null value are
   * ignored.
   */
  protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> oldData, ObservedValue<VMTPlayerState> newData) {
    if (newData != null && newData.getValue() == VMTPlayerState.VIDEO_PREPARED) {
      mAttachedPlugin.onVideoPrepare();
    }
  }
}
