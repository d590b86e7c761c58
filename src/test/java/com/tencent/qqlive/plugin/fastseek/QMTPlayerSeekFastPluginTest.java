package com.tencent.qqlive.plugin.fastseek;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerSeekFastPluginTest {
    private VMTPlayerShadow player;
    private PlayerGestureView gestureView;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, QMTPlayerSeekFastPlugin.class);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        gestureView.layout(0, 0, 800, 450);
    }

    private void longPress(float x) {
        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    @Test
    public void longPressOnTheRightShowsFastForwardAndOnTheLeftRewind() {
        longPress(750);
        View speed = player.getRootView().findViewById(R.id.speed);
        assertTrue(speed.isShown());
        assertTrue(PluginTestPlayers.showsText(speed, "Fast forward 3x"));

        gestureView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 750, 200, 0));
        longPress(50);
        View back = player.getRootView().findViewById(R.id.back);
        assertTrue(back.isShown());
        assertTrue(PluginTestPlayers.showsText(back, "Rewinding 3x"));
    }
}
