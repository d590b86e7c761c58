/*
 * Pauses playback and downloading when the network turns mobile and no mobile-data permission is
 * held. It tracks that permission at three scopes: permanent from the data source, per player
 * attachment, and per loaded video. Its receiver feeds it network changes and player events, and
 * it posts pause, resume, play and reopen requests back to the player. Three request interceptors
 * are registered only while the plugin is attached. The paused and play-available flags reach
 * other plugins through the shared interrupt info, and a callback inside the paused event lets a
 * prompt grant player-level permission and resume.
 */
package com.tencent.qqlive.plugin.networkinterrupt;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseDownloadEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestReopenPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestResumeDownloadEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IQMTNetworkInterruptInfo;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.networkinterrupt.event.OnPlayerPausedInMobileNetworkEvent;
import com.tencent.qqlive.plugin.networkinterrupt.interceptor.NetworkRequestLoadVideoInterceptor;
import com.tencent.qqlive.plugin.networkinterrupt.interceptor.NetworkRequestPlayEventInterceptor;
import com.tencent.qqlive.plugin.networkinterrupt.interceptor.NetworkRequestSeekEventInterceptor;

/**
 * 非Wi-Fi网络播放翻眼插件
 */
public class NetworkInterruptPlugin extends VMTBasePlugin<INetworkPluginDataSource, IQMTNetworkInterruptInfo, VMTBasePluginViewConfig> {

    public static final String TAG = "NetworkInterruptPlugin";

    /**
     * Shared with other plugins through getSharedInfo; the plugin writes both of its flags.
     */
    private final QMTNetworkInterruptInfoImpl mInterruptInfo = new QMTNetworkInterruptInfoImpl();
    private NetworkInterruptPluginReceiver mPluginReceiver;
    /**
     * Per-video permission, cleared on every video load.
     */
    private boolean mCurrentVideoCanPlayInMobileNet;
    /**
     * Permanent permission, recomputed each time the data source changes.
     */
    private boolean mCanPlayInMobileNetForever;

    /**
     * Per-attachment permission, granted by the resume callback or an allow event and cleared on
     * detach.
     */
    private boolean mCurrentPlayerCanPlayInMobileNet;

    @Nullable
    private QMTNetworkState mCurrentNetworkState;

    /*
     * 记录上一次网络变化前的状态
     * */
    @Nullable
    private QMTNetworkState mPreviousNetworkState;

    /**
     * Gates every RequestPlayEvent this plugin and its receiver post. The receiver sets it false
     * only when activity info reports the player in the background.
     */
    private boolean mCanRequestPlay;

    private final NetworkRequestSeekEventInterceptor mNetworkRequestSeekEventInterceptor = new NetworkRequestSeekEventInterceptor(this);
    private final NetworkRequestPlayEventInterceptor mNetworkRequestPlayEventInterceptor = new NetworkRequestPlayEventInterceptor(this);
    private final NetworkRequestLoadVideoInterceptor mNetworkRequestLoadVideoInterceptor = new NetworkRequestLoadVideoInterceptor(this);

    public NetworkInterruptPlugin() {
    }

    @Override
    protected void didAttachToPlayer() {
        // Interceptors are added on attach and removed on detach, so they act only while the
        // plugin is attached.
        getContext().addInterceptor(this, mNetworkRequestSeekEventInterceptor);
        getContext().addInterceptor(this, mNetworkRequestPlayEventInterceptor);
        getContext().addInterceptor(this, mNetworkRequestLoadVideoInterceptor);
    }

    @Override
    protected void didDetachFromPlayer() {
        getContext().removeInterceptor(mNetworkRequestSeekEventInterceptor);
        getContext().removeInterceptor(mNetworkRequestPlayEventInterceptor);
        getContext().removeInterceptor(mNetworkRequestLoadVideoInterceptor);
        // Passing false only clears the paused flag and posts nothing, so detaching never pauses
        // the player. reset then clears play-available.
        pausedByMobileNet(false);
        mInterruptInfo.reset();

        // Player-scoped permission ends with the attachment. The permanent and per-video flags are
        // reset elsewhere.
        mCurrentPlayerCanPlayInMobileNet = false;
    }

    public void setReceiver(NetworkInterruptPluginReceiver receiver) {
        mPluginReceiver = receiver;
    }

    @Nullable
    public QMTNetworkState getCurrentNetworkState() {
        return mCurrentNetworkState;
    }

    public boolean isCanPlayInMobileNet() {
        // Any one of the three scopes is enough to allow playback on mobile data.
        return mCanPlayInMobileNetForever || mCurrentPlayerCanPlayInMobileNet || mCurrentVideoCanPlayInMobileNet;
    }

    public boolean isCanPlayInMobileNetTemporary() {
        // True only when some permission exists but it is not permanent. For example,
        // forever=false with video=true gives true, while forever=true gives false whatever the
        // others are. The receiver shows the traffic toast only in this case.
        return !mCanPlayInMobileNetForever && (mCurrentPlayerCanPlayInMobileNet || mCurrentVideoCanPlayInMobileNet);
    }

    public void setCurrentPlayerCanPlayInMobileNet() {
        mCurrentPlayerCanPlayInMobileNet = true;
    }

    public void setCurrentVideoCanPlayInMobileNet() {
        mCurrentVideoCanPlayInMobileNet = true;
    }

