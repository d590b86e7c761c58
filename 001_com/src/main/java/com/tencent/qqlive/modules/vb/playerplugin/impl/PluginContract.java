package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * What PluginDispatcher tells the player handlers, and what a handler may ask of the player.
 */
public interface PluginContract {

    /**
     * A player handler: bound to its slice T of the media player at init, then told of each
     * state change.
     */
    interface PluginListener<T> {
        void onInit(Context context, VMTPlayerPlugin plugin, PlayerEventListener playerEventListener, T player,
                VMTPlayerInfoImpl playerInfo);

        void onLoadingVideo();

        void onVideoPrepared();

        void onCompletion();

        void onStopped();

        void onError();

        void onNetVideoInfo(TVKNetVideoInfo netVideoInfo);

        void onPause();

        void onPlay();

        void onRelease();

        /**
         * @return true if this handler consumed the info
         */
        boolean onInfo(int what, Object extra);
    }

    /**
     * Playback control a handler may call, served by PlayerControllerAdapter.
     */
    interface PlayerEventListener {
        void startPlayback(VMTVideoInfo videoInfo, long startPositionMs, long flag);

        void setPaused(boolean pause);

        void setPlaybackFlags(boolean resetPlayState, boolean pause);

        void stop();

        void seekTo(int positionMs);

        void setRealTimeInfo(int tvkOperation, Object realTimeInfo);

        void notifyEvent(int level, int eventId, int what, String description, Object obj);
    }
}
