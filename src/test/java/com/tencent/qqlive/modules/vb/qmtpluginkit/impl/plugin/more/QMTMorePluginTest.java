/*
 * Tests for the title bar's more button and the panel it opens, on a player with screen-mode,
 * panel-visibility, title-bar, more and more-panel plugins. The repeat-play plugin is also
 * installed, with a receiver that adds its entry to the more panel. A portrait stream ratio lets
 * RequestFullScreenEvent switch to full screen without rotation. Each test shows the panels,
 * clicks the more button, and then checks the panel's entries, the back handling, or the
 * small-screen case.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.QMTMorePanelPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.repeaticon.QMTMorePanelRepeatReceiver;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTPanelVisibilityPluginInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayPlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.datesource.IQMTScreenModePluginDataSource;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.QMTLargeTitleBarPlugin;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;

import java.util.LinkedHashSet;
import java.util.Set;

import app.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QMTMorePluginTest {
    /**
     * These fields are set again in setUp for each test, so every test gets its own activity and
     * player.
     */
    private Activity activity;
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        // a vertical stream goes full screen without rotating the device
        provider.putDataSource(new IQMTScreenModePluginDataSource() {
            public boolean isPadScreenLogic() {
                return false;
            }

            public float getVideoStreamRatio() {
                // 0.5625 is 9/16, the portrait ratio that the comment above relies on.
                return 0.5625f;
            }
        });
        player.setDataSourceProvider(provider);
        // LinkedHashSet keeps insertion order, so the plugins reach the config in the order
        // listed.
        Set<VMTPluginItem> items = new LinkedHashSet<>();
        for (Class<?> plugin : new Class<?>[]{QMTScreenModePlugin.class, QMTPanelVisibilityPlugin.class,
                QMTLargeTitleBarPlugin.class, QMTMorePlugin.class, QMTMorePanelPlugin.class}) {
            // The raw Class cast lets a Class<?> element go to VMTPluginItem's constructor.
            items.add(new VMTPluginItem((Class) plugin));
        }
        // the long-video player's repeat entry in the more panel
        items.add(new VMTPluginItem(QMTRepeatPlayPlugin.class, QMTMorePanelRepeatReceiver.class, null));
        player.installPlayer(new VMTPluginConfig(items, new VMTPluginItem(PagePlugin.class),
                IntentInterceptorFactoryKt.createInterceptorFactory()));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
    }

    private void clickMoreButton() {
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        // The more button is reached through the layout_tag view and clicked on its parent, the
        // view that the assertion message names as the title bar's holder of the button.
        View tags = player.getRootView().findViewById(R.id.layout_tag);
        assertNotNull("the title bar holds the more button", tags);
        ((View) tags.getParent()).performClick();
    }

    private ViewGroup panelEntries() {
        // This returns null when the panel layout was never inflated, and the small-screen test
        // relies on that.
        return player.getRootView().findViewById(R.id.start_more_operate_layout);
    }

    @Test
    public void moreButtonOpensThePanelInFullScreenWhoseRepeatEntryLoopsTheVideo() {
        // Full screen comes first, because on the small screen the button opens nothing.
        player.postEvent(new RequestFullScreenEvent());
        clickMoreButton();

        ViewGroup entries = panelEntries();
        assertEquals(View.VISIBLE, player.getRootView().findViewById(R.id.more_root_layout).getVisibility());
        // The repeat receiver's entry is the only one in the panel.
        assertEquals(1, entries.getChildCount());
        entries.getChildAt(0).performClick();
        assertEquals(activity.getString(com.tencent.qqlive.plugin.repeatplay.R.string.repeat_play_open),
                ShadowToast.getTextOfLatestToast());
        // The looper is idled so the loop request reaches the player info before the loopback type
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the panel's repeat entry asks the player for its loop style
        assertEquals(2, (int) player.getPlayerInfo().getLoopbackType().get());
    }

    @Test
    public void backClosesTheOpenPanelFirst() {
        player.postEvent(new RequestFullScreenEvent());
        clickMoreButton();
        View panel = player.getRootView().findViewById(R.id.more_root_layout);

        // Back is posted while the panel is open, and it should close only the panel.
        player.postEvent(new RequestBackClickEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is hidden while the player stays in full screen with its control panels still
        // visible, so back did not also exit full screen.
        assertFalse(panel.isShown());
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());
        assertTrue(player.getPluginInfo(IQMTPanelVisibilityPluginInfo.class).isVisible());
    }

    @Test
    public void moreButtonDoesNothingOnTheSmallScreen() {
        clickMoreButton();
        // On the small screen the click inflates no panel, so no entry layout exists.
        assertNull(panelEntries());
    }
}
