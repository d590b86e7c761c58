/*
 * Drives the stretch plugin with stretch requests and checks the stretch mode it keeps in the
 * player info. A fresh player reads 0, a request with true gives 2, and a request with false gives
 * 0 again. The main looper is idled after each post, so queued handling has run before the mode is
 * read.
 */
package com.tencent.qqlive.plugin.stretch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTStretchPluginTest {

    @Test
    public void pinchOutStretchesThePictureAndPinchInRestoresTheRatio() {
        // AppContext is set up before the activity and player are built, as in the other tests
        // here that build their own page.
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // Only the stretch plugin is installed, so the mode read below comes from it and the
        // player's defaults.
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTStretchPlugin.class);
        assertEquals(Integer.valueOf(0), player.getPlayerInfo().getStretchMode().get());

        // The request carries the same page container that the player was attached to above.
        player.postEvent(new RequestStretchPlayerEvent(true, page));
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(2), player.getPlayerInfo().getStretchMode().get());

        player.postEvent(new RequestStretchPlayerEvent(false, page));
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(0), player.getPlayerInfo().getStretchMode().get());
    }
}
