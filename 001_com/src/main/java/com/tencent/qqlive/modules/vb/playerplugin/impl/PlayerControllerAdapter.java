/*
 * Implements PluginContract.PlayerEventListener by passing each call to one of three collaborators
 * given at construction: playback and real-time info to VMTPlayerPluginHandler, seeks to
 * SeekHandler, and event notices to PlayerErrorHandler. It keeps no state besides those three
 * references.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import app.player.error.PlayerErrorHandler;
import seek.SeekHandler;
import selnolin.VMTPlayerPluginHandler;

/**
 * 把播放控制转调到player controller层
 */
public class PlayerControllerAdapter implements PluginContract.PlayerEventListener {

    private final VMTPlayerPluginHandler selnoLin;
    private final SeekHandler seekHelper;
    private final PlayerErrorHandler infoSink;

    public PlayerControllerAdapter(VMTPlayerPluginHandler selnoLin, SeekHandler seekHelper, PlayerErrorHandler infoSink) {
        this.selnoLin = selnoLin;
        this.seekHelper = seekHelper;
        this.infoSink = infoSink;
    }

    @Override
    public void startPlayback(VMTVideoInfo videoInfo, long startPositionMs, long flag) {
        selnoLin.open(videoInfo, startPositionMs, flag);
    }

    @Override
    public void setPaused(boolean pause) {
        selnoLin.playOrPause(pause);
    }

    @Override
    public void setPlaybackFlags(boolean resetPlayState, boolean pause) {
        selnoLin.playOrPauseForced(resetPlayState, pause);
    }

    @Override
    public void stop() {
        selnoLin.stop();
    }

    @Override
    public void seekTo(int positionMs) {
        // Only the position comes from the caller; the other two arguments are always 0 and true.
        seekHelper.seek(positionMs, 0, true);
    }

    @Override
    public void setRealTimeInfo(int tvkOperation, Object realTimeInfo) {
        selnoLin.notifyRealTimeInfo(tvkOperation, realTimeInfo);
    }

    @Override
    public void notifyEvent(int level, int eventId, int what, String description, Object obj) {
        // The first argument of reportPlayerError is always null here; the rest pass through
        // unchanged.
        infoSink.reportPlayerError(null, level, eventId, what, description, obj);
    }
}
