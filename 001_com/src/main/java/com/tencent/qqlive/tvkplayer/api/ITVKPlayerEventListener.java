package com.tencent.qqlive.tvkplayer.api;

/**
 * Receives the player's internal events (ITVKMediaPlayer.addPlayerEventListener).
 */
public interface ITVKPlayerEventListener {

    /** The points of a play the player tells of: prepared, an info, an error, completion. */
    enum PlayerEvent {
        TVK_PLAYER_EVENT_PREPARED,
        TVK_PLAYER_EVENT_INFO,
        TVK_PLAYER_EVENT_ERROR,
        TVK_PLAYER_EVENT_COMPLETION,
    }

    /** An info's or error's code and its extra value (0 and null for the other events). */
    class EventParams {
        public final int what;
        public final Object extra;

        public EventParams(int what, Object extra) {
            this.what = what;
            this.extra = extra;
        }
    }

    void onPlayerEvent(ITVKMediaPlayer player, PlayerEvent event, EventParams params);
}
