package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

/** Hears the player's events and tells its listener of second and seek buffers (SecondBufferChecker). */
public class SecondBufferPlugin implements PlayerEventListener {
    private final SecondBufferChecker checker = new SecondBufferChecker();

    /** null stops the notices. */
    public void setListener(SecondBufferChecker.Listener listener) {
        checker.setListener(listener);
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String description, Object params) {
        checker.onEvent(eventId, params);
    }
}
