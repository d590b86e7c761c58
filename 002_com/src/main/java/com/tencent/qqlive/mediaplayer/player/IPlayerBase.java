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
    public void setSurfaceHolder(SurfaceHolder sh);

    public void start() throws Exception;

    public void pause() throws Exception;

    public void stop() throws Exception;

    /**
     * mode 2: position in milliseconds; 4: position as a percentage of the duration.
     */
    public void seekTo(int position, int mode) throws Exception;

    public boolean setMuted(boolean mute);
    public boolean getOutputMute();
    public boolean isPlaying();
    public boolean isPaused();
    public void setLooping(boolean isLoop);
    public long getCurrentPosition();

    public long getDuration();

    public long getBufferedPosition();

    public int getVideoWidth();

    public String getVideoUrl();

    public int getVideoHeight();

    public int getBufferedPercent();

    /** 1 for the system player, 2 for the self-developed one. */
    public int getPlayerType();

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