    @Override
    protected void onDataSourceChanged(@Nullable INetworkPluginDataSource newDataSource) {
        super.onDataSourceChanged(newDataSource);
        // A null data source means no permanent permission.
        mCanPlayInMobileNetForever = mDataSource != null && mDataSource.isAutoPlayInMobileNet();
    }

    public void onLoadVideo() {
        // Runs when the player enters LOADING_VIDEO: it drops per-video permission, clears the
        // paused flag, then refreshes play-available from the play interceptor.
        mCurrentVideoCanPlayInMobileNet = false;
        pausedByMobileNet(false);
        updatePlayAvailableState();
    }

    public void onPlay() {
        if (VMTPlayerPlugin.isAutoPlayWhenPrepared()) {
            mNetworkRequestPlayEventInterceptor.isNeedIntercept(true);
        }
    }

    public void pausedByMobileNet(boolean isPause) {
        // The flag is recorded in every case. The pause requests and the paused event go out only
        // when pausing a player that is not preloading, so a preload is marked but left running.
        mInterruptInfo.pausedByMobileNet(isPause);
        if (isPause && !getPlayerInfo().isPreload()) {
            pausePlayAndDownload();
            postEvent(new OnPlayerPausedInMobileNetworkEvent(mNetworkInterruptCallback));
        }
    }

    public void playInMobileNet() {
        // Clears the paused flag and, if a receiver is attached, lets it decide whether to show
        // the traffic toast.
        mInterruptInfo.pausedByMobileNet(false);
        if (mPluginReceiver != null) {
            mPluginReceiver.showToast();
        }
    }

    public boolean isPausedByMobileNet() {
        return mInterruptInfo.isPausedByMobileNet().get();
    }

    @Nullable
    @Override
    public IQMTNetworkInterruptInfo getSharedInfo() {
        return mInterruptInfo;
    }

    public void setCanRequestPlay(boolean canRequestPlay) {
        mCanRequestPlay = canRequestPlay;
    }

    public boolean isCanRequestPlay() {
        return mCanRequestPlay;
    }

    public void updatePlayAvailableState() {
        // Play counts as available when the play interceptor reports no need to intercept.
        mInterruptInfo.setPlayAvailable(!mNetworkRequestPlayEventInterceptor.isNeedIntercept(false));
    }

    @Nullable
    public QMTNetworkState updateInternalNetworkState(QMTNetworkState networkState, QMTNetworkState previousState) {
        // A null previous state falls back to the stored current one. For example, with MOBILE
        // stored, a call with (WIFI, null) leaves current WIFI and previous MOBILE, and returns
        // MOBILE.
        if (previousState == null) {
            previousState = mCurrentNetworkState;
        }
        mCurrentNetworkState = networkState;
        mPreviousNetworkState = previousState;
        return previousState;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    public boolean isLocalVideo() {
        VMTVideoInfo videoInfo = getContext().getPlayerInfo().getCurrentVideoInfo();
        // Returns false only when a current video exists and is not local. With no current video
        // info it logs and returns true, which makes the receiver skip network handling.
        if (videoInfo != null) {
            if (!VMTVideoInfoUtils.isLocalVideo(videoInfo)) {
                return false;
            }
        }
        VMTPlayerLogger.i(TAG, "onNetworkStateChanged is Local Video" + " currentVideoInfo:" + videoInfo);
        return true;
    }

    public long getVideoFileSizeFromDataSource() {
        VMTDefinition definition = getPlayerInfo().getDefinition().get();

        // Reads the current definition's file size, or 0 when no definition is set; 0 suppresses
        // the traffic text in the toast.
        return definition == null ? 0 : definition.getFileSize();
    }

    public boolean isVideoLoaded() {
        // The plugin must be initialised before player info is consulted.
        return isInited() && VMTPlayerInfoUtils.isVideoLoaded(getPlayerInfo());
    }

    public void pausePlayAndDownload() {
        // Pauses playback and downloading together; they are resumed separately through
        // RequestResumeDownloadEvent and RequestPlayEvent.
        postEvent(new RequestPauseEvent(false));
        postEvent(new RequestPauseDownloadEvent());
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return NetworkInterruptPluginReceiver.class;
    }

    /**
     * Passed inside OnPlayerPausedInMobileNetworkEvent so subscribers can resume playback. As a
     * field initialiser, it exists before any pause is posted.
     */
    private final INetworkInterruptCallback mNetworkInterruptCallback = new INetworkInterruptCallback() {
        @Override
        public void resumePlay() {
            // Grants player-scoped permission first, so later mobile switches during this
            // attachment no longer pause.
            setCurrentPlayerCanPlayInMobileNet();
            postEvent(new RequestResumeDownloadEvent());
            VMTPlayerLogger.i(TAG, "用户同意了播放器可以在移动网络下播放视频");
            // A loaded video is resumed only when play requests are allowed. A video that is not
            // loaded always gets a reopen, whatever that flag says.
            if (isVideoLoaded()) {
                //重新播放
                if (mCanRequestPlay) {
                    postEvent(new RequestPlayEvent());
                }
            } else {
                //重新打开播放器
                postEvent(new RequestReopenPlayerEvent());
            }
            // The paused flag is cleared and the traffic toast may show only when the network is
            // still mobile.
            if (getCurrentNetworkState() == QMTNetworkState.MOBILE) {
                playInMobileNet();
            }
        }

        @Nullable
        @Override
        public Activity getActivity() {
            return getContext().getActivityContext();
        }
    };
}
