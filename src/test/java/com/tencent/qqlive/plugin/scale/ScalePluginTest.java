package com.tencent.qqlive.plugin.scale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ScalePluginTest {

    private static MotionEvent pinch(long down, long time, int action, float left, float right) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {left, right};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 225;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchOutZoomsTheVideoViewAndShowsThePercentage() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPlayerGesturePlugin.class, ScalePlugin.class);
        PlayerGestureView gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        gestureView.layout(0, 0, 800, 450);
        ITVKVideoViewBase videoView = player.getPlayerInfo().getTVKVideoView();

        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 225, 0));
        gestureView.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
        for (int i = 1; i <= 10; i++) {
            gestureView.dispatchTouchEvent(pinch(t, t + 10 + i * 16, MotionEvent.ACTION_MOVE, 300 - i * 10, 500 + i * 10));
        }
        ShadowLooper.idleMainLooper();

        assertTrue(videoView.getScale() > 1f);
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), (int) (videoView.getScale() * 100) + "%"));

        gestureView.dispatchTouchEvent(pinch(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600));
        ShadowLooper.idleMainLooper();
        assertFalse(PluginTestPlayers.showsText(player.getRootView(), (int) (videoView.getScale() * 100) + "%"));
    }
}
