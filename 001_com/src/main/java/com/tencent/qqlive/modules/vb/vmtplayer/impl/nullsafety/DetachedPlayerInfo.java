/*
 * Supplies a player-info object whose getters return fixed defaults: zero, false, null, an empty
 * array or the INIT state. Most observable getters return DetachedObservableData instances that
 * hold a constant and ignore observers, so subscribers never hear of a change. getInstance() logs
 * the detached warning on each call before handing out the one shared instance, and throws
 * IllegalStateException in debug builds. DetachedContext.getPlayerInfo() reaches the instance that
 * way.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety;

import android.util.Size;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.AudioTrackWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

import java.util.ArrayList;
import java.util.List;

import observable.ObservedValue;

@Keep
public class DetachedPlayerInfo extends VMTPlayerInfo {
    private static final String WARNING_MSG = "Invalid Call After Detached!!";
    private static final String TAG = "DetachedPlayerInfo";
    /**
     * Built in the constructor around a PlayerStateEventBuilder value for INIT, matching what
     * getState() returns.
     */
    private final AbsObservableData<ObservedValue<VMTPlayerState>> mObservableState;

    /**
     * A plain VMTObservableData rather than a DetachedObservableData, created empty in the
     * constructor.
     */
    private final VMTObservableData<VMTDefinition> mDefinition;
    /**
     * Both lists start empty and are returned directly, so on the shared instance anything a
     * caller adds stays visible to every later caller.
     */
    private final List<VMTDefinition> mDefinitionList;
    private final List<AudioTrackWrapper> mAudioTrackList;

    private final AbsObservableData<Boolean> mIsMute = new DetachedObservableData<>(false);
    private final AbsObservableData<Boolean> mIsVRMode = new DetachedObservableData<>(false);
    /**
     * Defaults to true, unlike the other Boolean flags here, which default to false.
     */
    private final AbsObservableData<Boolean> mIsTextureView = new DetachedObservableData<>(true);
    private final AbsObservableData<Boolean> mIsBuffering = new DetachedObservableData<>(false);
    private final AbsObservableData<Boolean> mOriginalEffect = new DetachedObservableData<>(false);
    private final AbsObservableData<Integer> mLoopbackType = new DetachedObservableData<>(0);
    private final AbsObservableData<Integer> mStretchMode = new DetachedObservableData<>(0);
    /**
     * Holds the TAG string, "DetachedPlayerInfo", as the flow id.
     */
    private final AbsObservableData<String> mFlowId = new DetachedObservableData<>(TAG);
    /**
     * Wraps a null value, so getHLSAdShowState() returns a non-null data object whose get() yields
     * null.
     */
    private final AbsObservableData<Integer> mIsHLSAdShowState = new DetachedObservableData<>(null);
    private final AbsObservableData<Boolean> mIsInteractiveVideo = new DetachedObservableData<>(false);
    private final AbsObservableData<Boolean> mIsAudioPlaying = new DetachedObservableData<>(false);

    /**
     * Nested holder so the instance is created once, when getInstance() first reaches it.
     */
    private static class DetachedPlayerInfoHolder {
        private final static DetachedPlayerInfo instance = new DetachedPlayerInfo();
    }

    public static DetachedPlayerInfo getInstance() {
        // The check runs on every call, not only the first; in debug builds the throw comes before
        // the holder is touched, so there getInstance() never returns and never creates the
        // instance.
        if (!VMTPlayerInitConfig.getIsDebug()) {
            VMTPlayerLogger.e(TAG, WARNING_MSG);
        } else {
            throw new IllegalStateException(WARNING_MSG);
        }
        return DetachedPlayerInfoHolder.instance;
    }

    /**
     * Public, so instances built directly skip the warning in getInstance().
     */
    public DetachedPlayerInfo() {
        super();
        // The state value is built once here, so getObservableState() hands out the same object on
        // every call.
        mObservableState = new DetachedObservableData<>(new ObservedValue.PlayerStateEventBuilder<VMTPlayerState>(VMTPlayerState.INIT).build());
        mDefinition = new VMTObservableData<>();
        mDefinitionList = new ArrayList<>();
        mAudioTrackList = new ArrayList<>();
    }

    @Override
    public long getLastSeekToTime() {
        return 0;
    }

    @Override
    public String getDownloadSpeed() {
        return null;
    }

    @Override
    public long getDisplayTime() {
        return 0;
    }

    /**
     * Returns the constant INIT without reading mObservableState; the two agree because both start
     * at INIT and this class never changes either.
     */
    @Override
    public VMTPlayerState getState() {
        return VMTPlayerState.INIT;
    }

    @Override
    public AbsObservableData<ObservedValue<VMTPlayerState>> getObservableState() {
        return mObservableState;
    }

    @Override
    public String getVid() {
        return null;
    }

    @Override
    public AbsObservableData<Boolean> isBuffering() {
        return mIsBuffering;
    }

    @NonNull
    @Override
    public AbsObservableData<Integer> getLoopbackType() {
        return mLoopbackType;
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isMute() {
        return mIsMute;
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isVRMode() {
        return mIsVRMode;
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isTextureView() {
        return mIsTextureView;
    }

    @Override
    public boolean isVRDualVision() {
        return false;
    }

    @NonNull
    @Override
    public VMTObservableData<VMTDefinition> getDefinition() {
        return mDefinition;
    }

    @Override
    public int getPlayType() {
        return 0;
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isOriginalColorMode() {
        return mOriginalEffect;
    }

    @Override
    public List<VMTDefinition> getDefinitionList() {
        return mDefinitionList;
    }

    @Override
    public List<AudioTrackWrapper> getAudioTrackList() {
        return mAudioTrackList;
    }

    @Override
    public float getStreamRatio() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Nullable
    @Override
    public ITVKVideoViewBase getTVKVideoView() {
        return null;
    }

    @Override
    public AbsObservableData<Boolean> isRealPlaying() {
        // Unlike the other observable getters, builds a new DetachedObservableData on each call,
        // so two calls return different objects that both hold false.
        return new DetachedObservableData<>(false);
    }

    @Override
    public boolean isPausing() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPlayedTime() {
        return 0;
    }

    @Override
    public int getMediaVideoType() {
        return 0;
    }

    @Override
    public float getAudioGainRatio() {
        return 0;
    }

    @Override
    public boolean isMediaAdPlaying() {
        return false;
    }

    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public boolean isDRM() {
        return false;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public AbsObservableData<Size> getVideoSize() {
        // Returns null rather than an observable wrapper, so callers must null-check before
        // calling get().
        return null;
    }

    @NonNull
    @Override
    public AbsObservableData<Integer> getStretchMode() {
        return mStretchMode;
    }

    @Override
    public AbsObservableData<String> getFlowId() {
        return mFlowId;
    }

    @Override
    public boolean isBlurPlaying() {
        return false;
    }

    @Override
    public float getPlaySpeedRatio() {
        return 0;
    }

    @Override
    public TVKNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    /**
     * Returns null even though getAudioTrackList() returns an empty list rather than null.
     */
    @Override
    public AudioTrackWrapper getCurrentAudioTrackInfo() {
        return null;
    }

    @Override
    public TVKNetVideoInfo getNetVideoInfo() {
        return null;
    }

    @Override
    public TVKPlayerVideoInfo getTvkPlayerVideoInfo() {
        return null;
    }

    @Override
    public TVKUserInfo getTvkUserInfo() {
        return null;
    }

    @Override
    public VMTVideoInfo getCurrentVideoInfo() {
        return null;
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        // Returns an empty array, so a loop over the track info runs zero times instead of failing
        // on null.
        return new TVKTrackInfo[0];
    }

    @Override
    public boolean isPreload() {
        return false;
    }

    @Override
    public long getFinalSkipStartMs() {
        return 0;
    }

    @Override
    public long getFinalSkipEndMs() {
        return 0;
    }

    @Nullable
    @Override
    public ITVKRichMediaSynchronizer getRichMediaSynchronizer() {
        return null;
    }

    @Nullable
    @Override
    public AbsObservableData<Integer> getHLSAdShowState() {
        return mIsHLSAdShowState;
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isAudioPlaying() {
        return mIsAudioPlaying;
    }
}
