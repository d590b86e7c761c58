/*
 * Shows that TVKDownloadFacade serves a play URL for a vid even though the play manager's licence
 * check refuses the same play. The test points vinfo_url at a loopback route and first confirms
 * the refusal. It then starts a play through the facade and polls buildPlayURLMP4 on the main
 * looper. tearDown stops the server and clears the static host utils.
 */
package com.tencent.qqlive.downloadproxy.tvkp2pproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import testing.HostUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Playing a vid through the download proxy, behind the play manager's licence check. */
@RunWith(RobolectricTestRunner.class)
public class TVKDownloadFacadeTest {
    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private LoopbackServer server;

    @After
    public void tearDown() {
        server.stop();
        TVKUtils.setUtils(null);
    }

    @Test
    public void licenceRefusesThePlayAndTheProxyServesTheVidsUrl() throws Exception {
        String xml = "<root><em>0</em><vid>v700</vid><clipcount>1</clipcount><url>http://cdn.example/</url>"
                + "<filename>v700.mp4</filename><vkey>K7</vkey></root>";
        server = new LoopbackServer().route("/vinfo",
                r -> new LoopbackServer.Response(200, xml.getBytes(StandardCharsets.UTF_8)));
        final String hostConfig = "{\"vinfo_url\":\"" + server.url("/vinfo") + "\"}";
        Application app = RuntimeEnvironment.getApplication();
        // The host utils carry the loopback vinfo URL that the facade's request will use.
        TVKTencentDownloadProxy.init(app, "10001", HostUtils.of("guid-7", hostConfig), new HashMap<String, Object>());

        try {
            // Any Exception counts as the refusal; the empty catch only absorbs it.
            TVKFactoryManager.getPlayManagerService().startOnlineOrOfflinePlay(app, 3, "", "v700", "hd", false,
                    false, 0, null, null, null);
            fail("the licence check refuses the play");
        } catch (Exception expected) {
        }

        TVKDownloadFacade facade = TVKDownloadFacade.instance();
        // The returned play id keys the URL polling and the stop.
        int playId = facade.startPlayEx_V5(3, "", "v700", "", false, true, 0, null);
        byte[] url = null;
        long end = System.currentTimeMillis() + 15000;
        while (url == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Gives the URL as bytes; it stays null until the vinfo reply has been handled, so a
            // null here means "not ready yet".
            url = facade.buildPlayURLMP4(playId, false);
        }
        assertNotNull(url);
        assertEquals("http://cdn.example/v700.mp4?vkey=K7", new String(url, StandardCharsets.UTF_8));
        facade.stopPlay(playId);
        // After stopPlay the play id yields no URL.
        assertEquals(null, facade.buildPlayURLMP4(playId, false));
    }
}
