/*
 * Turns network changes and player events into calls on the attached interrupt plugin. On Wi-Fi it
 * clears the pause and resumes; on mobile it pauses unless permission is held, and otherwise
 * resumes downloading with a traffic toast. On attach it seeds the plugin's network state from the
 * network info and watches the player state, so each video load resets per-video permission. It
 * also builds the one-time mobile traffic toast, sizing its text from the current definition's
 * file size, and hides it on detach. Each handled network change ends by refreshing the plugin's
 * play-available flag.
 */
package com.tencent.qqlive.plugin.networkinterrupt;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestResumeDownloadEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IActivityInfo;
import com.tencent.qqlive.plugin.network.INetworkInfo;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.network.event.QMTOnNetworkChangedEvent;
import com.tencent.qqlive.plugin.networkinterrupt.event.RequestAllowUserPlayInMobileNetworkEvent;
import com.tencent.qqlive.plugin.networkinterrupt.view.NetworkToastTips;
import com.tencent.qqlive.plugin.networkinterrupt.view.ToastType;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideToastsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTToastTipBuilder;
import com.tencent.qqlive.utils.AndroidUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class NetworkInterruptPluginReceiver extends VMTBasePluginReceiver<NetworkInterruptPlugin> {

    public static final String TAG = "NetworkInterruptPlugin";

    /**
     * Static, so every receiver shares it. Once the toast has shown, no receiver shows it again
     * until a Wi-Fi switch resets the flag.
     */
    public static boolean sUseMobileTrafficToastShow = false;
    private static final int DEFAULT_TOAST_INTERVAL = 3000;

    /**
     * The last toast posted, kept so hideToast can withdraw it.
     */
    private IQMTToastTip mToastTip;

    public NetworkInterruptPluginReceiver() {
    }

    @Subscribe
    public void onQMTOnNetworkChangedEvent(QMTOnNetworkChangedEvent event) {
        IActivityInfo activityInfo = getContext().getPluginInfo(IActivityInfo.class);
        //如果此时activityinfo没有给, requestplay默认为true
        mAttachedPlugin.setCanRequestPlay(!(activityInfo != null && !activityInfo.isPlayerInForeground()));
        onNetworkStateChanged(event.getNetworkState(), event.getPreviousState());
        // Refreshed after the state is handled, so play-available reflects the latest handling.
        mAttachedPlugin.updatePlayAvailableState();
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        mAttachedPlugin.onPlay();
    }

    @Subscribe
    public void onRequestAllowUserPlayInMobileNetworkEvent(RequestAllowUserPlayInMobileNetworkEvent event) {
        // Grants player-scoped permission, which lasts until the plugin detaches.
        mAttachedPlugin.setCurrentPlayerCanPlayInMobileNet();
    }

    @Override
    protected void onAttachedToPlayer() {
        // Back reference that the plugin's playInMobileNet uses to show the toast.
        mAttachedPlugin.setReceiver(this);
        INetworkInfo networkInfo = getContext().getPluginInfo(INetworkInfo.class);
        //平台的getCurrentNetworkState依赖下方更新
        onNetworkStateChanged(networkInfo == null ? null : networkInfo.getNetworkState(), null);
        mAttachedPlugin.updatePlayAvailableState();

        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState, (OnDataChangedObserver<ObservedValue<VMTPlayerState>>) (lastData, data) -> {
            // Null data is ignored. Only entering LOADING_VIDEO resets per-video permission.
            if (data == null) {
                return;
            }
            if (data.getValue() == VMTPlayerState.LOADING_VIDEO) {
                mAttachedPlugin.onLoadVideo();
            }
        });

    }

    public void onNetworkStateChanged(@Nullable QMTNetworkState networkState, @Nullable QMTNetworkState previousState) {
        // The state is stored before the early return, so the plugin's current state stays up to
        // date even for a local video or a null state.
        mAttachedPlugin.updateInternalNetworkState(networkState, previousState);

        if (networkState == null || mAttachedPlugin.isLocalVideo()) {
            return;
        }

        switch (networkState) {
            case WIFI:
                mAttachedPlugin.pausedByMobileNet(false);
                // Re-arms the one-time traffic toast for the next switch to mobile.
                sUseMobileTrafficToastShow = false;
                mAttachedPlugin.postEvent(new RequestResumeDownloadEvent());
                // Play is requested only for a loaded video, and only when play requests are
                // allowed.
                if (mAttachedPlugin.isVideoLoaded() && mAttachedPlugin.isCanRequestPlay()) {
                    VMTPlayerLogger.i(TAG, "WIFI 网络下恢复播放");
                    mAttachedPlugin.postEvent(new RequestPlayEvent());
                }
                break;
            case MOBILE:
                // Without permission at any scope, playback and downloading are paused. With
                // permission, downloading resumes and the toast may show, but no play request is
                // posted here.
                if (!mAttachedPlugin.isCanPlayInMobileNet()) {
                    VMTPlayerLogger.i(TAG, "切换到移动网络，暂停播放");
                    mAttachedPlugin.pausedByMobileNet(true);
                } else {
                    VMTPlayerLogger.i(TAG, "切换到移动网络，允许播放");
                    mAttachedPlugin.postEvent(new RequestResumeDownloadEvent());
                    mAttachedPlugin.playInMobileNet();
                }
                break;

        }
    }

    @Override
    protected void onDetachedFromPlayer() {
        mAttachedPlugin.setReceiver(null);
        // Withdraws any toast still posted when leaving the player.
        hideToast();
    }

    public void showToast() {
        // The toast needs all three: the receiver is initialised, permission is temporary rather
        // than permanent, and the player is not preloading.
        if (!isInited()) {
            return;
        }

        if (!mAttachedPlugin.isCanPlayInMobileNetTemporary()) {
            return;
        }
        if (mAttachedPlugin.getPlayerInfo().isPreload()) {
            return;
        }
        showMobileTrafficTips();
    }

    public void showMobileTrafficTips() {
        ToastType toastType = ToastType.MOBILE;
        VMTPlayerLogger.i(TAG, "showToast toastType:" + toastType);
        // Shown at most once until the next Wi-Fi switch; see canShowToast.
        if (!canShowToast(toastType)) {
            VMTPlayerLogger.i(TAG, "showToast toast has been shown");
            return;
        }
        long trafficValue = mAttachedPlugin.getVideoFileSizeFromDataSource();

        String trafficStr = null;
        // Traffic text is built only for a positive size; otherwise null is passed to the view
        // factory.
        if (trafficValue > 0) {
            trafficStr = String.format(AndroidUtils.getStringSafe(R.string.free_traffic_single_line_tips), trafficEvaluate(trafficValue));
        }

        Log.d(TAG, "showMobileTrafficTips: " + trafficValue + " " + trafficStr);
        // Stored so hideToast can withdraw this exact tip.
        mToastTip = new QMTToastTipBuilder(NetworkToastTips.createToastView(getContext().getAppContext(), toastType, trafficStr), 2)
                .setDuration(DEFAULT_TOAST_INTERVAL)
                .build();
        mAttachedPlugin.postEvent(new RequestQMTShowToastEvent(mToastTip));
    }

    public void hideToast() {
        // Does nothing when no tip is held. The reference is dropped after the hide request, so a
        // second call posts nothing.
        if (mToastTip != null) {
            mAttachedPlugin.postEvent(new RequestQMTHideToastsEvent(mToastTip));
            mToastTip = null;
        }
    }

    public static String trafficEvaluate(long size) {
        String trafficStr;

        // Sizes of zero or below give null.
        if (size <= 0) {
            return null;
        }

        long mb = 1048576;
        long gb = 1073741824;
        String unit = "M";
        // Uses binary units and always rounds up. For example, 1610612736 bytes is 1.5 and gives
        // "1.5G"; 1200000 bytes is about 1.14 and gives "2M".
        if (size >= gb) {
            unit = "G";
            DecimalFormat df = new DecimalFormat(".0");
            df.setRoundingMode(RoundingMode.UP);
            trafficStr = df.format((float) size / gb);
        } else if (size >= mb) {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.UP);
            trafficStr = df.format((float) size / mb);
        } else {
            // Below 1 MB (1048576 bytes) one decimal is kept and the unit stays M; for example,
            // 500000 bytes is about 0.48 and gives "0.5M".
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.UP);
            trafficStr = df.format((float) size / mb);
        }

        return trafficStr + unit;
    }

    public boolean canShowToast(@NonNull ToastType type) {

        // Check-and-set: the first call flips the flag and returns true, and later calls return
        // false until the Wi-Fi branch clears it. The type argument is not consulted.
        if (sUseMobileTrafficToastShow) {
            return false;
        }

        sUseMobileTrafficToastShow = true;
        return true;

    }

}
