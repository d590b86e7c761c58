/*
 * Builds a video player plugin around a MediaPlayerWrapper and a set of feature handlers. The
 * constructor registers sixteen handlers with a PluginDispatcher. onCreated then builds the
 * wrapper over the TVK view found in the video view model and creates VMTPlayerInfoImpl. It passes
 * the app context, this plugin as event sender, a controller adapter, the wrapper and the info to
 * the handlers through notifyInit. Player states reach the handlers through notifyPlayerState, and
 * state events are posted onward only when the dispatcher's handleEvent returns true. While the
 * plugin is attached to a player, an interceptor checks each load-video request and records its
 * video info before letting it continue.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.audiofx.AudioFxHandler;
import app.audiotrack.AudioTrackHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.capture.CaptureImageHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.EventSender;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;
import definition.DefinitionManager;
import effect.AlvoMexHandler;
import app.player.error.PlayerErrorHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestChangeTVKPlayerRealTimeInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetTvkLayoutParamsEvent;
import app.heartbeat.HeartbeatHandler;
import interact.InteractivePlayerHandler;
import player.PlayerPresenter;
import selnolin.PlaybackSkipper;
import selnolin.VMTPlayerPluginHandler;
import report.PlayerReportHandler;
import screen.ScreenKeepHandler;
import seek.SeekHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.stretch.StretchModeHandler;
import track.TrackInfoHandler;
import app.volume.VolumeHandler;
import com.tencent.qqlive.modules.vb.vmtplayer.R;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPlayerContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.utils.AndroidUtils;

/**
 * 播放对象，相当于一个VMT播放器, 它用MediaPlayerWrapper来作为播放器核心对象。外部可以通过它来发控制命令，也可以用来获取播放器的状态等信息。
 * DataSource: 用于请求播放信息的参数，具体实现类需要实现{@link IVMTPluginDataSource}
 * 接口。
 */
@Keep
public class VMTPlayerPlugin<DataSource extends IVMTPluginDataSource> extends BaseVMTPlayerPlugin<DataSource, VMTPlayerInfo, VMTBasePluginViewConfig> implements EventSender {
    private static final String TAG = "VMTPlayerPlugin";

    /**
     * Holds every handler registered in the constructor; init, state changes, state events and
     * release are all fanned out through it.
     */
    private final PluginDispatcher mHandlerManager = new PluginDispatcher();
    /**
     * Its useSurfaceView, animation, bgColor and layoutParams values are observed by the video
     * view, so setting them here changes the TVK view there.
     */
    private final PlayerPluginVideoViewModel mVideoViewModel = new PlayerPluginVideoViewModel(this);

    /**
     * Created once in createAdModel at the end of onCreated, so it stays null until then.
     */
    private PluginAdViewModel mAdViewModel;

    /**
     * Created in onCreated; it stays null before that or when there was no player context, which
     * is why savePlayReport and updatePlayerVideoView check it.
     */
    private MediaPlayerWrapper mVMTPlayerProxy;
    /**
     * Built right after the wrapper in onCreated and returned by getSharedInfo; null until then.
     */
    protected VMTPlayerInfoImpl mPlayerInfo;
    /**
     * 是否在工作线程调用TVK播放器；
     * 设置为false: 在主线程调用；
     * 设置为true: 在工作线程调用；
     */
    private boolean mInvokeTVKInWorkerThread = false;

    /**
     * True when the last updatePlayerVideoView call passed a null view; it lets setUseSurfaceView
     * push the view again even when the flag did not change.
     */
    private boolean mIsResetNullPlayerView = false;

    /**
     * Each handler field is assigned once in the constructor through registerHandler, so each one
     * is also held by mHandlerManager.
     */
    public final VMTPlayerPluginHandler playerHandler;
    final PlayerErrorHandler errorHandler;
    final DefinitionManager definitionHandler;
    final AlvoMexHandler alvoMexHandler;
    final CaptureImageHandler captureImageHandler;
    final AudioFxHandler audioFxHandler;
    final AudioTrackHandler audioTrackHandler;
    final StretchModeHandler stretchModeHandler;
    final InteractivePlayerHandler interactiveHandler;
    final VolumeHandler volumeHandler;
    final SeekHandler seekHandler;
    final TrackInfoHandler trackInfoHandler;
    final PlayerReportHandler reportHandler;
    final HeartbeatHandler heartbeatHandler;
    final ScreenKeepHandler screenKeepHandler;
    final PlayerPresenter functionHandler;

