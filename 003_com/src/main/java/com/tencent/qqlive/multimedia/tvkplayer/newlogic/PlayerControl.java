/*
 * Defines the contract of a video player. Callers register listeners and callbacks, load media
 * through prepare and openUrls, and drive it with start, pause, seekTo, stop and release.
 * Switching definition or audio track, mute, speed, loop range and frame capture are also
 * available. Nested interfaces carry the events back: prepared, completion, seek, size change,
 * generic events and requests, file access, captured frames and raw samples. Most playback and
 * query methods declare TVKPlayerException, while listener setters, prepare, release and a few
 * getters do not.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.graphics.Bitmap;

import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;

import java.util.Map;

/**
 * 播放器能力控制故相关抽象
 */

public interface PlayerControl {

    void setEventListener(EventListener listener);

    void setPreparedListener(PreparedListener listener);

    void setCompletionListener(CompletionListener listener);

    void setSeekCompleteListener(SeekCompleteListener listener);

    void setVideoSizeChangedListener(VideoSizeChangedListener listener);

    void setRequestListener(RequestListener listener);

    /**
     * positionMs is in milliseconds; mode is passed through to the implementation unchanged.
     */
    void seekTo(int positionMs,int mode) throws TVKPlayerException;

    void setRenderView(IRenderView renderView);

    void setFileHandler(FileHandler callback);

    void setFrameCallback(FrameCallback frameCallback);

    /**
     * prepare declares no exception, unlike openUrls, start and the other playback calls.
     */
    void prepare(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, int mode, String defn, Map<String, String> extras, boolean enabled);

    /**
     * Takes one main url and backup urls, the same shape as switchDefinition, plus a start
     * position and an end skip position.
     */
    void openUrls(String url, String[] backupUrls, long startPos, long skipEndPos) throws TVKPlayerException;

    void start() throws TVKPlayerException;

    void pause() throws TVKPlayerException;

    void stop() throws TVKPlayerException;

    /**
     * release declares no exception, so it can be called on cleanup paths without a try block.
     */
    void release();

    /**
     * Declares no exception, unlike seekTo.
     */
    void setPlayRange(long startPos,long endPos);

    long getDuration() throws TVKPlayerException;

    long getCurrentPosition();

    long getPlayerBufferLength() throws TVKPlayerException;

    /**
     * The loop flag and both bounds are passed together in one call.
     */
    void setLoopRange(boolean loop,long loopStart,long loopEnd);

    boolean isPausing() throws TVKPlayerException;

    void setParam(String key,String value);

    String getHlsTagInfo(String key) throws TVKPlayerException;

    /**
     * Returns a boolean result and declares no exception, unlike setMute, which can throw
     * TVKPlayerException.
     */
    boolean setOutputMute(boolean mute);

    void setAudioGainRatio(float gain);

    /**
     * Takes a track name with a main url and backups; declares no exception, unlike
     * switchDefinition.
     */
    void switchAudioTrack(String trackName, String url, String[] backupUrls);

    int getWidth();

    int getHeight();

    /**
     * 设置播放倍速
     */
    void setPlaySpeedRatio(float rate);

    /**
     * 工具：播放processid
     *
     * @return 具体参考ITVKPlayerProcess
     */
    ITVKPlayerProcess getPlayerProcess();

    /**
     * Switches using a new main url and backups, like openUrls.
     */
    void switchDefinition(String url, String[] backupUrls) throws TVKPlayerException;

    int getPlayingSliceNo() throws TVKPlayerException;

    int getBufferPercent() throws TVKPlayerException;

    boolean isPlaying() throws TVKPlayerException;

    boolean isPaused();

    void setMute(boolean mute) throws TVKPlayerException;

    int getVideoRotation() throws TVKPlayerException;

    /** The id of the player in use (TVKPlayerStrategy.PLAYER_*), 0 before prepare. */
    int getCurrentPlayer();

    /** The output mute state. */
    boolean isOutputMute();

    void setHeadPhonePlug(boolean plugged) throws TVKPlayerException;

    String getStreamDumpInfo() throws TVKPlayerException;

    long getOpenFileTime() throws TVKPlayerException;

    /**
     * Takes source path, clarity, format, duration, output size and a seek time in ms, and returns
     * an int.
     */
    int captureImageInTime(String videoPath, int clarity, int format, int duration, int width, int height, long seekToMs) throws TVKPlayerException;

    interface PreparedListener {
        void onPrepared(PlayerControl player);
    }

    interface CompletionListener {
        void onCompletion(PlayerControl player);
    }

    interface SeekCompleteListener {
        void onSeekComplete(PlayerControl player);
    }

    interface VideoSizeChangedListener {
        void onVideoSizeChanged(PlayerControl player, int width, int height);
    }

    /**
     * onEvent returns a boolean, as does onRequest below.
     */
    interface EventListener {
        boolean onEvent(PlayerControl player, int event, Object param);
    }

    interface RequestListener {
        boolean onRequest(PlayerControl player, int request, Object param);
    }

    /**
     * File access is done through file names; read fills buffer up to bufferSize bytes starting at
     * position and returns a long.
     */
    interface FileHandler {

        long open(String fileName);

        long close(String fileName);

        long read(String fileName, byte[] buffer, int bufferSize, long position);

        long getFileSize(String fileName);
    }

    /**
     * Succeeded and failed captures both report the capture id, so a caller can match results to
     * requests.
     */
    interface FrameCallback {
        void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, long captureTimeMs);

        void onCaptureFailed(int id, int errCode);
    }

    /**
     * Frames come as packed RGB or as separate Y, U and V planes; audio comes with sample rate and
     * channel count. Every call carries a pts.
     */
    interface SampleCallback {
        void onVideoFrame(byte[] rgb, int width, int height, int size, long pts);

        void onYuvFrame(byte[] yData, byte[] uData, byte[] vData, int width, int height, int size, long pts);

        void onAudioFrame(byte[] data, int sampleRate, int channels, long pts);
    }


}
