/*
 * Tracks whether the current interactive video is still playing or has reached its end, and lets
 * callers queue the next one. onInfo handles two player info events, which its log text names
 * PLAYER_INFO_INTERACTIVE_EOF and PLAYER_INFO_INTERACTIVE_START. Each sets interactState, takes
 * the vid from the extra object, and posts a matching start or end event. setNextInteractVideo
 * copies the current video info, puts in the new vid and hands it to the bound NextVideoReceiver.
 * It reads interactState to decide whether to seek the running video to its end.
 */
package interact;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive.OnInteractVideoEndEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive.OnInteractVideoStartEvent;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import tvkadapter.VideoInfoConverter;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

public class InteractivePlayerHandler extends PlayerPluginBase<NextVideoReceiver> {
    private static final String TAG = "TVKInteractivePlayerPluginHandler";

    // 1：互动视频播放中，2：互动视频已播放到末尾
    private int interactState = 1;
    /**
     * Kept so that setNextInteractVideo can set real-time info 7 to true again before handing over
     * the next video.
     */
    private boolean vrMode = false;

    /**
     * Only a TVKPlayerVideoInfo yields a vid; any other extra, including null, gives null, so the
     * posted events can carry a null vid.
     */
    private String extractVid(Object extraInfo) {
        if (extraInfo instanceof TVKPlayerVideoInfo) {
            return ((TVKPlayerVideoInfo) extraInfo).getVid();
        }
        return null;
    }

    public InteractivePlayerHandler() {
    }

    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
        getPlayerCallback().setRealTimeInfo(7, vrMode);
    }

    @Override
    public boolean onInfo(int event, Object extraInfo) {
        // Only these two events return true; every other event returns false.
        if (event == 69) {
            interactState = 2;
            String interactVid = extractVid(extraInfo);
            logInfo(TAG, "onInfo: PLAYER_INFO_INTERACTIVE_EOF vid:" + interactVid + " this:" + this);
            postEvent(new OnInteractVideoEndEvent(interactVid));
            return true;
        } else if (event == 70) {
            interactState = 1;
            String startedVid = extractVid(extraInfo);
            logInfo(TAG, "onInfo: PLAYER_INFO_INTERACTIVE_START vid:" + startedVid + " this:" + this);
            postEvent(new OnInteractVideoStartEvent(startedVid));
            return true;
        }
        return false;
    }


    /**
     * 设置下一条互动视频
     *
     * @param vid       下一条互动视频的 vid
     * @param needSeek  当前互动视频仍在播放时是否 seek 到末尾
     */
    public void setNextInteractVideo(final String vid, boolean needSeek) {
        if (TextUtils.isEmpty(vid)) {
            logError(TAG, "setNextInteractPlayerVideoInfo vid is empty");
            return;
        }

        final VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo == null) {
            logError(TAG, "setNextInteractPlayerVideoInfo videoInfo is null");
        }

        if (vrMode) {
            getPlayerCallback().setRealTimeInfo(7, true);

        }
        // The VR flag comes from playerInfo.isVRMode(), not from the vrMode field. The vid is then
        // overwritten, so every other field is copied from the current video.
        TVKPlayerVideoInfo tvkVideoInfo = VideoInfoConverter.createVodVideoInfo(playerInfo.isVRMode().get(), videoInfo, false);
        tvkVideoInfo.setVid(vid);
        player.setNextPlayerVideoInfo(tvkVideoInfo);

        //当前互动视频仍在播放时，seek 到末尾以播放下一条互动视频
        if (needSeek && interactState == 1) {
            int playTime = (int) playerInfo.getDuration();
            getPlayerCallback().seekTo(playTime);
            logInfo(TAG, "setNextInteractPlayerVideoInfo seekTo");
        }

        //清零上次 seek 时间和展示时间
        playerInfo.setLastSeekToTime(0);
        playerInfo.setDisplayTime(0);
    }
}
