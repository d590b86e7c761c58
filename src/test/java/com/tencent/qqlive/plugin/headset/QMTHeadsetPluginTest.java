/*
 * Robolectric tests of the headset plugin. Each test sets up the AudioManager, builds a player
 * with the plugin on a fresh activity, records its events and waits until the plugin's own
 * broadcast receiver is registered. It then sends system broadcasts and checks the reported
 * headset changes and the music stream volume. The helpers poll with short sleeps because
 * registration and delivery happen off the main thread. One test covers unplug and replug; the
 * other checks that a Bluetooth connect waiting on A2DP is dropped once the page detaches.
 */
package com.tencent.qqlive.plugin.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;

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
public class QMTHeadsetPluginTest {

    /** The broadcast may reach the plugin's receiver while it is still being registered off the main thread. */
    private static List<OnQMTHeadsetStateChangedEvent> awaitChanges(PluginTestPlayers.Events events, int count)
            throws InterruptedException {
        // Polls up to 100 times, sleeping 20 ms and idling the main looper each time (about 2
        // seconds), until at least count changes are seen; a short list is returned as is, so
        // callers assert the exact size.
        List<OnQMTHeadsetStateChangedEvent> changes = events.of(OnQMTHeadsetStateChangedEvent.class);
        for (int i = 0; i < 100 && changes.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            changes = events.of(OnQMTHeadsetStateChangedEvent.class);
        }
        return changes;
    }

    /**
     * The plugin registers its receiver off the main thread once attached to the page; other parts of the player may
     * listen for the same broadcast, so this waits for the plugin's own.
     */
    private static void awaitThePluginsReceiver(Application app, Intent intent) throws InterruptedException {
        // Matches receivers whose class name starts with the plugin's class name, so nested or
        // anonymous classes such as QMTHeadsetPlugin$1 count. After 100 tries it returns without
        // error, and the test then fails at its assertions.
        for (int i = 0; i < 100 && shadowOf(app).getReceiversForIntent(intent).stream().noneMatch(
                r -> r.getClass().getName().startsWith(QMTHeadsetPlugin.class.getName())); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void unplugAtFullVolumeHalvesItAndReportsEachChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, true, 1, "1.0");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Full volume plus a wired headset reported on is the state the unplug test needs so the
        // halving can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        audio.setWiredHeadsetOn(true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTHeadsetPlugin.class);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        awaitThePluginsReceiver(app, noisy);
        app.sendBroadcast(noisy);
        List<OnQMTHeadsetStateChangedEvent> changes = awaitChanges(events, 1);
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).isPlugged());
        // Integer division: a max of 15 would expect 7.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A state extra of 1 reports a wired headset plugged in, so the second change must say
        // plugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        changes = awaitChanges(events, 2);
        assertEquals(2, changes.size());
        assertTrue(changes.get(1).isPlugged());
    }

    @Test
    public void bluetoothConnectStillWaitingForA2dpIsDroppedWhenThePageDetaches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, true, 1, "1.0");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A2DP starts off, so a Bluetooth connect cannot be reported right away.
        audio.setBluetoothA2dpOn(false);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTHeadsetPlugin.class);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        Intent connected = new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED);
        awaitThePluginsReceiver(app, connected);
        // A2DP is still off, so the plugin holds the connect back and checks again later.
        app.sendBroadcast(connected);
        ShadowLooper.idleMainLooper();
        // The page detaches right after the connect is delivered, before any delayed recheck has
        // had a chance to run.
        player.detachFromPage(false);

        // Turning A2DP on and advancing 2 seconds gives a pending recheck every chance to fire; no
        // change event may appear because the detach dropped it.
        audio.setBluetoothA2dpOn(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.of(OnQMTHeadsetStateChangedEvent.class).isEmpty());
    }
}
