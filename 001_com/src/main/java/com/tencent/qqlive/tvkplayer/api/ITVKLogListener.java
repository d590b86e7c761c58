package com.tencent.qqlive.tvkplayer.api;

/**
 * Receives the player's log lines, one method per level (TVKSDKMgr.setOnLogListener).
 */
public interface ITVKLogListener {

    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
}
