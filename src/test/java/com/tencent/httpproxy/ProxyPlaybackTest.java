/*
 * Runs the proxy playback path against a local HTTP server that stands in for the video-info
 * service. Each test gets a fresh server, whose address is written into the host config so that
 * both the main and the backup info hosts point at it. A facade is started, its listener records
 * either the parsed info or an error code and releases a latch, and the test waits on that latch
 * before it checks the proxy's redirect URL or its HTTP endpoints. Stopping a play is expected to
 * leave its proxy URL answering 404.
 */
package com.tencent.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.dmproxy.api.TVK_HttpApi;
import com.tencent.dmproxy.api.TVK_VideoUrlInfo;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyPlaybackTest {
    private HttpServer cgi;
    private String base;
    /**
     * One-element arrays, so that the anonymous listener can store the result that the test thread
     * reads back after the latch opens.
     */
    private final IGetvinfoResult[] info = new IGetvinfoResult[1];
    private final int[] error = new int[] { 0 };
    /**
     * Counted down by whichever of the info or error callbacks fires first, so one answer of
     * either kind releases the waiting test.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, so parallel runs do not collide.
        cgi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cgi.createContext("/getvinfo", exchange -> {
            String q = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // The request body carries the query. A vid of "missing" gets a failure document with
            // code 61. Any other vid gets a success document with download type 1, file a.mp4, a
            // duration of 60.5, a size of 1000 and a media base under this server.
            byte[] body = (q.contains("vid=missing")
                    ? "<?xml version=\"1.0\"?><root><s>f</s><em>61</em></root>"
                    : "<?xml version=\"1.0\"?><root><s>o</s><dltype>1</dltype><vl><vi><fn>a.mp4</fn><td>60.5</td><fs>1000</fs>"
                            + "<ul><ui><url>" + base + "/media/</url></ui></ul></vi></vl></root>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        cgi.start();
        // The handler reads base only when a request arrives, so setting it after start is enough
        // as long as nothing is requested before this line.
        base = "http://127.0.0.1:" + cgi.getAddress().getPort();
        // Both the main and the backup info host point at the stub, so a retry on the backup still
        // reaches it.
        ConfigUrl.parseHostConfig("{\"player_host_config\":{\"vinfo_cgi_host\":\"" + base
                + "/getvinfo\",\"vinfo_cgi_host_bk\":\"" + base + "/getvinfo\"}}");
    }

    @After
    public void tearDown() {
        cgi.stop(0);
    }

    /**
     * Initialises the auto-selected facade with /tmp for both paths, and installs a listener in
     * which only the info and error callbacks record anything.
     */
    private IDownloadFacade initedFacade() {
        IDownloadFacade auto = FacadeFactory.getAutoFacade();
        auto.init("/tmp", "/tmp", "", new ArrayList<UserDataClass>());
        auto.setPlayListener(new IPlayListener() {
            public void onPlayProgress(long curPosition, long duration) { }
            public void onPlayInfoData(int id, IGetvinfoResult result) { info[0] = result; answered.countDown(); }
            public void onPlayInfoError(int playType, int err) { error[0] = err; answered.countDown(); }
            public void onPlayError(int err) { }
            public long getPlayerBufferLength() { return 0; }
            public long getCurrentPosition() { return 0; }
            public int getCurrentPlayClipNo() { return 0; }
            public long getAdvRemainTime() { return 0; }
            public void onCurrentPlayClipDownLoadFinish(int downType, int clipNo) { }
            public void onCurrentPlayClipConnectFailed(int clipNo) { }
            public void onCurrentPlayClipConnectSuccess(int clipNo) { }
        });
        return auto;
    }

    @Test
    public void playsThroughTheLocalProxy() throws Exception {
        IDownloadFacade auto = initedFacade();
        int id = auto.startPlayEx_V5(2, "cid", "vid1", "mp4", false, false, "", new HashMap<String, String>());
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // The stub's duration of 60.5 is expected back as 60.
        assertEquals(60, info[0].getDuration());
        // the player's play manager builds the URL for the video's download type (1: mp4)
        String proxyUrl = new PlayManager().buildPlayURLMP4(id, false);
        HttpURLConnection c = (HttpURLConnection) new URL(proxyUrl).openConnection();
        // With redirects left unfollowed, the 302 and its Location header can be read directly
        // instead of the media request.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "/media/a.mp4", c.getHeaderField("Location"));
        auto.stopPlay(id);
        // After stopPlay the facade no longer builds a URL for that id, and the proxy URL built
        // earlier answers 404.
        assertNull(auto.buildPlayURLMP4(id, false));
        assertEquals(404, ((HttpURLConnection) new URL(proxyUrl).openConnection()).getResponseCode());
    }

    @Test
    public void unknownVideoReportsInfoError() throws Exception {
        IDownloadFacade auto = initedFacade();
        auto.startPlayEx_V5(2, "cid", "missing", "mp4", false, false, "", new HashMap<String, String>());
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // The failure document leads only to the error callback: no info is stored, and a non-zero
        // error code is recorded.
        assertNull(info[0]);
        assertTrue(error[0] != 0);
    }

    @Test
    public void nonP2pProxyIsSelectedWithoutP2p() {
        // With only the non-P2P proxy present, selection for vid1 is expected to fall back to
        // NONP2P.
        assertTrue(FacadeFactory.isNonP2PExist());
        assertTrue(!FacadeFactory.isP2PExist());
        assertNotNull(FacadeFactory.selectType("", "vid1", ""));
        assertEquals(FacadeFactory.NONP2P, FacadeFactory.getCurrentSelectType());
    }

    @Test
    public void startPlayAnswersUrlAndStopPlayEndsIt() throws Exception {
        // Talks to the proxy's own HTTP server directly through the startplay and stopplay
        // endpoints, without going through the facade.
        String addr = FacadeFactory.getFacade(FacadeFactory.NONP2P).getLocalHttpSvrAddr();
        TVK_VideoUrlInfo url = TVK_HttpApi.parseGetUrlRet(
                TVK_HttpApi.fetchTextFromUrl("http://" + addr + "/startplay?vid=vid1&defn=hd&format=4"));
        assertEquals("hd", url.getCurDefinition());
        assertTrue(url.getVideoUrl().startsWith("http://" + addr + "/play/"));
        TVK_HttpApi.fetchTextFromUrl("http://" + addr + "/stopplay?dataid=" + url.getDataId());
        assertEquals(404, ((HttpURLConnection) new URL(url.getVideoUrl()).openConnection()).getResponseCode());
        // The stub's failure answer for "missing" is expected to make startplay return something
        // that parses to null.
        assertNull(TVK_HttpApi.parseGetUrlRet(
                TVK_HttpApi.fetchTextFromUrl("http://" + addr + "/startplay?vid=missing&defn=hd&format=4")));
    }
}
