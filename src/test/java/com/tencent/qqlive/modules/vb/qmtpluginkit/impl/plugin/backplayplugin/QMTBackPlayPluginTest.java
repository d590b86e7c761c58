/*
 * Tests for the background-play plugin, installed together with the player arbiter plugin. The
 * host's data source decides whether the entry may show and supplies the title. Each click flips
 * the background-play flag that the plugin shares through IQMTBackPlayPluginInfo, and it also
 * flips the arbiter's keep-play-background setting. DLNA casting, a host refusal, or no data
 * source at all hides the entry.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.common.IQMTBackPlayPluginInfo;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterInfo;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTBackPlayPluginTest {
    private VMTPlayerShadow player;
    /**
     * The anonymous data source reads this field on every call, so a test can withdraw the host's
     * permission after install.
     */
    private boolean hostAllowsBackPlay = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
    }

    /**
     * When withDataSource is false no provider is set on the player, which the last test uses to
     * check the no-data-source case.
     */
    private QMTBackPlayPlugin install(boolean withDataSource) {
        if (withDataSource) {
            VMTDataSourceProvider provider = new VMTDataSourceProvider();
            provider.putDataSource(new IQMTBackPlayPluginDataSource() {
                public boolean canShowBackPlay() {
                    return hostAllowsBackPlay;
                }

                public String notificationBarImageUrl() {
                    return "";
                }

                public String notificationBarTitle() {
                    return "episode 1";
                }
            });
            player.setDataSourceProvider(provider);
        }
        // The arbiter is installed in every case because the click test checks that the toggle
        // reaches the arbiter's info.
        player.installPlugin(new VMTPluginItem(QMTPlayerArbiterPlugin.class));
        player.installPlugin(new VMTPluginItem(QMTBackPlayPlugin.class));
        return (QMTBackPlayPlugin) player.getPluginManager().findPlugin(QMTBackPlayPlugin.class, false);
    }

    @Test
    public void clickSwitchesBackgroundPlayOnAndSharesIt() {
        QMTBackPlayPlugin plugin = install(true);
        IQMTBackPlayPluginInfo info = player.getPluginInfo(IQMTBackPlayPluginInfo.class);
        assertTrue(plugin.canShowBackPlay());
        assertEquals("episode 1", plugin.getTitle());
        // Background play starts off before any click.
        assertFalse(info.isPlayBackground().get());

        // The first click turns the flag on, marks audio as playing in the background and shows
        // the confirming toast.
        plugin.onClickChangeKeepPlayBackground();
        assertTrue(info.isPlayBackground().get());
        assertTrue(plugin.isBackgroundAudioPlaying());
        assertEquals("This video will keep playing in the background", ShadowToast.getTextOfLatestToast());
        // the player's arbiter keeps the video playing when the page goes to the background
        assertTrue(player.getPluginInfo(QMTPlayerArbiterInfo.class).isKeepPlayBackground());

        // A second click reverses the first, and both the shared flag and the arbiter setting
        // return to false.
        plugin.onClickChangeKeepPlayBackground();
        assertFalse(info.isPlayBackground().get());
        assertFalse(player.getPluginInfo(QMTPlayerArbiterInfo.class).isKeepPlayBackground());
    }

    @Test
    public void castingOrTheHostOrNoDataSourceHideBackPlay() {
        QMTBackPlayPlugin plugin = install(true);
        // Casting alone hides the entry, even while the host still allows it.
        plugin.setDlnaCasting(true);
        assertFalse(plugin.canShowBackPlay());
        plugin.setDlnaCasting(false);
        // With casting cleared, the host's refusal alone hides the entry, so each condition is
        // checked on its own.
        hostAllowsBackPlay = false;
        assertFalse(plugin.canShowBackPlay());
    }

    @Test
    public void withoutDataSourceBackPlayIsNotOffered() {
        // With no data source the plugin cannot ask the host, and it does not offer background
        // play.
        assertFalse(install(false).canShowBackPlay());
    }
}
