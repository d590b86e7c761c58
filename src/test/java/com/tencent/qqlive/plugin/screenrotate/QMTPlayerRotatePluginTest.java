/*
 * Tests the rotate plugin by calling its sensor callback directly, then answering the requested
 * orientation with a landscape configuration dispatched through the decor view. setUp builds a
 * player with only the rotate plugin and fetches that plugin instance from the plugin manager so
 * the tests can call it. One test expects an orientation request and one orientation-change event,
 * from portrait to landscape and marked as coming from the sensor. The other expects that a lock
 * request posted first leaves the requested orientation unspecified.
 */
package com.tencent.qqlive.plugin.screenrotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.plugin.screenrotate.event.RequestLockAutoRotationEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerRotatePluginTest {
    private Activity activity;
    private VMTPlayerShadow player;
    private QMTPlayerRotatePlugin plugin;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerRotatePlugin.class);
        // Cast to the concrete plugin because the tests call its onSensorOrientationChanged
        // directly.
        plugin = (QMTPlayerRotatePlugin) player.getPluginManager().findPlugin(QMTPlayerRotatePlugin.class, false);
    }

    @Test
    public void sensorTurnToLandscapeRotatesThePageAndReportsIt() {
        // Recording starts inside the test, after setUp, so events from building the player are
        // not counted.
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);

        // The sensor observer hands the plugin the device turned to landscape.
        plugin.onSensorOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Answers the landscape request by hand; the orientation-change event is read only after
        // this configuration arrives.
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);

        List<OnQMTOrientationChangeEvent> changes = events.of(OnQMTOrientationChangeEvent.class);
        assertEquals(1, changes.size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, changes.get(0).getOriginalOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, changes.get(0).getFinalOrientation());
        assertTrue(changes.get(0).isFromSensor());
    }

    @Test
    public void lockedRotationIgnoresTheSensor() {
        player.postEvent(new RequestLockAutoRotationEvent(true));
        plugin.onSensorOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // With the lock on, the sensor's landscape turn leaves the activity's requested
        // orientation untouched.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
