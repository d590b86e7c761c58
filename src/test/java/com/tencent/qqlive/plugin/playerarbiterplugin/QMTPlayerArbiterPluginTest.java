/*
 * Robolectric tests of the player arbiter. setUp keeps the activity's controller so the tests can
 * drive its lifecycle, and builds a player with the page plugin and the arbiter plugin, then reads
 * the arbiter's info. The tests check that play is refused until the user asks, refused while the
 * page is stopped and allowed again after resume, and that background play keeps the user's play
 * allowed after a stop.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.RequestChangeKeepPlayBackgroundEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.RequestUserTriggerPlayEvent;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerArbiterPluginTest {
    private ActivityController<Activity> page;
    private VMTPlayerShadow player;
    private QMTPlayerArbiterInfo arbiter;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The page plugin turns the activity's lifecycle into page events for the arbiter.
        player = PluginTestPlayers.newPlayer(activity, root, PagePlugin.class, QMTPlayerArbiterPlugin.class);
        arbiter = player.getPluginInfo(QMTPlayerArbiterInfo.class);
    }

    @Test
    public void userPlayIsAllowedOnlyWhileThePageIsNotStopped() {
        // Before any user request, canPlay is false even though the page is in the foreground.
        assertFalse(arbiter.canPlay(player.getPlayerInfo()));

        player.postEvent(new RequestUserTriggerPlayEvent(true));
        assertTrue(arbiter.canPlay(player.getPlayerInfo()));

        // Nothing was playing when the page went away, so nothing may start while it is stopped.
        page.pause().stop();
        assertFalse(arbiter.isPlayerInForeground());
        assertFalse(arbiter.canPlay(player.getPlayerInfo()));

        // After start and resume, the earlier user request still counts; no new
        // RequestUserTriggerPlayEvent is posted.
        page.start().resume();
        assertTrue(arbiter.isPlayerInForeground());
        assertTrue(arbiter.canPlay(player.getPlayerInfo()));
    }

    @Test
    public void backgroundPlayKeepsTheUsersPlayAllowedAfterThePageStops() {
        // Background play is switched on before the user request and before the stop, so it is
        // already in effect when the page stops.
        player.postEvent(new RequestChangeKeepPlayBackgroundEvent(true));
        player.postEvent(new RequestUserTriggerPlayEvent(true));

        page.pause().stop();
        assertTrue(arbiter.isStop());
        assertTrue(arbiter.canPlay(player.getPlayerInfo()));
    }
}
