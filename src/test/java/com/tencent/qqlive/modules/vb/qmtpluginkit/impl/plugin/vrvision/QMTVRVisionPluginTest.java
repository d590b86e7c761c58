package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.QMTBottomBarPlugin;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTVRVisionPluginTest {
    private VMTPlayerShadow player;
    private final VMTDataSourceProvider provider = new VMTDataSourceProvider();

    @Before
    public void setUp() {
        // the dual-vision mask image is fetched by URL; the test stays offline
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
        player.setDataSourceProvider(provider);
        Set<VMTPluginItem> items = new LinkedHashSet<>();
        items.add(new VMTPluginItem(QMTPanelVisibilityPlugin.class));
        items.add(new VMTPluginItem(QMTBottomBarPlugin.class));
        items.add(new VMTPluginItem(QMTVRVisionPlugin.class));
        player.installPlayer(new VMTPluginConfig(items, (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory()));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
    }

    private void hostSaysVRVideo(boolean isVR) {
        provider.putDataSource(new IQMTVRVisionDataSource() {
            public boolean isVRVideo() {
                return isVR;
            }
        });
    }

    private ImageView vrButton() {
        return player.getRootView().findViewById(com.tencent.qqlive.qmtplayer.plugin.bottombar.R.id.plugin_bottombar_vr_vision);
    }

    @Test
    public void vrVideoShowsTheVRButtonAndAPlainVideoHidesItWithThePanels() {
        hostSaysVRVideo(true);
        assertEquals(View.VISIBLE, vrButton().getVisibility());

        // the button follows the host's data whenever the panels show again
        hostSaysVRVideo(false);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        assertNotEquals(View.VISIBLE, vrButton().getVisibility());
    }

    @Test
    public void vrButtonTogglesThePlayersDualVision() {
        hostSaysVRVideo(true);
        vrButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getPlayerInfo().isVRDualVision());
        assertEquals(R.drawable.player_icon_vr_on, shadowOf(vrButton().getDrawable()).getCreatedFromResId());

        vrButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.getPlayerInfo().isVRDualVision());
        assertEquals(R.drawable.playerl_icon_vr_off, shadowOf(vrButton().getDrawable()).getCreatedFromResId());
    }
}
