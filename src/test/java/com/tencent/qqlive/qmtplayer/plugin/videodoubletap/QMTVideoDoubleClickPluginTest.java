/*
 * Checks that a double tap on a paused player's gesture view, with the double-click plugin
 * installed, brings the player to the playing state: the player is built paused, its gesture view
 * is found under the root view, two taps are sent as raw motion events, and the test waits until
 * the state becomes PLAYING.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodoubletap;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QMTVideoDoubleClickPluginTest {

    @Test
    public void doubleTapOnAPausedPlayerForcesPlayPastEveryPauseTag() throws Exception {
        VMTPlayerShadow player = PluginTestPlayers.pausedWithGestures(QMTVideoDoubleClickPlugin.class);
        PlayerGestureView gestureView = PluginTestPlayers.find(player.getRootView(), PlayerGestureView.class);
        assertEquals(VMTPlayerState.PAUSED, player.getPlayerInfo().getState());

        // All four events share the uptime base t: the first tap goes down at t and up at t+40,
        // and the second goes down at t+120, 80 ms after the first lift, 2 px right of and 1 px
        // below it.
        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 402, 201, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, 402, 201, 0));
        // Waits on the state itself, so the assertion below reads it only after the plugin has
        // acted.
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);

        assertEquals(VMTPlayerState.PLAYING, player.getPlayerInfo().getState());
    }
}
