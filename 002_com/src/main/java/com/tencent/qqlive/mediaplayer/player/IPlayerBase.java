package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

public interface IPlayerBase {
    /**
     * The seeking states remember whether playback was running or paused, so a seek-complete event
     * returns to STARTED or PAUSED. Completion and fatal errors end in STOPPED.
     */
    public enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        PAUSED_SEEKING,
        STARTED_SEEKING,
        STOPPED
    }

    public void setOption(int option, String value) ;

    public void open(String url, String[] secondUrl, int expireTime, int firstType, long startPos, long skip,
                     boolean isReopen) throws Exception;
    public void setDisplay(SurfaceHolder sh);

    public void prepareAsync() throws Exception;   
    public void start() throws Exception;

    public void pause() throws Exception;

    public void setFixedSize(int width, int height) throws Exception;
    public boolean setMuted(boolean mute);
    public boolean isPlaying2();
    public void setLooping(boolean isLoop);
    public long getCurrentPosition();

    public long getDuration();

    public long getBufferedPosition();

    public int getVideoWidth2();

    public String getVideoUrl();

    public int getVideoHeight2();

    public int getBitrate() ;

    public int getBufferedPercent();

    public int getCodecType();

    public boolean isBuffering();

    public boolean isPrepared();

    public int getErrorCode();

    public void setHardwareDecodeEnabled(boolean isEnable);

    public void setCropRect(int left, int top, int right, int bottom, int frameW, int frameH);

    public int getRotation();

    public int getAudioSessionId();

    public int getVideoFps();

    public int getVideoFrameCount();

    public boolean setHeader(String key, String value);

    public String[] getAudioTracks();

    /**
     * Track numbers are passed through as given; the return value reports whether the selection
     * took effect.
     */
    public boolean selectTrack(int track_nb);

    public String[] getSubtitleTracks();

    public boolean unselectTrack(int track_nb);
}