    /**
     * Source of canPlayWhenPrepared and the skip start and end values; while it is null those
     * return false and 0.
     */
    private PlaybackSkipper mPluginReceiverBridge;

    /**
     * 播放器核心对象是否使用工作线程，默认false
     */
    private static boolean sUseWorkerThread;
    private static boolean sAutoPlayWhenPrepared;
    private static boolean sInvokeStopInWorkerThread;


    /**
     * Receiver type returned by getDefaultReceiverType, bound to a plugin over the base data
     * source interface.
     */
    public static class VMTPlayerPluginReceiverDefault extends VMTPlayerPluginReceiver<VMTPlayerPlugin<IVMTPluginDataSource>> {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void setUseWorkerThread(boolean flag) {
        // Static and read in onCreated, so the value applies to every plugin created after this
        // call and to none created before.
        VMTPlayerPlugin.sUseWorkerThread = flag;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void setAutoPlayWhenPrepared(boolean flag) {
        VMTPlayerPlugin.sAutoPlayWhenPrepared = flag;
    }

    public static boolean isAutoPlayWhenPrepared() {
        return sAutoPlayWhenPrepared;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void setInvokeStopInWorkerThread(boolean enabled) {
        VMTPlayerPlugin.sInvokeStopInWorkerThread = enabled;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean isInvokeStopInWorkerThread() {
        return VMTPlayerPlugin.sInvokeStopInWorkerThread;
    }

    /**
     * Handlers are added to the dispatcher in the order they are registered here.
     */
    public VMTPlayerPlugin() {
        playerHandler = registerHandler(new VMTPlayerPluginHandler());
        errorHandler = registerHandler(new PlayerErrorHandler());
        definitionHandler = registerHandler(new DefinitionManager());
        alvoMexHandler = registerHandler(new AlvoMexHandler());
        captureImageHandler = registerHandler(new CaptureImageHandler());
        audioFxHandler = registerHandler(new AudioFxHandler());
        audioTrackHandler = registerHandler(new AudioTrackHandler());
        stretchModeHandler = registerHandler(new StretchModeHandler());
        interactiveHandler = registerHandler(new InteractivePlayerHandler());
        volumeHandler = registerHandler(new VolumeHandler());
        seekHandler = registerHandler(new SeekHandler());
        trackInfoHandler = registerHandler(new TrackInfoHandler());
        reportHandler = registerHandler(new PlayerReportHandler());
        heartbeatHandler = registerHandler(new HeartbeatHandler());
        screenKeepHandler = registerHandler(new ScreenKeepHandler());
        functionHandler = registerHandler(new PlayerPresenter());
    }

    /**
     * Adds the handler to the dispatcher and returns it, so the constructor can fill each final
     * field in one step; the bound only admits handlers that work with MediaPlayerWrapper.
     */
    private <T extends PlayerPluginBase<? super MediaPlayerWrapper>> T registerHandler(T handler) {
        mHandlerManager.addListener(handler);
        return handler;
    }

    /**
     * The null check makes repeated calls create the ad view model only once; its view then
     * becomes the player handler's container.
     */
    private void createAdModel() {
        if (mAdViewModel == null) {
            mAdViewModel = new PluginAdViewModel(this);
            mAdViewModel.setVisibility(View.VISIBLE);
            playerHandler.setPlayerContainer((ViewGroup) mAdViewModel.getView());
        }
    }

    /**
     * 在视频视图容器中查找id为player_view的TVK播放视图
     * @return 对应的TVKVideoViewBase
     */
    @Nullable
    private ITVKVideoViewBase getTVKVideoViewBase() {
        // Returns null unless the video view is a ViewGroup holding a player_view child that
        // implements ITVKVideoViewBase.
        View videoView = mVideoViewModel.getView();
        if (videoView instanceof ViewGroup) {
            View tvkPlayerView = videoView.findViewById(R.id.player_view);
            if (tvkPlayerView instanceof ITVKVideoViewBase) {
                return (ITVKVideoViewBase) tvkPlayerView;
            }
        }
        return null;
    }

    public void setPluginReceiverBridge(@Nullable PlaybackSkipper pluginReceiverBridge) {
        mPluginReceiverBridge = pluginReceiverBridge;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTPlayerPlugin<?>>> getDefaultReceiverType() {
        return VMTPlayerPluginReceiverDefault.class;
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        VMTPlayerTraceUtils.beginSection("create_VideoView");
        // Without a player context nothing is built, and the wrapper, info and ad model stay null.
        IVMTPlayerContext context = mPlayerContext;
        if (context == null) {
            return;
        }
        mVideoViewModel.setVisibility(View.VISIBLE);
        VMTPlayerTraceUtils.endSection();
        // The TVK view found here may be null; updatePlayerVideoView can hand one over later.
        // mInvokeTVKInWorkerThread is read only here, so it must be set before onCreated to take
        // effect.
        mVMTPlayerProxy = new MediaPlayerWrapper(context.getAppContext(), getTVKVideoViewBase(), sUseWorkerThread, mInvokeTVKInWorkerThread);
        info(TAG, "onCreated sUseWorkerThread:" + sUseWorkerThread);

        mPlayerInfo = new VMTPlayerInfoImpl(mVMTPlayerProxy, this);
        // The info's texture flag is the inverse of the surface-view flag. A value stored earlier
        // by setUseSurfaceView is picked up here.
        mPlayerInfo.setUseTextureView(!mVideoViewModel.useSurfaceView.get());

        // Handlers are initialised only after the wrapper and info exist, because both are passed
        // in.
        mHandlerManager.notifyInit(context.getAppContext(), this, new PlayerControllerAdapter(playerHandler, seekHandler, errorHandler), mVMTPlayerProxy, mPlayerInfo);
        createAdModel();
    }

    /**
     * Merges the new info only when a current info exists and both vids are non-empty and equal;
     * for example, current vid "a" and new vid "b" is logged and ignored. After merging, it
     * refreshes the ad request parameters.
     */
    public void updateVideoInfo(VMTVideoInfo videoInfo) {
        if (getVideoInfo() == null) {
            VMTPlayerLogger.i(TAG, "updateVideoInfo videoInfo is null");
            return;
        }

        if (TextUtils.isEmpty(videoInfo.getVid()) || !TextUtils.equals(videoInfo.getVid(), getVideoInfo().getVid())) {
            VMTPlayerLogger.i(TAG, "updateVideoInfo vid is different new:" + videoInfo.getVid() + " current:" + getVideoInfo().getVid());
            return;
        }

        VMTPlayerLogger.i(TAG, "updateVideoInfo");
        getVideoInfo().update(videoInfo);

        updateAdRequestParam();
    }

    public void updateAdRequestParam() {
        if (getVideoInfo() == null) {
            return;
        }
        // The event is sent only when the asset info string is empty. It carries code 3 and the
        // current ad request map.
        if (!AndroidUtils.isStringEmpty(getVideoInfo().vmtAsset.assetInfo)) {
            return;
        }
        // 通过事件更新广告请求参数
        postEvent(new RequestChangeTVKPlayerRealTimeInfoEvent(
                3,
                getVideoInfo().adRequestParamMap));
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // The interceptor is added on attach and removed on detach, so it only sees load requests
        // while the plugin is attached to a player.
        getContext().addInterceptor(this, mLoadVideoEventIVMTIntentInterceptor);
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // Handlers are released before the interceptor is removed.
        mHandlerManager.release();
        getContext().removeInterceptor(mLoadVideoEventIVMTIntentInterceptor);
    }

    @Override
    @Nullable
    public VMTPlayerInfo getSharedInfo() {
        return mPlayerInfo;
    }


    /**
     * 此插件不允许重用
     * @return VMTPluginReuseLevel 插件重用级别
     */
    @NonNull
    @Override
    public VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.DISABLE;
    }

    @Override
    public void notifyPlayerState(@NonNull final VMTPlayerState state) {
        mHandlerManager.onStateChanged(state);
    }

    @Override
    public void sendEvent(BasePlayerStateEvent event) {
        // State events are offered to the handlers first and are posted onward only when the
        // dispatcher returns true.
        if (mHandlerManager.handleEvent(event)) {
            postEvent(event);
        }
    }

    @Override
    public void sendEvent(BasePlayerIntentEvent event) {
        // Intent events bypass the dispatcher and are posted directly.
        postEvent(event);
    }

    public void open(VMTVideoInfo videoInfo, long saveHistoryDelayMillis, long reportIntervalMillis) {
        playerHandler.open(videoInfo, saveHistoryDelayMillis, reportIntervalMillis);
    }

    public void debug(String tag, String str) {
    }

    @Override
    public void info(String tag, String str) {
        VMTPlayerLogger.i(tag, str, mPlayerContext);
    }

    public void warn(String tag, String str) {
        VMTPlayerLogger.w(tag, str, mPlayerContext);
    }

    @Override
    public void error(String tag, String str, Throwable tr) {
        VMTPlayerLogger.e(tag, str, tr, mPlayerContext);
    }

    @Override
    public View getRootView() {
        return getContext().getRootView();
    }

    /**
     * 设置是否使用SurfaceView
     * @param useSurfaceView 是否使用SurfaceView
     */
    public void setUseSurfaceView(boolean useSurfaceView) {
        boolean originUseSurfaceView = mVideoViewModel.useSurfaceView.get();
        // Returns early when the flag is unchanged, except when the last view handed to the
        // wrapper was null. For example, true then true again with a null last view still
        // re-pushes the view.
        if (!mIsResetNullPlayerView && originUseSurfaceView == useSurfaceView) {
            return;
        }
        mVideoViewModel.useSurfaceView.set(useSurfaceView);
        // Before onCreated the info is null; the flag stays in the view model and onCreated reads
        // it from there.
        if (mPlayerInfo != null) {
            mPlayerInfo.setUseTextureView(!useSurfaceView);
        }
        //通知VideoView重新设置
        updatePlayerVideoView(getTVKVideoViewBase());
    }

    public void updatePlayerVideoView(@Nullable ITVKVideoViewBase videoViewBase) {
        if (mVMTPlayerProxy != null) {
            // Nothing is recorded or set before the wrapper exists. Otherwise it records whether a
            // null view was passed, so setUseSurfaceView can retry.
            mIsResetNullPlayerView = videoViewBase == null;
            mVMTPlayerProxy.setVideoView(videoViewBase);
        }
    }

    /**
     * 设置是否在工作线程调用TVK播放器，默认是false，在主线程调用
     * @param invokeTVKInWorkerThread 是否在工作线程调用
     */
    public void setInvokeTVKInWorkerThread(final boolean invokeTVKInWorkerThread) {
        mInvokeTVKInWorkerThread = invokeTVKInWorkerThread;
    }

    @Override
    public boolean canPlayWhenPrepared() {
        // Without a bridge the answer is false.
        return mPluginReceiverBridge != null && mPluginReceiverBridge.canPlayWhenPrepared();
    }

    @Override
    public long getFinalSkipStartMs(long videoDurationMs, long playPosition) {
        // Without a bridge no skip start is applied (0).
        return mPluginReceiverBridge != null ? mPluginReceiverBridge.getFinalSkipStartMs(videoDurationMs, playPosition) : 0;
    }

    @Override
    public long getFinalSkipEndMs(long videoDurationMs, long playPosition) {
        // Without a bridge no skip end is applied (0).
        return mPluginReceiverBridge != null ? mPluginReceiverBridge.getFinalSkipEndMs(videoDurationMs, playPosition) : 0;
    }

    public void savePlayReport() {
        if (mVMTPlayerProxy != null) {
            mVMTPlayerProxy.saveReport();
        }
    }

    public void startTvkViewAnimation(Animation animation) {
        // A null animation makes the video view clear its current animation.
        mVideoViewModel.animation.set(animation);
    }

    public void setTvkViewBg(int bgColor) {
        mVideoViewModel.bgColor.set(bgColor);
    }

    public void setLayoutParams(RequestSetTvkLayoutParamsEvent.LayoutParams layoutParams) {
        // A null value makes the video view fall back to its match-parent defaults; otherwise only
        // the non-null fields override those defaults.
        mVideoViewModel.layoutParams.set(layoutParams);
    }

    /**
     * Interrupts the load with a Throwable when the request has no video info. Otherwise it stores
     * that info as the current video in mPlayerInfo before letting the load continue.
     */
    private final IVMTIntentInterceptor<VMTRequestLoadVideoEvent> mLoadVideoEventIVMTIntentInterceptor = new IVMTIntentInterceptor<VMTRequestLoadVideoEvent>() {
        @Override
        public void process(@NonNull VMTRequestLoadVideoEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
            if (event.getVideoInfo() == null) {
                callback.onInterrupt(new Throwable("videoInfo is null!"));
                return;
            }
            // 继续加载前先更新当前视频信息
            mPlayerInfo.setCurrentVideoInfo(event.getVideoInfo());
            callback.onContinue();
        }
    };

}
