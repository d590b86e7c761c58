// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.os.Looper;

/**
 * Creates players. The stand-in player is TPSimulatedPlayer, a Java engine that plays on a clock.
 */
public class TPPlayerFactory {

    public static ITPPlayer createTPPlayer(Context context, Looper looper) {
        return new TPSimulatedPlayer(looper);
    }

    /**
     * callbackLooper, when given, is where the listeners are called; otherwise the player's looper.
     */
    public static ITPPlayer createTPPlayer(Context context, Looper looper, Looper callbackLooper, Object reserved) {
        return new TPSimulatedPlayer(callbackLooper != null ? callbackLooper : looper);
    }
}
