package com.tencent.qqlive.tvkplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** SDK init (job 1): the player core, its download proxy and the licence check it answers. */
@RunWith(RobolectricTestRunner.class)
public class TVKSDKMgrTest {
    private final String playerConfigUrl = ServerConfigStore.PLAYER_CONFIG_URL;
    private final String adConfigUrl = ServerConfigStore.AD_CONFIG_URL;
    private LoopbackServer config;

    /** The remote player and ad config come from a loopback server. */
    @Before
    public void pointConfigAtLoopback() throws Exception {
        config = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, "{}".getBytes()));
        ServerConfigStore.PLAYER_CONFIG_URL = config.url("/getmfomat");
        ServerConfigStore.AD_CONFIG_URL = config.url("/getadconfig");
        // an init in an earlier test opens the 8 s window in which a request is dropped
        for (String name : new String[] {"playerConfigLastUpdateTime", "adConfigLastUpdateTime"}) {
            Field field = TVKConfigProcess.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    @After
    public void restoreConfigUrls() {
        ServerConfigStore.PLAYER_CONFIG_URL = playerConfigUrl;
        ServerConfigStore.AD_CONFIG_URL = adConfigUrl;
        config.stop();
    }

    @Test
    public void initSdkStartsThePlayerCoreBehindARefusedLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdk(context, "app-key");
        // it asks for the player and the ad config (on the pool)
        for (int i = 0; i < 500 && config.requests.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, config.requests.size());

        assertSame(context, TVKCommParams.getApplicationContext());
        assertEquals("app-key", AppInfo.getAppKey());
        assertNotNull(TVKTencentDownloadProxy.getApplicationContext());
        // the download proxy asks the player for its identity and its licence
        assertNotNull(TVKUtils.getUtils());
        assertEquals(AppInfo.getPlayerVersion(), TVKUtils.getUtils().getPlayerVersion());
        assertFalse(TVKUtils.getUtils().isAuthorized());
    }
}
