/*
 * Holds the player's current status for plugins to read. Most values are stored by setters, either
 * as plain fields or as observable holders that notify subscribers, while live queries such as
 * isPlaying, position, duration, buffer percent, track info and the video view go to a
 * PlayerStatus operator. That operator can be swapped at run time and falls back to the one given
 * at construction. The core state is kept twice: as an enum ordinal in an atomic integer for
 * synchronous reads, and as an observable event that is updated later on the main thread. onStop
 * freezes position and duration, and onOpen releases them back to live values.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.VMTThreadSchedulers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import observable.ObservedValue;

/**
 * 播放器状态信息的实现
 *
 */
public class VMTPlayerInfoImpl extends VMTPlayerInfo {

    private static final String TAG = "VMTPlayerInfoImpl";

    /**
     * Initial value of the mute observable, so subscribers see "not muted" before setMute is first
     * called.
     */
    private static final boolean DEFAULT_MUTE_VALUE = false;

    /**
     * 当前是否预加载
     */
    private final AtomicBoolean mIsPreload = new AtomicBoolean(false);

    /**
     * Operator given at construction. It never changes and is restored whenever
     * setRealDataSourceOperator receives null.
     */
    private final PlayerStatus mOriginDataSourceOperator;

    /**
     * Operator that every delegating getter reads from. It starts as the origin operator and is
     * replaced through setRealDataSourceOperator.
     */
    private PlayerStatus mRealDataSourceOperator;

    /**
     * Stores a state as its enum ordinal. getState turns it back with values()[index], so the two
     * stay consistent only while both use the same enum.
     */
    private static int getPlayerStateIndex(VMTPlayerState vmtPlayerState) {
        return vmtPlayerState.ordinal();
    }

    /**
     * 可订阅的播放器状态，在主线程异步更新
     */
    private final VMTObservableData<ObservedValue<VMTPlayerState>> mPlayerStateObserver = new VMTObservableData<>();
    /**
     * Read synchronously by getState on any thread. It changes as soon as setState passes its
     * check, ahead of the observable, which is updated later on the main thread.
     */
    private final AtomicInteger mPlayerState = new AtomicInteger(getPlayerStateIndex(VMTPlayerState.INIT));

    /**
     * Posts an INIT event to the state observable rather than setting it directly. Right after
     * construction, getState already returns INIT, but the observable may still hold no value
     * until the main thread runs the task.
     */
    public VMTPlayerInfoImpl(PlayerStatus originDataSourceOperator, VMTPlayerPlugin vmtPlayerPlugin) {
        mOriginDataSourceOperator = originDataSourceOperator;
        mRealDataSourceOperator = mOriginDataSourceOperator;
        VMTThreadSchedulers.runInMainThreadASync(() -> mPlayerStateObserver.set(
                new ObservedValue.PlayerStateEventBuilder<VMTPlayerState>(VMTPlayerState.INIT).build()));
    }

    /**
     * A null argument does not clear the operator. It falls back to the origin operator, so
     * delegating getters keep a non-null target as long as a non-null operator was passed at
     * construction.
     */
    public void setRealDataSourceOperator(PlayerStatus realDataSourceOperator) {
        if (realDataSourceOperator != null) {
            mRealDataSourceOperator = realDataSourceOperator;
        } else {
            mRealDataSourceOperator = mOriginDataSourceOperator;
        }
    }


    /**
     * 当前显示时间
     */
    private long mDisplayTime;

    @Override
    public long getDisplayTime() {
        return mDisplayTime;
    }

    public void setDisplayTime(long displayTime) {
        mDisplayTime = displayTime;
    }

    /**
     * 下载网速
     */
    private String mDownloadSpeed;

