/*
 * Builds a test player with the gesture and bright/volume plugins over an activity page, registers
 * itself on the player's event bus to collect volume change events, and sets the music stream to 7
 * before each test. One test drags upward on the right half of an 800x450 gesture view and checks
 * that both the stream and the last event reach 11. The other posts a volume-down key request and
 * expects one step down to 6. The expected values take the music stream's maximum as 15.
 */
package com.tencent.qqlive.plugin.brightvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.brightvolume.event.OnQMTVolumeChangeEvent;
import com.tencent.qqlive.plugin.brightvolume.event.RequestQMTPhysicalVolumeEvent;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerBrightVolumePluginTest {
    private final List<OnQMTVolumeChangeEvent> volumeEvents = new ArrayList<>();
    private VMTPlayerShadow player;
    private AudioManager audioManager;
    private View gestureView;

    /**
     * Receives events only after the register call in setUp. Events are kept in order, so the last
     * one holds the latest volume.
     */
    @Subscribe
    public void onVolume(OnQMTVolumeChangeEvent event) {
        volumeEvents.add(event);
    }

    @Before
    public void setUp() {
        // The host starts the SDK first (PlayerInitTask.init), which sets the app context.
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, QMTPlayerBrightVolumePlugin.class);
        player.getEventBus().register(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is the starting point for both worked figures below.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        // Lays the view out by hand so it has a size: the right half is x >= 400, and the height
        // of 450 is the divisor in the drag step.
        gestureView.layout(0, 0, 800, 450);
    }

    @Test
    public void upwardDragOnTheRightHalfRaisesTheMusicVolume() {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (600, 300), makes two moves of 50 px each up to y = 200, and
        // lifts: 100 px upward in all.
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600, 250, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 600, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600, 200, 0));

        // 100 px of 450 with max 15: 7 + 100 * 1.1 * 15 / 450 = 10.67, set as 11.
        assertEquals(11, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(!volumeEvents.isEmpty());
        // The last event must report the same volume as the stream.
        assertEquals(11, volumeEvents.get(volumeEvents.size() - 1).getCurrentVolume());
    }

    @Test
    public void volumeKeyStepsOnePress() {
        // false asks for one step down.
        player.postEvent(new RequestQMTPhysicalVolumeEvent(false));
        // 7 - 1.1 * 15 / 15 = 5.9, set as 6.
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
