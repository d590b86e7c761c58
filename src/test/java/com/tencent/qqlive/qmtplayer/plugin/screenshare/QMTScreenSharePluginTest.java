/*
 * Tests the screen-share plugin together with the rotate, screen-mode, center container,
 * screenshot, panel-visibility, share-menu and page plugins. setUp builds the player and loads a
 * URL that fails, polling until ERROR. shoot() then shows the panels, clicks the screenshot icon
 * and polls until the share panel's return button is shown. The tests check that the open panel
 * shows its save button and locks auto rotation until return. They also check that back in full
 * screen closes the panel without leaving full screen.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.centerlarge.QMTCenterContainerPlugin;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuPlugin;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTScreenSharePluginTest {

    /**
     * Set in setUp and shared by shoot() and both tests.
     */
    private Activity activity;
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerRotatePlugin.class, QMTScreenModePlugin.class,
                QMTCenterContainerPlugin.class, QMTScreenShotPlugin.class, QMTPanelVisibilityPlugin.class,
                QMTScreenSharePlugin.class, QMTDokiShareMenuPlugin.class, PagePlugin.class);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/v.mp4").build()));
        // Polls up to 100 times, each running 20 ms of looper time, so at most 2 s pass. The loop
        // stops early at ERROR, and setUp does not fail if ERROR never comes.
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the share panel as a shot ends, and returns its return button. */
    private View shoot() throws Exception {
        // As in the screenshot test, the panels are shown before the icon is clicked.
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();

        player.getRootView().findViewById(R.id.qmt_screen_shot_icon).performClick();
        // The shot ends (the TVK licence check refuses the capture) once its preparation off the
        // main thread is done.
        View returnButton = null;
        // Each pass sleeps 20 ms of real time for the background preparation, then idles the
        // looper so its posted results run, for up to 100 passes.
        for (int i = 0; i < 100 && (returnButton == null || !returnButton.isShown()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            returnButton = player.getRootView().findViewById(R.id.publish_return_btn);
        }
        // The loop can also end on its count, so this assertion is what fails the test when the
        // panel never opens.
        assertTrue(returnButton.isShown());
        return returnButton;
    }

    @Test
    public void endedShotOpensTheSharePanelWithItsMenuUntilReturn() throws Exception {
        View returnButton = shoot();
        assertTrue(player.getRootView().findViewById(R.id.cut_btn_save).isShown());
        // The open share panel locks auto rotation, read through the rotate plugin's info
        // interface.
        assertTrue(player.getPluginInfo(IQMTRotatePluginInfo.class).isAutoRotationLocked());

        returnButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(returnButton.isShown());
        // Return both hides the panel and releases the rotation lock.
        assertFalse(player.getPluginInfo(IQMTRotatePluginInfo.class).isAutoRotationLocked());
    }

    @Test
    public void backClosesTheOpenPanelAndStaysFullScreen() throws Exception {
        // Full screen is requested, then a landscape configuration is dispatched to the decor view
        // by hand so the views see the rotation that was asked for.
        player.postEvent(new RequestFullScreenEvent());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);
        View returnButton = shoot();

        player.postEvent(new RequestBackClickEvent());
        ShadowLooper.idleMainLooper();
        assertFalse(returnButton.isShown());
        // isSmallScreen reading false means the player stayed in full screen after back was used
        // on the panel.
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());
    }
}
