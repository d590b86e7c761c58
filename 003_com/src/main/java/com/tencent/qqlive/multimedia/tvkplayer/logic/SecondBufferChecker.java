package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;

import java.util.Map;

/**
 * Tells the stalls of a playing video from the other buffering, out of the player's events:
 * buffering before playback starts (103) is loading and counts for nothing; buffering (5310 ...
 * 5311) that a seek (109) caused is a seek buffer; any other buffering once playing is a second
 * buffer, unless the position has reached the end of the video. A stop (113), release (1000) or
 * reset (2001) starts over.
 */
public class SecondBufferChecker {

    public interface Listener {
        void onSecondBufferStart(long startTime, long bufPostion);

        void onSecondBufferEnd(long bufPostion);

        void onSeekBufferStart(long startTime);

        void onSeekBufferEnd(long bufPostion);

        long getDuration();

        long getCurrentPosition();
    }

    private static final int NONE = 0;
    private static final int SECOND_BUFFER = 1;
    private static final int SEEK_BUFFER = 2;

    private volatile Listener listener;
    private boolean playing = false;
    private boolean seeking = false;
    private int buffer = NONE;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void onEvent(int eventId, Object params) {
        Listener l = listener;
        switch (eventId) {
            case 103:
                playing = true;
                break;
            case 109:
                seeking = true;
                break;
            case 110:
                // The seek is over; a buffer it started still ends as a seek buffer.
                if (buffer != SEEK_BUFFER) {
                    seeking = false;
                }
                break;
            case 5310:
                if (!playing || buffer != NONE || l == null) {
                    break;
                }
                long startTime = params instanceof Map
                        ? IntParser.getLong((Map<?, ?>) params, "stime", System.currentTimeMillis())
                        : System.currentTimeMillis();
                if (seeking) {
                    buffer = SEEK_BUFFER;
                    l.onSeekBufferStart(startTime);
                } else {
                    long position = l.getCurrentPosition();
                    long duration = l.getDuration();
                    if (duration > 0 && position >= duration) {
                        break;
                    }
                    buffer = SECOND_BUFFER;
                    l.onSecondBufferStart(startTime, position);
                }
                break;
            case 5311:
                if (buffer == SECOND_BUFFER && l != null) {
                    l.onSecondBufferEnd(l.getCurrentPosition());
                } else if (buffer == SEEK_BUFFER) {
                    seeking = false;
                    if (l != null) {
                        l.onSeekBufferEnd(l.getCurrentPosition());
                    }
                }
                buffer = NONE;
                break;
            case 113:
            case 1000:
            case 2001:
                playing = false;
                seeking = false;
                buffer = NONE;
                break;
            default:
                break;
        }
    }
}
