/*
 * Builds the large bottom bar: the layout is inflated only when no view exists yet, and the bar
 * slides in from or out to the bottom edge. While bound, the view model's padding field is
 * mirrored onto the root view. Component views are swapped into view stubs of that layout. A
 * duration component goes into the stub its view model selects and gets the large text size.
 * Definition and speed buttons go into their own stubs, and every other component is passed to
 * installCommonUiComponent. Unbinding removes the padding observer from the view model it was
 * added to.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.button.SpeedButtonComponentViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.button.QMTVRVisionButtonViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.common.animation.TransOrientation;
import com.tencent.qqlive.plugin.common.animation.VisibleAnimationUtils;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.DurationComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.playbutton.PlayButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ProcessBarComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.RotateButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.ScreenValue;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.button.DefinitionButtonComponentViewModel;

import java.util.Arrays;
import java.util.List;

public class QMTLargeBottomBarPluginView extends QMTBottomBarPluginView {

    /**
     * Kept so that the same observer instance can be handed to removeObserver on unbind.
     */
    private OnDataChangedObserver<PaddingInfo> mPaddingValueObserver;

    /**
     * The view model whose padding field holds the observer; null before a bind and after an
     * unbind.
     */
    private QMTBottomBarPluginViewModel mPaddingViewModel;

    /**
     * Text size given to setDurationTextSize for duration components in this large layout.
     */
    private static final int DP_DURATION_TEXT_SIZE_LARGE = 12;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returning the existing view keeps a repeated call from inflating a second copy;
        // attachToRoot is false so the parent attaches the result.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.qmt_plugin_bottombar_large, parent, false);
    }

    @Override
    protected void setVisibilityWithAnimation(int visibility) {
        // Every value other than VISIBLE, such as INVISIBLE or GONE, takes the hide path.
        if (visibility == View.VISIBLE) {
            VisibleAnimationUtils.showWithTransAnim(getView(), TransOrientation.FROM_DOWN);
        } else {
            VisibleAnimationUtils.hideWithTransAnim(getView(), TransOrientation.TO_DOWN);
        }
    }


    @Override
    protected void onBindViewModel(QMTBottomBarPluginViewModel viewModel) {
        super.onBindViewModel(viewModel);
        mPaddingValueObserver = new OnDataChangedObserver<PaddingInfo>() {
            @Override
            public void onDataChanged(@Nullable PaddingInfo oldData, @Nullable PaddingInfo newData) {
                // Each change replaces all four sides of the root view's padding with the newest
                // value.
                getView().setPadding(newData.getLeft(), newData.getTop(), newData.getRight(), newData.getBottom());
            }
        };
        viewModel.mPaddingField.addObserver(mPaddingValueObserver);
        mPaddingViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        super.onUnbindViewModel();
        // The null check lets unbind run safely when no bind has happened.
        if (mPaddingViewModel != null) {
            mPaddingViewModel.mPaddingField.removeObserver(mPaddingValueObserver);
        }
        mPaddingViewModel = null;
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.asList(PlayButtonComponentViewModel.class,
                DurationComponentViewModel.class,
                ProcessBarComponentViewModel.class,
                RotateButtonComponentViewModel.class,
                DefinitionButtonComponentViewModel.class,
                SpeedButtonComponentViewModel.class,
                QMTVRVisionButtonViewModel.class
        );
    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel componentVM) {
        View view = getView();
        // Without a root view there are no stubs to fill, so the component is reported as not
        // installed.
        if (view == null) {
            return false;
        }
        ScreenValue screenValue = ScreenValue.SMALL_VERTICAL_SCREEN;
        Class<?> vmClass = componentVM.getClass();
        View componentView = componentVM.getView();

        // This is an exact class comparison, so a subclass of DurationComponentViewModel does not
        // match here and falls through to installUiComponentView.
        if (vmClass == DurationComponentViewModel.class) {
            // The stub id comes from getDurationTextViewId for this view model, so current and
            // total durations can land in different stubs.
            ViewStubUtils.replaceFromViewStub(view.findViewById(getDurationTextViewId((DurationComponentViewModel) componentVM)), componentView);
            setDurationTextSize(componentView, DP_DURATION_TEXT_SIZE_LARGE);
            return true;
        }
        return installUiComponentView(componentVM, view);
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel componentVM) {
        super.onUninstallUIComponent(componentVM);
    }

    /**
     * Handles the definition and speed buttons by exact class match and passes any other component
     * to installCommonUiComponent, returning that method's result.
     */
    private boolean installUiComponentView(VMTBaseUIComponentViewModel componentViewModel, View parentView) {
        Class<?> clazz = componentViewModel.getClass();
        View componentView = componentViewModel.getView();
        if (clazz == DefinitionButtonComponentViewModel.class) {
            //清晰度按钮
            ViewStubUtils.replaceFromViewStub(parentView.findViewById(R.id.plugin_bottombar_definition), componentView);
            return true;
        } else if (clazz == SpeedButtonComponentViewModel.class) {
            //倍速按钮
            ViewStubUtils.replaceFromViewStub(parentView.findViewById(R.id.plugin_bottombar_speed), componentView);
            return true;
        }
        return installCommonUiComponent(componentViewModel, parentView);
    }
}
