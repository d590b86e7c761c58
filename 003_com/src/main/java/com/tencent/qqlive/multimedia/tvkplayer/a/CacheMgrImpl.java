/*
 * Implements cache preloading by forwarding a video's vid to the download proxy's play manager.
 * Both preload overloads first pass the video info through PlayParamsHelper.getDownloadFlag and
 * applyStartPosition, then set upc and call setNextVid. The long overload returns the request id
 * from setNextVid, and stopPreloadById later takes that id to stop the request.
 */
package com.tencent.qqlive.multimedia.tvkplayer.a;

import android.content.Context;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;

/**
 * 缓存接口实现
 */
public class CacheMgrImpl implements ITVKCacheMgr {
    @Override
    public int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String supportedClarities, boolean isVidOrUrl, long startOffset, long endOffset) {
        // Null video info yields -1, the same result as when no play manager exists.
        if (videoInfo == null) {
            Logger.log("MediaPlayerMgr[TVKCacheMgr.java]", "preload by vid , video info is null . ");
            return -1;
        }
        Logger.log("MediaPlayerMgr[TVKCacheMgr.java]", "preload by vid , vid : " + videoInfo.getVid());
        PlayParamsHelper.getDownloadFlag(videoInfo, supportedClarities, false);
        PlayParamsHelper.applyStartPosition(videoInfo, null, 0);

        // Remains -1 when getPlayManager returns null, so no request was sent.
        int requestId = -1;
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setUpc(TVKCommParams.upc);
            // The hot-video flag is true only when the play_window config value equals hot_video
            // ignoring case; a missing key falls back to the empty default and gives false.
            requestId = TVKFactoryManager.getPlayManager().setNextVid(context, videoInfo.getVid(), supportedClarities,
                    videoInfo.isNeedCharge(), isVidOrUrl, "hot_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", "")),
                    startOffset, endOffset, videoInfo.getExtraRequestParamsMap());
        }
        return requestId;
    }

    @Override
    public void stopPreloadById(int requestId) {
        // Does nothing when no play manager exists; the id is passed on without any check.
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().stopPlay(requestId);
        }

    }

    @Override
    public void preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        if (videoInfo == null) {
            return;
        }
        Logger.log("MediaPlayerMgr[TVKCacheMgr.java]", "preload by vid , vid : " + videoInfo.getVid());
        PlayParamsHelper.getDownloadFlag(videoInfo, definition, false);
        PlayParamsHelper.applyStartPosition(videoInfo, null, 0);

        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setUpc(TVKCommParams.upc);
            // Same call as the long overload, but with isVidOrUrl false, both offsets 0 and the
            // returned id dropped, so this preload cannot later be stopped by id.
            TVKFactoryManager.getPlayManager().setNextVid(context, videoInfo.getVid(), definition,
                    videoInfo.isNeedCharge(), false, "hot_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", "")), 0, 0, videoInfo.getExtraRequestParamsMap());
        }
    }
}
