/*
 * Connects player and page events to QMTPipPlugin and suppresses certain tip requests while the
 * plugin's shared info reports picture-in-picture. On attaching to the player, it registers itself
 * as the plugin's bridge, adds three interceptors under the plugin, and observes the
 * mobile-network pause flag and the player state. On detaching, it removes those interceptors and
 * clears the bridge before the base teardown runs. Most subscribed events forward straight to
 * plugin methods: tryShowEntry for visibility or audio/video switches, finish for exit requests or
 * completion, and updateDuration on heartbeats.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.OnAudioVideoPlayerSwitchedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.common.IQMTNetworkInterruptInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStopEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowLoadingEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

/**
 * Usable only on API 26 and above, so callers must check the platform version first.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class QMTPipPluginReceiver extends VMTBasePluginReceiver<QMTPipPlugin> implements IQMTPipBridge {
    private static final String TAG = "QMTPipPluginReceiver";
    /**
     * Error requests go to decideIntercept, so every error tip is dropped while in
     * picture-in-picture.
     */
    private final IVMTIntentInterceptor<RequestQMTShowErrorEvent> mErrorInterceptor = new IVMTIntentInterceptor<RequestQMTShowErrorEvent>() {
        @Override
        public void process(@NonNull RequestQMTShowErrorEvent requestQMTShowErrorEvent, @NonNull IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
            decideIntercept(iVMTIntentInterceptorCallback);
        }
    };
    /**
     * Toast requests follow the same rule as errors, through the shared decideIntercept.
     */
    private final IVMTIntentInterceptor<RequestQMTShowToastEvent> mToastInterceptor = new IVMTIntentInterceptor<RequestQMTShowToastEvent>() {
        @Override
        public void process(@NonNull RequestQMTShowToastEvent requestQMTShowToastEvent, @NonNull IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
            decideIntercept(iVMTIntentInterceptorCallback);
        }
    };
    /**
     * Loading requests are blocked more narrowly than errors and toasts. For example, loading
     * while in picture-in-picture and playing continues, and only picture-in-picture combined with
     * the ERROR state interrupts.
     */
    private final IVMTIntentInterceptor<RequestQMTShowLoadingEvent> mShowLoadingInterceptor = new IVMTIntentInterceptor<RequestQMTShowLoadingEvent>() {
        @Override
        public void process(@NonNull RequestQMTShowLoadingEvent requestQMTShowLoadingEvent, @NonNull IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
            // Null shared info is treated as not in picture-in-picture, so the request passes
            // through rather than being blocked.
            if (mAttachedPlugin.getSharedInfo() == null) {
                iVMTIntentInterceptorCallback.onContinue();
                return;
            }
            if (mAttachedPlugin.getSharedInfo().inPip()
                    && mPlayerContext.getPlayerInfo().getState() == VMTPlayerState.ERROR) {
                iVMTIntentInterceptorCallback.onInterrupt(new Throwable("in pip error state"));
            } else {
                iVMTIntentInterceptorCallback.onContinue();
            }
        }
    };

    /**
     * The interceptors are registered under mAttachedPlugin as owner, and onDetachedFromPlayer
     * removes the same three instances, so these fields must stay final and unchanged.
     */
    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        mAttachedPlugin.setPipBridge(this);
        mPlayerContext.addInterceptor(mAttachedPlugin, mErrorInterceptor);
        mPlayerContext.addInterceptor(mAttachedPlugin, mToastInterceptor);
        mPlayerContext.addInterceptor(mAttachedPlugin, mShowLoadingInterceptor);
        // 观察到手机网络
        observe(
                IQMTNetworkInterruptInfo.class,
                IQMTNetworkInterruptInfo::isPausedByMobileNet,
                (OnDataChangedObserver<Boolean>) (oldResult, newResult) -> {
                    // Boolean.TRUE.equals ignores both null and false. The tip therefore shows
                    // only when the observed value changes to true.
                    if (Boolean.TRUE.equals(newResult)) {
                        mAttachedPlugin.showPipTips(R.string.pip_tips_mobile_network);
                    }
                }
        );
        observe(
                VMTPlayerInfo.class,
                VMTPlayerInfo::getObservableState,
                (OnDataChangedObserver<ObservedValue<VMTPlayerState>>) (oldResult, newResult) -> {
                    // Null is guarded because the observer can receive no value. Only COMPLETION
                    // closes picture-in-picture; ERROR and other states leave it open.
                    if (newResult != null && newResult.getValue() == VMTPlayerState.COMPLETION) {
                        mAttachedPlugin.finish();
                    }
                }
        );
    }

    /**
     * If no screen-mode plugin info is registered, setStreamRatio is skipped and the plugin keeps
     * whatever ratio it already had.
     */
    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        mAttachedPlugin.tryShowEntry();
        // get current stream ratio
        IQMTScreenModePluginInfo iScreenModePluginInfo = getContext().getPluginInfo(IQMTScreenModePluginInfo.class);
        if (iScreenModePluginInfo != null) {
            mAttachedPlugin.setStreamRatio(iScreenModePluginInfo.getStreamRatio());
        }
    }

    /**
     * Teardown undoes onAttachedToPlayer before calling super, so the interceptors stop firing and
     * the bridge is cleared while the base state still exists.
     */
    @Override
    protected void onDetachedFromPlayer() {
        mPlayerContext.removeInterceptor(mErrorInterceptor);
        mPlayerContext.removeInterceptor(mToastInterceptor);
        mPlayerContext.removeInterceptor(mShowLoadingInterceptor);
        mAttachedPlugin.setPipBridge(null);
        super.onDetachedFromPlayer();
    }

    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent e) {
        mAttachedPlugin.tryShowEntry();
    }

    /**
     * Shared rule for error and toast requests: null shared info continues, picture-in-picture
     * interrupts with a Throwable, and anything else continues.
     */
    private void decideIntercept(IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
        if (mAttachedPlugin.getSharedInfo() == null) {
            iVMTIntentInterceptorCallback.onContinue();
            return;
        }
        if (mAttachedPlugin.getSharedInfo().inPip()) {
            iVMTIntentInterceptorCallback.onInterrupt(new Throwable("in pip state!"));
        } else {
            iVMTIntentInterceptorCallback.onContinue();
        }
    }

    /**
     * Passes only the event's isPip flag, so the plugin sees each mode change as a plain boolean.
     */
    @Subscribe
    public void onQMTOnPipChangeEvent(QMTOnPipChangeEvent event) {
        mAttachedPlugin.onPipModeChange(event.isPip());
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent e) {
        mAttachedPlugin.onPlayEvent();
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent e) {
        mAttachedPlugin.onPauseEvent();
    }

    @Subscribe
    public void onPageStopEvent(QMTOnPageStopEvent e) {
        mAttachedPlugin.onPageStop();
    }

    @Subscribe
    public void onAudioVideoPlayerSwitchedEvent(OnAudioVideoPlayerSwitchedEvent e) {
        mAttachedPlugin.tryShowEntry();
    }

    /**
     * Always false here, so this receiver never hides the entry by itself.
     */
    @Override
    public boolean cannotShowEntry() {
        return false;
    }

    /**
     * RequestExitPipEvent names QMTPipPlugin as its receiver, so the request arrives here and ends
     * picture-in-picture just as playback completion does.
     */
    @Subscribe
    public void onRequestExitPipEvent(RequestExitPipEvent requestExitPipEvent) {
        mAttachedPlugin.finish();
    }
    /**
     * Each heartbeat refreshes the duration, which keeps it current while playback runs.
     */
    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent e) {
        mAttachedPlugin.updateDuration();
    }
}
