/*
 * Checks that a screenshot the engine refuses ends with exactly one end event, carrying no path
 * and error code -1, and with the failure toast shown. The player, with center container,
 * screenshot and panel-visibility plugins, is first brought to ERROR by loading an unreachable
 * URL. Its panels are then shown so the screenshot icon can be clicked.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.centerlarge.QMTCenterContainerPlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.OnScreenShotEndEvent;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTScreenShotPluginTest {

    @Test
    public void shotTheLicenceRefusesEndsWithAFailureToast() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTCenterContainerPlugin.class, QMTScreenShotPlugin.class, QMTPanelVisibilityPlugin.class);
        // Recording starts before the load, so every event from here on is captured, and the
        // end-event count below covers the whole run.
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/v.mp4").build()));
        // Up to 100 rounds of 20 ms looper time wait for ERROR; the test carries on even if ERROR
        // never comes.
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();

        player.getRootView().findViewById(R.id.qmt_screen_shot_icon).performClick();
        // The shot is prepared off the main thread; the capture request then reaches the engine,
        // whose TVK licence check refuses it.
        for (int i = 0; i < 100 && events.of(OnScreenShotEndEvent.class).isEmpty(); i++) {
            // The real sleep lets the background preparation progress, and the idle runs what it
            // posted to the main thread, for at most 100 rounds.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // ShadowToast holds the text of the latest toast, which is compared with the plugin's
        // failure string.
        assertEquals(activity.getString(R.string.player_screen_shot_fail), ShadowToast.getTextOfLatestToast());
        List<OnScreenShotEndEvent> ends = events.of(OnScreenShotEndEvent.class);
        // Exactly one end event is expected, so a failed shot must not be reported twice.
        assertEquals(1, ends.size());
        assertNull(ends.get(0).screenShotInfo.getPath());
        assertEquals(-1, ends.get(0).screenShotInfo.getErrCode());
    }
}
