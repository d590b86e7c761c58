/*
 * Builds a new ITVKPlayerBase of either kind on every call; only the system player is handed the
 * render view, while the self-developed one receives the context alone.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.player.self.SelfPlayerAdapter;
import com.tencent.qqlive.multimedia.tvkplayer.player.system.SystemMediaPlayer;

/** Creates the two players: the system one (android.media.MediaPlayer) and the self-developed one. */
public class TVKPlayerBaseFactory {
    public static ITVKPlayerBase CreateSystemMediaPlayer(Context context, IRenderView renderView) {
        return new SystemMediaPlayer(context, renderView);
    }

    public static ITVKPlayerBase CreateSelfDevelopedMediaPlayer(Context context) {
        return new SelfPlayerAdapter(context);
    }
}
