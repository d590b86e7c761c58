package com.tencent.qqlive.multimedia.tvkplayer.player.system;

import android.media.MediaPlayer;

/** The platform MediaPlayer the system player drives. */
public class MediaPlayerWrapper extends MediaPlayer {
}
