/*
 * Tests for the picture-in-picture plugin. start() builds an activity that reports PiP support and
 * installs screen-mode, panel-visibility, small-center-container, tips-manager and PiP plugins. It
 * then loads an unreachable local video, waits for the player to reach ERROR, and shows the
 * panels, so the tests act on a settled player. The tests click the PiP entry and check the PiP
 * mode, the media-control broadcast receiver, the handling of toasts, and the refusal when the
 * stream ratio is unknown.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTPanelVisibilityPluginInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import com.tencent.qqlive.plugin.common.BasePipShareInfo;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.datesource.IQMTScreenModePluginDataSource;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;
import com.tencent.qqlive.qmtplayer.plugin.centersmall.QMTSmallCenterContainerPlugin;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;

import app.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QMTPipPluginTest {
    private Activity activity;
    private VMTPlayerShadow player;

    private void start(float streamRatio) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow package manager is made to report the PiP system feature, so the device
        // reports support for it.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        AppContext.init(activity.getApplication(), true, 0, "test");
        player = PluginTestPlayers.newPlayer(activity);
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        provider.putDataSource(new IQMTScreenModePluginDataSource() {
            public boolean isPadScreenLogic() {
                return false;
            }

            public float getVideoStreamRatio() {
                // The ratio given to start() is captured here; 16/9 is used for a normal video and
                // 0 for an unknown one.
                return streamRatio;
            }
        });
        player.setDataSourceProvider(provider);
        Set<VMTPluginItem> items = new LinkedHashSet<>();
        for (Class<?> plugin : new Class<?>[]{QMTScreenModePlugin.class, QMTPanelVisibilityPlugin.class,
                QMTSmallCenterContainerPlugin.class, QMTTipsManagerPlugin.class, QMTPipPlugin.class}) {
            items.add(new VMTPluginItem((Class) plugin));
        }
        player.installPlayer(new VMTPluginConfig(items, new VMTPluginItem(PagePlugin.class),
                IntentInterceptorFactoryKt.createInterceptorFactory()));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player.attachToPage(page);
        // The URL points to the local machine, so the load fails and does not play anything.
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1:1/video.mp4").build()));
        // the TVK licence check refuses the engine's open; its error comes back first
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
    }

    private void clickPipEntry() {
        player.getRootView().findViewById(com.tencent.qqlive.qmtplayer.plugin.centersmall.R.id.stub_small_entry_pip).performClick();
    }

    private boolean mediaControlsWired() {
        // This is true while a receiver is registered for the media_control action, which is how
        // the tests see whether the PiP window controls are connected.
        return shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("media_control"));
    }

    private boolean inPip() {
        return player.getPluginInfo(BasePipShareInfo.class).inPip();
    }

    @Test
    public void entryEntersPictureInPictureAndExitRequestClosesThePage() {
        start(16f / 9);
        clickPipEntry();
        // Entering PiP also hides the control panels.
        assertTrue(activity.isInPictureInPictureMode());
        assertTrue(inPip());
        assertFalse(player.getPluginInfo(IQMTPanelVisibilityPluginInfo.class).isVisible());

        // the host reports the mode change through its page plugin: the window's pause button works
        ((PagePlugin) player.getPluginManager().findPlugin(PagePlugin.class, false)).onPictureInPictureModeChanged(true);
        // The broadcast is delivered when the looper idles, and the player then reports PAUSED.
        activity.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VMTPlayerState.PAUSED, player.getPlayerInfo().getState());

        player.postEvent(new RequestExitPipEvent());
        // The exit request finishes the activity and unregisters the media-control receiver.
        assertTrue(activity.isFinishing());
        assertFalse(mediaControlsWired());
    }

    private boolean toastShown(String text) {
        // The toast goes through the tips manager, and after an idle the helper reports whether
        // its text is under the root view.
        player.postEvent(new RequestQMTShowToastEvent(new QMTPlayerTopToast(text)));
        shadowOf(Looper.getMainLooper()).idle();
        return PluginTestPlayers.showsText(player.getRootView(), text);
    }

    @Test
    public void toastsAreHeldBackInPictureInPicture() {
        start(16f / 9);
        // Outside PiP the toast is shown, so the later false result comes from PiP alone.
        assertTrue(toastShown("before"));
        clickPipEntry();
        assertFalse(toastShown("inside"));
    }

    @Test
    public void unknownStreamRatioRefusesPictureInPicture() {
        // A ratio of 0 makes the plugin refuse PiP and explain why in a toast.
        start(0);
        clickPipEntry();
        assertFalse(inPip());
        assertEquals(activity.getString(R.string.pip_not_available), ShadowToast.getTextOfLatestToast());
    }
}
