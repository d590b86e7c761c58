package com.tencent.qqlive.tvkplayer.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.HandlerThread;

import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Worker-thread proxy (job 21): the factory's player runs its calls on the player's looper. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerProxyTest {

    private HandlerThread worker;
    private ITVKMediaPlayer player;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(context, "");
        worker = new HandlerThread("player-worker");
        worker.start();
        player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, null, worker.getLooper());
    }

    @After
    public void tearDown() {
        worker.quit();
    }

    @Test
    public void postedCallsRunInOrderAndNothingRunsAfterRelease() {
        // a void call is posted; the query waits behind it on the same looper
        player.setLoopback(true);
        assertTrue(player.isLoopBack());

        player.release();
        // the manager still holds the flag, the proxy answers the default
        assertFalse(player.isLoopBack());
    }

    @Test
    public void openingAMissingFileDescriptorIsRefused() {
        try {
            player.openMediaPlayerByPfd(RuntimeEnvironment.getApplication(), null, 0, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
