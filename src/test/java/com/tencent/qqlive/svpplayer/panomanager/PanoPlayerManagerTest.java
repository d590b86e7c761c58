/*
 * Tests the panorama manager through an event listener whose onGotProjectionInfo pushes each
 * result into a blocking queue that the tests poll. Two tests serve the same two-variant master
 * playlist, one from the loopback server and one from a raw HttpServer that sends it chunked, and
 * check each projection's resolution and resolved sub-URL. The last test initializes the manager
 * without a licence and counts the not-authorized callbacks as the VR and scaling switches are
 * used. The listener is unregistered after each test.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.svpplayer.PlayerInitConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 27: the panorama facade lists a master playlist's projections, fetched from a loopback server;
 * job 24: its VR and scaling switches meet the licence refusal as initPlayer does.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoPlayerManagerTest {
    /**
     * The 3840x1920 variant is relative and carries a quoted CODECS attribute; the 1920x960 one is
     * absolute and must come back as written.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=8000000,RESOLUTION=3840x1920,CODECS=\"hvc1\"\n"
            + "4k/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1920x960\n"
            + "http://127.0.0.1:1/2k/index.m3u8\n";

    /**
     * Capacity 4: add throws if a fifth result arrives before any is polled, and each test here
     * adds at most two.
     */
    private final BlockingQueue<PanoPlayerUtils.ProjectionInfo> received = new ArrayBlockingQueue<>(4);
    private final PanoPlayerManager pano = PanoPlayerManager.Instance();

    /**
     * Only projection results matter to these tests; every other event is ignored.
     */
    private final IPanoEventListener listener = new IPanoEventListener() {
        @Override
        public void onPlayPrepared() {
        }

        @Override
        public void onVideoCaptured(Bitmap bitmap) {
        }

        @Override
        public void onPlayReachEnd() {
        }

        @Override
        public void onGotProjectionInfo(PanoPlayerUtils.ProjectionInfo projectionInfo) {
            received.add(projectionInfo);
        }

        @Override
        public void onSwitchProgramCompleted(int program) {
        }

        @Override
        public void onVideoScaleChanged(float zoom) {
        }

        @Override
        public void onVideoZoomed(boolean canZoom) {
        }

        @Override
        public void onPlayError(PanoPlayerUtils.PanoPlayerErrorCode code) {
        }
    };

    @After
    public void tearDown() {
        pano.unregisterEventListener();
    }

    @Test
    public void masterPlaylistGivesOneProjectionPerVariantAndAPlainUrlIsItsOwn() throws Exception {
        LoopbackServer server = new LoopbackServer();
        // Requests routed to /pano/ are answered with the master playlist and status 200.
        server.route("/pano/", request -> new LoopbackServer.Response(200, MASTER.getBytes(StandardCharsets.UTF_8)));
        pano.registerEventListener(listener);
        try {
            String master = server.url("/pano/master.m3u8");
            pano.getProjectionInfo(master);
            // Waits up to 10 s for the listener; a null here means no result arrived.
            PanoPlayerUtils.ProjectionInfo info = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(info);
            assertEquals(master, info.master_url);
            assertEquals(2, info.projection_list.size());
            assertEquals("3840x1920", info.projection_list.get(0).resolution);
            // a relative variant is resolved against the master's folder
            assertEquals(server.url("/pano/4k/index.m3u8"), info.projection_list.get(0).sub_url);
            assertEquals("1920x960", info.projection_list.get(1).resolution);
            assertEquals("http://127.0.0.1:1/2k/index.m3u8", info.projection_list.get(1).sub_url);

            // a URL that is no playlist is handed back at once, with no projections
            pano.getProjectionInfo("http://127.0.0.1:1/pano.mp4");
            // poll() does not wait, so getProjectionInfo must already have delivered the result;
            // otherwise plain is null and the next line throws.
            PanoPlayerUtils.ProjectionInfo plain = received.poll();
            assertEquals("http://127.0.0.1:1/pano.mp4", plain.master_url);
            // The list is null rather than empty for a URL with no variants.
            assertNull(plain.projection_list);
        } finally {
            server.stop();
        }
    }

    @Test
    public void masterPlaylistSentChunkedWithNoLengthIsListedToo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pano/", exchange -> {
            // length 0: chunked transfer, so the client sees no content length
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(MASTER.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        pano.registerEventListener(listener);
        try {
            // The file name does not matter, since the context answers every path under /pano/
            // with the same playlist.
            pano.getProjectionInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/pano/chunked.m3u8");
            PanoPlayerUtils.ProjectionInfo info = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(info);
            assertEquals(2, info.projection_list.size());
            // The second variant is read too, so the body was read to its end even without a
            // length.
            assertEquals("1920x960", info.projection_list.get(1).resolution);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void switchingVrAndScalingWithoutALicenceReachesTheNotAuthorizedCallback() {
        List<Context> refused = new ArrayList<>();
        // the app's init: the player is made with its context
        new VMTPlayerInitConfig.Builder(RuntimeEnvironment.getApplication()).build();
        // The config is never passed on, so refused can only grow if setting the callback makes it
        // reachable by the manager.
        new PlayerInitConfig(RuntimeEnvironment.getApplication()).setNotAuthorizedCallback(refused::add);
        // init on a fresh activity meets the refusal once.
        pano.init(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:1/pano.mp4");
        assertEquals(1, refused.size());

        pano.enableVrMode(true);
        pano.enableScaling(true);

        // Each switch adds one refusal to the one from init: 1 + 1 + 1 = 3.
        assertEquals(3, refused.size());
    }
}
