/*
 * Base title bar view that inflates its layout once and reports each requested visibility to the
 * view model's shared info. It then fades the bar in or out, but when hiding a bar that is already
 * not visible it sets the visibility without animation. It installs only the more button, swapping
 * the component view into its ViewStub, and swaps it back out on uninstall. Subclasses change the
 * layout and the animation by overriding getLayoutId and setVisibilityWithAnimation.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.component.MoreButtonComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.common.animation.VisibleAnimationUtils;

import java.util.Arrays;
import java.util.List;

public class QMTTitleBarPluginView extends VMTBaseContainerView<QMTTitleBarPluginViewModel> {

    private QMTTitleBarPluginViewModel mViewModel;

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.qmt_plugin_titlebar;
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Returns the existing root instead of inflating a second copy.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void setVisibility(int visibility) {
        if (this.getView() == null) {
            return;
        }

        if (mViewModel != null) {
            // Shared info is updated before any animation, so it reflects the requested state at
            // once.
            mViewModel.updatePluginInfoViewVisible(visibility == View.VISIBLE);
        }

        // Example: hiding while GONE or INVISIBLE skips the animation; hiding while VISIBLE
        // animates out.
        if (visibility == View.VISIBLE || getView().getVisibility() == View.VISIBLE) {
            setVisibilityWithAnimation(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }


    protected void setVisibilityWithAnimation(int visibility) {
        if (visibility == View.VISIBLE) {
            VisibleAnimationUtils.showWithAlphaAnim(getView());
        } else {
            VisibleAnimationUtils.hideWithAlphaAnim(getView());
        }
    }

    @Override
    protected void onBindViewModel(QMTTitleBarPluginViewModel model) {
        // Kept so setVisibility can report visibility to the shared info; before binding nothing
        // is reported.
        mViewModel = model;
    }

    @Override
    protected void onUnbindViewModel() {

    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Arrays.asList(MoreButtonComponentViewModel.class); // 更多
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel componentViewModelBase) {
        View rootView = getView();
        if (rootView == null) {
            return false;
        }

        Class<? extends VMTBaseUIComponentViewModel> componentVMType = componentViewModelBase.getClass();
        View componentView = componentViewModelBase.getView();
        // Only the more button is accepted; any other component type is refused.
        if (componentVMType == MoreButtonComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.plugin_titlebar_more),
                                              componentView);
            return true;
        }

        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel componentViewModelBase) {
        ViewStubUtils.replaceToViewStub(componentViewModelBase.getView());
    }
}
