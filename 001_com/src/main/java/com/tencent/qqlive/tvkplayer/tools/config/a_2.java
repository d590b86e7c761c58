package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * Told when the player configuration has been updated.
 */
public interface a_2 {
    void a();
}
