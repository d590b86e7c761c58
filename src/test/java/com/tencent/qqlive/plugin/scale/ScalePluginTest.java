/*
 * Tests the pinch-to-zoom plugins by feeding synthetic multi-touch MotionEvents to the gesture
 * plugin's view and reading the zoom back from the engine's video view. playerWith builds a player
 * with the gesture plugin and one scale plugin and lays the gesture view out at 800x450. pinch
 * builds two-finger events at y 225, and pinchOut and pinchAndDrag combine them into gestures. The
 * tests then idle the looper, or advance it 500 ms so the 300 ms release animation finishes,
 * before checking scale, translation and the percentage label.
 */
package com.tencent.qqlive.plugin.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ScalePluginTest {

    /**
     * Set by playerWith together with gestureView, so every test must call playerWith before it
     * touches either field.
     */
    private VMTPlayerShadow player;
    private PlayerGestureView gestureView;

    /** A player on a page with the gesture plugin and the given scale plugin, its gesture view laid out 800x450. */
    @SuppressWarnings("unchecked")
    private ITVKVideoViewBase playerWith(Class<? extends VMTBasePlugin<?, ?, ?>> scalePlugin) {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, scalePlugin);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        // Explicit 800x450 bounds keep every touch coordinate used here (x 200 to 690, y 225)
        // inside the view.
        gestureView.layout(0, 0, 800, 450);
        return player.getPlayerInfo().getTVKVideoView();
    }

    /**
     * Both pointers share the down time and y 225, and their ids are fixed, so left is always
     * pointer 0 and right pointer 1. The values after the coords are metaState 0, buttonState 0, x
     * and y precision 1, then deviceId, edgeFlags, source and flags all 0.
     */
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
        ITVKVideoViewBase videoView = playerWith(ScalePlugin.class);

        long t = SystemClock.uptimeMillis();
        pinchOut(gestureView, t);
        ShadowLooper.idleMainLooper();

        assertTrue(videoView.getScale() > 1f);
        // The label is the scale times 100, truncated to an int, followed by %; a scale of 1.337
        // is expected as 133%.
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), (int) (videoView.getScale() * 100) + "%"));

        // Pointer index 1 is shifted into the action bits, so the right-hand finger goes up here;
        // the percentage label is then expected to be gone.
        gestureView.dispatchTouchEvent(pinch(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600));
        ShadowLooper.idleMainLooper();
        assertFalse(PluginTestPlayers.showsText(player.getRootView(), (int) (videoView.getScale() * 100) + "%"));
    }

    /** Two fingers from 300/500 spread to 200/600 over ten moves. */
    private static void pinchOut(View gestureView, long t) {
        // The first finger goes down alone at x 300, and the next event adds the second finger at
        // 500 as pointer index 1.
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 225, 0));
        gestureView.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
        for (int i = 1; i <= 10; i++) {
            // Each move widens the gap by 20 px; at i = 10 the fingers sit at 200 and 600, a 400
            // px spread against the starting 200 px.
            gestureView.dispatchTouchEvent(pinch(t, t + 10 + i * 16, MotionEvent.ACTION_MOVE, 300 - i * 10, 500 + i * 10));
        }
    }

    /** The pinch out, then both fingers moved 90 px right. */
    private static void pinchAndDrag(View gestureView, long t) {
        pinchOut(gestureView, t);
        for (int i = 1; i <= 5; i++) {
            // Both fingers move 18 px a step for 5 steps, 90 px in all, ending at 290 and 690,
            // where the release events below lift them.
            gestureView.dispatchTouchEvent(pinch(t, t + 200 + i * 16, MotionEvent.ACTION_MOVE, 200 + i * 18, 600 + i * 18));
        }
    }

    /**
     * With the zoom reset on (the short-video plugin), a pinch zooms and a two-finger drag moves the
     * picture with the fingers; lifting them brings both back. With the reset off the zoom stays.
     */
    @Test
    public void aReleaseWithResetOnBringsThePictureBackAndWithResetOffKeepsTheZoom() {
        ITVKVideoViewBase videoView = playerWith(ShortVideoScalePlugin.class);
        // The engine's current display view is the one whose scale and translation are checked,
        // beside the scale the video view reports.
        View picture = ((TVKPlayerVideoView) videoView).getCurrentDisplayView();

        long t = SystemClock.uptimeMillis();
        pinchAndDrag(gestureView, t);
        assertTrue(videoView.getScale() > 1.5f);
        assertEquals(videoView.getScale(), picture.getScaleX(), 0f);
        // The picture has followed the 90 px drag, to within half a pixel.
        assertEquals(90f, picture.getTranslationX(), 0.5f);
        // the first finger lifts: the release animation runs its 300 ms
        gestureView.dispatchTouchEvent(pinch(t, t + 300, MotionEvent.ACTION_POINTER_UP, 290, 690));
        // Advancing 500 ms of looper time covers the whole 300 ms release animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, videoView.getScale(), 1e-5f);
        assertEquals(1f, picture.getScaleX(), 1e-5f);
        assertEquals(0f, picture.getTranslationX(), 0.01f);
        assertEquals(0f, picture.getTranslationY(), 0.01f);

        // Turns the reset off by event; the next pinch and release must leave the zoom above 1.5.
        player.postEvent(new SetResetScaleEvent(false));
        ShadowLooper.idleMainLooper();
        t = SystemClock.uptimeMillis();
        pinchAndDrag(gestureView, t);
        gestureView.dispatchTouchEvent(pinch(t, t + 300, MotionEvent.ACTION_POINTER_UP, 290, 690));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(videoView.getScale() > 1.5f);
    }

    /** Fingers that pinch again while the release animation runs keep their zoom. */
    @Test
    public void aPinchDuringTheReleaseAnimationKeepsItsZoom() {
        ITVKVideoViewBase videoView = playerWith(ShortVideoScalePlugin.class);

        long t = SystemClock.uptimeMillis();
        pinchOut(gestureView, t);
        // No pointer index is shifted in, so pointer 0 lifts first; the next event lifts the last
        // finger at 600, which ends the gesture.
        gestureView.dispatchTouchEvent(pinch(t, t + 200, MotionEvent.ACTION_POINTER_UP, 200, 600));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 600, 225, 0));
        // a new pinch within the animation's 300 ms, the fingers held apart
        pinchOut(gestureView, t + 250);
        // Running past the end of the animation must not undo the zoom of the pinch that started
        // during it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(videoView.getScale() > 1.5f);
    }
}
