package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.common.IQMTBackPlayPluginInfo;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;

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
    private boolean hostAllowsBackPlay = true;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        // The licence check refuses VMTPlayer.installPlayer, so the player is driven from its shadow.
        Constructor<VMTPlayerShadow> ctor = VMTPlayerShadow.class.getDeclaredConstructor(
                Context.class, String.class, boolean.class, Collection.class);
        ctor.setAccessible(true);
        player = ctor.newInstance(activity, "test", false, Collections.emptySet());
    }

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
        player.installPlugin(new VMTPluginItem(QMTBackPlayPlugin.class));
        return (QMTBackPlayPlugin) player.getPluginManager().findPlugin(QMTBackPlayPlugin.class, false);
    }

    @Test
    public void clickSwitchesBackgroundPlayOnAndSharesIt() {
        QMTBackPlayPlugin plugin = install(true);
        IQMTBackPlayPluginInfo info = player.getPluginInfo(IQMTBackPlayPluginInfo.class);
        assertTrue(plugin.canShowBackPlay());
        assertEquals("episode 1", plugin.getTitle());
        assertFalse(info.isPlayBackground().get());

        plugin.onClickChangeKeepPlayBackground();
        assertTrue(info.isPlayBackground().get());
        assertTrue(plugin.isBackgroundAudioPlaying());
        assertEquals("This video will keep playing in the background", ShadowToast.getTextOfLatestToast());

        plugin.onClickChangeKeepPlayBackground();
        assertFalse(info.isPlayBackground().get());
    }

    @Test
    public void castingOrTheHostOrNoDataSourceHideBackPlay() {
        QMTBackPlayPlugin plugin = install(true);
        plugin.setDlnaCasting(true);
        assertFalse(plugin.canShowBackPlay());
        plugin.setDlnaCasting(false);
        hostAllowsBackPlay = false;
        assertFalse(plugin.canShowBackPlay());
    }

    @Test
    public void withoutDataSourceBackPlayIsNotOffered() {
        assertFalse(install(false).canShowBackPlay());
    }
}
