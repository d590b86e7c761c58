/*
 * Checks QMTCenterContainerPlugin on a test player. The container follows panel visibility
 * requests, and its lock icon locks the screen through the lock plugin. When playback completes,
 * the right slide area hides while its container stays visible. After each event or state change
 * the test idles the Robolectric main looper, so queued work runs before the checks.
 */
package com.tencent.qqlive.plugin.centerlarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.common.IQMTCenterContainerPluginInfo;
import com.tencent.qqlive.plugin.common.IQMTLockScreenPluginInfo;
import com.tencent.qqlive.plugin.lockscreen.QMTLockScreenPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTCenterContainerPluginTest {

    @Test
    public void containerFollowsThePanelsAndItsLockIconLocksTheScreen() {
        // As in the host, the app context is set before any plugin is made.
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPanelVisibilityPlugin.class, QMTCenterContainerPlugin.class, QMTLockScreenPlugin.class);

        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        // The container is taken to be the parent of the right slide view.
        View container = (View) player.getRootView().findViewById(R.id.plugin_center_right_slide).getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        // Both the view and the plugin info must agree that the container shows.
        assertTrue(player.getPluginInfo(IQMTCenterContainerPluginInfo.class).isViewShowing());

        // The click goes to the lock icon's parent, which is the view expected to handle it.
        View lockIcon = (View) container.findViewById(com.tencent.qqlive.plugin.lockscreen.R.id.qmt_lock_icon).getParent();
        lockIcon.performClick();
        ShadowLooper.idleMainLooper();
        // The lock is read through the lock plugin's info, so this checks that the click reached
        // that plugin.
        assertTrue(player.getPluginInfo(IQMTLockScreenPluginInfo.class).isLocked());

        player.postEvent(new RequestSetPanelVisibilityEvent(false));
        ShadowLooper.idleMainLooper();
        // Hiding the panels sets the container to GONE, not INVISIBLE.
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(player.getPluginInfo(IQMTCenterContainerPluginInfo.class).isViewShowing());
    }

    @Test
    public void rightSlideAreaHidesWhenPlaybackCompletes() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPanelVisibilityPlugin.class, QMTCenterContainerPlugin.class);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        View rightSlide = player.getRootView().findViewById(R.id.plugin_center_right_slide);
        assertEquals(View.VISIBLE, rightSlide.getVisibility());

        ((VMTPlayerInfoImpl) player.getPlayerInfo()).setState(VMTPlayerState.COMPLETION);
        ShadowLooper.idleMainLooper();

        // Only the slide hides at completion; its parent stays visible.
        assertEquals(View.VISIBLE, ((View) rightSlide.getParent()).getVisibility());
        assertEquals(View.GONE, rightSlide.getVisibility());
    }
}
