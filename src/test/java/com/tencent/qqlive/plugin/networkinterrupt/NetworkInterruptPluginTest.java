/*
 * Robolectric tests of the hold on playback over mobile data. setUp reports an active mobile
 * connection, resets a static flag of NetworkInterruptPluginReceiver, and builds a player with the
 * tips-manager, network and network-interrupt plugins. playPasses pushes a play request through
 * the player's interceptor chain and reports whether it continued. The tests check that play is
 * held with a single prompt until the user agrees, that an allow request lets play through with no
 * prompt, and that switching to Wi-Fi releases the hold.
 */
package com.tencent.qqlive.plugin.networkinterrupt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.common.IQMTNetworkInterruptInfo;
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin;
import com.tencent.qqlive.plugin.networkinterrupt.event.OnPlayerPausedInMobileNetworkEvent;
import com.tencent.qqlive.plugin.networkinterrupt.event.RequestAllowUserPlayInMobileNetworkEvent;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin;
import com.tencent.qqlive.plugin.networkinterrupt.view.ToastType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterruptPluginTest {
    private VMTPlayerShadow player;
    private PluginTestPlayers.Events events;

    /**
     * Builds a connected NetworkInfo of the given type and makes it the active network on the
     * shadowed ConnectivityManager; setUp ignores the returned value.
     */
    private static NetworkInfo setNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The field is static and outlives a single test, so setUp resets it to false so each test
        // starts from the same value.
        NetworkInterruptPluginReceiver.sUseMobileTrafficToastShow = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page,
                QMTTipsManagerPlugin.class, QMTNetworkPlugin.class, NetworkInterruptPlugin.class);
        events = PluginTestPlayers.record(player);
    }

    /** Runs a play request through the interceptors, as the player does before the engine gets it. */
    private boolean playPasses() {
        // A one-element array lets the anonymous callback write the result; it stays false if
        // onInterrupt runs or nothing calls back before the idle.
        boolean[] passed = new boolean[1];
        player.getInterceptorManager().doIntercept(new RequestPlayEvent(), new IVMTIntentInterceptorCallback() {
            @Override
            public void onContinue() {
                passed[0] = true;
            }

            @Override
            public void onInterrupt(@NonNull Throwable throwable) {
            }
        });
        // The chain runs on the main thread after the request.
        ShadowLooper.idleMainLooper();
        return passed[0];
    }

    private IQMTNetworkInterruptInfo info() {
        return player.getPluginInfo(IQMTNetworkInterruptInfo.class);
    }

    @Test
    public void playOnMobileDataIsHeldUntilTheUserAgrees() {
        // The first play on mobile data is held and posts exactly one prompt event.
        assertFalse(playPasses());
        List<OnPlayerPausedInMobileNetworkEvent> prompts = events.of(OnPlayerPausedInMobileNetworkEvent.class);
        assertEquals(1, prompts.size());
        assertTrue(info().isPausedByMobileNet().get());

        // The user agrees in the prompt: the hold is released with the traffic toast.
        prompts.get(0).playCallback.resumePlay();
        ShadowLooper.idleMainLooper();
        assertFalse(info().isPausedByMobileNet().get());
        // The toast is found by searching the player's root view for ToastType.MOBILE's text.
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), ToastType.MOBILE.getText()));
        assertTrue(playPasses());
    }

    @Test
    public void allowRequestLetsPlayThroughOnMobileData() {
        // The allow request is idled through before any play, so the first play passes and no
        // prompt event is ever posted.
        player.postEvent(new RequestAllowUserPlayInMobileNetworkEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(playPasses());
        assertTrue(events.of(OnPlayerPausedInMobileNetworkEvent.class).isEmpty());
    }

    @Test
    public void switchToWifiReleasesTheHold() throws Exception {
        // Builds up the hold first, so the Wi-Fi switch below has something to release.
        assertFalse(playPasses());

        PluginTestPlayers.connect(ConnectivityManager.TYPE_WIFI);
        // The monitor reports off the main thread; the network plugin moves it to the main thread.
        for (int i = 0; i < 100 && info().isPausedByMobileNet().get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(info().isPausedByMobileNet().get());
        assertTrue(playPasses());
    }
}
