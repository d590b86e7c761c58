/*
 * A pinch-to-zoom plugin that also acts as the gesture controller callback, passing the
 * controller's state and intent events onto the player event bus. Its receiver builds the scale
 * controller and calls showScale and onEndScale while a gesture runs. The plugin forwards these
 * calls to a ScaleShowPluginViewModel that it creates on the first player attach and reuses on
 * later attaches; before that first attach, both calls do nothing. The state hooks hold nothing:
 * getState returns null and setState ignores its key.
 */
package com.tencent.qqlive.plugin.scale;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.gesture.IGestureControllerCallback;
import com.tencent.qqlive.plugin.scale.show.ScaleShowPluginViewModel;

/**
 * 支持拖拽放大的Plugin
 */
public class ScalePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> implements IGestureControllerCallback {
    private static final String TAG = "ScalePlugin";

    /**
     * This is created lazily in didAttachToPlayer and is never cleared here, so it survives when
     * the plugin detaches from the player.
     */
    private ScaleShowPluginViewModel scaleShowPluginViewModel;

    @NonNull
    @Override
    public IQMTScreenModePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return ScaleReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // The null check makes repeated attaches reuse one view model instead of creating a new
        // one each time.
        if (scaleShowPluginViewModel == null) {
            scaleShowPluginViewModel = new ScaleShowPluginViewModel(this);
        }
    }

    public void showScale(String scale) {
        if (scaleShowPluginViewModel == null) return;
        // Visibility is set before the text on every call, so an overlay hidden by onEndScale
        // shows again on the next scale step.
        scaleShowPluginViewModel.setVisibility(View.VISIBLE);
        scaleShowPluginViewModel.showScale(scale);
    }

    public void onEndScale() {
        if (scaleShowPluginViewModel == null) return;
        // GONE removes the overlay from layout, not just from view, until showScale makes it
        // visible again.
        scaleShowPluginViewModel.setVisibility(View.GONE);
    }

    @Override
    public void postStateEvent(IVMTStateEvent event) {
        // State and intent events both go through the same postEvent; the split exists only to
        // satisfy the callback interface.
        postEvent(event);
    }

    @Override
    public void postIntentEvent(IVMTIntentEvent event) {
        postEvent(event);
    }

    @Nullable
    @Override
    public String getState() {
        return null;
    }

    @Override
    public void setState(@Nullable String stateKey) {

    }
}
