/*
 * Checks the speed-play plugin on a player that carries only that plugin, by loading a video whose
 * engine open fails and then posting speed choices. load must run first in every test. It creates
 * the activity and the player, installs the plugin config, posts the load and waits up to about 2
 * s of looper time for the ERROR state. Only after that does it start recording events, so the
 * record holds no events from the load itself. chooseSpeed posts a choice and idles the looper, so
 * the toast and the change event are in place for the assertions.
 */
package com.tencent.qqlive.plugin.playrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.playrate.event.OnQMTSpeedPlayChangeEvent;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedChangeByItemClickEvent;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTSpeedPlayPluginTest {
    private VMTPlayerShadow player;
    private PluginTestPlayers.Events events;

    private void load(VMTVideoInfo videoInfo) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity);
        // Installs through a VMTPluginConfig made of the one plugin, no separate plugin item and
        // the app's interceptor factory; the player is attached to the page in a separate step
        // after it.
        player.installPlayer(new VMTPluginConfig(Collections.singleton(new VMTPluginItem(QMTSpeedPlayPlugin.class)),
                (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory()));
        player.attachToPage(page);
        player.postEvent(new RequestLoadVideoEvent(videoInfo));
        // the TVK licence check refuses the engine's open; its error comes back first
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        events = PluginTestPlayers.record(player);
    }

    private static VMTVideoInfo video() {
        return new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/video.mp4").build();
    }

    private void chooseSpeed(float speed) {
        player.postEvent(new RequestSpeedChangeByItemClickEvent(speed));
        // Runs all the work queued on the main looper, so the change event and the toast exist
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingASpeedSetsThePlayerSpeedAndToastsIt() {
        load(video());
        chooseSpeed(2.0f);
        // A zero delta requires the ratio to equal the chosen float exactly.
        assertEquals(2.0f, player.getPlayerInfo().getPlaySpeedRatio(), 0f);
        assertEquals(2.0f, events.of(OnQMTSpeedPlayChangeEvent.class).get(0).getSpeed(), 0f);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2.0"));

        // choosing the speed already set changes nothing
        chooseSpeed(2.0f);
        // Still one change event after choosing 2.0 twice, so choosing the current speed again
        // posts no change event.
        assertEquals(1, events.of(OnQMTSpeedPlayChangeEvent.class).size());
    }

    @Test
    public void aVideoWhoseConfigForbidsSpeedPlayStaysAtNormalSpeed() {
        VMTVideoInfo videoInfo = video();
        // The flag goes into the video's configMap before load, so the plugin already sees it when
        // the video is loaded.
        videoInfo.configMap.put(QMTSpeedPlayPlugin.DEPRESS_SPEED_PLAY, "true");
        load(videoInfo);
        chooseSpeed(1.5f);
        // The speed stays at 1.0 and no change event is recorded.
        assertEquals(1.0f, player.getPlayerInfo().getPlaySpeedRatio(), 0f);
        assertTrue(events.of(OnQMTSpeedPlayChangeEvent.class).isEmpty());
    }
}
