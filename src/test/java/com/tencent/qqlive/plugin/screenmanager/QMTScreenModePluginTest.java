/*
 * Tests the screen-mode plugin together with the rotate plugin on a bare activity. Requests for
 * full, small and forced full screen are posted as events. The test checks the orientation the
 * activity is asked for, the recorded mode-change events and the small-screen flag of the plugin
 * info. Robolectric does not rotate the activity by itself, so rotateToLandscape answers each
 * landscape request by hand before the mode-change results are read.
 */
package com.tencent.qqlive.plugin.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.screenmanager.datesource.IQMTScreenModePluginDataSource;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestForceFullScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestSmallScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMTScreenModePluginTest {
    private Activity activity;
    private VMTPlayerShadow player;
    private PluginTestPlayers.Events events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerRotatePlugin.class, QMTScreenModePlugin.class);
        // Recording starts after the player is built, so only events from each test's own requests
        // are counted.
        events = PluginTestPlayers.record(player);
    }

    /** The system answers the requested orientation with a configuration change. */
    private void rotateToLandscape() {
        // Copies the current configuration so that only the orientation differs, then dispatches
        // it through the decor view to the views in the window.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);
    }

    @Test
    public void fullScreenRequestRotatesToLandscapeAndBackRequestReturnsToPortrait() {
        player.postEvent(new RequestFullScreenEvent());
        // The orientation is requested within postEvent itself, with no looper idle in between.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotateToLandscape();

        List<OnQMTScreenModeChangedEvent> changes = events.of(OnQMTScreenModeChangedEvent.class);
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).isSmallScreen());
        // Both the recorded event and the plugin info report full screen once the landscape
        // configuration has arrived.
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());

        player.postEvent(new RequestSmallScreenEvent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(changes.get(0).hasChanged());
    }

    @Test
    public void forcedFullScreenRefusesToLeave() {
        player.postEvent(new RequestForceFullScreenEvent(true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotateToLandscape();

        player.postEvent(new RequestSmallScreenEvent());
        // After a forced full screen, a small-screen request leaves landscape requested and the
        // plugin still out of small screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());
    }

    @Test
    public void verticalVideoGoesFullScreenWithoutRotating() {
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        player.setDataSourceProvider(provider);
        // Reports a 9:16 stream, taller than it is wide, with the pad logic off; the plugin reads
        // these from the provider when the full-screen request comes.
        provider.putDataSource(new IQMTScreenModePluginDataSource() {
            @Override
            public boolean isPadScreenLogic() {
                return false;
            }

            @Override
            public float getVideoStreamRatio() {
                return 9f / 16f;
            }
        });

        player.postEvent(new RequestFullScreenEvent());

        // For this stream the request leaves the orientation unspecified, so no rotation is asked
        // for, yet full screen is still reported in both the event and the plugin info.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertFalse(events.of(OnQMTScreenModeChangedEvent.class).get(0).isSmallScreen());
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());
    }
}
