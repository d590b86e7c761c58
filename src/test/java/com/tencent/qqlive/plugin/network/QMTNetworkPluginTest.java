/*
 * Robolectric test that the network plugin, installed on a bare player, moves its shared
 * INetworkInfo to WIFI after the simulated connection is switched to Wi-Fi through
 * PluginTestPlayers.connect.
 */
package com.tencent.qqlive.plugin.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTNetworkPluginTest {

    @Test
    public void connectivityBroadcastUpdatesTheSharedNetworkState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        // AppContext is initialised before the player and plugin are created.
        AppContext.init((android.app.Application) app, true, 0, "test");

        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity);
        player.installPlugin(new VMTPluginItem(QMTNetworkPlugin.class));

        PluginTestPlayers.connect(ConnectivityManager.TYPE_WIFI);

        // The monitor reports off the main thread; the plugin moves the change to the main thread.
        INetworkInfo info = player.getPluginInfo(INetworkInfo.class);
        // Polls up to 100 times, sleeping 50 ms and then idling the main looper (about 5 seconds
        // at most); the assertion after the loop turns a timeout into a state mismatch.
        for (int i = 0; i < 100 && info.getNetworkState() != QMTNetworkState.WIFI; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(QMTNetworkState.WIFI, info.getNetworkState());
    }
}
