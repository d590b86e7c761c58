/*
 * Robolectric test that the keep-screen-on plugin, installed on two players sharing one activity
 * window, keeps FLAG_KEEP_SCREEN_ON set while either player still requests it and clears it only
 * after both release. newPlayer builds a bare player and installs the plugin; isKeptOn reads the
 * flag from the window attributes.
 */
package com.tencent.qqlive.plugin.keepscreenon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class QMTKeepScreenOnPluginTest {

    private static VMTPlayerShadow newPlayer(Activity activity) {
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity);
        player.installPlugin(new VMTPluginItem(QMTKeepScreenOnPlugin.class));
        return player;
    }

    private static boolean isKeptOn(Activity activity) {
        // A nonzero result from masking the window flags means the keep-screen-on bit is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenStaysOnWhileAnyPlayerOfTheWindowStillAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMTPlayerShadow first = newPlayer(activity);
        VMTPlayerShadow second = newPlayer(activity);

        // Each check follows its postEvent calls with no looper idle, so the flag must change
        // during the post itself.
        first.postEvent(new RequestChangeKeepScreenOnEvent(true, true));
        second.postEvent(new RequestChangeKeepScreenOnEvent(true, true));
        assertTrue(isKeptOn(activity));

        // a repeated release by the same player is counted once
        first.postEvent(new RequestChangeKeepScreenOnEvent(true, false));
        first.postEvent(new RequestChangeKeepScreenOnEvent(true, false));
        assertTrue(isKeptOn(activity));

        // Only this release clears the flag; if the first player's repeated release had been
        // counted twice, the flag would already have been clear at the previous check.
        second.postEvent(new RequestChangeKeepScreenOnEvent(true, false));
        assertFalse(isKeptOn(activity));
    }
}
