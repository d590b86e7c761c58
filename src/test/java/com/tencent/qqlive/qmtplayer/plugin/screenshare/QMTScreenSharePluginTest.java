package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuPlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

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

    @Test
    public void endedShotOpensTheSharePanelWithItsMenuUntilReturn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerRotatePlugin.class,
                QMTCenterContainerPlugin.class, QMTScreenShotPlugin.class, QMTPanelVisibilityPlugin.class,
                QMTScreenSharePlugin.class, QMTDokiShareMenuPlugin.class);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/v.mp4").build()));
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();

        player.getRootView().findViewById(R.id.qmt_screen_shot_icon).performClick();
        // The shot ends (the TVK licence check refuses the capture) once its preparation off the
        // main thread is done.
        View returnButton = null;
        for (int i = 0; i < 100 && (returnButton == null || !returnButton.isShown()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            returnButton = player.getRootView().findViewById(R.id.publish_return_btn);
        }
        assertTrue(returnButton.isShown());
        assertTrue(player.getRootView().findViewById(R.id.cut_btn_save).isShown());
        assertTrue(player.getPluginInfo(IQMTRotatePluginInfo.class).isAutoRotationLocked());

        returnButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(returnButton.isShown());
        assertFalse(player.getPluginInfo(IQMTRotatePluginInfo.class).isAutoRotationLocked());
    }
}
