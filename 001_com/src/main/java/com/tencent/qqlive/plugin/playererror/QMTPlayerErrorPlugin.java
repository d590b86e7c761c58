/*
 * Player plugin that intercepts RequestQMTShowErrorEvent while attached to a page, picks the tip
 * shown for each error, and can refresh the video URL instead of showing an error. onCreated fills
 * an ordered handler list; process first tries a URL update and reload for two offline error
 * codes, and otherwise asks the first handler whose needHandle accepts the error for a tip.
 * Handlers get this plugin as their IPostEventCallback. The receiver drives updateVideoUrl and
 * showNoNetworkTips.
 */
package com.tencent.qqlive.plugin.playererror;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestUpdateUrlEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.plugin.playererror.errorhandler.AbstractErrorHandler;
import com.tencent.qqlive.plugin.playererror.errorhandler.CommonErrorHandler;
import com.tencent.qqlive.plugin.playererror.errorhandler.NetWorkNotConnectErrorHandler;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowLoadingEvent;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class QMTPlayerErrorPlugin extends
        VMTBasePlugin<IQMTPlayerErrorPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements IPostEventCallback, IVMTIntentInterceptor<RequestQMTShowErrorEvent> {
    /**
     * Tag put on an error event re-posted after a failed URL refresh, so process skips the refresh
     * path for it and does not loop.
     */
    private static final String INTERCEPT_TAG = "QMTPlayerErrorPlugin_update_url";
    /**
     * Tried in insertion order; the first handler whose needHandle accepts an error supplies the
     * tip.
     */
    private final List<AbstractErrorHandler> mErrorHandlers = new ArrayList<>();
    /**
     * Fallback handler, registered last and also passed to every handler's init.
     */
    private final AbstractErrorHandler mDefaultHandler = new CommonErrorHandler();
    /**
     * Kept apart so showNoNetworkTips can build its tip directly; null until onCreated runs.
     */
    private NetWorkNotConnectErrorHandler mNotConnectedErrorHandler;

    @Override
    protected Class<? extends QMTPlayerErrorPluginReceiver> getDefaultReceiverType() {
        return QMTPlayerErrorPluginReceiver.class;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    /**
     * Both sendEvent overloads let error handlers post events through this plugin's postEvent.
     */
    @Override
    public void sendEvent(IVMTStateEvent event) {
        postEvent(event);
    }

    @Override
    public void sendEvent(IVMTIntentEvent event) {
        postEvent(event);
    }

    @Override
    public VMTPlayerInfo getPlayerInfo() {
        return mPlayerContext.getPlayerInfo();
    }

    @Override
    protected void onCreated() {
        // Order matters: the network handler is added before the default one, so it gets the first
        // chance to claim an error.
        mNotConnectedErrorHandler = new NetWorkNotConnectErrorHandler();
        addErrorHandler(mNotConnectedErrorHandler);
        //添加默认错误处理
        addErrorHandler(mDefaultHandler);
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // Registered on attach and removed on detach below, so each registration is paired with a
        // removal.
        mPlayerContext.addInterceptor(this, this);
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
        mPlayerContext.removeInterceptor(this);
    }

    /**
     * Asks the update service for a fresh URL for the current video and returns whether the
     * service accepted the request; false when data source, service or video is missing.
     */
    private boolean updateUrlAndReopen(RequestQMTShowErrorEvent event) {
        final VMTVideoInfo currVideo = getVideoInfo();
        if (mDataSource != null && mDataSource.getUpdateUrlService() != null && currVideo != null) {
            boolean ret = mDataSource.getUpdateUrlService().getValidUrl(currVideo, url -> {
                // The callback may come later, so it acts only if the same video object is still
                // current and the plugin still installed; otherwise the result is dropped.
                if (currVideo == getVideoInfo() && isInstalled()) {
                    if (!StringUtils.isNullOrEmpty(url)) {
                        // The returned value replaces vmtAsset.vid on the same video object, which
                        // is then reloaded.
                        currVideo.vmtAsset.vid = url;
                        final long currTime = VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(getPlayerInfo());
                        // Resume from the current position without HLS ads only when it is
                        // positive; at 0 appointedSkipStartMs is left as it was.
                        if (currTime > 0) {
                            // 从当前播放位置继续播放
                            currVideo.appointedSkipStartMs = currTime;
                        }
                        postEvent(new RequestLoadVideoEvent(currVideo));
                    } else {
                        // An empty URL means the refresh failed: the original error event is
                        // re-posted with INTERCEPT_TAG so process shows it the normal way this
                        // time.
                        event.addTag(INTERCEPT_TAG, true);
                        postEvent(event);
                    }
                }
            });
            // The loading tip appears only when the service accepted the request.
            if (ret) {
                postEvent(new RequestQMTShowLoadingEvent(RequestQMTShowLoadingEvent.Moment.START_LOAD_VIDEO));
            }
            return ret;
        }
        return false;
    }

    @Override
    public void process(@NonNull RequestQMTShowErrorEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
        // Only ErrorInfo errors are handled, and only while installed; any other event goes on
        // unchanged.
        if (isInstalled() && event.getErrorInfo() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) event.getErrorInfo();
            final int model = errorInfo.getModel();
            final int what = errorInfo.getWhat();
            // Refresh path: model 10201 with one of the two listed what codes, no INTERCEPT_TAG
            // yet, and a request the service accepts. The tag check comes before
            // updateUrlAndReopen, so a re-posted event starts no second request; if
            // updateUrlAndReopen returns false, the normal handlers run.
            if (model == ErrorManager.PLAYER_OFFLINE_INTERVAL_10201 &&
                    (what == 11022115 || what == 14020003)
                    && event.getTag(INTERCEPT_TAG) == null && updateUrlAndReopen(event)) {
                // 已换链并重新加载视频，中断后续的错误展示
                callback.onInterrupt(new Throwable("执行换链并重启逻辑"));
                return;
            }
            // When no handler claims the error, the event keeps its own default UI setting.
            QMTErrorTipInfo tipInfo = handleError(errorInfo);
            if (tipInfo != null) {
                event.setDefaultErrorUISetting(tipInfo);
            }
        }
        // Every path except the refresh one continues the chain.
        callback.onContinue();
    }


    /**
     * Returns the first matching handler's tip, or null when none match or the list is still empty
     * before onCreated.
     */
    private QMTErrorTipInfo handleError(ErrorInfo errorInfo) {
        for (AbstractErrorHandler errorHandler : mErrorHandlers) {
            if (errorHandler.needHandle(errorInfo)) {
                return errorHandler.createErrorTipInfo(errorInfo);
            }
        }
        return null;
    }

    /**
     * Each handler is initialised with this plugin as callback and the default handler as fallback
     * before being appended; the default handler is initialised with itself.
     */
    void addErrorHandler(@NonNull AbstractErrorHandler handler) {
        handler.init(this, mDefaultHandler);
        mErrorHandlers.add(handler);
    }

    /**
     * Unlike updateUrlAndReopen it does not reload: it posts RequestUpdateUrlEvent with any
     * non-empty URL and ignores the service's return value and empty results.
     */
    public void updateVideoUrl() {
        if (mDataSource != null && mDataSource.getUpdateUrlService() != null) {
            mDataSource.getUpdateUrlService()
                    .getValidUrl(
                            getVideoInfo(), url -> {
                                if (!StringUtils.isNullOrEmpty(url)) {
                                    postEvent(new RequestUpdateUrlEvent(url));
                                }
                            });
        }
    }

    /**
     * The event carries no ErrorInfo, so this plugin's own process leaves the preset tip untouched
     * and continues; nothing happens before onCreated.
     */
    public void showNoNetworkTips() {
        if (mNotConnectedErrorHandler != null) {
            QMTErrorTipInfo info = mNotConnectedErrorHandler.createErrorTipInfo(null);
            postEvent(new RequestQMTShowErrorEvent(null).setDefaultErrorUISetting(info));
        }
    }
}
