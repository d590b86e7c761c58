/*
 * Renders the large title bar from its own layout, sliding it in from the top and out to the top
 * instead of fading. It accepts four UI components (more, definition, back and title) and puts
 * each component view in place of the ViewStub reserved for it. On binding it registers an
 * observer, so every padding value the view model publishes, such as notch padding, is applied
 * straight to the root view.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.component.MoreButtonComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.common.animation.TransOrientation;
import com.tencent.qqlive.plugin.common.animation.VisibleAnimationUtils;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.component.backbutton.BackButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.component.title.TitleComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton.VideoDefinitionTopButtonComponentViewModel;

import java.util.Arrays;
import java.util.List;

public class QMTLargeTitleBarPluginView extends QMTTitleBarPluginView {

    /**
     * Copied from the view model at bind time only.
     */
    private boolean mIsVerticalStream;
    private OnDataChangedObserver<PaddingInfo> observer;

    @Override
    protected int getLayoutId() {
        return R.layout.qmt_plugin_large_titlebar;
    }

    @Override
    protected void setVisibilityWithAnimation(int visibility) {
        if (visibility == View.VISIBLE) {
            VisibleAnimationUtils.showWithTransAnim(getView(), TransOrientation.FROM_UP);
        } else {
            VisibleAnimationUtils.hideWithTransAnim(getView(), TransOrientation.TO_UP);
        }
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // This list and the branches of onInstallUIComponent must name the same classes, or a
        // listed component would be refused.
        return Arrays.asList(MoreButtonComponentViewModel.class,  // 更多
                             VideoDefinitionTopButtonComponentViewModel.class, // 清晰度
                             BackButtonComponentViewModel.class,  // 返回键
                             TitleComponentViewModel.class // 标题
        );
    }

    @Override
    protected void onBindViewModel(QMTTitleBarPluginViewModel model) {
        observer = new OnDataChangedObserver<PaddingInfo>() {
            @Override
            public void onDataChanged(@Nullable PaddingInfo oldValue, @Nullable PaddingInfo newValue) {
                // PaddingInfo is read as left, top, right, bottom; for a non-vertical stream, a
                // notch height of 80 arrives as 80, 0, 80, 0, which pads both sides.
                getView().setPadding(newValue.getLeft(), newValue.getTop(), newValue.getRight(), newValue.getBottom());
            }
        };
        model.mPaddingField.addObserver(observer);
        mIsVerticalStream = model.getIsVerticalStream();
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel componentViewModelBase) {
        // Only delegates, so the parent puts the component view back into its ViewStub.
        super.onUninstallUIComponent(componentViewModelBase);
    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel componentViewModelBase) {
        View rootView = getView();
        // Without an inflated root there are no stubs to fill, so the install reports failure.
        if (rootView == null) {
            return false;
        }

        // Types are compared exactly, so a subclass of a listed view model falls through to false.
        Class<? extends VMTBaseUIComponentViewModel> componentVMType = componentViewModelBase.getClass();
        View componentView = componentViewModelBase.getView();
        // Each match swaps the stub with the given id for the component view and reports the
        // install as handled.
        if (componentVMType == BackButtonComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.plugin_titlebar_back),
                                              componentView);
            return true;
        } else if (componentVMType == TitleComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.plugin_titlebar_title),
                                              componentView);
            return true;
        } else if (componentVMType == VideoDefinitionTopButtonComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.plugin_titlebar_definition_btn),
                                              componentView);
            return true;
        } else if (componentVMType == MoreButtonComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.plugin_titlebar_more),
                                              componentView);
            return true;
        }

        return false;
    }
}
