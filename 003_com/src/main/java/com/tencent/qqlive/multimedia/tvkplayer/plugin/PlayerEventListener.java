package com.tencent.qqlive.multimedia.tvkplayer.plugin;

/** A plugin that hears the player's events (logos, subtitles, reports), through EventDispatcher. */
public interface PlayerEventListener {
    void onEvent(int eventId, int arg1, int arg2, String description, Object params);
}