    @Override
    public String getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeek) {
        mDownloadSpeed = downloadSpeek;
    }

    /**
     * 是否在seek
     */
    private boolean mIsMediaPlayerSeeking;


    /**
     * Plain field with no observable, read and written by whoever manages seeking. Nothing else in
     * this class uses it.
     */
    public boolean getIsMediaPlayerSeeking() {
        return mIsMediaPlayerSeeking;
    }

    public void setIsMediaPlayerSeeking(boolean isSeeking) {
        mIsMediaPlayerSeeking = isSeeking;
    }

    /**
     * 最后一次seek的时间
     */
    private long mLastSeekToTime;


    @Override
    public long getLastSeekToTime() {
        return mLastSeekToTime;
    }

    public void setLastSeekToTime(long offset) {
        mLastSeekToTime = offset;
    }

    /**
     *  seekOffset
     */
    private long mSeekOffset = 0;


    /**
     * Stored only. No getter here combines it with the position or the last seek time.
     */
    public long getSeekOffset() {
        return mSeekOffset;
    }

    public void setSeekOffset(long offset) {
        mSeekOffset = offset;
    }


    /**
     * 获取播放器内核状态
     */
    @NonNull
    @Override
    public VMTPlayerState getState() {
        // Maps the stored ordinal back to a constant. For example, INIT is stored at construction,
        // so this returns INIT until a setState call succeeds.
        return VMTPlayerState.values()[mPlayerState.get()];
    }

    @Override
    public VMTObservableData<ObservedValue<VMTPlayerState>> getObservableState() {
        return mPlayerStateObserver;
    }

    /**
     * Asks the current state whether the target is an allowed move. If it is not, the call logs,
     * returns false, and leaves both the atomic value and the observable unchanged. If it is
     * allowed, the new state can be read synchronously at once, while subscribers receive an event
     * carrying observedValueExtra later on the main thread.
     */
    public boolean setState(@NonNull VMTPlayerState vmtPlayerState, @Nullable Object observedValueExtra) {
        VMTPlayerState currentVMTPlayerState = getState();
        if (!currentVMTPlayerState.canSwitchToState(vmtPlayerState)) {
            VMTPlayerLogger.e(TAG, "setState Failed! currentState:" + currentVMTPlayerState + " targetState:" + vmtPlayerState);
            return false;
        }
        mPlayerState.set(getPlayerStateIndex(vmtPlayerState));
        VMTThreadSchedulers.runInMainThreadASync(() -> mPlayerStateObserver.set(
                new ObservedValue.PlayerStateEventBuilder<VMTPlayerState>(vmtPlayerState)
                        .withExtra(observedValueExtra)
                        .build()));
        return true;
    }

    /**
     * Same transition check and update, but the observed event carries no extra.
     */
    public boolean setState(@NonNull VMTPlayerState vmtPlayerState) {
        return setState(vmtPlayerState, null);
    }

    /**
     * 是否缓冲中
     */
    private final VMTObservableData<Boolean> mIsBuffering = new VMTObservableData<>(Boolean.FALSE);

    /**
     * Updates the observable on the caller's thread. setIsRealPlaying and setState post to the
     * main thread instead.
     */
    public void setBuffering(boolean buffering) {
        mIsBuffering.set(buffering);
    }


    @Override
    public AbsObservableData<Boolean> isBuffering() {
        return mIsBuffering;
    }

    /*
     * 循环播放模式
     */
    private final VMTObservableData<Integer> mLoopbackType = new VMTObservableData<>(0);

    /**
     * The observable starts at 0 until a loop type is set.
     */
    public void setLoopbackType(int loopbackType) {
        mLoopbackType.set(loopbackType);
    }

    @NonNull
    @Override
    public AbsObservableData<Integer> getLoopbackType() {
        return mLoopbackType;
    }

    /**
     * 当前静音状态
     */
    private final VMTObservableData<Boolean> mIsMute = new VMTObservableData<>(DEFAULT_MUTE_VALUE);


    public void setMute(boolean isMute) {
        mIsMute.set(isMute);
    }


    @Override
    @NonNull
    public AbsObservableData<Boolean> isMute() {
        return mIsMute;
    }

    /**
     * 是否VR模式
     */
    private final VMTObservableData<Boolean> mIsVRMode = new VMTObservableData<>(Boolean.FALSE);


    public void setVRMode(boolean isVR) {
        mIsVRMode.set(isVR);
    }


    @Override
    @NonNull
    public AbsObservableData<Boolean> isVRMode()  {
        return mIsVRMode;
    }

    /**
     * 是否双视图
     */
    private boolean mVRDualVision;


    public void setVRDualVision(boolean vrDualVision) {
        mVRDualVision = vrDualVision;
    }

    @Override
    public boolean isVRDualVision() {
        return mVRDualVision;
    }

    /**
     * 播放类型
     */
    private int mPlayType;


    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    @Override
    public int getPlayType() {
        return mPlayType;
    }

    private final VMTObservableData<Boolean> mOriginalEffect = new VMTObservableData<>(Boolean.FALSE);


    public void setOriginalEffect(boolean isOriginalEffect) {
        mOriginalEffect.set(isOriginalEffect);
    }


    @Override
    @NonNull
    public AbsObservableData<Boolean> isOriginalColorMode() {
        return mOriginalEffect;
    }

    /**
     * 码流的宽高比
     */
    private float mStreamRatio;


    public void setStreamRatio(float streamRatio) {
        mStreamRatio = streamRatio;
    }

    @Override
    public float getStreamRatio() {
        return mStreamRatio;
    }

    /*
     * 媒资类型
     */
    private int mMediaVideoType;
    private float mAudioGainRatio;
    private final AtomicBoolean mIsMediaAdPlaying = new AtomicBoolean(false);

    /**
     * Asks the current operator live. isRealPlaying is a separate observable driven only by
     * setIsRealPlaying, so the two can disagree.
     */
    @Override
    public boolean isPlaying() {
        return mRealDataSourceOperator.isPlaying();
    }

    @Override
    public AbsObservableData<Boolean> isRealPlaying() {
        return mIsRealPlaying;
    }

    private final VMTObservableData<Boolean> mIsRealPlaying = new VMTObservableData<>(Boolean.FALSE);

    /**
     * The update is posted to the main thread. A read of isRealPlaying right after this call can
     * still return the old value.
     */
    public void setIsRealPlaying(boolean isRealPlaying) {
        VMTThreadSchedulers.runInMainThreadASync(() -> mIsRealPlaying.set(isRealPlaying));
    }

    /**
     * Nullable because the operator may have no view. This class adds no fallback.
     */
    @Nullable
    @Override
    public ITVKVideoViewBase getTVKVideoView() {
        return mRealDataSourceOperator.getTVKVideoView();
    }

    @Override
    public boolean isPausing() {
        return mRealDataSourceOperator.isPausing();
    }

    /**
     * 停止时记录的总时长
     */
    private Long mLastDuration;

    /**
     * The field is copied into a local once so the null check and the return use the same value.
     * For example, after onStop records 120000, this returns 120000 whatever the operator reports,
     * until onOpen clears it.
     */
    @Override
    public long getDuration() {
        Long lastDuration = mLastDuration;
        return lastDuration == null ? mRealDataSourceOperator.getDuration() : lastDuration;
    }

    @Override
    public long getPlayedTime() {
        return mRealDataSourceOperator.getPlayedTime();
    }

    /**
     * 停止时记录的播放位置
     */
    private Long mLastCurrentPosition;

    /**
     * Follows the same rule as getDuration: the onStop snapshot wins over the live operator value
     * until onOpen is called.
     */
    @Override
    public long getCurrentPosition() {
        Long lastCurrentPosition = mLastCurrentPosition;
        return lastCurrentPosition == null ? mRealDataSourceOperator.getCurrentPosition() : lastCurrentPosition;
    }


    /**
     * Always live from the current operator. Unlike position and duration, it is not frozen by
     * onStop.
     */
    @Override
    public int getBufferPercent() {
        return mRealDataSourceOperator.getBufferPercent();
    }

    /**
     * 视频分辨率
     */
    private final VMTObservableData<Size> mVideoSize = new VMTObservableData<>();


    public void setVideoSize(Size videoSize) {
        mVideoSize.set(videoSize);
    }

    @Override
    public AbsObservableData<Size> getVideoSize() {
        return mVideoSize;
    }
    /*
     * 画面的拉伸模式
     */
    private final VMTObservableData<Integer> mStretchMode = new VMTObservableData<>(0);


    public void setStretchMode(int stretchMode) {
        mStretchMode.set(stretchMode);
    }

    @NonNull
    @Override
    public AbsObservableData<Integer> getStretchMode() {
        return mStretchMode;
    }

    /**
     * Defaults to TRUE, so TextureView is assumed until setUseTextureView says otherwise.
     */
    private final VMTObservableData<Boolean> mIsTextureView = new VMTObservableData<>(Boolean.TRUE);

    @NonNull
    @Override
    public AbsObservableData<Boolean> isTextureView() {
        return mIsTextureView;
    }

    public void setUseTextureView(boolean useTextureView) {
        mIsTextureView.set(useTextureView);
    }


    /**
     * Created with no initial value. Subscribers see nothing until setFlowId is called.
     */
    private final VMTObservableData<String> mFlowId = new VMTObservableData<>();

    public void setFlowId(String flowId) {
        mFlowId.set(flowId);
    }

    @Override
    public AbsObservableData<String> getFlowId() {
        return mFlowId;
    }

    /**
     * TVKNetVideoInfo数据
     */
    private TVKNetVideoInfo mNetVideoInfo;


    public void setNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        mNetVideoInfo = netVideoInfo;
    }

    @Override
    public TVKNetVideoInfo getNetVideoInfo() {
        return mNetVideoInfo;
    }


    /**
     * TVKPlayerVideoInfo数据
     */
    private TVKPlayerVideoInfo mPlayerVideoInfo;


    public void setPlayerVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
        mPlayerVideoInfo = playerVideoInfo;
    }

    @Override
    public TVKPlayerVideoInfo getTvkPlayerVideoInfo() {
        return mPlayerVideoInfo;
    }

    /**
     * TVKUserInfo数据
     */
    private TVKUserInfo mUserInfo;


    public void setUserInfo(TVKUserInfo info) {
        mUserInfo = info;
    }

    @Override
    public TVKUserInfo getTvkUserInfo() {
        return mUserInfo;
    }

    /**
     * 当前视频信息
     */
    private VMTVideoInfo mVideoInfo;


    public void setCurrentVideoInfo(VMTVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    @Nullable
    @Override
    public VMTVideoInfo getCurrentVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Delegates to the current operator, so the result changes when setRealDataSourceOperator
     * swaps it.
     */
    @Override
    public TVKTrackInfo[] getTrackInfo() {
        return mRealDataSourceOperator.getTrackInfo();
    }

    public void setPreload(boolean value) {
        mIsPreload.set(value);
    }

    @Override
    public boolean isPreload() {
        return mIsPreload.get();
    }

    /**
     * 实际的跳头位置
     */
    private long mFinalSkipStartMs;


    @Override
    public long getFinalSkipStartMs() {
        return mFinalSkipStartMs;
    }

    public void setFinalSkipStartMs(long skipStartMs) {
        mFinalSkipStartMs = skipStartMs;
    }


    /**
     * 实际的跳尾位置
     */
    private long mFinalSkipEndMs;


    @Override
    public long getFinalSkipEndMs() {
        return mFinalSkipEndMs;
    }

    public void setFinalSkipEndMs(long skipEndMs) {
        mFinalSkipEndMs = skipEndMs;
    }

    /**
     *  HLS插播状态
     */
    private final VMTObservableData<Integer> mHLSAdShowState = new VMTObservableData<>();


    /**
     * Has no initial value and is filled only by setHLSAdShowState.
     */
    @Nullable
    @Override
    public AbsObservableData<Integer> getHLSAdShowState() {
        return mHLSAdShowState;
    }

    private final VMTObservableData<Boolean> mIsAudioPlaying = new VMTObservableData<>(Boolean.FALSE);

    public void setAudioPlaying(boolean isAudioPlaying) {
        mIsAudioPlaying.set(isAudioPlaying);
    }

    @NonNull
    @Override
    public AbsObservableData<Boolean> isAudioPlaying() {
        return mIsAudioPlaying;
    }

    public void setHLSAdShowState(int hlsShowState) {
        mHLSAdShowState.set(hlsShowState);
    }

    /**
     * 当前清晰度
     */
    private final VMTObservableData<VMTDefinition> mDefinition = new VMTObservableData<>();


    public void setDefinition(VMTDefinition defination) {
        mDefinition.set(defination);
    }

    @NonNull
    @Override
    public VMTObservableData<VMTDefinition> getDefinition() {
        return mDefinition;
    }

    /**
     * 当前视频id
     */
    @Override
    @Deprecated
    public String getVid() {
        // The field is read once into a local so the null check and the getVid call use the same
        // object. It returns null while no video info is set.
        VMTVideoInfo videoInfo = mVideoInfo;
        return videoInfo == null ? null : videoInfo.getVid();
    }

    /**
     * 可选分辨率列表
     */
    private final List<VMTDefinition> mDefinitionList = new ArrayList<>();


    /**
     * Entries are copied into the list this object owns, so later changes to the caller's list do
     * not show up here.
     */
    public void setDefinitionList(List<VMTDefinition> definitionList) {
        if (AndroidUtils.isCollectionEmpty(definitionList)) {
            mDefinitionList.clear();
        } else {
            // A non-empty list replaces the current entries. An empty list clears them.
            mDefinitionList.clear();
            mDefinitionList.addAll(definitionList);
        }
    }

    private final List<AudioTrackWrapper> mAudioTrackList = new ArrayList<>();


    public void setAudioTrackList(List<AudioTrackWrapper> audioTrackList) {
        if (AndroidUtils.isCollectionEmpty(audioTrackList)) {
            mAudioTrackList.clear();
        } else {
            // The same replace rule as setDefinitionList applies. Callers pass an empty list to
            // reset.
            mAudioTrackList.clear();
            mAudioTrackList.addAll(audioTrackList);
        }
    }

    /**
     * Returns the internal list itself, not a copy. A caller that edits it changes what every
     * other reader sees.
     */
    @Override
    public List<VMTDefinition> getDefinitionList() {
        return mDefinitionList;
    }

    /**
     * Also returns the internal list directly, just like getDefinitionList.
     */
    @Override
    public List<AudioTrackWrapper> getAudioTrackList() {
        return mAudioTrackList;
    }

    public void setMediaVideoType(int videoType) {
        mMediaVideoType = videoType;
    }

    @Override
    public int getMediaVideoType() {
        return mMediaVideoType;
    }

    public void setAudioGainRatio(float ratio) {
        mAudioGainRatio = ratio;
    }

    @Override
    public float getAudioGainRatio() {
        return mAudioGainRatio;
    }

    /**
     * The atomic flag lets a write from one thread be seen by isMediaAdPlaying called from
     * another.
     */
    public void setMediaAdPlaying(boolean isMediaAdPlaying) {
        mIsMediaAdPlaying.set(isMediaAdPlaying);
    }

    @Override
    public boolean isMediaAdPlaying() {
        return mIsMediaAdPlaying.get();
    }

    /**
     * Returns a constant false and does not read any field or the operator.
     */
    @Override
    public boolean isADPlaying() {
        return false;
    }

    /**
     * DRM状态
     */
    private boolean mIsDRM;


    public void setDRM(boolean value) {
        mIsDRM = value;
    }

    @Override
    public boolean isDRM() {
        return mIsDRM;
    }

    /**
     * 是否在模糊播放状态中
     */
    private boolean mIsBlurPlaying;

    public void setBlurPlaying(boolean value) {
        mIsBlurPlaying = value;
    }

    @Override
    public boolean isBlurPlaying() {
        return mIsBlurPlaying;
    }


    @Nullable
    @Override
    public ITVKRichMediaSynchronizer getRichMediaSynchronizer() {
        // Only IllegalStateException from the operator is caught. It is logged and turned into a
        // null return, while any other exception propagates to the caller.
        try {
            return mRealDataSourceOperator.getRichMediaSynchronizer();
        } catch (IllegalStateException e) {
            VMTPlayerLogger.e(TAG, "getRichMediaSynchronizer caught Exception", e);
        }
        return null;
    }

    /**
     * Starts at 1.0. The setter only stores the value and does not pass it to the operator.
     */
    private float mSpeedRatio = 1.0f;


    public void setPlaySpeedRatio(float value) {
        mSpeedRatio = value;
    }

    @Override
    public float getPlaySpeedRatio() {
        return mSpeedRatio;
    }

    /**
     * Backs the deprecated getAudioTrackInfo. It is independent of mCurrentAudioTackInfo, so
     * setting one track field does not update the other.
     */
    private TVKNetVideoInfo.AudioTrackInfo mCurrentAudioTrack;


    public void setCurrentAudioTrack(TVKNetVideoInfo.AudioTrackInfo info) {
        mCurrentAudioTrack = info;
    }

    @Override
    public TVKNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return mCurrentAudioTrack;
    }

    /**
     * Backs getCurrentAudioTrackInfo and is set only through setCurrentAudioTrackInfo.
     */
    private AudioTrackWrapper mCurrentAudioTackInfo;

    public void setCurrentAudioTrackInfo(AudioTrackWrapper info) {
        mCurrentAudioTackInfo = info;
    }

    @Override
    public AudioTrackWrapper getCurrentAudioTrackInfo() {
        return mCurrentAudioTackInfo;
    }

    /**
     * Copies position and duration from the operator current at call time, so it must run before
     * that operator is swapped or reset. Otherwise the snapshot holds the new operator's values.
     */
    public void onStop() {
        mLastCurrentPosition = mRealDataSourceOperator.getCurrentPosition();
        mLastDuration = mRealDataSourceOperator.getDuration();
    }

    /**
     * Clears both snapshots so getCurrentPosition and getDuration read the live operator again.
     * Without this call, stopped values would persist into the next playback.
     */
    public void onOpen() {
        mLastCurrentPosition = null;
        mLastDuration = null;
    }
}
