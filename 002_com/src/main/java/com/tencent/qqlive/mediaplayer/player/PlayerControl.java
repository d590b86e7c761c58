/*
 * Declares the control surface a player exposes for start, pause, seek, stop and release, along
 * with queries for duration, position, size, subtitles and audio tracks. Its nested EventListener
 * is how engine events reach the caller.
 */
package com.tencent.qqlive.mediaplayer.player;

public interface PlayerControl {
    public interface EventListener {
        /**
         * NativeHWDecMediaPlayer calls this with its own event numbers; for event 55 it first
         * rewrites param3 into a value above 10000.
         */
        public void onEvent(int nEvent, byte[] data, long param2, long param3);
    }
    
    /**
     * In NativeHWDecMediaPlayer, the result is a negative failure code (-7, -3 or -1) or the
     * granted decode mode.
     */
    public int initDecoder();

    public void start() throws Exception;
    
    public void pause() throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    public void stop() throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    public void seekTo(int position, int mode) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    public void setMuted(boolean mute);

    public void setLooping(boolean isLoop);
    public void release();

    /**
     * 获取音视频总时长
     */
    public long getDuration();

    /**
     * 获取播放位置
     */
    public long getCurrentPosition();

    public long getBufferedPosition();

    public int getCurrentClipNo();

    public String getCurrentSubText();
    
    public int getPlayerDetail();
    
    public int getVideoWidth() ;

    public int getVideoHeight();

    public boolean isPlaying();
    public boolean isPaused();
 
    public boolean setExternalSubtitlePath(String path, String encode);

    public String[] getSubtitleList();

    public boolean setCurrentSubtitle(int track_nb);

    public String[] getAudioTrackList();

    public boolean setCurrentAudioTrack(int track_nb);

}
