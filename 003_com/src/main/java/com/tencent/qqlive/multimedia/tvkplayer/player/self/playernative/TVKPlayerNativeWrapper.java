/*
 * Routes every call of the self-developed player to one of two back ends, fixed once in the
 * constructor: the native player when its library is available, otherwise the Java
 * TVKPlayerEngine. A non-null engine field marks the Java path throughout. Calls the engine has no
 * counterpart for return a neutral value (0, an empty string, null) or do nothing, so callers see
 * success instead of an error.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

import android.content.Context;
import android.view.Surface;

/**
 * The self-developed player's core as SelfPlayerAdapter calls it: the native core when its library
 * loaded, else the Java engine.
 */
public class TVKPlayerNativeWrapper {
    private final TVKPlayerNative nativePlayer;
    private final TVKPlayerEngine engine;

    public TVKPlayerNativeWrapper(Context context) {
        nativePlayer = new TVKPlayerNative(context);
        // The native object is built in both cases, but once engine is set no method calls it
        // again; the choice cannot change for this wrapper's lifetime.
        engine = TVKPlayerNative.isPlayerAvailable() ? null : new TVKPlayerEngine();
    }

    public int initPlayer(ITVKPlayerNativeCallBack callback, int playerType) {
        return engine != null ? engine.initPlayer(callback, playerType) : nativePlayer.initPlayer(callback, playerType);
    }

    public int setExtraIntegerParameters(int type, int value, long subType, long subValue) {
        // type 17 is the loop (SelfPlayerAdapter.setLoopback), which the engine plays as its loop-back
        if (engine != null && type == 17) {
            return engine.setSeekToStartTimeAndLoopBack(value != 0, subType, subValue);
        }
        // On the engine path every other integer parameter is dropped and reported as 0; for
        // example, a call with type 3 does nothing there.
        return engine != null ? 0 : nativePlayer.setExtraParameters(type, value, subType, subValue);
    }

    public int setExtraStringParameters(int type, String p1, String p2, String p3, String p4) {
        return engine != null ? 0 : nativePlayer.setExtraStringParam(type, p1, p2, p3, p4);
    }

    public int setDataSource(String url, String[] backupUrls, boolean local) {
        // Both back ends take the same URL, backup URLs and local flag, so data sources behave the
        // same whichever one is active.
        return engine != null ? engine.setDataSource(url, backupUrls, local) : nativePlayer.setDataSource(url, backupUrls, local);
    }

    public int switchDefDataSource(String url, String[] backupUrls) {
        return engine != null ? engine.switchDefDataSource(url, backupUrls) : nativePlayer.switchDefDataSource(url, backupUrls);
    }

    public int setStartAndEndPosition(long startMs, long endMs) {
        return engine != null ? engine.setStartAndEndPosition(startMs, endMs) : nativePlayer.setStartAndEndPosition(startMs, endMs);
    }

    public int updateDataProperty(String property) {
        return engine != null ? 0 : nativePlayer.updateDataProperty(property);
    }

    public int prepareAsync() {
        return engine != null ? engine.prepareAsync() : nativePlayer.prepareAsync();
    }

    public int start() {
        return engine != null ? engine.start() : nativePlayer.start();
    }

    public int pause() {
        return engine != null ? engine.pause() : nativePlayer.pause();
    }

    public int resume() {
        return engine != null ? engine.resume() : nativePlayer.resume();
    }

    public int stop() {
        return engine != null ? engine.stop() : nativePlayer.stop();
    }

    public int seekTo(int positionMs, int mode) {
        return engine != null ? engine.seekTo(positionMs, mode) : nativePlayer.seekTo(positionMs, mode);
    }

    public int seekToNextClip() {
        // Moving to the next clip exists only natively; the engine path reports 0 without seeking.
        return engine != null ? 0 : nativePlayer.seekToNextClip();
    }

    public void setHeadPhonePlug(boolean plugged) {
        if (engine == null) {
            // The headphone state goes to the native player only; on the engine path the call is
            // ignored.
            nativePlayer.setHeadPhonePlug(plugged);
        }
    }

    public int setAudioVolumeGain(float gain) {
        return engine != null ? 0 : nativePlayer.setAudioVolumeGain(gain);
    }

    public int setPlaySpeedRatio(float ratio) {
        return engine != null ? engine.setPlaySpeedRatio(ratio) : nativePlayer.setPlaySpeedRatio(ratio);
    }

    public int setAudioOutputMute(boolean mute) {
        return engine != null ? 0 : nativePlayer.setAudioOutputMute(mute);
    }

    public boolean setVideoSurface(Surface surface) {
        // With the engine the surface is not passed on at all and true is returned, so callers
        // treat the surface as accepted.
        return engine != null || nativePlayer.setVideoSurface(surface);
    }

    public int setSeekToStartTimeAndLoopBack(boolean loop, long startMs, long endMs) {
        return engine != null ? engine.setSeekToStartTimeAndLoopBack(loop, startMs, endMs)
                : nativePlayer.setSeekToStartTimeAndLoopBack(loop, startMs, endMs);
    }

    public long getDuration() {
        return engine != null ? engine.getDuration() : nativePlayer.getDuration();
    }

    public long getCurrentPosition() {
        return engine != null ? engine.getCurrentPosition() : nativePlayer.getCurrentPosition();
    }

    public long getPlayerBufferLenMs() {
        // On the engine this is the time left to play: a duration of 60000 ms at position 15000 ms
        // gives 45000 ms.
        return engine != null ? engine.getDuration() - engine.getCurrentPosition() : nativePlayer.getPlayerBufferLen();
    }

    public long getPlayerBufferedDataSize() {
        return engine != null ? 0 : nativePlayer.getPlayerBufferedDataSize();
    }

    public int getPlayingSliceNO() {
        return engine != null ? 0 : nativePlayer.getPlayingSliceNO();
    }

    public int getLastErrNO() {
        return engine != null ? engine.getLastErrNO() : nativePlayer.getLastErrNO();
    }

    public long getLongParam(int key) {
        return engine != null ? 0 : nativePlayer.getLongParam(key);
    }

    public String getHlsTagInfo(String tag) {
        return engine != null ? "" : nativePlayer.getHlsTagInfo(tag);
    }

    public byte[] getStreamDumpInfo() {
        // Callers must accept null here, which the engine path always returns.
        return engine != null ? null : nativePlayer.getStreamDumpInfo();
    }

    /** Drops the callback, so late events of this player only log. */
    public void reset() {
        // On the engine path stopping is all a reset does; the native path uses its own reset.
        if (engine != null) {
            engine.stop();
        } else {
            nativePlayer.reset();
        }
    }

    public int release() {
        // The engine has no release step, so releasing it stops playback and returns the stop
        // result.
        return engine != null ? engine.stop() : nativePlayer.release();
    }

    public int initImageCapture(String path, int mode) {
        return engine != null ? engine.initImageCapture(path, mode) : nativePlayer.initImageCapture(path, mode);
    }

    public int captureImage(int captureId, long positionMs, int width, int height, String path, int format,
                            int quality, long flag) {
        // The engine gets only the id, position and size; path, format, quality and flag are used
        // by the native capture alone.
        return engine != null ? engine.captureImage(captureId, positionMs, width, height)
                : nativePlayer.captureImage(captureId, positionMs, width, height, path, format, quality, flag);
    }
}
