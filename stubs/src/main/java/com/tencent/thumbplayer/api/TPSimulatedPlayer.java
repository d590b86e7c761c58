// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer): the native engine cannot run
// here, so this Java engine plays a source on a simulated clock. It keeps the player's state
// machine, position, speed, loop range and tracks, and reports prepared, video size, seek
// completion and completion through the listeners on the callback looper. It decodes nothing: the
// length comes from the asset's clips, else with the size from the source through
// MediaMetadataRetriever; a source of which the host gives no length fails to open (an error).
package com.tencent.thumbplayer.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.tencent.qqlive.localserver.ClipFacts;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.log.TPLoggerContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TPSimulatedPlayer implements ITPPlayer {

    static final long PREPARE_DELAY_MS = 100L;
    static final int ERROR_OPEN_FAILED = 1;

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETE = 6;
    private static final int STOPPED = 7;
    private static final int RELEASED = 8;
    private static final int ERROR = 9;

    private final Handler handler;
    private final List<TPTrackInfo> tracks = new ArrayList<>();
    private final List<TPOptionalParam> optionalParams = new ArrayList<>();
    private String tag = "TPSimulatedPlayer";
    private int state = IDLE;
    private String url;
    private long durationMs;
    private long basePositionMs;
    private long clockStartMs;
    private float speed = 1.0f;
    private boolean loop;
    private long loopStartMs;
    private long loopEndMs = -1;
    private boolean mute;
    private float gain = 1.0f;
    private int videoWidth;
    private int videoHeight;
    private int sourceWidth;
    private int sourceHeight;

    private ITPPlayerListener.IOnPreparedListener preparedListener;
    private ITPPlayerListener.IOnCompletionListener completionListener;
    private ITPPlayerListener.IOnInfoListener infoListener;
    private ITPPlayerListener.IOnErrorListener errorListener;
    private ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener videoSizeChangedListener;
    private ITPPlayerListener.IOnDetailInfoListener detailInfoListener;

    private final Runnable endCheck = this::onClockEnd;

    TPSimulatedPlayer(Looper looper) {
        Looper l = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        handler = new Handler(l);
    }

    @Override
    public void updateLoggerContext(TPLoggerContext loggerContext) {
        if (loggerContext != null) {
            tag = loggerContext.getTag();
        }
    }

    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam) {
        if (optionalParam != null) {
            optionalParams.add(optionalParam);
        }
    }

    @Override
    public ITPPlayerProxy getPlayerProxy() {
        return null;
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        return null;
    }

    /**
     * In this stub the surface is dropped and nothing is drawn on it, while the real ThumbPlayer
     * renders its video frames onto the surface it is given.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public synchronized void setDataSource(String url, Map<String, String> headers) {
        open(url, -1);
    }

    @Override
    public synchronized void setDataSource(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            throw new IllegalArgumentException("pfd is null");
        }
        open("fd://" + pfd.getFd(), -1);
    }

    @Override
    public synchronized void setDataSource(ITPMediaAsset mediaAsset) {
        if (mediaAsset == null) {
            throw new IllegalArgumentException("asset is null");
        }
        open(mediaAsset.getUrl(), mediaAsset.getDurationMs());
    }

    private void open(String source, long assetDurationMs) {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (TextUtils.isEmpty(source)) {
            throw new IllegalArgumentException("empty source");
        }
        url = source;
        ClipFacts facts = ClipFacts.of(source);
        durationMs = assetDurationMs > 0 || facts.durationMs < 0 ? assetDurationMs : facts.durationMs;
        sourceWidth = facts.width;
        sourceHeight = facts.height;
        tracks.clear();
        tracks.add(track(1, "video"));
        tracks.add(track(2, "audio"));
        state = INITIALIZED;
        Log.i(tag, "setDataSource " + url + ", durationMs=" + durationMs);
    }

    private static TPTrackInfo track(int type, String name) {
        TPTrackInfo info = new TPTrackInfo();
        info.trackType = type;
        info.name = name;
        info.isSelected = type != 3;
        info.isInternal = true;
        return info;
    }

    @Override
    public void setVideoInfo(TPVideoInfo videoInfo) {
    }

    @Override
    public synchronized void addSubtitleSource(String url, String mimeType, String name) {
        tracks.add(track(3, name));
    }

    @Override
    public synchronized void addAudioTrackSource(String url, String mimeType, TPDownloadParamData paramData) {
        TPTrackInfo info = track(2, url);
        info.isSelected = false;
        tracks.add(info);
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void resumeDownload() {
    }

    /**
     * Selecting a track deselects the other tracks of its type.
     */
    @Override
    public synchronized void selectTrack(int index, long opaque) {
        TPTrackInfo selected = tracks.get(index);
        for (TPTrackInfo info : tracks) {
            if (info.trackType == selected.trackType) {
                info.isSelected = info == selected;
            }
        }
    }

    @Override
    public synchronized void deselectTrack(int index, long opaque) {
        tracks.get(index).isSelected = false;
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    /**
     * In this stub the subtitle data listener is dropped, as are the subtitle frame, video frame,
     * audio frame and processed-frame listeners set by the next four setters, so none of them is
     * ever called, unlike the real player, which calls them with the data it decodes.
     */
    @Override
    public void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener) {
    }

    @Override
    public void setOnSubtitleFrameOutListener(ITPPlayerListener.IOnSubtitleFrameOutListener listener) {
    }

    @Override
    public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
    }

    @Override
    public void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener) {
    }

    @Override
    public void setOnAudioProcessFrameOutputListener(ITPPlayerListener.IOnAudioProcessFrameOutputListener listener) {
    }

    @Override
    public void setOnVideoProcessFrameOutputListener(ITPPlayerListener.IOnVideoProcessFrameOutputListener listener) {
    }

    @Override
    public void setOnDetailInfoListener(ITPPlayerListener.IOnDetailInfoListener listener) {
        detailInfoListener = listener;
    }

    /**
     * Reports decoder creation (detail 11) at once, then after PREPARE_DELAY_MS decoder ready
     * (detail 14), the video size and prepared; or the open error when the source has no length.
     */
    @Override
    public synchronized void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        basePositionMs = 0;
        final ITPPlayerListener.IOnDetailInfoListener detail = detailInfoListener;
        if (detail != null) {
            handler.post(() -> detail.onDetailInfo(this, new TPPlayerDetailInfo(11)));
        }
        handler.postDelayed(() -> {
            synchronized (TPSimulatedPlayer.this) {
                if (state != PREPARING) {
                    return;
                }
                state = durationMs > 0 ? PREPARED : ERROR;
                videoWidth = sourceWidth;
                videoHeight = sourceHeight;
            }
            if (state == ERROR) {
                if (errorListener != null) {
                    errorListener.onError(this, ERROR_OPEN_FAILED, ERROR_OPEN_FAILED, 0, 0);
                }
                return;
            }
            if (detailInfoListener != null) {
                detailInfoListener.onDetailInfo(this, new TPPlayerDetailInfo(14));
            }
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        }, PREPARE_DELAY_MS);
    }

    @Override
    public synchronized void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETE && state != STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == COMPLETE) {
            basePositionMs = loop ? loopStartMs : 0;
        }
        if (state != STARTED) {
            clockStartMs = SystemClock.uptimeMillis();
            state = STARTED;
        }
        scheduleEnd();
    }

    @Override
    public synchronized void pause() {
        if (state != STARTED && state != PAUSED) {
            throw new IllegalStateException("pause in state " + state);
        }
        basePositionMs = getCurrentPositionMs();
        state = PAUSED;
        handler.removeCallbacks(endCheck);
    }

    @Override
    public synchronized void stop() {
        if (state == IDLE || state == RELEASED) {
            throw new IllegalStateException("stop in state " + state);
        }
        handler.removeCallbacksAndMessages(null);
        basePositionMs = 0;
        state = STOPPED;
    }

    @Override
    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        url = null;
        basePositionMs = 0;
        videoWidth = 0;
        videoHeight = 0;
        tracks.clear();
        optionalParams.clear();
    }

    @Override
    public synchronized void release() {
        handler.removeCallbacksAndMessages(null);
        state = RELEASED;
    }

    /**
     * Moves the clock to the position (clamped to the length) and reports completion of the seek.
     */
    @Override
    public synchronized void seekTo(int positionMs, int mode) {
        if (state < PREPARED || state > COMPLETE) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        basePositionMs = Math.max(0, Math.min(positionMs, durationMs));
        clockStartMs = SystemClock.uptimeMillis();
        if (state == COMPLETE) {
            state = PAUSED;
        }
        if (state == STARTED) {
            scheduleEnd();
        }
        handler.post(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    /**
     * In this stub the mute flag is only stored and changes no sound, since nothing is played; the
     * gain in setAudioGainRatio is likewise only stored; the real player applies both to its audio
     * output.
     */
    @Override
    public void setOutputMute(boolean isMute) {
        mute = isMute;
    }

    @Override
    public void setAudioGainRatio(float gainRatio) {
        gain = gainRatio;
    }

    @Override
    public synchronized void setPlaySpeedRatio(float speedRatio) {
        if (speedRatio <= 0) {
            throw new IllegalArgumentException("speed " + speedRatio);
        }
        if (state == STARTED) {
            basePositionMs = getCurrentPositionMs();
            clockStartMs = SystemClock.uptimeMillis();
        }
        speed = speedRatio;
        if (state == STARTED) {
            scheduleEnd();
        }
    }

    @Override
    public synchronized void setLoopback(boolean isLoopback) {
        setLoopback(isLoopback, 0, -1);
    }

    @Override
    public synchronized void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs) {
        if (loopStartPositionMs < 0 || (loopEndPositionMs >= 0 && loopEndPositionMs <= loopStartPositionMs)) {
            throw new IllegalArgumentException("loop range " + loopStartPositionMs + "-" + loopEndPositionMs);
        }
        loop = isLoopback;
        loopStartMs = loopStartPositionMs;
        loopEndMs = loopEndPositionMs;
        if (state == STARTED) {
            scheduleEnd();
        }
    }

    /**
     * Continues at the same position on the new source.
     */
    @Override
    public synchronized void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo) {
        if (state < PREPARED || state > COMPLETE) {
            throw new IllegalStateException("switchDefinition in state " + state);
        }
        this.url = url;
        final long def = definitionId;
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onInfo(this, 3, def, 0, null);
            }
        });
    }

    /**
     * In this stub the result is always 0, and getPropertyString always gives an empty string,
     * whatever the id, while the real player answers with the value of the property asked for.
     */
    @Override
    public long getPropertyLong(int id) {
        return 0;
    }

    @Override
    public String getPropertyString(int id) {
        return "";
    }

    @Override
    public synchronized long getDurationMs() {
        return state >= PREPARED && state < RELEASED ? durationMs : 0;
    }

    @Override
    public synchronized long getCurrentPositionMs() {
        if (state != STARTED) {
            return state == COMPLETE ? endPosition() : basePositionMs;
        }
        long pos = basePositionMs + (long) ((SystemClock.uptimeMillis() - clockStartMs) * speed);
        return Math.min(pos, endPosition());
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public synchronized TPTrackInfo[] getTrackInfo() {
        return tracks.toArray(new TPTrackInfo[0]);
    }

    /**
     * Hands back a frame of the video's size, filled black, as nothing is decoded.
     */
    @Override
    public void captureVideo(TPCaptureParams params, TPCaptureCallBack callBack) {
        final int w = params != null && params.width > 0 ? params.width : videoWidth;
        final int h = params != null && params.height > 0 ? params.height : videoHeight;
        handler.post(() -> {
            if (w <= 0 || h <= 0) {
                callBack.onCaptureVideoFailed(-1);
            } else {
                callBack.onCaptureVideoSuccess(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565));
            }
        });
    }

    @Override
    public void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer) {
    }

    private long endPosition() {
        return loop && loopEndMs >= 0 ? Math.min(loopEndMs, durationMs) : durationMs;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long remain = endPosition() - getCurrentPositionMs();
        handler.postDelayed(endCheck, Math.max(0, (long) Math.ceil(remain / speed)));
    }

    private void onClockEnd() {
        ITPPlayerListener.IOnCompletionListener listener;
        synchronized (this) {
            if (state != STARTED) {
                return;
            }
            if (loop) {
                basePositionMs = loopStartMs;
                clockStartMs = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            basePositionMs = durationMs;
            state = COMPLETE;
            listener = completionListener;
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    }
}
