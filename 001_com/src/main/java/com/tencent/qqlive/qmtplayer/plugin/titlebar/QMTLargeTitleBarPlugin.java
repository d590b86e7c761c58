/*
 * Builds the large title bar. The parent attach step creates the shared title bar view model, and
 * that view model picks its view from geTitleBarType. This class then adds back-button, title and
 * definition-button component view models and makes them visible, and a back-button click posts
 * RequestBackClickEvent. Each data-source change pushes the new title into the title component.
 * Data-source changes and visibility updates both reapply notch padding to the title bar view
 * model while it is visible.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.plugin.common.FullScreenControllerWidthUtils;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.component.backbutton.BackButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.component.title.TitleComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton.VideoDefinitionTopButtonComponentViewModel;

public class QMTLargeTitleBarPlugin extends QMTTitleBarPlugin {

    private static final String TAG = "LargeTitleBarPlugin";
    protected BackButtonComponentViewModel mBackButtonComponentViewModel;
    protected TitleComponentViewModel mTitleComponentViewModel;
    protected VideoDefinitionTopButtonComponentViewModel mVideoDefinitionTopButtonComponentViewModel;

    /**
     * Returning TYPE_TITLE_BAR_LARGE makes QMTTitleBarPluginViewModel pick
     * QMTLargeTitleBarPluginView when it is built in the parent attach step.
     */
    @Override
    protected int geTitleBarType() {
        return TYPE_TITLE_BAR_LARGE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTLargeTitleBarPluginReceiver.class;
    }

    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        // Components are created once and kept across detach and reattach; each attach only sets
        // them visible again.
        if (mBackButtonComponentViewModel == null) {
            mBackButtonComponentViewModel = new BackButtonComponentViewModel(this, v -> this.postEvent(new RequestBackClickEvent()));
        }
        mBackButtonComponentViewModel.setVisibility(View.VISIBLE);

        if (mTitleComponentViewModel == null) {
            mTitleComponentViewModel = new TitleComponentViewModel(this);
        }
        mTitleComponentViewModel.setVisibility(View.VISIBLE);

        if (mVideoDefinitionTopButtonComponentViewModel == null) {
            mVideoDefinitionTopButtonComponentViewModel = new VideoDefinitionTopButtonComponentViewModel(this);
        }
        mVideoDefinitionTopButtonComponentViewModel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataSourceChanged(ITitleBarPluginDataSource newDataSource) {
        super.onDataSourceChanged(newDataSource);
        // A null source after the parent update leaves the title and padding untouched.
        if (mDataSource == null) {
            return;
        }
        updateTitle(mDataSource.getTitle());
        supportNotchDisplay();
    }

    @Override
    protected void updateVisibility(boolean show, boolean isVerticalStream) {
        super.updateVisibility(show, isVerticalStream);
        // Padding is recomputed after the parent call because that call may have changed the
        // vertical-stream flag that decides the padding shape.
        supportNotchDisplay();
    }

    private void updateTitle(CharSequence title) {
        if (mTitleComponentViewModel == null) {
            return;
        }
        mTitleComponentViewModel.updateTitle(title);
    }

    protected void supportNotchDisplay() {
        if (mTitleBarPluginViewModel == null) {
            return;
        }

        // A hidden bar gets no padding here; it is applied on a later visibility update that shows
        // it.
        if (mTitleBarPluginViewModel.getVisibility() != View.VISIBLE) {
            return;
        }
        int height = FullScreenControllerWidthUtils.getNotchDisplayHeight(getContext().getActivityContext());
        mTitleBarPluginViewModel.supportNotchDisplay(height);
    }
}
