package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

import java.util.List;

/**
 * 获取播放器当前状态信息
 */
public abstract class VMTPlayerInfo extends VMTBasePluginInfo {
    /**
     *  获取当前显示时间
     */
    public abstract long getDisplayTime();

    /**
     * 获取下载网速
     */
    public abstract String getDownloadSpeed();

    /**
     * 获取最后一次seek的时间
     */
    public abstract long getLastSeekToTime();

    /**
     * 获取播放器内核状态
     */
    public abstract VMTPlayerState getState();

    /**
     * 获取播放器内核状态 可订阅形式，使用方需注意线程问题
     */
    public abstract AbsObservableData<observable.ObservedValue<VMTPlayerState>> getObservableState();

    /**
     *  获取当前视频id
     */
    @Deprecated
    public abstract String getVid();

    /**
     * 缓冲状态
     */
    @NonNull
    public abstract AbsObservableData<Boolean> isBuffering();

    /**
     * 循环播放模式
     */
    @NonNull
    public abstract AbsObservableData<Integer> getLoopbackType();

    /**
     * isMute
     *
     * @return true:静音；false:非静音
     */

    @NonNull
    public abstract AbsObservableData<Boolean> isMute();
    /**
     * isVRMode
     *
     * @return false:非VR模式；true:VR模式
     */
    @NonNull
    public abstract AbsObservableData<Boolean> isVRMode();

    /**
     * isTextureView
     *
     * @return false:SurfaceView；true:TextureView
     */
    @NonNull
    public abstract AbsObservableData<Boolean> isTextureView();

    /**
     * isVRDualVision
     *
     * @return false:单视图；true:双视图
     */
    public abstract boolean isVRDualVision();

    /**
     * 当前清晰度
     */
    @NonNull
    public abstract VMTObservableData<VMTDefinition> getDefinition();

    /**
     * 获取播放类型
     */
    public abstract int getPlayType();

    /**
     * 原画效果
     */
    @NonNull
    public abstract AbsObservableData<Boolean> isOriginalColorMode();

    /**
     * 获取可选分辨率列表
     */
    public abstract List<VMTDefinition> getDefinitionList();

    /**
     * 获取音轨列表
     */
    public abstract List<AudioTrackWrapper> getAudioTrackList();

    /**
     * 获取码流的宽高比
     */
    public abstract float getStreamRatio();

    /**
     * 是否在播放
     */
    public abstract boolean isPlaying();

    /**
     * 是否正在播放
     */
    public abstract AbsObservableData<Boolean> isRealPlaying();

    /**
     * 获取播放器视频渲染容器
     */
    @Nullable
    public abstract ITVKVideoViewBase getTVKVideoView();

    /**
     * 是否播放器暂停中
     */
    public abstract boolean isPausing();

    /**
     * 获取播放器总时长，ms
     */
    public abstract long getDuration();

    /**
     * 获取已播放时长
     */
    public abstract long getPlayedTime();

    /**
     * 获取当前播放位置，ms
     */
    public abstract long getCurrentPosition();

    /**
     * 视频分辨率
     */
    @Nullable
    public abstract AbsObservableData<Size> getVideoSize();

    /**
     * 获取画面的拉伸模式
     */
    @NonNull
    public abstract AbsObservableData<Integer> getStretchMode();

    /**
     * 获取flowId
     */
    @Nullable
    public abstract AbsObservableData<String> getFlowId();

    /**
     * 获取媒资类型
     */
    public abstract int getMediaVideoType();

    /**
     * 获取音频增益比
     */
    public abstract float getAudioGainRatio();

    /**
     * 媒资内广告播放中
     */
    public abstract boolean isMediaAdPlaying();

    /**
     * 贴片广告播放中
     */
    public abstract boolean isADPlaying();

    /**
     *  获取DRM状态
     */
    public abstract boolean isDRM();

    /**
     * 获取缓冲进度百分比
     */
    public abstract int getBufferPercent();

    /**
     * 是否正在模糊播放中
     */
    public abstract boolean isBlurPlaying();

    /**
     * 获取播放速度
     */
    public abstract float getPlaySpeedRatio();

    /**
     * 获取播放器适用的音轨
     */
    @Deprecated
    public abstract TVKNetVideoInfo.AudioTrackInfo getAudioTrackInfo();

    /**
     * 获取播放器适用的音轨
     */
    public abstract AudioTrackWrapper getCurrentAudioTrackInfo();

    /**
     * 获取 TVKNetVideoInfo
     */
    public abstract TVKNetVideoInfo getNetVideoInfo();

    /**
     * 获取 TVKPlayerVideoInfo
     */
    public abstract TVKPlayerVideoInfo getTvkPlayerVideoInfo();

    /**
     * 获取 TVKUserInfo
     */
    public abstract TVKUserInfo getTvkUserInfo();

    /**
     * 当前播放的视频信息
     */
    public abstract VMTVideoInfo getCurrentVideoInfo();

    /**
     * 获取TrackInfos
     */
    public abstract TVKTrackInfo[] getTrackInfo();

    /**
     * 是否预加载
     */
    public abstract boolean isPreload();

    /**
     * 获取实际的头skip位置
     *
     * @return finalSkipStartMs
     */
    public abstract long getFinalSkipStartMs();

    /**
     * 获取实际的尾skip位置
     *
     * @return finalSkipEndMs
     */
    public abstract long getFinalSkipEndMs();

    /**
     * 富媒体互动中心
     */
    @Nullable
    public abstract ITVKRichMediaSynchronizer getRichMediaSynchronizer();

    /**
     * HLS插播显示状态
     */
    @Nullable
    public abstract AbsObservableData<Integer> getHLSAdShowState();

    /**
     * 是否音频播放中
     */
    @NonNull
    public abstract AbsObservableData<Boolean> isAudioPlaying();
}
