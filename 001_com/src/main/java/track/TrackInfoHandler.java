/*
 * Exposes track operations on the TrackController held in player and reads the current tracks from
 * playerInfo. Selecting a video track first attaches the shared videoTrackListener and a view,
 * then asks the controller to select it. Deselecting detaches the listener before the controller
 * call. The listener turns track show, hide and error callbacks into events sent through
 * postEvent. On stop, tracks may be deselected depending on a global config flag, and the stored
 * seek time is reset to zero.
 */
package track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.OnVideoTrackErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.OnVideoTrackVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTrackListener;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKVideoTrackInfo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

public class TrackInfoHandler extends PlayerPluginBase<TrackController> {

    /**
     * A track counts as video only if it is a TVKVideoTrackInfo and its trackType is 1; a null
     * argument fails the instanceof check, so it is logged and rejected.
     */
    private boolean isValidVideoTrackInfo(TVKTrackInfo tvkTrackInfo) {
        if (!(tvkTrackInfo instanceof TVKVideoTrackInfo)) {
            logError("VMTTrackInfoHandler", "isValidVideoTrackInfo is not TVKVideoTrackInfo tvkTrackInfo:" + tvkTrackInfo);
            return false;
        }
        // 1 为视频轨道类型
        return tvkTrackInfo.trackType == 1;
    }

    /**
     * Any exception from the controller, including a rejected argument, is logged and swallowed,
     * so callers get no signal that adding failed.
     */
    public void addTrackInfo(TVKTrackInfo tvkTrackInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        try {
            player.addTrack(tvkTrackInfo.trackType, tvkTrackInfo.name, tvkPlayerVideoInfo);
        } catch (Exception e) {
            logError("VMTTrackInfoHandler", "addTrack Failed", e);
        }
    }

    @Override
    public void onStopped() {
        // When the flag is set, only video tracks are deselected; any other track is skipped by
        // the validity check in deselectVideoTrack.
        if (VMTPlayerInitConfig.isDeselectTrackWhenStop()) {
            TVKTrackInfo[] tvkTracks = playerInfo.getTrackInfo();
            if (tvkTracks != null) {
                for (TVKTrackInfo tvkInfo : tvkTracks) {
                    deselectVideoTrack(tvkInfo);
                }
            }
        }
        // 重置恢复时间
        playerInfo.setLastSeekToTime(0L);
    }

    /**
     * 取消并移除所有轨道
     */
    public void deselectAllTracks() {
        // Every track is handled here regardless of type, and any IllegalArgumentException from
        // the controller reaches the caller.
        TVKTrackInfo[] tvkTracks = playerInfo.getTrackInfo();
        if (tvkTracks == null) {
            return;
        }
        // Each track is deselected before it is removed.
        for (TVKTrackInfo tvkTrackInfo : tvkTracks) {
            player.deselectTrack(tvkTrackInfo);
            player.removeTrack(tvkTrackInfo);
        }
    }

    /**
     * 删除轨道
     */
    public void removeTrackInfo(TVKTrackInfo tvkTrackInfo) {
        // No type check is made, so any track type is passed straight to the controller.
        player.removeTrack(tvkTrackInfo);
    }

    /**
     * 切换视频轨道
     */
    public void selectVideoTrack(TVKTrackInfo tvkTrackInfo, ITVKVideoViewBase tvkVideoViewBase) {
        if (isValidVideoTrackInfo(tvkTrackInfo)) {
            TVKVideoTrackInfo tvkVideoTrackInfo = (TVKVideoTrackInfo) tvkTrackInfo;
            // The listener and view are set before selectTrack so callbacks raised by the
            // selection reach this handler.
            tvkVideoTrackInfo.setVideoTrackListener(videoTrackListener);
            tvkVideoTrackInfo.updateVideoView(tvkVideoViewBase);
            player.selectTrack(tvkTrackInfo);
        }
    }

    /**
     * 关闭视频轨道
     */
    public void deselectVideoTrack(TVKTrackInfo tvkTrackInfo) {
        if (isValidVideoTrackInfo(tvkTrackInfo)) {
            TVKVideoTrackInfo tvkVideoTrackInfo = (TVKVideoTrackInfo) tvkTrackInfo;
            // Clearing the listener first stops later callbacks for this track from posting
            // events.
            tvkVideoTrackInfo.setVideoTrackListener(null);
            player.deselectTrack(tvkTrackInfo);
        }
    }

    // 监听切换结果变化
    private final ITVKVideoTrackListener videoTrackListener = new ITVKVideoTrackListener() {
        @Override
        public void onVideoTrackNetInfo(TVKVideoTrackInfo tvkVideoTrackInfo, TVKNetVideoInfo tvkNetVideoInfo) {
        }

        @Override
        public void onVideoTrackShowingStart(TVKVideoTrackInfo tvkVideoTrackInfo) {
            // 视频轨道开始显示
            postEvent(new OnVideoTrackVisibilityChangedEvent(tvkVideoTrackInfo, true));
        }

        @Override
        public void onVideoTrackShowingEnd(TVKVideoTrackInfo tvkVideoTrackInfo) {
            postEvent(new OnVideoTrackVisibilityChangedEvent(tvkVideoTrackInfo, false));
        }

        @Override
        public void onVideoTrackSizeChange(final TVKVideoTrackInfo tvkVideoTrackInfo, int width, int height) {
        }

        @Override
        public void onVideoTrackError(final TVKVideoTrackInfo tvkVideoTrackInfo, int errType, int errCode) {
            logInfo("VMTTrackInfoHandler", "onVideoTrackError: errorCode=" + errCode);
            // The posted event carries only errCode; errType is not included.
            postEvent(new OnVideoTrackErrorEvent(errCode));
        }
    };
}
