/*
 * Routes player requests from an event bus to the attached plugin's handlers, and implements
 * PlaybackSkipper to decide autoplay and skip bounds. Each @Subscribe method takes one request or
 * state event and forwards its fields to a handler field on mAttachedPlugin (playerHandler,
 * seekHandler, definitionHandler, trackInfoHandler and others), usually with no logic of its own.
 * While attached, the receiver is the plugin's receiver bridge and watches VMTPlayerInfo's
 * observable state, so loading, completion, play and pause all reach screenKeepHandler. Handlers
 * dereference mAttachedPlugin without a null check, so they assume the receiver is attached.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.RequestSwitchAudioVideoPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestAddAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestRemoveAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.RequestAudioTrackChangeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCaptureImageEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestChangePreloadStateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCleanPlayerVideoViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseDownloadEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestRefreshPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestReleasePlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestReleaseSurfaceTextureEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestReopenPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestResumeDownloadEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestResumeSurfaceTextureEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSavePlayReportEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetLoopbackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetPlaySpeedRatioEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStoreSurfaceTextureEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestUpdateUrlEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestUseSurfaceViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRDualVisionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRRotateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestChangeDefinitionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestDefinitionChangeSeamlessReopenEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect.RequestSetBlurPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect.RequestSetOriginalColorEffectEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect.RequestSwitchColorBlindnessModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.RequestDelayErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.RequestErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestChangeTVKPlayerRealTimeInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetAlignmentEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetDownloadStateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetLogoSceneEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetPlayerLogoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetReportParamEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetTvkBgEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetTvkLayoutParamsEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestTvkStartAnimationEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestUpdateUserInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStartHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStopHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive.RequestSetNextPlayerVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive.RequestSetPlayerInteractiveVideoModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestAddTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestDeselectTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestRemoveTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestSelectTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.volume.RequestSetAudioGainRatioEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.volume.RequestSetOutputMuteEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPluginUninstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.utils.AndroidUtils;

import observable.ObservedValue;
import selnolin.PlaybackSkipper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Keep
public class VMTPlayerPluginReceiver<Plugin extends VMTPlayerPlugin> extends VMTBasePluginReceiver<Plugin> implements PlaybackSkipper {

    @Override
    protected void onAttachedToPlayer() {
        // The base attach runs first; the bridge and the state observer are set up only
        // afterwards.
        super.onAttachedToPlayer();
        // Registering this receiver as the bridge lets the plugin call back into it;
        // onDetachedFromPlayer undoes it.
        mAttachedPlugin.setPluginReceiverBridge(this);
        // The lambda ignores the owner and forwards each change of VMTPlayerInfo's observable
        // state to onPlayerStateChanged.
        observe(
                VMTPlayerInfo.class,
                VMTPlayerInfo::getObservableState,
                (owner, value) -> onPlayerStateChanged(value)
        );
    }

    /**
     * Only LOADING_VIDEO and COMPLETION reach screenKeepHandler here; start and pause come through
     * onPlayEvent and onPauseEvent, and every other state is ignored.
     */
    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> value) {
        // A null wrapper is ignored, so no screen handling happens for it.
        if (value == null) {
            return;
        }
        switch (value.getValue()) {
            case LOADING_VIDEO:
                mAttachedPlugin.screenKeepHandler.handleLoading();
                break;
            case COMPLETION:
                mAttachedPlugin.screenKeepHandler.handleCompletion();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Clearing the bridge to null means the plugin no longer holds this receiver after detach.
        mAttachedPlugin.setPluginReceiverBridge(null);
    }


    @CallSuper
    @Subscribe
    public void onRequestLoadVideoEvent(VMTRequestLoadVideoEvent event) {
        // Ad request parameters are refreshed before the player is opened, so open runs with the
        // updated values.
        mAttachedPlugin.updateAdRequestParam();
        // updateFinalSkip runs with the same video info before the skip bounds are read, so any
        // bounds it stores in the player info are the ones passed to open on the next line.
        mAttachedPlugin.playerHandler.updateFinalSkip(event.getVideoInfo());
        mAttachedPlugin.playerHandler.open(event.getVideoInfo(),
                getContext().getPlayerInfo().getFinalSkipStartMs(),
                getContext().getPlayerInfo().getFinalSkipEndMs());
    }

    @CallSuper
    @Subscribe
    public void onRequestUpdateVideoEvent(VMTRequestUpdateVideoEvent event) {
        // Only the plugin's video info is updated; unlike the load request, the player is not
        // reopened.
        mAttachedPlugin.updateVideoInfo(event.getVideoInfo());
    }

    @Subscribe
    public void onRequestRefreshPlayerEvent(RequestRefreshPlayerEvent event) {
        mAttachedPlugin.playerHandler.refreshPlayer();
    }

    @Subscribe
    public void onRequestUpdateUrlEvent(RequestUpdateUrlEvent event) {
        // The new URL is taken from the event's public url field and handed to playerHandler
        // unchanged.
        mAttachedPlugin.playerHandler.updateVideoUrl(event.url);
    }

    @Subscribe
    public void onRequestSetPlaySpeedRatioEvent(RequestSetPlaySpeedRatioEvent event) {
        mAttachedPlugin.functionHandler.setPlaySpeed(event.getPlaySpeedRatio());
    }

    @Subscribe
    public void onRequestPlayEvent(RequestPlayEvent event) {
        // The whole event goes to playerHandler, which reads whatever fields it needs.
        mAttachedPlugin.playerHandler.onRequestPlay(event);
    }

    /**
     * This overload takes a different event type from the VMT load above; EventBus dispatches by
     * parameter type, so each event reaches only its own method.
     */
    @Subscribe
    public void onRequestLoadVideoEvent(RequestLoadVideoEvent event) {
        // The appointed skip values go straight to open, so neither updateFinalSkip nor the zero
        // clamp in getFinalSkipStartMs and getFinalSkipEndMs applies; getVideoInfo must not be
        // null because it is dereferenced three times.
        mAttachedPlugin.playerHandler.open(
                event.getVideoInfo(),
                event.getVideoInfo().appointedSkipStartMs,
                event.getVideoInfo().appointedSkipEndMs
        );
    }

    @Subscribe
    public void onRequestPauseEvent(RequestPauseEvent event) {
        mAttachedPlugin.playerHandler.onRequestPause(event);
    }

    @Subscribe
    public void onRequestStopEvent(RequestStopEvent event) {
        mAttachedPlugin.playerHandler.stop();
    }


    @Subscribe
    public void onRequestReleaseEvent(RequestReleasePlayerEvent event) {
        mAttachedPlugin.playerHandler.release();
    }

    @Subscribe
    public void onRequestSeekEvent(RequestSeekEvent event) {
        // Position, seek type and the autoplay flag are passed through together, so whether
        // playback continues after the seek is decided by the requester.
        mAttachedPlugin.seekHandler.seek(event.getPosition(), event.getType(), event.isAutoPlay());
    }

    @Subscribe
    public void onRequestChangeDefinitionEvent(RequestChangeDefinitionEvent event) {
        // A plain definition request goes through switchDefinition.
        mAttachedPlugin.definitionHandler.switchDefinition(event.getDefinition());
    }

    @Subscribe
    public void onRequestDefinitionChangeSeamlessReopenEvent(RequestDefinitionChangeSeamlessReopenEvent event) {
        // The seamless-reopen request uses forceSwitchDefinition instead of switchDefinition with
        // the same definition value.
        mAttachedPlugin.definitionHandler.forceSwitchDefinition(event.getDefinition());
    }

    @Subscribe
    public void onRequestSetOriginalColorEffectEvent(RequestSetOriginalColorEffectEvent event) {
        mAttachedPlugin.alvoMexHandler.setColorOriginalEffect(event.isOpen());
    }

    @Subscribe
    public void onRequestSwitchColorBlindnessModeEvent(RequestSwitchColorBlindnessModeEvent event) {
        mAttachedPlugin.alvoMexHandler.setColorBlindMode(event.getMode());
    }


    @Subscribe
    public void onRequestScaleTypeEvent(RequestStretchModeEvent event) {
        // The stretch mode chosen by the requester is applied by stretchModeHandler as is.
        mAttachedPlugin.stretchModeHandler.setStretchMode(event.getStretchMode());
    }

    @Subscribe
    public void onRequestSetPlayerInteractiveVideoModeEvent(RequestSetPlayerInteractiveVideoModeEvent event) {
        mAttachedPlugin.interactiveHandler.setVrMode(event.isEnabled());
    }

    @Subscribe
    public void onRequestSetNextPlayerVideoInfoEvent(RequestSetNextPlayerVideoInfoEvent event) {
        // startNow is passed alongside the vid, so the requester decides whether the next
        // interactive video starts at once.
        mAttachedPlugin.interactiveHandler.setNextInteractVideo(event.getVid(), event.isStartNow());
    }

    @Subscribe
    public void onRequestSetAudioGainRatioEvent(RequestSetAudioGainRatioEvent event) {
        mAttachedPlugin.volumeHandler.setAudioGainRatio(event.getAudioGainRatio());
    }

    @Subscribe
    public void onRequestUseSurfaceViewEvent(RequestUseSurfaceViewEvent event) {
        mAttachedPlugin.setUseSurfaceView(event.isUseSurfaceView());
    }

    @Subscribe
    public void onRequestCleanPlayerVideoViewEvent(RequestCleanPlayerVideoViewEvent event) {
        mAttachedPlugin.updatePlayerVideoView(null); // 传入null即可
    }

    @Subscribe
    public void onRequestSetOutputMuteEvent(RequestSetOutputMuteEvent event) {
        mAttachedPlugin.volumeHandler.setMuted(event.getOutputMute());
    }


    @Subscribe
    public void onRequestSetLoopbackEvent(RequestSetLoopbackEvent event) {
        // Loopback type and its start and end positions are forwarded as one call.
        mAttachedPlugin.playerHandler.setLoopback(event.getLoopbackType(), event.getStartPosition(), event.getEndPosition());
    }

    @Subscribe
    public void onRequestSetAlignmentEvent(RequestSetAlignmentEvent event) {
        mAttachedPlugin.functionHandler.setAlignment(event.getAlignment());
    }

    @Subscribe
    public void onRequestSwitchAudioVideoPlayerEvent(RequestSwitchAudioVideoPlayerEvent event) {
        // The audio-playing flag selects the player mode in playerHandler.
        mAttachedPlugin.playerHandler.setAudioMode(event.isAudioPlaying());
    }

    @Subscribe
    public void onRequestReopenPlayerEvent(RequestReopenPlayerEvent event) {
        // Reopening goes through definitionHandler rather than playerHandler.
        mAttachedPlugin.definitionHandler.reopenWithSwitchDefinition();
    }

    @Subscribe
    public void onRequestDelayErrorEvent(RequestDelayErrorEvent event) {
        // The enable flag and delay duration are passed together to schedule a delayed clear.
        mAttachedPlugin.errorHandler.scheduleDelayedClear(event.isEnable(), event.getDelayDuration());
    }

    @Subscribe
    public void onRequestDeselectTrackEvent(RequestDeselectTrackEvent event) {
        mAttachedPlugin.trackInfoHandler.deselectVideoTrack(event.getTrackInfo());
    }

    @Subscribe
    public void onRequestSelectTrackEvent(RequestSelectTrackEvent event) {
        // Selecting a track also needs the video view base carried by the event; deselecting takes
        // only the track info.
        mAttachedPlugin.trackInfoHandler.selectVideoTrack(event.getTrackInfo(), event.getVideoViewBase());
    }

    @Subscribe
    public void onRequestAudioTrackChangeEvent(RequestAudioTrackChangeEvent event) {
        mAttachedPlugin.audioTrackHandler.switchAudioTrack(event.getAudioTrackInfo());
    }

    @Subscribe
    public void onRequestAddTrackEvent(RequestAddTrackEvent event) {
        List<Pair<TVKTrackInfo, TVKPlayerVideoInfo>> trackInfoList = event.getTrackInfoList();
        // A null or empty list returns before any handler call.
        if (AndroidUtils.isCollectionEmpty(trackInfoList)) {
            return;
        }
        for (Pair<TVKTrackInfo, TVKPlayerVideoInfo> pair : trackInfoList) {
            // Null entries are skipped, so the rest of the list is still added; for each pair,
            // first is the track info and second is its video info.
            if (pair != null) {
                mAttachedPlugin.trackInfoHandler.addTrackInfo(pair.first, pair.second);
            }
        }
    }

    @Subscribe
    public void onRequestRemoveTrackEvent(RequestRemoveTrackEvent event) {
        // When removeAllTrack is set, deselectAllTracks runs and the event's single track info is
        // ignored.
        if (event.isRemoveAllTrack()) {
            mAttachedPlugin.trackInfoHandler.deselectAllTracks();
        } else {
            mAttachedPlugin.trackInfoHandler.removeTrackInfo(event.getTrackInfo());
        }
    }

    @Subscribe
    public void onRequestSetReportParamEvent(RequestSetReportParamEvent event) {
        // Both report parameters are set from every event, report parameter first and VR parameter
        // second, even when one of them is empty.
        mAttachedPlugin.reportHandler.setReportParam(event.getReportParam());
        mAttachedPlugin.reportHandler.setVrReportParam(event.getVRReportParam());
    }


    @Subscribe
    public void onRequestSetBlurPlayEvent(RequestSetBlurPlayEvent event) {
        // The blur parameters are applied in one call to alvoMexHandler.
        mAttachedPlugin.alvoMexHandler.applyBlurFeature(event.getBlurPlayParams());
    }


    @Subscribe
    public void onRequestTvkStartAnimationEvent(RequestTvkStartAnimationEvent event) {
        // Animation, background color and layout parameters go to plugin methods directly, not to
        // a handler field.
        mAttachedPlugin.startTvkViewAnimation(event.getAnimation());
    }

    @Subscribe
    public void onRequestSetTvkBgEvent(RequestSetTvkBgEvent event) {
        mAttachedPlugin.setTvkViewBg(event.getColor());
    }

    @Subscribe
    public void onRequestSetTvkLayoutParamsEvent(RequestSetTvkLayoutParamsEvent event) {
        mAttachedPlugin.setLayoutParams(event.layoutParams);
    }


    @Subscribe
    public void onStartHeartBeatEvent(RequestStartHeartbeatEvent event) {
        // The start and stop heartbeat requests map to enableHeartbeat and disableHeartbeat.
        mAttachedPlugin.heartbeatHandler.enableHeartbeat();
    }

    @Subscribe
    public void onStopHeartBeatEvent(RequestStopHeartbeatEvent event) {
        mAttachedPlugin.heartbeatHandler.disableHeartbeat();
    }

    @Subscribe
    public void onRequestChangePreloadStateEvent(RequestChangePreloadStateEvent event) {
        // The preload flag is stored in playerHandler; canPlayWhenPrepared reads the preload state
        // back from the player info.
        mAttachedPlugin.playerHandler.setPreload(event.isPreload());
    }

    @Subscribe
    public void onRequestReleaseSurfaceTexture(RequestReleaseSurfaceTextureEvent event) {
        mAttachedPlugin.playerHandler.releaseSurfaceTexture();
    }

    @Subscribe
    public void onRequestStoreSurfaceTextureEvent(RequestStoreSurfaceTextureEvent event) {
        // The result is written back into the event, so the poster reads it after post returns;
        // with the default POSTING thread mode this handler runs inside that post call.
        event.setSuccess(mAttachedPlugin.playerHandler.storeSurfaceTexture());
    }

    @Subscribe
    public void onRequestResumeSurfaceTextureEvent(RequestResumeSurfaceTextureEvent event) {
        // As with storing, the resume result travels back to the poster through the event.
        event.setSuccess(mAttachedPlugin.playerHandler.resumeSurfaceTexture());
    }

    @Subscribe
    public void onRequestErrorEvent(RequestErrorEvent event) {
        // Error info is handed to errorHandler; its delayed clearing is set up through
        // onRequestDelayErrorEvent.
        mAttachedPlugin.errorHandler.handleError(event.getErrorInfo());
    }


    @Subscribe
    public void onVMTPluginUninstalledEvent(OnVMTPluginUninstalledEvent event) {
    }

    @Subscribe
    public void onRequestCaptureImageEvent(RequestCaptureImageEvent event) {
        // The request id and the requested width and height are forwarded to captureImageHandler.
        mAttachedPlugin.captureImageHandler.captureImage(event.id, event.width, event.height);
    }


    @Subscribe
    public void onRequestAddAudioFxEvent(RequestAddAudioFxEvent event) {
        // The operate callback goes along with the effect, so the outcome reaches the requester
        // through it; removal works the same way.
        mAttachedPlugin.audioFxHandler.addAudioFx(event.getAudioFx(), event.getOperateCallback());
    }

    @Subscribe
    public void onRequestRemoveAudioFxEvent(RequestRemoveAudioFxEvent event) {
        mAttachedPlugin.audioFxHandler.removeAudioFx(event.getAudioFx(), event.getOperateCallback());
    }


    @Subscribe
    public void onRequestVRModeEvent(RequestVRModeEvent event) {
        // The three VR requests read public fields from their events and call alvoMexHandler.
        mAttachedPlugin.alvoMexHandler.setVRMode(event.isVRMode);
    }

    @Subscribe
    public void onRequestVRDualVisionEvent(RequestVRDualVisionEvent event) {
        mAttachedPlugin.alvoMexHandler.setVrDualVision(event.isVRDualVision);
    }

    @Subscribe
    public void onRequestVRRotateEvent(RequestVRRotateEvent event) {
        mAttachedPlugin.alvoMexHandler.rotateVr(event.angleX, event.angleY);
    }

    @Subscribe
    public void onRequestSavePlayReportEvent(RequestSavePlayReportEvent event) {
        // Saving the play report is delegated to the plugin itself.
        mAttachedPlugin.savePlayReport();
    }

    @Subscribe
    public void onRequestPauseDownloadEvent(RequestPauseDownloadEvent event) {
        // Autoplay-on-open is switched off before the download state is set to 1.
        mAttachedPlugin.playerHandler.setAutoPlayWhenOpen(false);
        mAttachedPlugin.functionHandler.setDownloadState(1);
    }

    @Subscribe
    public void onRequestResumeDownloadEvent(RequestResumeDownloadEvent event) {
        // Only the download state changes to 2; autoplay-on-open is not turned back on here.
        mAttachedPlugin.functionHandler.setDownloadState(2);
    }

    @Subscribe
    public void onRequestChangeRealTimeInfo(RequestChangeTVKPlayerRealTimeInfoEvent event) {
        // The key and value are forwarded through sendEvent.
        mAttachedPlugin.functionHandler.sendEvent(event.getInfoKey(), event.getInfoValue());
    }

    @Subscribe
    public void onRequestSetLogoSceneEvent(RequestSetLogoSceneEvent event) {
        mAttachedPlugin.functionHandler.setLogoScene(event.getLogoScene());
    }

    @Subscribe
    public void onRequestSetPlayerLogoEvent(RequestSetPlayerLogoEvent event) {
        mAttachedPlugin.functionHandler.setPlayerLogo(event.isOpenLogo());
    }

    @Subscribe
    public void onRequestSetDownloadStateEvent(RequestSetDownloadStateEvent event) {
        // Unlike the pause and resume requests, the state comes from the event and
        // autoplay-on-open is left untouched.
        mAttachedPlugin.functionHandler.setDownloadState(event.getDownloadState());
    }

    @Subscribe
    public void onRequestUpdateUserInfoEvent(RequestUpdateUserInfoEvent event) {
        // The event carries no data; it only triggers refreshUserInfo.
        mAttachedPlugin.functionHandler.refreshUserInfo();
    }

    /* 保持屏幕常亮 */
    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        // Play and pause state events drive screenKeepHandler together with the loading and
        // completion states seen in onPlayerStateChanged.
        mAttachedPlugin.screenKeepHandler.handleStart();
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        mAttachedPlugin.screenKeepHandler.handlePause();
    }


    /*----------------------------- PlaybackSkipper start -----------------------------*/
    @Override
    public boolean canPlayWhenPrepared() {
        // Player info is read fresh on each call, so the latest autoplay and preload flags apply.
        final VMTPlayerInfo playerInfo = getContext().getPlayerInfo();
        // Playback starts when prepared only if autoplay is on and the player is not preloading;
        // with autoplay on and preload true the result is false.
        return VMTPlayerInfoUtils.isAutoPlay(playerInfo) && !playerInfo.isPreload();
    }

    @Override
    public long getFinalSkipStartMs(long appointedSkipStartMs, long defaultSkipStartMs) {
        // A positive appointed start always wins; otherwise the default applies, with negatives
        // clamped to zero. Examples: appointed 3000, default 1000 gives 3000; appointed 0, default
        // -5 gives 0; appointed -1, default 2000 gives 2000.
        return appointedSkipStartMs > 0 ? appointedSkipStartMs : Math.max(defaultSkipStartMs, 0);
    }

    @Override
    public long getFinalSkipEndMs(long appointedSkipEndMs, long defaultSkipEndMs) {
        // Same rule as the start: appointed 0 and default 90000 give 90000, while appointed 60000
        // overrides any default.
        return appointedSkipEndMs > 0 ? appointedSkipEndMs : Math.max(defaultSkipEndMs, 0);
    }
    /*----------------------------- PlaybackSkipper end -------------------------------*/

}
