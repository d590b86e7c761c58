// Stand-in for the native player core (libSelnoLin / libTxCodec) behind PlayerNative's native
// methods, which cannot be loaded here: a simulated-clock player. It decodes nothing; each player
// id keeps its play position by the clock over the clip's duration, which with its size it takes
// from the source through MediaMetadataRetriever, and reports prepared, seek-complete, completion
// and open-failure events through PlayerNative.onEvent, as the native core does. A source of which
// the host gives no duration fails to open; external subtitles are listed as they are added.
package com.tencent.qqlive.mediaplayer.playernative;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import com.tencent.qqlive.localserver.ClipFacts;

import java.util.ArrayList;

class PlayerEngine extends PlayerNative {
    private HandlerThread thread;
    private Handler handler;
    private final SparseArray<Clip> clips = new SparseArray<Clip>();
    private int nextId = 1;

    private class Clip {
        final int id;
        String url;
        long durationMs;
        int width;
        int height;
        long position;
        long startedAt = -1;
        boolean loop;
        int lastError;
        int subtitle = -1;
        final ArrayList<String> subtitles = new ArrayList<String>();
        final Runnable completion = new Runnable() {
            @Override
            public void run() {
                reachEnd(Clip.this);
            }
        };

        Clip(int id) {
            this.id = id;
        }

        long position() {
            if (startedAt < 0) {
                return position;
            }
            return Math.min(durationMs, position + SystemClock.elapsedRealtime() - startedAt);
        }

        void run() {
            handler().removeCallbacks(completion);
            startedAt = SystemClock.elapsedRealtime();
            handler().postDelayed(completion, durationMs - position);
        }

        void hold() {
            position = position();
            startedAt = -1;
            handler().removeCallbacks(completion);
        }

        /** Takes the clip's duration and size from the source; false when the host gives no duration. */
        boolean read() {
            ClipFacts facts = ClipFacts.of(url);
            durationMs = Math.max(0, facts.durationMs);
            width = facts.width;
            height = facts.height;
            return facts.durationMs >= 0;
        }
    }

    /** The event thread; made again if the host has ended it. */
    private synchronized Handler handler() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("PlayerEngine");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private synchronized Clip clip(int playerID) {
        return clips.get(playerID);
    }

