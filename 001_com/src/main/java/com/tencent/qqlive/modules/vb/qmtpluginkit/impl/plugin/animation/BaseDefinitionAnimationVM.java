/*
 * Base view model for a definition-switch animation layer drawn below the control bar. The plugin
 * pushes the prepared definition and the switched definition into observable fields that a bound
 * view watches. It also keeps the animation info object that the plugin hands to every one of its
 * view models. Subclasses choose which definitions make the layer visible by overriding
 * isTargetDefinition.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;

public abstract class BaseDefinitionAnimationVM extends VMTBasePluginViewModel {

  private QMTDefinitionAnimationInfo mDefinitionAnimationInfo;

  public VMTObservableData<VMTDefinition> videoPrepareDefinitionField = new VMTObservableData<>(); //视频准备
  public VMTObservableData<VMTDefinition> videoSwitchDefinitionField = new VMTObservableData<>(null, VMTObservableData.COMPARATOR_NULL);
  public VMTObservableData<Boolean> videoPrepareDefinitionSuccessField = new VMTObservableData<>();

  public BaseDefinitionAnimationVM(VMTBasePlugin<?, ?, ?> plugin, QMTDefinitionAnimationInfo definitionAnimationInfo) {
    super(plugin);
    this.mDefinitionAnimationInfo = definitionAnimationInfo;
    this.mBasePlugin = plugin;
  }

  @Override
  @NonNull
  protected VMTLayerEnum getLayer() {
    return VMTLayerEnum.BELOW_CONTROL_BAR_LAYER;
  }

  @Nullable
  public QMTDefinitionAnimationInfo getDefinitionSwitchAniInfo() {
    return mDefinitionAnimationInfo;
  }


  public void onVideoPrepare(VMTDefinition definition) {
    videoPrepareDefinitionField.set(definition);
  }

  /**
   * Visibility is raised before the field is set, so the field's observers run with the layer
   * already visible. A non-target definition is still published, but visibility is left as it was.
   */
  public void onDefinitionChange(VMTDefinition definition) {
    if (isTargetDefinition(definition)) {
      setVisibility(View.VISIBLE);
    }
    videoSwitchDefinitionField.set(definition);
  }

  /**
   * By default any non-null definition counts as a target; subclasses override this to accept only
   * specific definitions.
   */
  protected boolean isTargetDefinition(VMTDefinition definition) {
    return definition != null;
  }

  protected VMTBasePlugin mBasePlugin;

  /**
   * Events are dropped, not queued, while the plugin is absent or not yet inited.
   */
  public void postEvent(IVMTStateEvent event) {
    if (mBasePlugin == null || !mBasePlugin.isInited()) {
      return;
    }
    mBasePlugin.postEvent(event);
  }
}
