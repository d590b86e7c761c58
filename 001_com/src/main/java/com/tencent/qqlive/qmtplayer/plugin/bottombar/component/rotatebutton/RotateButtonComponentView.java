/*
 * Renders the rotate button as an image view bound to RotateButtonComponentViewModel. Binding
 * attaches the model's click listener and subscribes to its screen-value field, and unbinding
 * detaches both. Each screen-value change picks the icon for one of three screen states, and hides
 * the button for any other value, null included.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

public class RotateButtonComponentView extends VMTBaseView<RotateButtonComponentViewModel> {

  private RotateButtonComponentViewModel mRotateButtonComponentViewModel;
  private OnDataChangedObserver<ScreenValue> mScreenValueObserver;

  @Override
  protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
    // Returns the view that already exists instead of inflating a second copy.
    if (getView() != null){
      return getView();
    }
    return inflater.inflate(R.layout.qmt_component_bottombar_rotate,root,false);
  }

  @Override
  protected void onBindViewModel(RotateButtonComponentViewModel viewModel) {
    setOnClickListener(viewModel.onClickListener);
    // The observer is kept in a field so unbinding can hand the same instance to removeObserver.
    mScreenValueObserver = this::updateImgRes;
    viewModel.mScreenValueField.addObserver(mScreenValueObserver);
    mRotateButtonComponentViewModel = viewModel;
  }

  @Override
  protected void onUnbindViewModel() {
    setOnClickListener(null);
    // Guards the case where unbind runs without a bind before it.
    if (mRotateButtonComponentViewModel != null){
      mRotateButtonComponentViewModel.mScreenValueField.removeObserver(mScreenValueObserver);
    }
    mRotateButtonComponentViewModel = null;
    mScreenValueObserver = null;
  }

  /**
   * Does nothing until the view has been created.
   */
  private void setOnClickListener(View.OnClickListener onClickListener){
    View view = getView();
    if(view == null){
      return;
    }
    view.setOnClickListener(onClickListener);
  }

  public void updateImgRes(@Nullable ScreenValue oldVal, @Nullable ScreenValue newVal){

    // Icons are only set when the root view is an ImageView, so the inflated layout must have one
    // as its root.
    if (getView() == null ||
        !(getView() instanceof ImageView)){
      return;
    }

    ImageView imageView = (ImageView) getView();
    // Visibility is reset first because an earlier change may have set the button to GONE in the
    // last branch.
    imageView.setVisibility(View.VISIBLE);

    if (newVal == ScreenValue.SMALL_VERTICAL_SCREEN){
      imageView.setImageResource(R.drawable.player_icon_fullscreen_vertical);
    } else if (newVal == ScreenValue.FULL_VERTICAL_SCREEN){
      imageView.setImageResource(R.drawable.player_icon_miniscreen_vertical);
    } else if (newVal == ScreenValue.SMALL_COMMON_SCREEN){
      imageView.setImageResource(R.drawable.player_icon_fullscreen);
    } else {
      imageView.setVisibility(View.GONE);
    }


  }

}
