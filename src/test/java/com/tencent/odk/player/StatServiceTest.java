/*
 * Exercises the statistics SDK end to end against a loopback server with two routes. The stat
 * route decrypts and decompresses each post and queues its text, and answers with a status the
 * test can change. The boss route queues the raw text. Before each case the SDK singletons and the
 * config-initialised flag are cleared by reflection, so each case starts fresh. The cases cover
 * direct upload, storage and batched resend after failures, dropping of oversized events,
 * exception reports, truncated compressed data and a chunked HTTP reply.
 */
package com.tencent.odk.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tencent.odk.player.client.exception.ExceptionDbHelper;
import com.tencent.odk.player.client.exception.ExceptionRecord;
import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.storage.StatStore;
import com.tencent.odk.player.client.util.Compressor;
import com.tencent.odk.player.client.util.HttpSender;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The statistics SDK against a loopback report server. */
@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {
    private LoopbackServer server;
    /**
     * Posts are queued in arrival order so that the tests can wait for them from another thread.
     */
    private final BlockingQueue<String> statPosts = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> bossPosts = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server thread reads it while the test thread switches it between 500
     * and 200.
     */
    private volatile int statStatus = 200;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each listed class keeps its singleton in a static field named instance; nulling it
        // forces getInstance to build a new one for this test.
        for (Class<?> c : new Class<?>[] {SelnoLin.class, EventDao.class, NetworkMonitor.class,
                ExceptionReportManager.class, ExceptionDbHelper.class, StatisticsManager.class, StatStore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field initialized = SystemConfigRepository.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        context = RuntimeEnvironment.getApplication();
        byte[] ok = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
        server = new LoopbackServer()
                .route("/stat", r -> {
                    // Posts are decrypted with Rc4Cipher first and then decompressed, so the queue
                    // holds plain JSON text.
                    statPosts.add(new String(Compressor.decompress(Rc4Cipher.decrypt(r.body)), StandardCharsets.UTF_8));
                    return new LoopbackServer.Response(statStatus, ok);
                })
                .route("/boss", r -> {
                    bossPosts.add(new String(r.body, StandardCharsets.UTF_8));
                    return new LoopbackServer.Response(200, ok);
                });
        StatConfig.setStatReportUrl(server.url("/stat"));
        StatConfig.setBossReportUrl(server.url("/boss"));
        StatConfig.setMaxBatchReportCount(30);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls in steps of up to 200 ms for at most 15 seconds and returns the first post that
     * contains part, or null on timeout. Posts without part are taken off the queue and lost.
     */
    private static String awaitPost(BlockingQueue<String> posts, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            String post = posts.poll(200, TimeUnit.MILLISECONDS);
            if (post != null && post.contains(part)) {
                return post;
            }
        }
        return null;
    }

    private static Properties props(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }

    @Test
    public void trackCustomKVEventUploadsTheEvent() throws Exception {
        StatService.trackCustomKVEvent(context, "play_start", props("vid", "v100"),
                new OdkStatReportedInfo("key1", "ch7", "1.0"));
        String post = awaitPost(statPosts, "\"ei\":\"play_start\"");
        assertNotNull(post);
        assertTrue(post.contains("\"vid\":\"v100\""));
        assertTrue(post.contains("\"ch\":\"ch7\""));
        // The custom properties, the channel passed in the reported info and an rst of 0 are all
        // expected in the uploaded JSON.
        assertTrue(post.contains("\"rst\":0"));
    }

    @Test
    public void failedUploadIsStoredAndSentInBatchesLater() throws Exception {
        // With the stat route answering 500, every upload fails, yet each event is still expected
        // to be posted once before it is stored.
        statStatus = 500;
        for (int i = 1; i <= 3; i++) {
            StatService.trackCustomKVEvent(context, "stored_" + i, props("n", "" + i), null);
            assertNotNull(awaitPost(statPosts, "\"ei\":\"stored_" + i + "\""));
        }
        // the failed events reach the database
        long stored = System.currentTimeMillis() + 15000;
        while (EventDao.getInstance(context).queryEvents(100).stream()
                .filter(e -> e.getContent().contains("\"ei\":\"stored_")).count() < 3) {
            assertTrue("the failed events are stored", System.currentTimeMillis() < stored);
            Thread.sleep(20);
        }
        statStatus = 200;
        // A batch limit of 2 means the three stored events must be resent in at least two batches.
        StatConfig.setMaxBatchReportCount(2);
        // A successful upload of a new event is expected to trigger the resend of the stored ones.
        StatService.trackCustomKVEvent(context, "online", null, null);
        List<String> resent = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (resent.size() < 3 && System.currentTimeMillis() < end) {
            String post = statPosts.poll(200, TimeUnit.MILLISECONDS);
            // Only posts that are JSON arrays are batches, and each one must hold at most 2
            // events; single posts are skipped.
            if (post != null && post.startsWith("[")) {
                JSONArray batch = new JSONArray(post);
                assertTrue(batch.length() <= 2);
                for (int i = 0; i < batch.length(); i++) {
                    String ei = batch.getJSONObject(i).getString("ei");
                    if (ei.startsWith("stored_")) {
                        resent.add(ei);
                    }
                }
            }
        }
        assertEquals(3, resent.size());
    }

    @Test
    public void tooLongEventIsDroppedAndReported() throws Exception {
        StringBuilder big = new StringBuilder();
        // Builds 16000 characters, 1600 copies of the ten digits, to make the event too long.
        while (big.length() < 16000) {
            big.append("0123456789");
        }
        StatService.trackCustomKVEvent(context, "huge", props("blob", big.toString()), null);
        // The oversized event is reported on the boss route with error code 3001.
        assertNotNull(awaitPost(bossPosts, "error_code=3001"));
        StatService.trackCustomKVEvent(context, "small", null, null);
        String post;
        // Reads stat posts until "small" arrives, failing if "huge" is ever sent. If the wait
        // times out, post is null and the check after the loop fails.
        while ((post = awaitPost(statPosts, "\"ei\":\"")) != null) {
            assertTrue(!post.contains("\"ei\":\"huge\""));
            if (post.contains("\"ei\":\"small\"")) {
                break;
            }
        }
        assertNotNull(post);
    }

    @Test
    public void reportExceptionPostsTheTrace() throws Exception {
        StatService.reportException(context, new IllegalStateException("decoder broke"));
        String post = awaitPost(bossPosts, "decoder broke");
        assertNotNull(post);
        // A reported exception goes to the boss route with its message and error code 8001.
        assertTrue(post.contains("error_code=8001"));
    }

    @Test
    public void savedExceptionIsSentWithTheStoredOnes() throws Exception {
        ExceptionRecord record = new ExceptionRecord();
        record.setReportData("error_code=8002&error_msg=saved");
        record.setErrorMd5("md5-saved");
        record.setTimestamp(System.currentTimeMillis());
        ExceptionReportManager manager = ExceptionReportManager.getInstance(context);
        manager.saveException(record);
        String post = null;
        // Tries up to 75 times, each with a wait of up to 200 ms, so about 15 seconds in all,
        // until the saved record's report data appears on the boss route.
        for (int i = 0; i < 75 && (post == null || !post.contains("error_code=8002&error_msg=saved")); i++) {
            manager.sendStoredExceptions(); // as a network change does, once the store is open
            post = bossPosts.poll(200, TimeUnit.MILLISECONDS);
        }
        assertTrue(String.valueOf(post), post != null && post.contains("error_code=8002&error_msg=saved"));
    }

    @Test
    public void truncatedCompressedDataIsReturnedUnchanged() throws Exception {
        byte[] packed = Compressor.compress("{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
        // Cutting off the last 4 bytes makes the compressed data incomplete; decompress is
        // expected to return the input bytes unchanged.
        byte[] cut = Arrays.copyOf(packed, packed.length - 4);
        // off the test thread, so that a decompression that never ends fails the case
        assertArrayEquals(cut,
                CompletableFuture.supplyAsync(() -> Compressor.decompress(cut)).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void chunkedReplyWithoutLengthIsASuccess() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/stat", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 0); // 0: chunked, no Content-Length
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        // The callback stores the status code, and the assertion below relies on it having run by
        // the time post returns.
        int[] code = {0};
        try {
            HttpSender.post("http://127.0.0.1:" + chunked.getAddress().getPort() + "/stat", new byte[] {1},
                    (c, result, e) -> code[0] = c);
        } finally {
            chunked.stop(0);
        }
        assertEquals(200, code[0]);
    }
}
