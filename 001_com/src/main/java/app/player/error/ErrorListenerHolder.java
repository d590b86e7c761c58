package app.player.error;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * Lets the error plugin register itself as the player's error listener, and stop the player on
 * an error.
 */
public interface ErrorListenerHolder {
    void setOnErrorListener(ITVKMediaPlayer.OnErrorListener listener);

    void stop();
}
