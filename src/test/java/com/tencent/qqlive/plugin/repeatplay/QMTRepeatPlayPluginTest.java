/*
 * Checks that a repeat-play request with true shows a single toast with the repeat_play_open text,
 * and that a following request with false adds no toast. The player carries only the repeat-play
 * plugin. The main looper is idled after each post, so any toast the plugin queued is shown before
 * the toasts are counted.
 */
package com.tencent.qqlive.plugin.repeatplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.repeatplay.event.RequestRepeatPlayEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTRepeatPlayPluginTest {

    @Test
    public void turningRepeatOnIsToastedAndTurningItOffIsSilent() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTRepeatPlayPlugin.class);

        player.postEvent(new RequestRepeatPlayEvent(true));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.repeat_play_open), ShadowToast.getTextOfLatestToast());

        player.postEvent(new RequestRepeatPlayEvent(false));
        ShadowLooper.idleMainLooper();
        // The toast count is cumulative for the whole test, so a count still at 1 means that
        // turning repeat off showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
