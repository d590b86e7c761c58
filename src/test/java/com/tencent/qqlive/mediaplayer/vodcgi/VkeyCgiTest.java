/*
 * Tests VodService's vkey request against a loopback HTTP server whose reply bodies each test
 * queues in advance. Each test points the main and backup CGI hosts at paths on that server, sends
 * one request and waits for the callback. The tests cover a reply reaching the callback, a clock
 * resync and retry after error 85, a switch to the backup host after a 500, and the failure codes
 * for two dead hosts or an empty reply. The handler, the callback and the assertions share the
 * replies queue, the hits list and the two one-element result arrays.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VkeyCgiTest {
    private HttpServer cgi;
    /**
     * Queued bodies are handed out first-in first-out, one per request to a path that does not
     * start with /down. Once the queue is empty, each such request gets a 200 with an empty body.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Holds every request path in arrival order, /down ones included, so tests can count attempts
     * and see which host was tried first.
     */
    private final List<String> hits = new ArrayList<>();
    private final VideoInfo[] result = new VideoInfo[1];
    /**
     * One-element arrays let the anonymous callback write its outcome. A failure of 0 means none
     * yet, which keeps the wait loop in request running.
     */
    private final int[] failure = new int[] { 0 };

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS pick a free port, which hosts reads back from the server's address.
        cgi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cgi.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            // A /down path answers 500 without taking a queued reply. In
            // failedHostSwitchesToBackup, the single queued body is therefore still there for the
            // backup host.
            String reply = exchange.getRequestURI().getPath().startsWith("/down") ? null
                    : replies.isEmpty() ? "" : replies.remove(0);
            byte[] body = (reply == null ? "down" : reply).getBytes("UTF-8");
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        cgi.start();
    }

    @After
    public void tearDown() {
        cgi.stop(0);
    }

    private void hosts(String main, String backup) {
        String base = "http://127.0.0.1:" + cgi.getAddress().getPort();
        // Both hosts point at the same server and differ only in their path.
        ConfigUrl.parseHostConfig("{\"player_host_config\":{\"vbkey_cgi_host\":\"" + base + main
                + "\",\"vbkey_cgi_host_bk\":\"" + base + backup + "\"}}");
    }

    private void request() throws Exception {
        VKeyRequestParas.VodRequestParasBuilder b = new VKeyRequestParas.VodRequestParasBuilder("vid1");
        b.formatId(2).vt("203").startClipNo(1).endClipNo(2);
        VodService.getInstance().getVKeyInfo(7, new VKeyRequestParas(b), new VideoInfoCallBack() {
            public void onSuccess(int playId, VideoInfo videoInfo) {
                result[0] = videoInfo;
            }

            public void onFailure(int playId, int sdkErrorCode, VideoInfo videoInfo) {
                failure[0] = sdkErrorCode;
            }
        });
        // Waits at most 400 rounds of 20 ms, about 8 s. Each round runs what is queued on the main
        // looper, so callbacks posted there can fire, and the loop ends as soon as either outcome
        // is set.
        for (int i = 0; i < 400 && result[0] == null && failure[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void vkeyReplyReachesTheCallback() throws Exception {
        hosts("/getvbkey", "/getvbkey");
        replies.add("<?xml version=\"1.0\"?><root><s>o</s><key>k1</key></root>");
        request();
        assertTrue(result[0].getXml().contains("<key>k1</key>"));
        assertEquals(0, result[0].getCgiCode());
    }

    @Test
    public void proxysVkeyRequestFromItsWorkerThreadReachesTheCgi() throws Exception {
        hosts("/getvbkey", "/getvbkey");
        // a CGI error: a key would go on to the native p2p proxy, which is not here
        replies.add("<?xml version=\"1.0\"?><root><s>f</s><em>61</em></root>");
        com.tencent.p2pproxy.DownloadFacade.getVbkey("vid1", 2, "vid1.mp4", "203", false, 1, 1, 7, null, null, null, null);
        // Polls for up to 10 s until the server sees the first request made from the proxy's
        // worker thread.
        for (long end = System.currentTimeMillis() + 10000; hits.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("/getvbkey", hits.get(0));
    }

    @Test
    public void error85ResyncsTheClockAndRetries() throws Exception {
        hosts("/getvbkey", "/getvbkey");
        replies.add("<?xml version=\"1.0\"?><root><s>f</s><em>85</em><type>-3</type>"
                + "<curTime>1700000000</curTime><rand>r4nd</rand></root>");
        replies.add("<?xml version=\"1.0\"?><root><s>o</s><key>k2</key></root>");
        request();
        assertTrue(result[0].getXml().contains("k2"));
        // These values come from the curTime and rand elements of the first, error-85 reply.
        assertEquals(1700000000L, MediaPlayerConfig.PlayerConfig.sServerTime);
        assertEquals("r4nd", MediaPlayerConfig.PlayerConfig.mRandKey);
        // Two requests reach the server: the error reply, then the retry that gets the key.
        assertEquals(2, hits.size());
    }

    @Test
    public void failedHostSwitchesToBackup() throws Exception {
        hosts("/down", "/getvbkey");
        replies.add("<?xml version=\"1.0\"?><root><s>o</s><key>k3</key></root>");
        request();
        assertTrue(result[0].getXml().contains("k3"));
        assertEquals("/down", hits.get(0));
    }

    @Test
    public void bothHostsDownReportNetworkFailure() throws Exception {
        hosts("/down", "/down");
        request();
        assertEquals(10001, failure[0]);
        // Both hosts answer 500, and four requests reach the server before the failure is
        // reported.
        assertEquals(4, hits.size());
    }

    @Test
    public void anEmptyReplyReportsFailure() throws Exception {
        hosts("/getvbkey", "/getvbkey");
        request();
        // No reply is queued, so the server answers 200 with an empty body.
        assertEquals(40000, failure[0]);
    }
}
