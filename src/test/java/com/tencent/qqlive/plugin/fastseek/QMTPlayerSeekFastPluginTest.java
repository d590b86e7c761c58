/*
 * Robolectric test of long-press speed control on the player's gesture view. setUp builds a player
 * with the gesture, speed and fast-seek plugins on a fresh activity, loads a video and waits for
 * it to reach ERROR, then starts recording events and lays the gesture view out at 800 by 450. The
 * test holds a press on the right and checks the speed view, its text and a ratio of 3. It then
 * releases and checks the ratio is back to 1 and the recorded speed changes start at 3 and end at
 * 1. Last, it holds a press on the left and checks the rewind view.
 */
package com.tencent.qqlive.plugin.fastseek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;
import com.tencent.qqlive.plugin.playrate.event.OnQMTSpeedPlayChangeEvent;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerSeekFastPluginTest {
    private VMTPlayerShadow player;
    private PlayerGestureView gestureView;
    private PluginTestPlayers.Events events;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, QMTSpeedPlayPlugin.class,
                QMTPlayerSeekFastPlugin.class);
        // A loaded video (its open is refused by the TVK licence check) lets the speed be changed.
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/v.mp4").build()));
        // Polls at most 100 times, advancing the main looper 20 ms each time, so it waits up to
        // about 2 seconds of looper time and stops as soon as the state reads ERROR; it never
        // fails on a timeout.
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Recording begins only after the load loop, so speeds.get(0) in the test is expected to
        // be the change made by the long press rather than anything posted during the load.
        events = PluginTestPlayers.record(player);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        // With a width of 800, x = 750 falls near the right edge and x = 50 near the left; y = 200
        // is inside the 450 height.
        gestureView.layout(0, 0, 800, 450);
    }

    /**
     * Sends only ACTION_DOWN and then advances the looper 700 ms, so delayed long-press work can
     * run while the finger is still down; the caller sends the UP.
     */
    private void longPress(float x) {
        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    @Test
    public void longPressOnTheRightPlaysFastUntilReleaseAndOnTheLeftRewinds() {
        longPress(750);
        View speed = player.getRootView().findViewById(R.id.speed);
        assertTrue(speed.isShown());
        assertTrue(PluginTestPlayers.showsText(speed, "Fast forward 3x"));
        assertEquals(3.0f, player.getPlayerInfo().getPlaySpeedRatio(), 0f);

        // The UP at the same point ends the press, and the idle that follows runs any work it
        // posted before the ratio is read.
        gestureView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 750, 200, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1.0f, player.getPlayerInfo().getPlaySpeedRatio(), 0f);
        List<OnQMTSpeedPlayChangeEvent> speeds = events.of(OnQMTSpeedPlayChangeEvent.class);
        // Only the first and last recorded speeds are checked, so extra changes in between would
        // still pass.
        assertEquals(3.0f, speeds.get(0).getSpeed(), 0f);
        assertEquals(1.0f, speeds.get(speeds.size() - 1).getSpeed(), 0f);

        // No speed is reset before this second press; it relies on the release above having
        // returned the ratio to 1.
        longPress(50);
        View back = player.getRootView().findViewById(R.id.back);
        assertTrue(back.isShown());
        assertTrue(PluginTestPlayers.showsText(back, "Rewinding 3x"));
    }
}
