/*
 * Creates players behind IPlayerBase: createPlayer builds the system player and createPlayerStrict
 * builds the self-developed one.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class PlayerFactory {
    public static IPlayerBase createPlayer(Context context, Handler handler, IVideoViewBase view) {
        return new SystemMediaPlayer(context, handler, view);
    }

    /**
     * Unlike createPlayer, this declares a checked Exception that callers must handle.
     */
    public static IPlayerBase createPlayerStrict(Context context, Handler handler, IVideoViewBase view) throws Exception {
        return new SelfDevelopedMediaPlayer(context, handler, view);
    }
}
