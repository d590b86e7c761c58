package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;
import com.tencent.qqlive.plugin.playrate.event.OnQMTSpeedPlayChangeEvent;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.QMTLargeBottomBarPlugin;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class VideoSpeedPlayReceiverTest {
    private Activity activity;
    private VMTPlayerShadow player;
    private PluginTestPlayers.Events events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity);
        Set<VMTPluginItem> items = new LinkedHashSet<>();
        items.add(new VMTPluginItem(QMTPanelVisibilityPlugin.class));
        items.add(new VMTPluginItem(QMTLargeBottomBarPlugin.class));
        // the long-video player's speed plugin and receiver
        items.add(new VMTPluginItem(QMTSpeedPlayPlugin.class, VideoSpeedPlayReceiver.class, null));
        player.installPlayer(new VMTPluginConfig(items, new VMTPluginItem(PagePlugin.class), IntentInterceptorFactoryKt.createInterceptorFactory()));
        player.attachToPage(page);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/video.mp4").build()));
        // the TVK licence check refuses the engine's open; its error comes back before the choice
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        events = PluginTestPlayers.record(player);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
    }

    private View openSpeedPanel() {
        player.getRootView().findViewById(com.tencent.qqlive.qmtplayer.plugin.bottombar.R.id.plugin_bottombar_speed).performClick();
        return player.getRootView().findViewById(R.id.speed_play_1_5x);
    }

    @Test
    public void speedButtonOpensThePanelWhoseChoiceSetsThePlayerSpeed() {
        View choice = openSpeedPanel();
        assertTrue(choice.isShown());

        choice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.speed_changed_to_xx, "1.5"), ShadowToast.getTextOfLatestToast());
        assertEquals(1.5f, player.getPlayerInfo().getPlaySpeedRatio(), 0f);
        assertEquals(1.5f, events.of(OnQMTSpeedPlayChangeEvent.class).get(0).getSpeed(), 0f);
        assertFalse(choice.isShown());
    }

    @Test
    public void backClosesTheOpenPanelAndGoesNoFurther() {
        View choice = openSpeedPanel();
        boolean[] leftToHost = {false};
        player.postEvent(new RequestBackClickEvent().setRemedialTask(() -> leftToHost[0] = true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choice.isShown());
        assertFalse(leftToHost[0]);
    }
}
