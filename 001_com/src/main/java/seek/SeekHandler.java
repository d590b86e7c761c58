/*
 * Turns seek requests into plain, accurate or live seeks on the bound player, then records the
 * target position and seeking flag in playerInfo. A plain seek on a video that is not loaded
 * becomes a replay event plus a reopen at the position rather than a seek. The handler registers
 * itself as the seek-complete listener while bound; on completion it clears the seeking flag on
 * the main thread and, 400 ms later, stores how far the settled position is from the requested
 * one.
 */
package seek;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnReplayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnSeekForLiveEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnSeekStateChangedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

import selnolin.PlayerReopenHelper;

public class SeekHandler extends PlayerPluginBase<Seekable> implements ITVKMediaPlayer.OnSeekCompleteListener {

    /**
     * seek到播放位置
     *
     * @param seekToStartAfterStop 是否seek结束后继续播放
     */
    private void seekToPosition(int positionMsec, boolean seekToStartAfterStop) {
        // With no video loaded, seeking the player is impossible, so playback is reopened at the
        // target instead, and finishSeek is skipped.
        if (isNotLoaded()) {
            new StringBuilder().append("seekTo CompletionState position:").append(positionMsec);
            postEvent(new OnReplayEvent());
            // 不要传入广告的起播时间
            long startPos = VMTPlayerInfoUtils.getPositionWithoutHLSAd(playerInfo, positionMsec);
            PlayerReopenHelper.reopenAt(pluginContext, playerInfo, startPos);
        } else {
            new StringBuilder().append("seekTo position:").append(positionMsec);
            // A loaded video is seeked in place, then finishSeek resumes playback if asked and
            // announces the seek start.
            player.seekTo(positionMsec);
            finishSeek(seekToStartAfterStop);
        }
    }

    private boolean isNotLoaded() {
        return !VMTPlayerInfoUtils.isVideoLoaded(playerInfo);
    }

    private void seekAccurate(int positionMsec, boolean seekToStartAfterStop) {
        // Unlike seekToPosition, an accurate seek always goes to the player; a completed video
        // only gets a replay event first.
        if (VMTPlayerInfoUtils.isCompletionState(playerInfo)) {
            postEvent(new OnReplayEvent()); // 播放完成后seek，先发送重播事件
        }
        player.seekToAccuratePos(positionMsec);
        finishSeek(seekToStartAfterStop);
    }

    private void seekLive(long positionSec) {
        // Non-live content is rejected with a warning, and seek() then returns before touching
        // playerInfo.
        if (!VMTPlayerInfoUtils.isLive(playerInfo)) {
            logWarning("VMTLiveHandler", "seekForLive not supported playType:" + playerInfo.getPlayType());
            return;
        }
        logInfo("VMTLiveHandler", "seekLiveTo position:" + positionSec);
        // A live seek is shown as loading and buffering until the player reports progress;
        // finishSeek is not called for this type.
        updatePlayerState(VMTPlayerState.LOADING_VIDEO, System.currentTimeMillis());
        playerInfo.setBuffering(true);
        player.seekForLive(positionSec);
        postEvent(new OnSeekForLiveEvent(positionSec));
    }

    private void finishSeek(boolean continuePlayAfterSeek) {
        // Playback is only resumed when the caller asked for it and the video is not already
        // playing.
        if (continuePlayAfterSeek && !playerInfo.isPlaying()) {
            // The init config chooses between setting both playback flags and just clearing the
            // paused state.
            if (VMTPlayerInitConfig.isAfterSeekForcePlayEnable()) {
                getPlayerCallback().setPlaybackFlags(false, true);
            } else {
                getPlayerCallback().setPaused(false);
            }
        }
        postEvent(new OnSeekStateChangedEvent(true));
    }

    @Override
    protected void onBind() {
        // Registration follows the plugin binding, so completion callbacks arrive only while
        // bound; onUnbind removes it.
        player.setOnSeekCompleteListener(this);
    }

    @Override
    public void onUnbind() {
        player.setOnSeekCompleteListener(null);
    }

    /**
     * @param positionReal                 seekToTime
     * @param seekType                     1:精确seek; 2:直播seek; 其他:普通seek
     * @param continuePlayAfterSeekEnd 是否seek结束后继续播放。
     */
    public void seek(long positionReal, int seekType, boolean continuePlayAfterSeekEnd) {
        // Accurate and plain seeks cast positionReal to int milliseconds, while a live seek passes
        // it unchanged as the positionSec argument of seekLive.
        switch (seekType) {
            case 1:
                seekAccurate((int) positionReal, continuePlayAfterSeekEnd);
                break;
            case 2:
                seekLive(positionReal);
                if (!VMTPlayerInfoUtils.isLive(playerInfo)) {
                    return;
                }
                break;
            default:
                seekToPosition((int) positionReal, continuePlayAfterSeekEnd);
                break;
        }
        // These fields are set for every seek type, except a live seek that seekLive rejected.
        playerInfo.setLastSeekToTime(positionReal);
        playerInfo.setIsMediaPlayerSeeking(true);
        playerInfo.setDisplayTime(positionReal);
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer mediaPlayer) {
        // Completion may arrive on another thread, so all playerInfo updates here are posted to
        // the main thread.
        runOnMainThread(() -> {
            logInfo("VMTLiveHandler", "onSeekComplete currentPosition:" + playerInfo.getCurrentPosition());
            postEvent(new OnSeekStateChangedEvent(false));
            // -1 stands for an offset that is not yet known during the 400 ms before the delayed
            // task fills it in.
            playerInfo.setSeekOffset(-1L);
            handler.postDelayed( new Runnable() {  // 延迟400毫秒计算seek偏移
                @Override
                public void run() {
                    // Example: lastSeekToTime 60000 and a settled position of 59600 give an offset
                    // of 400; lastSeekToTime then becomes 59600.
                    playerInfo.setSeekOffset(playerInfo.getLastSeekToTime() - playerInfo.getCurrentPosition());
                    playerInfo.setLastSeekToTime(playerInfo.getCurrentPosition());
                    logInfo("VMTLiveHandler", "seek complete seekOffset:" + playerInfo.getSeekOffset());
                }
            }, 400L);
            // Cleared immediately, before the delayed offset task runs.
            playerInfo.setIsMediaPlayerSeeking(false);
        });
    }
}
