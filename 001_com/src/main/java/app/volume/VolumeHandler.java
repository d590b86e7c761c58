/*
 * Player plugin that applies mute and gain changes to the AudioOutputControl player and mirrors
 * the results into playerInfo. A mute change is recorded only when the player reports success.
 * After a seek, mute is re-applied and the seek state is reset.
 */
package app.volume;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

public class VolumeHandler extends PlayerPluginBase<AudioOutputControl> {

    private void forceMuteOutput(){
        // Re-applies mute only when playerInfo says muted. The stored flag then becomes the call's
        // result, so a failed re-mute records the player as unmuted.
        if(playerInfo.isMute().get()) {
            boolean isSuccess = player.setOutputMute(true);
            playerInfo.setMute(isSuccess);
        }
    }

    public void setAudioGainRatio(float ratio) {
        player.setAudioGainRatio(ratio);
        playerInfo.setAudioGainRatio(ratio);
    }



    public void onSeekFinished() {
        // Mute is re-applied before the seeking flag is cleared.
        forceMuteOutput();
        playerInfo.setIsMediaPlayerSeeking(false);
        //有当前视频时,用跳过片头的位置更新seekTime
        if (playerInfo.getCurrentVideoInfo() != null) {
            playerInfo.setLastSeekToTime(playerInfo.getFinalSkipStartMs());
        }
    }

    public void setMuted(boolean isMuted) {
        // Returns early when the request matches the recorded state, so the player is not called.
        // If the player's real state has drifted from playerInfo, this call will not correct it.
        if (isMuted == playerInfo.isMute().get()) {
            return;
        }
        boolean isSuccess = player.setOutputMute(isMuted);
           if (isSuccess) {
            playerInfo.setMute(isMuted);
        } else {
               logInfo("VMTVolumeHandler", "setOutputMute failed! state:" + playerInfo.getState());
        }
    }

}
