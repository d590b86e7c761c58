// Stand-in for the native player core (libplayer_core_*) behind TVKPlayerNative, which cannot be
// loaded here: a simulated-clock player. It decodes nothing; it keeps the play position by the
// clock (scaled by the speed ratio) over the clip's duration, which with its size it takes from the
// source through MediaMetadataRetriever, and reports prepared with the size-change, open-failure (a
// source of which the host gives no duration), first video frame (once, when a started play first
// renders), seek-complete and completion events through the same callback the native core uses.
// A capture takes the source's frame at the asked position from MediaMetadataRetriever.
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.localserver.ClipFacts;

public class TVKPlayerEngine {
    private static HandlerThread thread;
    private final Handler handler;
    private ITVKPlayerNativeCallBack callback;
    private String dataSource;
    private long durationMs;
    private int width;
    private int height;
    private long basePositionMs;
    private long startedAt = -1;
    private boolean rendered;
    private float speed = 1.0f;
    private long endPositionMs;
    private boolean loop;
    private long loopStartMs;
    private int lastError;
    private int nextCaptureId = 1;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onReachEnd();
        }
    };

    public TVKPlayerEngine() {
        synchronized (TVKPlayerEngine.class) {
            if (thread == null) {
                thread = new HandlerThread("TVK_PlayerEngine");
                thread.start();
            }
        }
        handler = new Handler(thread.getLooper());
    }

    public synchronized int initPlayer(ITVKPlayerNativeCallBack callback, int playerType) {
        this.callback = callback;
        return 1;
    }

    public synchronized int setDataSource(String url, String[] backupUrls, boolean local) {
        if (TextUtils.isEmpty(url)) {
            lastError = 51;
            return -1;
        }
        dataSource = url;
        basePositionMs = 0;
        startedAt = -1;
        rendered = false;
        return 0;
    }

    public synchronized int switchDefDataSource(String url, String[] backupUrls) {
        return setDataSource(url, backupUrls, false);
    }

    public synchronized int setStartAndEndPosition(long startMs, long endMs) {
        basePositionMs = Math.max(0, startMs);
        endPositionMs = Math.max(0, endMs);
        return 0;
    }

    public synchronized int prepareAsync() {
        if (dataSource == null) {
            return -1;
        }
        final boolean opened = readClip();
        if (!opened) {
            lastError = TVKPlayerNative.EV_PLAYER_OPEN_FAILED;
        }
        final ITVKPlayerNativeCallBack cb = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null && opened) {
                    cb.onEvent(TVKPlayerNative.EV_PLAYER_PREPARED, null, width, height);
                    cb.onEvent(TVKPlayerNative.EV_PLAYER_SIZE_CHANGE, null, width, height);
                } else if (cb != null) {
                    cb.onEvent(TVKPlayerNative.EV_PLAYER_OPEN_FAILED, null, TVKPlayerNative.EV_PLAYER_OPEN_FAILED, 0);
                }
            }
        });
        return 0;
    }

    /** Takes the clip's duration and size from the source; false when the host gives no duration. */
    private boolean readClip() {
        ClipFacts facts = ClipFacts.of(dataSource);
        durationMs = Math.max(0, facts.durationMs);
        width = facts.width;
        height = facts.height;
        return facts.durationMs >= 0;
    }

    private long endMs() {
        return endPositionMs > 0 ? Math.max(0, durationMs - endPositionMs) : durationMs;
    }

    public synchronized int start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
            scheduleEnd();
        }
        if (!rendered) {
            rendered = true;
            postEvent(TVKPlayerNative.EV_PLAYER_FIRST_VIDEO_FRAME_RENDERED);
        }
        return 0;
    }

    public synchronized int pause() {
        basePositionMs = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
        return 0;
    }

    public int resume() {
        return start();
    }

    public synchronized int stop() {
        pause();
        dataSource = null;
        callback = null;
        return 0;
    }

    public synchronized int seekTo(int positionMs, int mode) {
        boolean playing = startedAt >= 0;
        basePositionMs = Math.max(0, Math.min(positionMs, endMs()));
        if (playing) {
            startedAt = SystemClock.elapsedRealtime();
            scheduleEnd();
        }
        postEvent(TVKPlayerNative.EV_PLAYER_SEEK_COMPLETED);
        return 0;
    }

    private void postEvent(final int event) {
        final ITVKPlayerNativeCallBack cb = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onEvent(event, null, 0, 0);
                }
            }
        });
    }

    public synchronized int setPlaySpeedRatio(float ratio) {
        if (ratio <= 0) {
            return -1;
        }
        basePositionMs = getCurrentPosition();
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
        speed = ratio;
        scheduleEnd();
        return 0;
    }

    public synchronized int setSeekToStartTimeAndLoopBack(boolean loop, long startMs, long endMs) {
        this.loop = loop;
        this.loopStartMs = startMs;
        return 0;
    }

    public synchronized long getDuration() {
        return durationMs;
    }

    public synchronized long getCurrentPosition() {
        if (startedAt < 0) {
            return basePositionMs;
        }
        long pos = basePositionMs + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return Math.min(pos, endMs());
    }

    public int getLastErrNO() {
        return lastError;
    }

    public synchronized int initImageCapture(String path, int mode) {
        return nextCaptureId++;
    }

    /** The source's frame at the position, scaled to the asked size when one is given; failed (2) without a frame. */
    public synchronized int captureImage(final int captureId, final long positionMs, final int width, final int height) {
        final ITVKPlayerNativeCallBack cb = callback;
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = ClipFacts.frameAt(source, positionMs);
                if (cb != null && frame == null) {
                    cb.onCaptureFailed(captureId, 2);
                } else if (cb != null) {
                    Bitmap image = width > 0 && height > 0 ? Bitmap.createScaledBitmap(frame, width, height, true) : frame;
                    cb.onCaptureSucceed(captureId, positionMs, image.getWidth(), image.getHeight(), image, 0);
                }
            }
        });
        return 0;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(completion);
        if (startedAt >= 0) {
            long left = (long) ((endMs() - getCurrentPosition()) / speed);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    private void onReachEnd() {
        ITVKPlayerNativeCallBack cb;
        synchronized (this) {
            if (startedAt < 0) {
                return;
            }
            if (loop) {
                basePositionMs = loopStartMs;
                startedAt = SystemClock.elapsedRealtime();
                scheduleEnd();
                cb = callback;
                if (cb != null) {
                    cb.onEvent(TVKPlayerNative.EV_PLAYER_LOOPBACK_START_ONE_LOOP, null, 0, 0);
                }
                return;
            }
            basePositionMs = endMs();
            startedAt = -1;
            cb = callback;
        }
        if (cb != null) {
            cb.onEvent(TVKPlayerNative.EV_PLAYER_COMPLETED, null, 0, 0);
        }
    }
}