    private void post(final int playerID, final int event, final long param1, final long param2) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                onEvent(playerID, event, null, param1, param2);
            }
        });
    }

    private void reachEnd(Clip c) {
        synchronized (this) {
            if (c.startedAt < 0) {
                return;
            }
            if (c.loop) {
                c.position = 0;
                c.run();
                return;
            }
            c.position = c.durationMs;
            c.startedAt = -1;
        }
        onEvent(c.id, EV_PLAYER_COMPLETED, null, 0, 0);
    }

    @Override
    public synchronized int applyPlayerID(int type, boolean isHWDec) {
        int id = nextId++;
        clips.put(id, new Clip(id));
        return id;
    }

    @Override
    public synchronized int setDataSource(int playerID, String url, String[] BakURL, int videoType) {
        Clip c = clips.get(playerID);
        if (c == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        c.url = url;
        c.position = 0;
        return 0;
    }

    @Override
    public synchronized int setStartAndEndPosition(int playerID, long start_time, long end_time) {
        Clip c = clips.get(playerID);
        if (c == null) {
            return -1;
        }
        c.position = Math.max(0, start_time);
        return 0;
    }

    @Override
    public synchronized int prepareAsync(int playerID) {
        Clip c = clips.get(playerID);
        if (c == null || c.url == null) {
            return -1;
        }
        if (!c.read()) {
            c.lastError = EV_PLAYER_OPEN_FAILED;
            post(playerID, EV_PLAYER_OPEN_FAILED, EV_PLAYER_OPEN_FAILED, 0);
        } else {
            c.position = Math.min(c.position, c.durationMs);
            post(playerID, EV_PLAYER_PREPARED, c.width, c.height);
        }
        return 0;
    }

    @Override
    public synchronized int start(int playerID) {
        Clip c = clips.get(playerID);
        if (c == null || c.url == null) {
            return -1;
        }
        if (c.startedAt < 0) {
            c.run();
        }
        return 0;
    }

    @Override
    public synchronized int pause(int playerID) {
        Clip c = clips.get(playerID);
        if (c == null) {
            return -1;
        }
        c.hold();
        return 0;
    }

    @Override
    public int resume(int playerID) {
        return start(playerID);
    }

    @Override
    public synchronized int stop(int playerID) {
        Clip c = clips.get(playerID);
        if (c != null) {
            c.hold();
            clips.remove(playerID);
        }
        return 0;
    }

    @Override
    public synchronized int seekTo(int playerID, int mSecond, int seekMode) {
        Clip c = clips.get(playerID);
        if (c == null) {
            return -1;
        }
        long target = seekMode == SEEK_MODE_PERCENT ? c.durationMs * mSecond / 100 : mSecond;
        boolean playing = c.startedAt >= 0;
        c.hold();
        c.position = Math.max(0, Math.min(target, c.durationMs));
        if (playing) {
            c.run();
        }
        post(playerID, EV_PLAYER_SEEK_COMPLETED, c.position, 0);
        return 0;
    }

    @Override
    public synchronized long getDuration(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? 0 : c.durationMs;
    }

    @Override
    public synchronized long getCurrentPosition(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? 0 : c.position();
    }

    @Override
    public synchronized long getPlayerBufferLen(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? 0 : c.durationMs - c.position();
    }

    @Override
    public int getPlayingSliceNO(int playerID) {
        return 0;
    }

    @Override
    public synchronized int getLastErrNO(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? 0 : c.lastError;
    }

    @Override
    public synchronized int getIntParam(int playerID, int paramID) {
        Clip c = clips.get(playerID);
        switch (paramID) {
            case PARAM_ID_VIDEO_WIDTH:
                return c == null ? 0 : c.width;
            case PARAM_ID_VIDEO_HEIGHT:
                return c == null ? 0 : c.height;
            case PARAM_ID_CHANNEL_COUNT:
                return 2;
            default:
                // no codec format: the stream is not handed to a hardware decoder
                return AV_CODEC_FORMAT_NULL;
        }
    }

    @Override
    public long getLongParam(int playerID, int paramID) {
        return paramID == PARAM_ID_CHANNEL_LAYOUT ? AV_CH_LAYOUT_STEREO : 0;
    }

    @Override
    public synchronized int setExtraParameters(int playerID, int nID, int nValue, long lValue) {
        Clip c = clips.get(playerID);
        if (c != null && nID == PARAM_ID_ENABLE_LOOP_PLAYBACK) {
            c.loop = nValue == 1;
        }
        return 0;
    }

    @Override
    public synchronized boolean setExternalSubtitlePath(int playerID, String subtitlePath, String isUtf) {
        Clip c = clips.get(playerID);
        if (c == null || TextUtils.isEmpty(subtitlePath)) {
            return false;
        }
        c.subtitles.add(subtitlePath);
        return true;
    }

    @Override
    public synchronized String[] getSubtitleList(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? null : c.subtitles.toArray(new String[0]);
    }

    @Override
    public synchronized boolean setCurrentSubtitle(int playerID, int index) {
        Clip c = clips.get(playerID);
        if (c == null || index < 0 || index >= c.subtitles.size()) {
            return false;
        }
        c.subtitle = index;
        return true;
    }

    @Override
    public synchronized String[] getAudioTrackList(int playerID) {
        Clip c = clips.get(playerID);
        return c == null ? null : new String[] {"default"};
    }

    @Override
    public synchronized boolean setCurrentAudioTrack(int playerID, int index) {
        return clips.get(playerID) != null && index == 0;
    }

    @Override
    public int getAudioSampleRate(int playerID) {
        // no PCM is produced, so no AudioTrack is opened
        return 0;
    }

    @Override
    public int setUserInfo(String vid, String playType, String userInfoKey, String userInfoValue) {
        return 0;
    }

    @Override
    public int setBufferSize(int playerID, int preLoadSize) {
        return 0;
    }

    @Override
    public int setTcpTimeoutAndRetry(int playerID, int tcpTimeoutMs, int maxRetryTimes) {
        return 0;
    }

    @Override
    public int setBufferTimeout(int playerID, int minTimeS, int maxTimeS) {
        return 0;
    }

    @Override
    public void setExtraDownloadInfo(int playerID, int audition, int lowSpeed, int hlsOpts, int mapSize, int speedMap, int speedMin) {
    }

    @Override
    public int onVideoFrameOutputV2(int playerID, long id, int errCode) {
        return 0;
    }

    @Override
    public int onAudioFrameOutput(int playerID, long id, int errCode) {
        return 0;
    }

    @Override
    public int setDecoderMode(int playerID, Surface surface, int[] decList, int audioDecoderPlayerId, int width, int height, int maxHWCodecErr, int enableAudioHA, int enableCoverFrame) {
        return clip(playerID) == null ? -1 : 0;
    }

    @Override
    public byte[] getUserData(int playerID, int dataID) {
        return null;
    }
}
