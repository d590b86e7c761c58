/*
 * Container view for the bottom bar. It inflates one layout and swaps each supported child
 * component into its ViewStub, choosing the slot by the component view model's exact class. A
 * screen-value observer on the bound plugin view model copies every change into mScreenValue and
 * on to the rotate button's view model. Because the value is cached, a rotate button installed
 * later still starts with the latest value. Visibility requests are reported to the view model,
 * then shown or hidden with an alpha animation.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.button.QMTVRVisionButtonViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.common.animation.VisibleAnimationUtils;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.DurationComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.playbutton.PlayButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ProcessBarComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.RotateButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.ScreenValue;

import java.util.Arrays;
import java.util.List;

public class QMTBottomBarPluginView extends VMTBaseContainerView<QMTBottomBarPluginViewModel> {
    /**
     * Last screen value received from the view model. It seeds the rotate button when that
     * component is installed.
     */
    protected ScreenValue mScreenValue;
    /**
     * Duration text size in dp, applied to whichever duration TextView is installed.
     */
    private static final int DP_DURATION_TEXT_SIZE_SMALL = 9;
    /**
     * Kept as a field so onUnbindViewModel removes the same observer instance that was added.
     */
    private OnDataChangedObserver<ScreenValue> mScreenValueObserver;
    private QMTBottomBarPluginViewModel mQMTBottomBarPluginViewModel;

    /**
     * The rotate button may not be installed yet. The value is still cached and is pushed to the
     * button when it is installed.
     */
    private void updateScreenValue(@Nullable ScreenValue oldScreenValue, @Nullable ScreenValue newScreenValue) {
        mScreenValue = newScreenValue;
        if (mRotateButtonViewModel != null) {
            mRotateButtonViewModel.mScreenValueField.set(mScreenValue);
        }
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater,@NonNull ViewGroup viewGroup) {
        // Reuses an already created view instead of inflating a second copy.
        if (getView() != null) {
            return getView();
        }
        return layoutInflater.inflate(R.layout.qmt_plugin_bottombar, viewGroup, false);
    }
    @Override
    public void setVisibility(int visibility) {
        if (getView() == null) {
            return;
        }

        if (mQMTBottomBarPluginViewModel != null) {
            // Reports the requested visibility before any animation, so listeners on the plugin
            // info see the target state at once.
            mQMTBottomBarPluginViewModel.updatePluginInfoViewVisible(visibility == View.VISIBLE);
        }

        // Animates when showing, or when hiding a bar that is currently visible. A hide request
        // for a bar already hidden skips the animation. For example, GONE to INVISIBLE goes
        // straight to super.
        if (visibility == View.VISIBLE || getView().getVisibility() == View.VISIBLE) {
            setVisibilityWithAnimation(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    protected void setVisibilityWithAnimation(int visibility) {
        if(visibility == View.VISIBLE){
            VisibleAnimationUtils.showWithAlphaAnim(getView());
        }else{
            VisibleAnimationUtils.hideWithAlphaAnim(getView());
        }
    }


    @Override
    protected void onBindViewModel(QMTBottomBarPluginViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        // Method reference adapting updateScreenValue to the observer signature (old value, new
        // value).
        mScreenValueObserver = this::updateScreenValue;
        viewModel.mScreenValueField.addObserver(mScreenValueObserver);

        // Stored after the observer is added, so that unbinding can find and remove it.
        mQMTBottomBarPluginViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        if (mQMTBottomBarPluginViewModel != null) {
            mQMTBottomBarPluginViewModel.mScreenValueField.removeObserver(mScreenValueObserver);
        }
        mQMTBottomBarPluginViewModel = null;
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // Component view model classes this bar accepts. Each has a matching slot in
        // installCommonUiComponent.
        return Arrays.asList(
                PlayButtonComponentViewModel.class,
                DurationComponentViewModel.class,
                ProcessBarComponentViewModel.class,
                RotateButtonComponentViewModel.class,
                QMTVRVisionButtonViewModel.class
        );
    }

    /**
     * Set when the rotate button is installed and cleared when it is uninstalled.
     * updateScreenValue checks it for null.
     */
    private RotateButtonComponentViewModel mRotateButtonViewModel;

    /**
     * Matches on the exact runtime class with ==, so a subclass of a listed view model falls
     * through and returns false. Returning true means the component's view replaced its
     * placeholder in parentView.
     */
    protected boolean installCommonUiComponent(VMTBaseUIComponentViewModel vm, View parentView) {
        Class<? extends VMTBaseUIComponentViewModel> vmCls = vm.getClass();
        View rootView = vm.getView();

        if (vmCls == QMTVRVisionButtonViewModel.class) {
            ViewStub vrVision = parentView.findViewById(R.id.plugin_bottombar_vr_vision);
            ViewStubUtils.replaceFromViewStub(vrVision, rootView);
            return true;
        }

        if (vmCls == PlayButtonComponentViewModel.class) {
            ViewStub play = parentView.findViewById(R.id.plugin_bottombar_play);
            ViewStubUtils.replaceFromViewStub(play, rootView);
            return true;
        }

        if (vmCls == RotateButtonComponentViewModel.class) {
            mRotateButtonViewModel = (RotateButtonComponentViewModel)vm;
            //绑定View时候的数据初始化
            mRotateButtonViewModel.mScreenValueField.set(mScreenValue);
            ViewStub rotate = parentView.findViewById(R.id.plugin_bottombar_rotate);
            ViewStubUtils.replaceFromViewStub(rotate, rootView);
            return true;
        }
        if (vmCls == ProcessBarComponentViewModel.class) {
            ViewStub viewStub = parentView.findViewById(R.id.plugin_bottombar_processbar);
            ViewStubUtils.replaceFromViewStub(viewStub, rootView);
            return true;
        }
        if (vmCls == DurationComponentViewModel.class){
            DurationComponentViewModel durationViewModel = (DurationComponentViewModel)vm;
            // The duration component goes into the total-time slot or the current-time slot,
            // depending on its type.
            @IdRes int durationViewId = getDurationTextViewId(durationViewModel);
            View durationVIew = parentView.findViewById(durationViewId);
            ViewStubUtils.replaceFromViewStub(durationVIew, rootView);
            // Applies the small 9 dp size after placement. Subclasses may override
            // setDurationTextSize.
            setDurationTextSize(rootView, DP_DURATION_TEXT_SIZE_SMALL);
            return true;
        }

        return false;


    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel vm) {
        if (getView() == null) {
            // With no inflated view there are no stubs to fill, so installation is reported as
            // failed.
            return false;
        }
        return installCommonUiComponent(vm, getView());
    }

    @IdRes
    protected int getDurationTextViewId(DurationComponentViewModel vm){
        // Type 1 selects the total-time slot. Any other value, including 0, selects the
        // current-time slot.
        return (1 == vm.getDurationType())
                ? R.id.plugin_bottombar_totaltime
                : R.id.plugin_bottombar_curtime;
    }

    /**
     * 设置时长文本大小，不同形态时长文本大小不一样
     * @param rootView 时长View
     * @param textSizeInDp dp
     */
    protected void setDurationTextSize(View rootView, int textSizeInDp){
        // Only a TextView root is resized. Other view types keep their size.
        if (!(rootView instanceof TextView)) {
            return;
        }
        ((TextView) rootView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel vm) {
        // Puts the component's view back behind its placeholder stub.
        ViewStubUtils.replaceToViewStub(vm.getView());
        // The rotate reference is cleared only when the rotate button itself is uninstalled.
        if (vm == mRotateButtonViewModel) {
            mRotateButtonViewModel = null;
        }
    }


}
