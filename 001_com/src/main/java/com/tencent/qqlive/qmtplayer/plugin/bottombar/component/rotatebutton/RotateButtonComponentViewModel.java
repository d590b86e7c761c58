/*
 * Holds the state the rotate button view binds to: a click listener given at construction and an
 * observable screen value whose changes the view watches to pick its icon. getDefaultViewType
 * names RotateButtonComponentView as the view built for it.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class RotateButtonComponentViewModel extends VMTBaseUIComponentViewModel {

  protected View.OnClickListener onClickListener;
  /**
   * Final, so the view's observer stays attached to the same field for the model's whole life.
   */
  public final VMTObservableData<ScreenValue> mScreenValueField =
      new VMTObservableData<>();

  public RotateButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin,
      View.OnClickListener onClickListener) {
    super(plugin);
    this.onClickListener = onClickListener;
  }

  /**
   * Only passes through to the base implementation.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  @Override
  public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
    return RotateButtonComponentView.class;
  }
}
