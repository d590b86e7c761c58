package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestDelayPanelHideEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestTogglePanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPanelVisibilityPluginTest {
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
        player.installPlugin(new VMTPluginItem(QMTPanelVisibilityPlugin.class));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
    }

    private boolean panelVisible() {
        return player.getPluginInfo(IQMTPanelVisibilityPluginInfo.class).isVisible();
    }

    @Test
    public void requestsShowToggleAndHideThePanels() {
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        assertTrue(panelVisible());
        player.postEvent(new RequestTogglePanelVisibilityEvent());
        assertFalse(panelVisible());
        player.postEvent(new RequestTogglePanelVisibilityEvent());
        assertTrue(panelVisible());
    }

    @Test
    public void panelsStayWhileThePlayerIsNotPlaying() {
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        player.postEvent(new RequestDelayPanelHideEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(panelVisible());
    }

    @Test
    public void delayRequestNeverShowsAHiddenPanel() {
        player.postEvent(new RequestDelayPanelHideEvent());
        assertFalse(panelVisible());
    }
}
