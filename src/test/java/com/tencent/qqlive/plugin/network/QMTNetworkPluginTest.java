package com.tencent.qqlive.plugin.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.util.AppContext;
import app.util.NetworkReceiver;

@RunWith(RobolectricTestRunner.class)
public class QMTNetworkPluginTest {

    private static NetworkInfo setNetwork(Context app, int type, boolean connected) {
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    @Test
    public void connectivityBroadcastUpdatesTheSharedNetworkState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        AppContext.init((android.app.Application) app, true, 0, "test");

        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity);
        player.installPlugin(new VMTPluginItem(QMTNetworkPlugin.class));

        NetworkInfo wifi = setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        new NetworkReceiver().onReceive(app, intent);

        // The monitor reports off the main thread; the plugin moves the change to the main thread.
        INetworkInfo info = player.getPluginInfo(INetworkInfo.class);
        for (int i = 0; i < 100 && info.getNetworkState() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(QMTNetworkState.WIFI, info.getNetworkState());
    }
}
