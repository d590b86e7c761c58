package com.tencent.qqlive.multimedia.tvkplayer.api;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * In CacheMgrImpl, the seven-argument preload returns -1 when no request is made; otherwise pass
 * its id to stopPreloadById. The four-argument overload gives no id.
 */
@SuppressWarnings("WeakerAccess")
public interface ITVKCacheMgr {


    /**
     * 预载vid
     *
     * @param context          上下文
     * @param userInfo         平台信息
     * @param videoInfo        视频信息
     * @param supportedDefn    清晰度
     * @param isVipDownload    是否VIP下载
     * @param requestStartTime 分段拉取起始时间点
     * @param requestEndTime   分段拉取结束时间点
     */
    int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String supportedDefn, boolean isVipDownload, long requestStartTime, long requestEndTime);


    /**
     * 结束vid预加载
     * <p>由{@link ITVKCacheMgr#preLoadVideoById(Context, TVKUserInfo, TVKPlayerVideoInfo, String, boolean, long, long)}返回值传入
     *
     * @param requestId 缓存请求
     */
    void stopPreloadById(int requestId);

    /**
     * 预载vid
     *
     * @param context       上下文
     * @param userInfo      平台信息
     * @param videoInfo     视频信息
     * @param supportedDefn 清晰度
     */
    void preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String supportedDefn);
}
