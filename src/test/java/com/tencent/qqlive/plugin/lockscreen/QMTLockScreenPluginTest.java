/*
 * Robolectric tests of the lock-screen plugin. The first test locks a player that has only this
 * plugin and checks the mask and its unlock control. It then shows taps on the mask are consumed
 * and toggle the control, clicks the control, and checks the plugin reports unlocked, exactly two
 * lock events (locked, then unlocked) and a hidden mask. The second test adds the rotate and
 * screen-mode plugins, enters full screen in landscape and locks. It then requests small screen in
 * portrait and checks the lock is released.
 */
package com.tencent.qqlive.plugin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.common.IQMTLockScreenPluginInfo;
import com.tencent.qqlive.plugin.lockscreen.mask.QMTPlayerLockScreenRootView;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestSmallScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTLockScreenPluginTest {

    @Test
    public void lockSwallowsTouchesUntilTheUnlockIconIsClicked() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTLockScreenPlugin.class);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        player.postEvent(new RequestLockScreenEvent());
        ShadowLooper.idleMainLooper();

        assertTrue(player.getPluginInfo(IQMTLockScreenPluginInfo.class).isLocked());
        QMTPlayerLockScreenRootView mask = PluginTestPlayers.find(player.getRootView(), QMTPlayerLockScreenRootView.class);
        // The clickable unlock control is the parent of the qmt_lock_icon view, so its visibility
        // and click are tested on that parent.
        View unlockIcon = (View) mask.findViewById(R.id.qmt_lock_icon).getParent();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, unlockIcon.getVisibility());

        // A tap on the locked screen is consumed and only toggles the unlock controls.
        long t = SystemClock.uptimeMillis();
        // Both DOWN and UP must return true, meaning the mask consumed them; the one tap flips the
        // control from VISIBLE to GONE.
        assertTrue(mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0)));
        assertTrue(mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0)));
        assertEquals(View.GONE, unlockIcon.getVisibility());

        // A second tap toggles the control again before it is clicked; performClick below does not
        // depend on its visibility.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 300, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 200, 0));
        unlockIcon.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(player.getPluginInfo(IQMTLockScreenPluginInfo.class).isLocked());
        List<OnQMTLockScreenEvent> locks = events.of(OnQMTLockScreenEvent.class);
        // Exactly two events: one for the lock request and one for the click, in that order.
        assertEquals(2, locks.size());
        assertTrue(locks.get(0).isLocked());
        assertFalse(locks.get(1).isLocked());
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void leavingFullScreenUnlocks() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPlayerRotatePlugin.class, QMTScreenModePlugin.class, QMTLockScreenPlugin.class);
        // The landscape configuration is dispatched to the decor view by hand after the
        // full-screen request, so the rotate and screen-mode plugins see landscape before the lock
        // is requested.
        player.postEvent(new RequestFullScreenEvent());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);
        player.postEvent(new RequestLockScreenEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(player.getPluginInfo(IQMTLockScreenPluginInfo.class).isLocked());

        // Copied from landscape so that orientation is the only field that differs.
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The small-screen request is posted before the portrait configuration is dispatched,
        // matching the order used to enter full screen.
        player.postEvent(new RequestSmallScreenEvent());
        activity.getWindow().getDecorView().dispatchConfigurationChanged(portrait);
        ShadowLooper.idleMainLooper();

        assertFalse(player.getPluginInfo(IQMTLockScreenPluginInfo.class).isLocked());
    }
}
