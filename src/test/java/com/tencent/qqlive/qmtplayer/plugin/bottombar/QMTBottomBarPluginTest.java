/*
 * Tests the bottom-bar plugin in three ways: its rotate button asking the activity for landscape,
 * its place in the lower half of a laid-out player, and drag-to-seek through the gesture plugin.
 * The seek tests share the player field set by playing(). playing() registers a clip of a given
 * length with the Clips helper, starts the player core and plays the clip. drag() then sends one
 * 100-pixel horizontal swipe. Events recorded after start-up show where each seek preview and each
 * seek stop went.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnSeekStateChangedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTSeekProgressEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTStopSeekProgressEvent;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppContext;
import testing.Clips;

@RunWith(RobolectricTestRunner.class)
public class QMTBottomBarPluginTest {

    @Test
    public void rotateButtonAsksForFullScreen() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPlayerRotatePlugin.class, QMTScreenModePlugin.class, QMTBottomBarPlugin.class, QMTPanelVisibilityPlugin.class);

        // A tap shows the panels through the panel-visibility plugin.
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        // The rotate button is looked up only after the panels are shown and the looper has run.
        player.getRootView().findViewById(R.id.plugin_bottombar_rotate).performClick();
        ShadowLooper.idleMainLooper();

        // The requested orientation on the activity is what the test can observe of the
        // full-screen request. The rotate and screen-mode plugins are installed so that the click
        // can reach it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void barIsDrawnInTheLowerPartOfThePlayer() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTBottomBarPlugin.class, QMTPanelVisibilityPlugin.class);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        View root = player.getRootView();
        // Lays the root out at a fixed 1600 by 900, so the tops summed below are in known pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1600, 900);

        // Sums getTop from the rotate button's parent up to, but not including, the root, which
        // gives that parent's top relative to the root. With a 900 px height, a value above 450
        // means the bar starts in the lower half.
        int top = 0;
        for (View v = (View) root.findViewById(R.id.plugin_bottombar_rotate).getParent(); v != root; v = (View) v.getParent()) {
            top += v.getTop();
        }
        assertTrue("bar top " + top, top > 450);
    }

    /** A drag on the player after a gesture seek previews from the position that seek went to. */
    @Test
    @Config(qualifiers = "w1600dp-h900dp")
    public void dragAfterASeekStartsFromTheNewPosition() throws Exception {
        // The clip is 60 s long. Two seconds of looper time then run, so playback has advanced
        // before recording starts.
        PlayerGestureView gestures = playing("http://127.0.0.1:1/seek.mp4", 60000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Recording starts after start-up, so index 0 of each event list belongs to the first
        // drag.
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        // 100 of 1600 px: a clip under 4 minutes moves 4 minutes per width, 15 s here
        drag(gestures);
        // The stop event of the first drag carries the position that seek was sent to.
        long target = events.of(OnQMTStopSeekProgressEvent.class).get(0).getCurSeekDuration();
        // The second drag waits until a seek state event reports that seeking has ended, so it
        // starts from the finished seek.
        PluginTestPlayers.settle(() -> events.of(OnSeekStateChangedEvent.class).stream().anyMatch(e -> !e.isSeeking()));
        drag(gestures);

        // the first from the 2 s played (within a heartbeat), the second from where the first seek went
        assertEquals(17000, target, 1000);
        List<OnQMTSeekProgressEvent> previews = events.of(OnQMTSeekProgressEvent.class);
        // The last preview belongs to the second drag, which starts from target, so it lands 15000
        // ms further on.
        assertEquals(target + 15000, previews.get(previews.size() - 1).getCurSeekDuration());
        player.release();
    }

    /** A drag to the end of a clip shorter than the 3 s step back seeks to its start, not before it. */
    @Test
    @Config(qualifiers = "w1600dp-h900dp")
    public void dragToTheEndOfAShortClipSeeksToItsStart() throws Exception {
        // The clip is 2000 ms, and 500 ms of looper time run, so the drag starts inside the clip.
        PlayerGestureView gestures = playing("http://127.0.0.1:1/short.mp4", 2000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        // 100 px moves 15 s, past the 2 s end
        drag(gestures);
        // Worked case: the drag target lies past the 2000 ms end, and 2000 minus the 3000 ms step
        // back is -1000, which is held at 0.
        assertEquals(0, events.of(OnQMTStopSeekProgressEvent.class).get(0).getCurSeekDuration());
        player.release();
    }

    /**
     * Set by playing() and read by the seek tests and their settle conditions. JUnit makes a new
     * test instance per test, so the field does not carry over between tests.
     */
    private VMTPlayerShadow player;

    /**
     * The host's start of the player core (PlayerInitTask; no config server answers here), then a clip of the given
     * length played with the gesture and bottom-bar plugins; returns the gesture view.
     */
    private PlayerGestureView playing(String url, long durationMs) throws Exception {
        // Registers the clip with its length and a 1280 by 720 size, so the player sees that
        // duration.
        Clips.register(url, durationMs, 1280, 720);
        // The chained assignment sets both config URLs to the same local address before the SDK is
        // initialised.
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, QMTBottomBarPlugin.class);
        // The engine method is named by a string here, so renaming that method is not caught by
        // the compiler; the arguments after the name are handed over in the order written.
        PluginTestPlayers.playBehindTheCheck(player, new VideoInfoBuilder().playOnlineVideo(url).setAutoPlay(true).build(),
                "openMediaPlayerByUrlAuthorized", RuntimeEnvironment.getApplication(), url, 0L, 0L, null, null, null);
        // The gesture view is found in the page, which is where the player was attached.
        return PluginTestPlayers.find(page, PlayerGestureView.class);
    }

    /**
     * Sends one gesture sharing a single down time: down at x 400, a move to x 500 and up at x
     * 500, all at y 450. It then idles the looper. On the 1600-wide screen of the seek tests, that
     * 100 px move is the 15 s seek.
     */
    private static void drag(PlayerGestureView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 450, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 450, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 450, 0));
        ShadowLooper.idleMainLooper();
    }
}
