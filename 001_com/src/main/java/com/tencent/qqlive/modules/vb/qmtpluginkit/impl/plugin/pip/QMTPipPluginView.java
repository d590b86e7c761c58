/*
 * Root view of the floating picture-in-picture layer, which inflates qmt_plugin_pip without
 * attaching it to the parent. It hosts two UI components, tips and a progress bar, by swapping
 * each component's view into a matching ViewStub in that layout. Binding and unbinding the view
 * model do nothing.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;

import java.util.Arrays;
import java.util.List;

public class QMTPipPluginView extends VMTBaseContainerView<QMTPipPluginViewModel> {
    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.qmt_plugin_pip, viewGroup, false);
    }

    @Override
    protected void onBindViewModel(QMTPipPluginViewModel viewModel) {

    }

    @Override
    protected void onUnbindViewModel() {

    }

    /**
     * This list and onInstallUIComponent must stay in step; a class added here but not handled
     * there is rejected when installed.
     */
    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Arrays.asList(PipTipsComponentViewModel.class, PipProgressBarComponentViewModel.class);
    }

    /**
     * Returns false if the container view does not exist yet or the class is not one of the two
     * known ones. Classes are compared exactly, so a subclass of either view model is not matched.
     */
    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentViewModel) {
        View entryContainerView = getView();
        if (entryContainerView == null) {
            return false;
        }
        Class<? extends VMTBaseUIComponentViewModel> uiComponentVmClass = uiComponentViewModel.getClass();
        View uiComponentView = uiComponentViewModel.getView();
        if (uiComponentVmClass == PipTipsComponentViewModel.class) {
            ViewStub pipTipsStub = entryContainerView.findViewById(R.id.plugin_tips);
            ViewStubUtils.replaceFromViewStub(pipTipsStub, uiComponentView);
            return true;
        } else if (uiComponentVmClass == PipProgressBarComponentViewModel.class) {
            ViewStub pipSeekBarStub = entryContainerView.findViewById(R.id.plugin_pip_seekbar);
            ViewStubUtils.replaceFromViewStub(pipSeekBarStub, uiComponentView);
            return true;
        }
        return false;
    }

    /**
     * Puts the component's view back into a stub whatever its type, so removal needs no class
     * check.
     */
    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentViewModel) {
        ViewStubUtils.replaceToViewStub(uiComponentViewModel.getView());
    }
}
