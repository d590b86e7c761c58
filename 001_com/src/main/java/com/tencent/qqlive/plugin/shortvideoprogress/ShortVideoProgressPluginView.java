/*
 * Hosts the progress bar component inside a layout inflated from short_video_progress. The
 * framework asks which component view models it supports, installs each by swapping the
 * component's view into the progress_bar stub, and uninstalls it by swapping it back out. Binding
 * and unbinding a view model do nothing here.
 */
package com.tencent.qqlive.plugin.shortvideoprogress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ProcessBarComponentViewModel;

import java.util.Arrays;
import java.util.List;

public class ShortVideoProgressPluginView
        extends VMTBaseContainerView<ShortVideoProgressPluginViewModel> {

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // The single component type this container offers to host.
        return Arrays.asList(ProcessBarComponentViewModel.class);
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentVM) {
        // Before the view exists there is no stub to replace, so install reports failure.
        if (getView() == null) {
            return false;
        }
        // Exact class match, so a subclass of the progress bar view model is not installed here.
        if (uiComponentVM.getClass() == ProcessBarComponentViewModel.class) {
            View progressBarViewStub = getView().findViewById(R.id.progress_bar);
            ViewStubUtils.replaceFromViewStub(progressBarViewStub, uiComponentVM.getView());
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentVM) {
        ViewStubUtils.replaceToViewStub(uiComponentVM.getView());
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves the inflated view unattached, and the parent only supplies its
        // layout params.
        return inflater.inflate(R.layout.short_video_progress, parent, false);
    }

    @Override
    protected void onBindViewModel(@NonNull ShortVideoProgressPluginViewModel viewModel) {

    }

    @Override
    protected void onUnbindViewModel() {

    }
}
