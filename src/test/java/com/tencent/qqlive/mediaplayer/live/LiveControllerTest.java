/*
 * Checks LiveController's live-info request against a loopback CGI server. setUp saves
 * UrlConfig.zbUrl, the static URL the controller requests, and points it at the server; tearDown
 * restores it. controller() attaches a listener that stores the answer and counts down a fresh
 * latch. Each test sets the reply before requesting, because the route reads it when the request
 * arrives.
 */
package com.tencent.qqlive.mediaplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveControllerTest {
    private LoopbackServer cgi;
    private String reply;
    /**
     * The listener stores the info it receives from either callback here.
     */
    private final LiveProgInfo[] got = new LiveProgInfo[1];
    /**
     * Set only by the success callback, so it stays false after a failure.
     */
    private final boolean[] succeeded = new boolean[1];
    /**
     * Made anew in setUp, so each test waits for its own callback.
     */
    private CountDownLatch done;
    private String savedZbUrl;

    @Before
    public void setUp() throws Exception {
        cgi = new LoopbackServer();
        // The lambda reads reply when a request arrives, not when the route is set up.
        cgi.route("/zb", request -> new LoopbackServer.Response(200, reply.getBytes()));
        // zbUrl is static, so it is saved here and restored in tearDown for later tests.
        savedZbUrl = UrlConfig.zbUrl;
        UrlConfig.zbUrl = cgi.url("/zb");
        done = new CountDownLatch(1);
    }

    @After
    public void tearDown() {
        UrlConfig.zbUrl = savedZbUrl;
        cgi.stop();
    }

    /**
     * Either callback fills got and releases the latch; only success sets succeeded.
     */
    private LiveController controller() {
        LiveController c = LiveFactory.getLiveController();
        c.setLiveListener(new LiveController.LiveListener() {
            public void onGetLiveInfoSucceed(LiveProgInfo info) { got[0] = info; succeeded[0] = true; done.countDown(); }
            public void onGetLiveInfoFailed(LiveProgInfo info) { got[0] = info; done.countDown(); }
        });
        return c;
    }

    @Test
    public void liveProgramPlaysFromTheCgiAnswer() throws Exception {
        // The reply gives the main URL, one backup URL, the CDN id, the timeout and the
        // definition, each checked below.
        reply = "<?xml version=\"1.0\"?><root><retcode>0</retcode><playurl>http://127.0.0.1/live.m3u8</playurl>"
                + "<backurl_list><url>http://127.0.0.1/bk.m3u8</url></backurl_list><cdnid>7</cdnid><timeout>30</timeout>"
                + "<defn>hd</defn></root>";
        TVK_UserInfo user = new TVK_UserInfo();
        user.setUin("10001");
        // The uin "10001" is expected back in the request as the qq parameter.
        controller().requestLiveInfo(user, "prog1", "hd", false, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(succeeded[0]);
        assertEquals("http://127.0.0.1/live.m3u8", got[0].getPlayUrl());
        assertEquals("http://127.0.0.1/bk.m3u8", got[0].getPlayUrls()[0]);
        assertEquals(7, got[0].getCdnId());
        assertEquals(30, got[0].getTimeout());
        // The reply has no end list, so none is parsed.
        assertNull(got[0].getEndList());
        assertEquals("hd", got[0].getNetVideoInfo().getCurDefinition().getmDefn());
        assertTrue(cgi.requests.get(0).uri.contains("progid=prog1"));
        assertTrue(cgi.requests.get(0).uri.contains("qq=10001"));
    }

    @Test
    public void cgiErrorIsToldAsFailure() throws Exception {
        // A non-zero retcode must reach the failure callback, with its code and module kept.
        reply = "<root><retcode>-3</retcode><module>10001</module></root>";
        controller().requestLiveInfo(new TVK_UserInfo(), "prog1", "hd", false, false);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(!succeeded[0]);
        assertEquals(-3, got[0].getRetCode());
        assertEquals(10001, got[0].getModule());
    }

    @Test
    public void answerLongerThanOneReadKeepsItsText() throws Exception {
        // a title of three-byte characters, longer than the 4096-byte reads
        String title = String.join("", java.util.Collections.nCopies(3000, "\u76f4"));
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><retcode>0</retcode><title>" + title
                + "</title></root>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // A separate route serves these raw bytes, and zbUrl is pointed at it.
        cgi.route("/live", request -> new LoopbackServer.Response(200, body));
        UrlConfig.zbUrl = cgi.url("/live");
        controller().requestLiveInfo(new TVK_UserInfo(), "prog1", "hd", false, false);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The title decodes intact only if the reads are joined before the text is decoded.
        assertEquals(title, got[0].getNetVideoInfo().getmTitle());
    }

    @Test
    public void stoppedControllerTellsNobody() throws Exception {
        reply = "<root><retcode>0</retcode></root>";
        LiveController c = controller();
        c.requestLiveInfo(new TVK_UserInfo(), "prog1", "hd", false, false);
        // Stopping straight after the request must keep either callback from firing, so the latch
        // must stay closed for the whole 2 s.
        c.stop();
        assertTrue(!done.await(2, TimeUnit.SECONDS));
    }
}
