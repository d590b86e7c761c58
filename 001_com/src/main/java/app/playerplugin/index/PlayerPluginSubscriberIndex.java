/*
 * Gives EventBus a ready-made table of which handler methods each of three receiver classes has,
 * so it does not have to scan those classes for annotated methods. A static block runs once when
 * the class loads and fills a shared map from subscriber class to its handler list through the
 * private register helper. EventBus later calls getSubscriberInfo with the class of an object
 * being registered and reads the method list back. Each list entry is just a method name paired
 * with one event type, so the receiver classes must really declare matching methods for
 * registration to work. After class loading the map is only read.
 */
package app.playerplugin.index;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.RequestSetPluginViewVisibilityEvent;
import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.VMTMutexGroupReceiver;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPluginReceiver;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTRequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTRequestUpdateVideoEvent;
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
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPluginUninstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginMarker;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus reaches this table only if an instance is passed to an EventBusBuilder through
 * addIndex. When this index returns null for a class, EventBus tries any other index it was given
 * and then falls back to scanning the class by reflection.
 */
public class PlayerPluginSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact Class object, so a subclass of a listed receiver gets no direct hit here.
     * The map is written only inside the static initializer, which the JVM finishes before any
     * other thread can use the class. Later reads from many threads therefore see a complete map
     * without locking.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();
    static {
        // The true argument tells EventBus to also look up this class's superclass in the index
        // and merge in its handlers. Each SubscriberMethodInfo built with only a name and an event
        // type uses EventBus defaults: POSTING thread mode, priority 0 and not sticky. EventBus
        // finds each method by that name with exactly one parameter of that event type. If such a
        // method is renamed or its parameter type changes, registering a receiver throws instead
        // of silently skipping the handler. The name onRequestLoadVideoEvent appears twice with
        // two different event types, which resolves to two overloads.
        register(new SimpleSubscriberInfo(com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPluginReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestLoadVideoEvent", VMTRequestLoadVideoEvent.class),
            new SubscriberMethodInfo("onRequestUpdateVideoEvent", VMTRequestUpdateVideoEvent.class),
            new SubscriberMethodInfo("onRequestRefreshPlayerEvent", RequestRefreshPlayerEvent.class),
            new SubscriberMethodInfo("onRequestUpdateUrlEvent", RequestUpdateUrlEvent.class),
            new SubscriberMethodInfo("onRequestSetPlaySpeedRatioEvent", RequestSetPlaySpeedRatioEvent.class),
            new SubscriberMethodInfo("onRequestPlayEvent", RequestPlayEvent.class),
            new SubscriberMethodInfo("onRequestLoadVideoEvent", RequestLoadVideoEvent.class),
            new SubscriberMethodInfo("onRequestPauseEvent", RequestPauseEvent.class),
            new SubscriberMethodInfo("onRequestStopEvent", RequestStopEvent.class),
            new SubscriberMethodInfo("onRequestReleaseEvent", RequestReleasePlayerEvent.class),
            new SubscriberMethodInfo("onRequestSeekEvent", RequestSeekEvent.class),
            new SubscriberMethodInfo("onRequestChangeDefinitionEvent", RequestChangeDefinitionEvent.class),
            new SubscriberMethodInfo("onRequestDefinitionChangeSeamlessReopenEvent", RequestDefinitionChangeSeamlessReopenEvent.class),
            new SubscriberMethodInfo("onRequestSetOriginalColorEffectEvent", RequestSetOriginalColorEffectEvent.class),
            new SubscriberMethodInfo("onRequestSwitchColorBlindnessModeEvent", RequestSwitchColorBlindnessModeEvent.class),
            new SubscriberMethodInfo("onRequestScaleTypeEvent", RequestStretchModeEvent.class),
            new SubscriberMethodInfo("onRequestSetPlayerInteractiveVideoModeEvent", RequestSetPlayerInteractiveVideoModeEvent.class),
            new SubscriberMethodInfo("onRequestSetNextPlayerVideoInfoEvent", RequestSetNextPlayerVideoInfoEvent.class),
            new SubscriberMethodInfo("onRequestSetAudioGainRatioEvent", RequestSetAudioGainRatioEvent.class),
            new SubscriberMethodInfo("onRequestUseSurfaceViewEvent", RequestUseSurfaceViewEvent.class),
            new SubscriberMethodInfo("onRequestCleanPlayerVideoViewEvent", RequestCleanPlayerVideoViewEvent.class),
            new SubscriberMethodInfo("onRequestSetOutputMuteEvent", RequestSetOutputMuteEvent.class),
            new SubscriberMethodInfo("onRequestSetLoopbackEvent", RequestSetLoopbackEvent.class),
            new SubscriberMethodInfo("onRequestSetAlignmentEvent", RequestSetAlignmentEvent.class),
            new SubscriberMethodInfo("onRequestSwitchAudioVideoPlayerEvent", RequestSwitchAudioVideoPlayerEvent.class),
            new SubscriberMethodInfo("onRequestReopenPlayerEvent", RequestReopenPlayerEvent.class),
            new SubscriberMethodInfo("onRequestDelayErrorEvent", RequestDelayErrorEvent.class),
            new SubscriberMethodInfo("onRequestDeselectTrackEvent", RequestDeselectTrackEvent.class),
            new SubscriberMethodInfo("onRequestSelectTrackEvent", RequestSelectTrackEvent.class),
            new SubscriberMethodInfo("onRequestAudioTrackChangeEvent", RequestAudioTrackChangeEvent.class),
            new SubscriberMethodInfo("onRequestAddTrackEvent", RequestAddTrackEvent.class),
            new SubscriberMethodInfo("onRequestRemoveTrackEvent", RequestRemoveTrackEvent.class),
            new SubscriberMethodInfo("onRequestSetReportParamEvent", RequestSetReportParamEvent.class),
            new SubscriberMethodInfo("onRequestSetBlurPlayEvent", RequestSetBlurPlayEvent.class),
            new SubscriberMethodInfo("onRequestTvkStartAnimationEvent", RequestTvkStartAnimationEvent.class),
            new SubscriberMethodInfo("onRequestSetTvkBgEvent", RequestSetTvkBgEvent.class),
            new SubscriberMethodInfo("onRequestSetTvkLayoutParamsEvent", RequestSetTvkLayoutParamsEvent.class),
            new SubscriberMethodInfo("onStartHeartBeatEvent", RequestStartHeartbeatEvent.class),
            new SubscriberMethodInfo("onStopHeartBeatEvent", RequestStopHeartbeatEvent.class),
            new SubscriberMethodInfo("onRequestChangePreloadStateEvent", RequestChangePreloadStateEvent.class),
            new SubscriberMethodInfo("onRequestReleaseSurfaceTexture", RequestReleaseSurfaceTextureEvent.class),
            new SubscriberMethodInfo("onRequestStoreSurfaceTextureEvent", RequestStoreSurfaceTextureEvent.class),
            new SubscriberMethodInfo("onRequestResumeSurfaceTextureEvent", RequestResumeSurfaceTextureEvent.class),
            new SubscriberMethodInfo("onRequestErrorEvent", RequestErrorEvent.class),
            new SubscriberMethodInfo("onVMTPluginUninstalledEvent", OnVMTPluginUninstalledEvent.class),
            new SubscriberMethodInfo("onRequestCaptureImageEvent", RequestCaptureImageEvent.class),
            new SubscriberMethodInfo("onRequestAddAudioFxEvent", RequestAddAudioFxEvent.class),
            new SubscriberMethodInfo("onRequestRemoveAudioFxEvent", RequestRemoveAudioFxEvent.class),
            new SubscriberMethodInfo("onRequestVRModeEvent", RequestVRModeEvent.class),
            new SubscriberMethodInfo("onRequestVRDualVisionEvent", RequestVRDualVisionEvent.class),
            new SubscriberMethodInfo("onRequestVRRotateEvent", RequestVRRotateEvent.class),
            new SubscriberMethodInfo("onRequestSavePlayReportEvent", RequestSavePlayReportEvent.class),
            new SubscriberMethodInfo("onRequestPauseDownloadEvent", RequestPauseDownloadEvent.class),
            new SubscriberMethodInfo("onRequestResumeDownloadEvent", RequestResumeDownloadEvent.class),
            new SubscriberMethodInfo("onRequestChangeRealTimeInfo", RequestChangeTVKPlayerRealTimeInfoEvent.class),
            new SubscriberMethodInfo("onRequestSetLogoSceneEvent", RequestSetLogoSceneEvent.class),
            new SubscriberMethodInfo("onRequestSetPlayerLogoEvent", RequestSetPlayerLogoEvent.class),
            new SubscriberMethodInfo("onRequestSetDownloadStateEvent", RequestSetDownloadStateEvent.class),
            new SubscriberMethodInfo("onRequestUpdateUserInfoEvent", RequestUpdateUserInfoEvent.class),
            new SubscriberMethodInfo("onPlayEvent", OnPlayEvent.class),
            new SubscriberMethodInfo("onPauseEvent", OnPauseEvent.class),
        }));
        // This class has a single handler for PluginMarker. Because entries use true for the
        // superclass check, a receiver whose class chain reaches VMTBasePluginReceiver also gets
        // this onPlaceHolderEvent handler merged into its own list.
        register(new SimpleSubscriberInfo(com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlaceHolderEvent", PluginMarker.class),
        }));
        // This receiver handles one event type through a method simply named onEvent. The name has
        // to match the declared method exactly, just like the longer names above.
        register(new SimpleSubscriberInfo(com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.VMTMutexGroupReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RequestSetPluginViewVisibilityEvent.class),
        }));

    }

    /**
     * Only the static block calls this, so every entry is added during class initialisation. The
     * subscriber class reported by the info becomes the map key.
     */
    private static void register(SubscriberInfo info) {
        // HashMap.put replaces any earlier entry with the same key. If one class were registered
        // twice, only the last method list would stay, and the earlier handlers would no longer be
        // known to EventBus.
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this once per class while it walks a subscriber's class hierarchy, and
     * usually caches what it finds. The argument is never checked for null, and HashMap.get(null)
     * just looks for a null key that is never stored.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is an exact-class lookup. For example, VMTMutexGroupReceiver.class gives back the
        // info holding its one onEvent handler, and any class not among the three registered ones
        // finds nothing.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        // Both branches return the same value as the lookup result. A found entry comes back
        // unchanged as the shared instance built at class load, not a copy.
        if (info != null) {
            return info;
        } else {
            // Returning null is how this index tells EventBus the class is not covered here, so it
            // moves on to other indexes or to reflection instead of failing.
            return null;
        }
    }
}
