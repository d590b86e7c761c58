package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

/**
 * Watches the network through the stalls of a VOD: while a second buffer lasts (SecondBufferChecker)
 * it times it against the check time (secondbuffer_time_duration seconds, twice that for the fhd
 * and uhd definitions), and tells its listener how much of it has passed, so that the player can
 * step down when the network can't carry the definition.
 */
public class NetworkPlugin implements PlayerEventListener {
    private final SecondBufferTimer timer = new SecondBufferTimer();
    private final SecondBufferChecker checker = new SecondBufferChecker();
    private volatile String definition = "";

    public NetworkPlugin() {
        checker.setListener(new SecondBufferChecker.Listener() {
            @Override
            public void onSecondBufferStart(long startTime, long bufPostion) {
                long checkTime = TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration.getValue() * 1000L;
                if ("uhd".equals(definition) || "fhd".equals(definition)) {
                    checkTime *= 2;
                }
                timer.start(checkTime);
            }

            @Override
            public void onSecondBufferEnd(long bufPostion) {
                timer.stop();
            }

            @Override
            public void onSeekBufferStart(long startTime) {
            }

            @Override
            public void onSeekBufferEnd(long bufPostion) {
            }

            @Override
            public long getDuration() {
                return 0;
            }

            @Override
            public long getCurrentPosition() {
                return 0;
            }
        });
    }

    public void setListener(SecondBufferTimer.Listener listener) {
        timer.setListener(listener);
    }

    public void release() {
        timer.stop();
        timer.setListener(null);
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String description, Object params) {
        // Event 5 opens a play and names its definition.
        if (eventId == 5 && description != null && description.length() > 0) {
            definition = description;
        }
        checker.onEvent(eventId, params);
        if (eventId == 113 || eventId == 1000 || eventId == 2001) {
            timer.stop();
        }
    }
}
