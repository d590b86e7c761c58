package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * Told when the player configuration has been updated.
 */
public interface ITVKConfigUpdateListener {
    void onConfigUpdated();
}
