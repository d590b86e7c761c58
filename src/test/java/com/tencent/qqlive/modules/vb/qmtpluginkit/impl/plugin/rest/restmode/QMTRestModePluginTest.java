package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChoiceHelper;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTRestModePluginTest {
    private VMTPlayerShadow player;
    private QMTRestModePlugin plugin;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        // The licence check refuses VMTPlayer.installPlayer, so the player is driven from its shadow.
        Constructor<VMTPlayerShadow> ctor = VMTPlayerShadow.class.getDeclaredConstructor(
                Context.class, String.class, boolean.class, Collection.class);
        ctor.setAccessible(true);
        player = ctor.newInstance(activity, "test", false, Collections.emptySet());
        player.installPlugin(new VMTPluginItem(QMTRestModePlugin.class));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
        plugin = (QMTRestModePlugin) player.getPluginManager().findPlugin(QMTRestModePlugin.class, false);
    }

    @After
    public void tearDown() {
        RestModeCountDownTimer.stop();
        RestModeChangeMonitor.notifyModeChanged(null, RestModeChangeMonitor.MODE_UN_REST);
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private TextView restView() {
        ViewGroup root = (ViewGroup) player.getRootView();
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof TextView ? (TextView) last : null;
    }

    @Test
    public void thirtyMinuteChoiceCountsDownThenRests() {
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_30));
        assertEquals(RestModeChangeMonitor.MODE_EXACTLY, RestModeChangeMonitor.getCurrentMode());
        assertEquals(30 * 60, RestModeCountDownTimer.getRestDuration());

        idle(30 * 60 - 5);
        assertEquals(RestModeChangeMonitor.MODE_EXACTLY, RestModeChangeMonitor.getCurrentMode());
        assertEquals("Rest 00:05", restView().getText().toString());

        idle(5);
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
        assertFalse(RestModeCountDownTimer.isRunning());

        // Tapping the rest view closes it and turns rest mode off.
        TextView shown = restView();
        shown.performClick();
        assertEquals(RestModeChangeMonitor.MODE_UN_REST, RestModeChangeMonitor.getCurrentMode());
        assertTrue(shown.getParent() == null);
    }

    @Test
    public void sixtyMinuteChoiceRestsAfterAnHourOnly() {
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_60));
        idle(30 * 60);
        assertEquals(RestModeChangeMonitor.MODE_EXACTLY, RestModeChangeMonitor.getCurrentMode());
        idle(30 * 60);
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
    }

    @Test
    public void afterThisVideoRestsAtTheEndOfTheVideoThatSetIt() {
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_ON_PLAY_COMPLETED));
        assertEquals(RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE, RestModeChangeMonitor.getCurrentMode());
        assertFalse(RestModeCountDownTimer.isRunning());

        plugin.checkRestModeOnPlayComplete();
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
    }

    @Test
    public void pausingPlaybackPausesOnlyTheEndOfVideoCountdown() {
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_30));
        plugin.onPauseEvent();
        assertFalse(RestModeCountDownTimer.isCountDownPaused());

        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_ON_PLAY_COMPLETED));
        RestModeCountDownTimer.setCountDuration(10);
        RestModeCountDownTimer.start();
        plugin.onPauseEvent();
        assertTrue(RestModeCountDownTimer.isCountDownPaused());
        idle(20);
        assertEquals(10, RestModeCountDownTimer.getRestDuration());
        plugin.onPlayEvent();
        idle(10);
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
    }
}
