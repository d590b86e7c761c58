package com.tencent.qqlive.tvkplayer.api;

/**
 * Receives the player's internal events (ITVKMediaPlayer.addPlayerEventListener).
 */
public interface ITVKPlayerEventListener {

    enum PlayerEvent {
    }

    class EventParams {
    }

    void onPlayerEvent(ITVKMediaPlayer player, PlayerEvent event, EventParams params);
}
