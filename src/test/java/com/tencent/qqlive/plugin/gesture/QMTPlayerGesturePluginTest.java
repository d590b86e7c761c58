/*
 * Robolectric tests of the gesture plugin. The test class registers itself on the player's event
 * bus, and its catch-all subscriber keeps every posted event in a list that of filters by type.
 * Each test feeds synthetic MotionEvents straight into the laid-out PlayerGestureView and checks
 * which gesture events arrived: a tap, a vertical drag, and touches while detection is switched
 * off.
 */
package com.tencent.qqlive.plugin.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.event.OnQMTSingleTapConfirmedEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchDownEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchUpOrCancelEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTVerticalScrollingEvent;
import com.tencent.qqlive.plugin.gesture.event.RequestQMTEnableGestureDectecEvent;
import com.tencent.qqlive.plugin.gesture.gesture.CommonGestureController;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerGesturePluginTest {
    private final List<Object> events = new ArrayList<>();
    private VMTPlayerShadow player;
    private PlayerGestureView gestureView;

    /**
     * Subscribing to Object receives every event type posted on the player's bus, in posting
     * order.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class);
        // Registration happens after the player is built, so events posted during construction are
        // not in the list.
        player.getEventBus().register(this);
        page.layout(0, 0, 800, 450);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        gestureView.layout(0, 0, 800, 450);
    }

    private void touch(int action, long downTime, long time, float x, float y) {
        gestureView.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /**
     * Keeps arrival order and returns an empty list when nothing matches, so callers can test
     * isEmpty or index from either end.
     */
    private <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Test
    public void tapPostsTouchDownThenConfirmedSingleTap() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, 100);
        touch(MotionEvent.ACTION_UP, t, t + 50, 100, 100);
        // Advancing the looper one second lets any delayed tap confirmation posted after the UP
        // run before the counts are checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(1, of(OnQMTTouchDownEvent.class).size());
        assertEquals(1, of(OnQMTSingleTapConfirmedEvent.class).size());
        // A tap with no movement is expected to end with the scroll state still idle.
        assertEquals(CommonGestureController.STATE_SCROLL_IDLE, of(OnQMTTouchUpOrCancelEvent.class).get(0).getScrollState());
    }

    @Test
    public void verticalDragReportsTravelFromThePressPointAndLocksTheAxis() {
        long t = SystemClock.uptimeMillis();
        // The press is at y = 400; the moves go to y = 350 with no sideways change, then to x =
        // 460, y = 300.
        touch(MotionEvent.ACTION_DOWN, t, t, 400, 400);
        touch(MotionEvent.ACTION_MOVE, t, t + 20, 400, 350);
        // This move adds 60 px sideways after the drag has already gone 50 px straight up; the
        // final state must stay vertical, showing the axis is locked by the first movement.
        touch(MotionEvent.ACTION_MOVE, t, t + 40, 460, 300);
        touch(MotionEvent.ACTION_UP, t, t + 60, 460, 300);

        List<OnQMTVerticalScrollingEvent> scrolls = of(OnQMTVerticalScrollingEvent.class);
        assertTrue(scrolls.size() >= 1);
        // Travel is measured from the press point, not per move: 400 − 300 = 100, positive for
        // upward travel.
        assertEquals(100f, scrolls.get(scrolls.size() - 1).getDistanceV(), 0.01f);
        assertEquals(CommonGestureController.STATE_SCROLL_VERTICAL, of(OnQMTTouchUpOrCancelEvent.class).get(0).getScrollState());
    }

    @Test
    public void disabledDetectionPostsNothing() {
        // Detection is switched off before any touch; the check follows the touches with no looper
        // idle, so it covers events posted during dispatch.
        player.postEvent(new RequestQMTEnableGestureDectecEvent(false));
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, 100);
        touch(MotionEvent.ACTION_UP, t, t + 50, 100, 100);
        assertTrue(of(OnQMTTouchDownEvent.class).isEmpty());
    }
}
