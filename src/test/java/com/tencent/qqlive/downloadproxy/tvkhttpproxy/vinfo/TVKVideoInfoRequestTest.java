/*
 * Checks TVKVideoInfoRequest against a LoopbackServer with a main route and a backup vinfo route.
 * setUp points the host config at both routes, and each test then sets the reply XML or the main
 * route's status. The request helper starts a request and waits until one of its two callbacks has
 * filled result. The tests then read that array and the server's logged requests.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import testing.HostUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequestCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The video-info CGI client against a loopback CGI server. */
@RunWith(RobolectricTestRunner.class)
public class TVKVideoInfoRequestTest {
    /**
     * The server is created fresh for each test and stopped in tearDown.
     */
    private LoopbackServer server;
    /**
     * Read on the server's thread, so it is volatile; any value other than 200 makes /vinfo answer
     * with that status and the body "busy".
     */
    private volatile int mainStatus = 200;
    /**
     * Also read on the server's thread when a request arrives, so each test sets it before calling
     * request.
     */
    private volatile String vinfoXml;
    /**
     * The callback writes it: {"ok", url} on success, or {"error", code, detail} on failure.
     */
    private String[] result;

    @Before
    public void setUp() throws Exception {
        TVKTencentDownloadProxy.setApplicationContext(RuntimeEnvironment.getApplication());
        // Only /vinfo can fail; /bkvinfo always serves the XML, so a retry on the backup host can
        // succeed.
        server = new LoopbackServer()
                .route("/vinfo", r -> mainStatus == 200
                        ? new LoopbackServer.Response(200, vinfoXml.getBytes(StandardCharsets.UTF_8))
                        : new LoopbackServer.Response(mainStatus, "busy".getBytes()))
                .route("/bkvinfo", r -> new LoopbackServer.Response(200, vinfoXml.getBytes(StandardCharsets.UTF_8)));
        // Gives the client both the main CGI URL and the backup CGI URL.
        final String hostConfig = "{\"vinfo_url\":\"" + server.url("/vinfo") + "\",\"vinfo_bk_url\":\""
                + server.url("/bkvinfo") + "\"}";
        TVKUtils.setUtils(HostUtils.of("guid-1", hostConfig));
    }

    @After
    public void tearDown() {
        server.stop();
        TVKUtils.setUtils(null);
    }

    /**
     * Clears the previous result, then polls the main looper for up to 15 s until a callback has
     * run.
     */
    private void request(String vid) throws InterruptedException {
        result = null;
        new TVKVideoInfoRequest().startRequest(vid, "hd", 1, "", null, new HashMap<String, String>(),
                new TVKVideoInfoRequestCallback() {
                    public void OnSuccess(int playId, TVKCGIVideoInfo videoInfo) {
                        result = new String[] {"ok", videoInfo.getUrl()};
                    }

                    public void OnFailure(int playId, String detail, int errorCode, String response) {
                        result = new String[] {"error", String.valueOf(errorCode), detail};
                    }
                });
        long end = System.currentTimeMillis() + 15000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test when neither callback came within the deadline.
        assertNotNull(result);
    }

    private static String vinfo(String vid, int em, int exem) {
        return "<root><em>" + em + "</em><exem>" + exem + "</exem><vid>" + vid + "</vid><dltype>1</dltype>"
                + "<clipcount>1</clipcount><url>http://cdn.example/</url><filename>" + vid + ".mp4</filename>"
                + "<vkey>KEY1</vkey></root>";
    }

    @Test
    public void vinfoAnswerGivesThePlayUrl() throws Exception {
        vinfoXml = vinfo("v100", 0, 0);
        request("v100");
        assertEquals("ok", result[0]);
        assertEquals("http://cdn.example/v100.mp4?vkey=KEY1", result[1]);
        // The first logged request's body holds the form parameters, including the vid and a cKey.
        String body = new String(server.requests.get(0).body, StandardCharsets.UTF_8);
        assertTrue(body.contains("vid=v100"));
        assertTrue(body.contains("cKey="));
    }

    @Test
    public void failingHostIsRetriedOnTheBackupHost() throws Exception {
        vinfoXml = vinfo("v200", 0, 0);
        // The main route now answers 503, so success depends on the client retrying the backup
        // route, in that order.
        mainStatus = 503;
        request("v200");
        assertEquals("ok", result[0]);
        assertEquals("/vinfo", server.requests.get(0).uri);
        assertEquals("/bkvinfo", server.requests.get(1).uri);
    }

    @Test
    public void cgiErrorIsReportedWithItsCodes() throws Exception {
        vinfoXml = vinfo("v300", 85, -3);
        request("v300");
        assertEquals("error", result[0]);
        // em 85 comes back as error code 1300085, and the detail string also carries exem -3.
        assertEquals("1300085", result[1]);
        assertEquals("101;1300085.-3", result[2]);
    }
}
