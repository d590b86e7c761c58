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

    /** Milliseconds of media buffered ahead of the play position. */
    public long getBufferLength();

    public int getVideoWidth();

    public String getCurrentSubText();

    public int getVideoHeight();

    public int getBufferedPercent();

    /** 1 for the system player, 2 for the self-developed one. */
    public int getPlayerType();

    public void setForceSoftwareDecoder(boolean force);

    public void setTimecostInfo(int getvinfo, int getkey, int syncTime, int ts, int m3u8, int reserved);

    /** Decoder planned first for this open, decoder tried last, the strategy's reason code and the decoder error code. */
    public int getDecoderType();

    public int getCurrentDecoder();

    public int getStrategyCode();

    public int getErrorCode();

    /** Number of the clip now playing, for media cut into clips. */
    public int getCurrentClipNo();

    /** The engine's last error number. */
    public int getPlayerDetail();

    /** Asks the engine for the cover frames a screenshot page shows; set before open. */
    public void setScreenShotEnabled(boolean enable);

    public boolean setExternalSubtitlePath(String path, String format);

    public String[] getSubtitleList();

    /**
     * Track numbers are passed through as given; the return value reports whether the selection
     * took effect.
     */
    public boolean setCurrentSubtitle(int index);

    public String[] getAudioTrackList();

    public boolean setCurrentAudioTrack(int index);
}
