/*
 * Tests the HLS parser against a local HTTP server that returns a fixed master playlist for any
 * path ending in master.m3u8 and an empty 404 for every other path. Each test goes through a
 * helper that starts the asynchronous parse, records which callback fired and idles the
 * Robolectric main looper until one does. The builder it hands back is then built into video info
 * and checked for the played variant, its definition and the full definition list.
 */
package com.tencent.qqlive.svpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import app.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Job 9: an HLS master playlist from a loopback server becomes a video with one definition per variant. */
@RunWith(RobolectricTestRunner.class)
public class M3u8ParserTest {
    /**
     * Two variants: the 720p one has a relative URI that must be resolved against the master's
     * URL, and the 1080p one is absolute and is expected back as written.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n"
            + "720/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\n"
            + "http://127.0.0.1:1/1080/index.m3u8\n";

    private HttpServer server;
    /**
     * Ends in /video/, so with base + "master.m3u8" as the master, the relative 720/index.m3u8
     * resolves to base + "720/index.m3u8".
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 0, "test");
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("master.m3u8")
                    ? MASTER.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // For the empty body, the length -1 tells HttpServer to send no body at all; a
            // playlist of n bytes goes out as a 200 with length n.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns "success" or "fail" depending on which callback fires, or null if neither fires
     * within 500 passes of 10 ms, about 5 s; on success the builder is handed out through result.
     */
    private String parse(String url, AtomicReference<VideoInfoBuilder> result) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        M3u8Parser.parser(url, new M3u8Parser.IParserCallback() {
            @Override
            public void onSuccess(@NonNull VideoInfoBuilder metaBuilder) {
                result.set(metaBuilder);
                outcome.set("success");
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }
        });
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            // Idling runs whatever is queued on the main looper, so a callback posted there is
            // delivered during the wait.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void masterPlaylistGivesOneDefinitionPerVariant() throws Exception {
        AtomicReference<VideoInfoBuilder> result = new AtomicReference<>();
        assertEquals("success", parse(base + "master.m3u8", result));

        VMTVideoInfo videoInfo = result.get().build();
        // The first variant is played; its relative URI is resolved against the master's URL.
        assertEquals(base + "720/index.m3u8", videoInfo.getVid());
        assertEquals(5, videoInfo.getPlayType());
        assertTrue(videoInfo.isAutoPlay());
        assertNotNull(videoInfo.definition);
        // The played 720p variant is matched to SHD.
        assertEquals(VMTDefinition.SHD.getMatchedName(), videoInfo.definition.getMatchedName());
        assertEquals(2, videoInfo.definitions.size());
        // The first listed definition is the absolute 1080p variant, passed through unchanged and
        // matched to BD.
        assertEquals("http://127.0.0.1:1/1080/index.m3u8", videoInfo.definitions.get(0).getUrl());
        assertEquals(VMTDefinition.BD.getMatchedName(), videoInfo.definitions.get(0).getMatchedName());
    }

    @Test
    public void theParsedBuilderBuiltAgainGivesTheSameDefinitions() throws Exception {
        AtomicReference<VideoInfoBuilder> result = new AtomicReference<>();
        assertEquals("success", parse(base + "master.m3u8", result));
        // a second load of the same builder, as a replay does
        VMTVideoInfo first = result.get().build();
        VMTVideoInfo second = result.get().build();
        // Both builds give two definitions, not zero or four, so building neither uses up nor adds
        // to the builder's list.
        assertEquals(2, first.definitions.size());
        assertEquals(2, second.definitions.size());
    }

    @Test
    public void urlThatIsNotAPlaylistOrCannotBeReadFails() throws Exception {
        // movie.mp4 and missing.m3u8 both get the empty 404 from the handler; only the second has
        // the playlist extension.
        assertEquals("fail", parse(base + "movie.mp4", new AtomicReference<>()));
        assertEquals("fail", parse(base + "missing.m3u8", new AtomicReference<>()));
    }
}
