/*
 * Holds the current gesture chain head and the gesture state string, and exposes them to gesture
 * nodes through IGestureControllerCallback. The head may be set before the page attaches;
 * onAttachedToPage then creates the view model and pushes the stored head into its observable so
 * the view picks it up. Later setGestureController calls push the head directly while the view
 * model exists. Events posted by nodes go through the plugin's postEvent.
 */
package com.tencent.qqlive.plugin.gesture;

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

public class QMTPlayerGesturePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements IGestureControllerCallback
{
    /**
     * These are the values of the state string: enableGesture maps true to STATE_IDLE and false to
     * STATE_DISABLE, while setState may store any other string a node chooses.
     */
    public static final String STATE_IDLE = "state_idle";
    public static final String STATE_DISABLE = "state_disable";

    private String mState;
    private QMTPlayerGestureViewModel mPlayerGestureViewModel;
    private GestureChain mGestureChain;

    @Override
    protected void onAttachedToPage() {
        mPlayerGestureViewModel = new QMTPlayerGestureViewModel(this);
        mPlayerGestureViewModel.setVisibility(View.VISIBLE);
        mPlayerGestureViewModel.mCheckGestureChain.set(mGestureChain);
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
        // Hides the layer and unregisters the view model before dropping the reference, so a later
        // setGestureController call only updates mGestureChain.
        mPlayerGestureViewModel.setVisibility(View.GONE);
        mPlayerGestureViewModel.unregisterViewModel();
        mPlayerGestureViewModel = null;
    }

    /**
     *
     * @param gestureChain 手势，该手势返回给关心的插件绑定
     */
    public void setGestureController(@NonNull GestureChain gestureChain) {
        mGestureChain = gestureChain;
        if(mPlayerGestureViewModel != null) {
            mPlayerGestureViewModel.mCheckGestureChain.set(gestureChain);
        }
    }

    public void enableGesture(boolean enable) {
        mState = enable ? STATE_IDLE : STATE_DISABLE;
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        // Makes QMTPlayerBaseGestureReceiver the receiver that builds the chain and calls back
        // into this plugin.
        return QMTPlayerBaseGestureReceiver.class;
    }

    @Override
    public void postStateEvent(IVMTStateEvent event) {
        postEvent(event);
    }

    @Override
    public void postIntentEvent(IVMTIntentEvent event) {
        postEvent(event);
    }

    @Override
    public String getState() {
        return mState;
    }

    @Override
    public void setState(String state) {
        mState = state;
    }
}
