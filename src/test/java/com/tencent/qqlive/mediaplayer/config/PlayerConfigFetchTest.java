/*
 * Checks that the player config is fetched, applied and cached, and that the format URL keeps the
 * screen height. The first test points the SDK config host at a loopback route and triggers the
 * asynchronous update. It then polls until the last-applied value, zbUrl, has changed, and only
 * then asserts the config values and the stored reply. The second test resets a static screen
 * height and constructs a SystemInfo before building the URL.
 */
package com.tencent.qqlive.mediaplayer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigFetchTest {

    @Test
    public void playerConfigIsFetchedAppliedAndCached() throws Exception {
        // Carries player values, an empty proxy section and a host config whose zb_cgi_host serves
        // as the sign that the reply has been applied.
        final String reply = "{\"player_config\":{\"encrypt_ver\":81,\"report_db_max_store_num\":7},"
                + "\"httpproxy_config\":{},\"host_config\":{\"zb_cgi_host\":\"http://127.0.0.1:1/zb\"}}";
        LoopbackServer server = new LoopbackServer()
                .route("/getmfomat", request -> new LoopbackServer.Response(200, reply.getBytes(StandardCharsets.UTF_8)));
        try {
            Context context = RuntimeEnvironment.getApplication();
            PlayerConfig.initialize(context, "10001");
            // Only sdk_config_cgi_host reaches the loopback server; the ad host is there to show
            // that both entries are parsed.
            UrlConfig.parseHostConfig(new JSONObject("{\"host_config\":{\"sdk_config_cgi_host\":\""
                    + server.url("/getmfomat") + "\",\"ad_config_cgi_host\":\"http://127.0.0.1:1/ad\"}}"));
            // both hosts of one host config are taken
            assertEquals("http://127.0.0.1:1/ad", UrlConfig.adConfigUrl);
            MediaPlayerConfig.updatePlayerConfigAsync();
            // the host config is the last part of the reply to be applied, after the proxy's part
            // (no component manager while the licence refuses)
            for (int i = 0; i < 200 && !"http://127.0.0.1:1/zb".equals(UrlConfig.zbUrl); i++) {
                Thread.sleep(20);
            }
            assertEquals(81, MediaPlayerConfig.PlayerConfig.encryptVer);
            assertEquals(7, MediaPlayerConfig.PlayerConfig.reportDbMaxStoreNum);
            assertEquals("http://127.0.0.1:1/zb", UrlConfig.zbUrl);
            // The raw reply is stored verbatim in the preferences.
            assertEquals(reply, PrefsStore.getPlayerConfig(context));
        } finally {
            server.stop();
        }
    }

    @Test
    public void formatUrlCarriesTheScreenSizeAlsoAfterASystemInfoIsMade() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerConfig.initialize(context, "10001");
        // A zero height forces the value to come from the display metrics, which the URL is then
        // checked against.
        SystemInfo.screenHeight = 0;
        // the native player makes one for its samples
        new SystemInfo();
        assertTrue(PlayerConfig.UrlBuilder.buildFormatUrl()
                .contains("height=" + context.getResources().getDisplayMetrics().heightPixels));
    }
}
