/*
 * Drives TVKConfigProcess against a loopback HTTP server. serve registers a fixed body at a path,
 * url builds its address, and the static config URLs in ServerConfigStore are pointed there.
 * Requests run asynchronously, so each test polls with waitUntil before asserting on the
 * process-wide TVKMediaPlayerConfig values, which tearDown sets back. One test covers player
 * config entries and their config types; the other covers per-cid ad configs with a global
 * fallback.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Remote player and ad config (job 22) from a loopback config server. */
@RunWith(RobolectricTestRunner.class)
public class TVKConfigProcessTest {
    private HttpServer server;

    /**
     * Every request to the path gets the same body with status 200; the length sent is the UTF-8
     * byte count, not the character count.
     */
    private void serve(String path, final String body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Before
    public void setUp() throws Exception {
        TVKCommParams.setApplicationContext(RuntimeEnvironment.getApplication());
        // Port 0 gives a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // requests within 8 s of the last one are dropped, and the clock is process-wide: an
        // earlier test's SDK init must not swallow this test's request
        for (String name : new String[] {"playerConfigLastUpdateTime", "adConfigLastUpdateTime"}) {
            Field field = TVKConfigProcess.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        // the config is process-wide: put back what other tests expect
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.use_proxy.setValue(true);
        TVKMediaPlayerConfig.PlayerConfig.max_retry_times.setValue(3);
        // Back to type 0, the type an entry no update named reports, so the host-pushed type 2
        // from the first test doesn't carry over.
        TVKMediaPlayerConfig.PlayerConfig.max_retry_times.setConfigType(0);
    }

    /**
     * At most 100 checks 50 ms apart, about 5 s; on timeout it returns quietly and the assertions
     * that follow report the failure.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void playerConfigSetsTheNamedEntriesOnly() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.use_proxy.setValue(false);
        // Trace of the body: max_retry_times 7 and vod_player "system" are applied, is_use_logo
        // gets a string where a boolean is held, and no_such_key matches no entry and is skipped.
        serve("/player", "{\"player_config\":{\"max_retry_times\":7,\"is_use_logo\":\"maybe\","
                + "\"no_such_key\":1,\"vod_player\":\"system\"}}");
        ServerConfigStore.PLAYER_CONFIG_URL = url("/player");
        // an SDK init in an earlier test starts the 8 s window in which a second request is dropped
        java.lang.reflect.Field last = TVKConfigProcess.class.getDeclaredField("playerConfigLastUpdateTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        TVKConfigProcess.requestPlayerConfigUpdate();
        waitUntil(() -> TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue() == 7);

        assertEquals(7, TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue().intValue());
        assertEquals("system", TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue());
        // a value of the wrong kind keeps the old value but still marks the entry as set online
        assertTrue(TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue());
        // Type 1 marks an entry set online, type 0 one the update never named, such as
        // max_buffering_time.
        assertEquals(1, TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getConfigType());
        assertEquals(0, TVKMediaPlayerConfig.PlayerConfig.max_buffering_time.getConfigType());

        // a value pushed by the host (type 2) outranks the online one, which can't take it back
        TVKConfigProcess.updateConfigFromJsonAsync("{\"player_config\":{\"max_retry_times\":9}}");
        waitUntil(() -> TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue() == 9);
        assertEquals(2, TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getConfigType());
    }

    @Test
    public void adConfigIsKeptPerCidWithTheGlobalAsFallback() throws Exception {
        // The body is wrapped as QZOutputJson=...; the entry with an empty cid becomes the global
        // config, and the one for c1 has its own controller and a download list of type 2.
        serve("/ad", "QZOutputJson={\"ret\":0,\"adver_list\":["
                + "{\"cid\":\"\",\"gController\":{\"max_adplay_timeout\":20,\"use_ad\":\"no\"}},"
                + "{\"cid\":\"c1\",\"gController\":{\"use_ad\":false},\"gDL\":{\"type\":2,\"regexList\":[\"a.*\"]}}]}");
        ServerConfigStore.AD_CONFIG_URL = url("/ad");
        TVKConfigProcess.requestAdConfigUpdate();
        waitUntil(() -> TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs != null
                && !TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs.isEmpty());

        // Looked up as "C1" though stored as "c1", so the lookup is expected to ignore case.
        TVKMediaPlayerConfig.AdConfig c1 = TVKConfigProcess.getAdConfig("C1");
        assertFalse(c1.use_ad);
        assertEquals(2, c1.url_list_type);
        assertEquals("a.*", c1.url_list.get(0));

        // An unknown cid falls back to the very global object, not a copy.
        TVKMediaPlayerConfig.AdConfig global = TVKConfigProcess.getAdConfig("c2");
        assertSame(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig, global);
        assertEquals(20, global.max_adplay_timeout);
        // use_ad was sent as the string "no", which leaves the global's use_ad true, while the
        // numeric timeout 20 is applied.
        assertTrue(global.use_ad);
        assertSame(global, TVKConfigProcess.getAdConfig(""));
    }
}
