package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.event.OnRestCountingDownViewShowEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChoiceHelper;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTRestModePluginTest {
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
        player.installPlayer(new VMTPluginConfig(Collections.singleton(new VMTPluginItem(QMTRestModePlugin.class)),
                (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory()));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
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
    public void finalCountdownAnnouncesTheRestViewOnceWhenItAppears() {
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_30));

        idle(30 * 60 - 5);
        List<OnRestCountingDownViewShowEvent> shown = events.of(OnRestCountingDownViewShowEvent.class);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShow());
    }

    /** A host's own receiver for the plugin, which gives it no rest mode bridge. */
    public static class BridgelessReceiver extends VMTBasePluginReceiver<QMTRestModePlugin> {
    }

    @Test
    public void countdownEndsInRestWhileAnotherPlayersPluginHasNoBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMTPlayerShadow other = PluginTestPlayers.newPlayer(activity);
        other.installPlayer(new VMTPluginConfig(Collections.singleton(new VMTPluginItem(QMTRestModePlugin.class, BridgelessReceiver.class, null)),
                (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory()));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        other.attachToPage(page);

        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_30));
        idle(30 * 60);
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
        // the timer and mode listeners log a listener that throws under this tag and go on
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("crash"));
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

        // the TVK licence check refuses the engine's open, so its end of play is reported as the
        // player's handler reports it
        ((VMTPlayerInfoImpl) player.getPlayerInfo()).setState(VMTPlayerState.COMPLETION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
    }

    /** The player pauses or plays on request; the engine behind the TVK licence check has refused the open. */
    private void playerRequest(IVMTIntentEvent request) {
        player.postEvent(request);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void pausingPlaybackPausesOnlyTheEndOfVideoCountdown() {
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/video.mp4").build()));
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_EXACTLY_30));
        playerRequest(new RequestPauseEvent("test"));
        assertFalse(RestModeCountDownTimer.isCountDownPaused());
        playerRequest(new RequestPlayEvent("test"));

        player.postEvent(RestModeChoiceHelper.mapUiToEvent(RestModeChoiceHelper.ICON_REST_ON_PLAY_COMPLETED));
        RestModeCountDownTimer.setCountDuration(10);
        RestModeCountDownTimer.start();
        playerRequest(new RequestPauseEvent("test"));
        assertTrue(RestModeCountDownTimer.isCountDownPaused());
        idle(20);
        assertEquals(10, RestModeCountDownTimer.getRestDuration());
        playerRequest(new RequestPlayEvent("test"));
        idle(10);
        assertEquals(RestModeChangeMonitor.MODE_RESTING, RestModeChangeMonitor.getCurrentMode());
    }
}
