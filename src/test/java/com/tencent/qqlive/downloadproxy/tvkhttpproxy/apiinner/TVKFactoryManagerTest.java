/*
 * Checks the download proxy's managers end to end under Robolectric, through the static
 * TVKFactoryManager accessors. Each test first calls TVKTencentDownloadProxy.init, because the
 * managers read the proxy's static setup. The play tests point the host config's vinfo_url at a
 * LoopbackServer that serves a fixed XML reply. They then poll the play manager on the main looper
 * until the reply has been handled. The finally blocks reset the static config and TVKUtils so
 * later tests start from a clean state.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import testing.HostUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.client.TVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.service.TVKPlayService;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The download proxy's managers as TVKFactoryManager hands them out. */
@RunWith(RobolectricTestRunner.class)
public class TVKFactoryManagerTest {

    @Test
    public void downloadRecordIsAddedPausedResumedAndRemoved() {
        // Init runs again in each test so the proxy holds the current test's application; it
        // passes no host utils and an empty option map.
        TVKTencentDownloadProxy.init(RuntimeEnvironment.getApplication(), "10001", null,
                new HashMap<String, Object>());
        ITVKDownloadManager manager = TVKFactoryManager.getDownloadManager();
        assertTrue(manager.startDownload(new TVKDownloadParam("v500", "hd", false)));
        // Records are keyed by vid and format, so a second start of "v500"/"hd" returns false and
        // adds no record.
        assertFalse("a record is added once", manager.startDownload(new TVKDownloadParam("v500", "hd", false)));
        ITVKDownloadRecord record = manager.queryDownload("v500", "hd");
        // The record id joins the vid and the format with a dot.
        assertEquals("v500.hd", record.getRecordId());
        assertEquals(ITVKDownloadRecord.STATE_DOWNLOADING, record.getState());
        assertEquals(1, manager.getUnFinishedRecords().size());

        // Stopping pauses the record rather than dropping it, so queryDownload still finds it, now
        // in STATE_PAUSE.
        assertTrue(manager.stopDownload("v500", "hd"));
        assertEquals(ITVKDownloadRecord.STATE_PAUSE, manager.queryDownload("v500", "hd").getState());
        assertTrue(manager.resumeDownload(new TVKDownloadParam("v500", "hd", false)));
        assertEquals(ITVKDownloadRecord.STATE_DOWNLOADING, manager.queryDownload("v500", "hd").getState());

        // Only removeDownload deletes the record: afterwards the query gives null and the record
        // is no longer local.
        assertTrue(manager.removeDownload("v500", "hd"));
        assertNull(manager.queryDownload("v500", "hd"));
        assertFalse(manager.isLocalRecord("v500", "hd"));
    }

    @Test
    public void playManagerIsServedThroughTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        TVKTencentDownloadProxy.init(app, "10001", null, new HashMap<String, Object>());
        // setupService takes the service through its creation, and onBind yields the binder that
        // the shadow application returns to any bindService call for this component.
        IBinder binder = Robolectric.setupService(TVKPlayService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TVKPlayService.class), binder);
        // The config is a shared singleton, so the finally block turns the service mode off again
        // for later tests.
        TVKDownloadProxyConfig.getInstance().setUseService(true);
        try {
            // The bind's connection callback is posted to the main looper, so the looper must be
            // idled before isCacheServiceConnected can turn true.
            assertTrue(TVKFactoryManager.ensurePlayManagerService());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TVKFactoryManager.isCacheServiceConnected());
            ITVKPlayManager playManager = TVKFactoryManager.getPlayManager();
            assertTrue(playManager instanceof TVKPlayManager);
            // An equal version from the client and from the in-service manager shows that the
            // client forwards its calls to the service.
            assertEquals(TVKFactoryManager.getPlayManagerService().getCurrentVersion(), playManager.getCurrentVersion());
        } finally {
            TVKDownloadProxyConfig.getInstance().setUseService(false);
        }
    }

    @Test
    public void preloadByVidFetchesItsUrlAndStops() throws Exception {
        String xml = "<root><em>0</em><vid>v800</vid><clipcount>1</clipcount><url>http://cdn.example/</url>"
                + "<filename>v800.mp4</filename><vkey>K8</vkey></root>";
        LoopbackServer server = new LoopbackServer().route("/vinfo",
                r -> new LoopbackServer.Response(200, xml.getBytes(StandardCharsets.UTF_8)));
        // The host config sends the vinfo CGI request to the loopback route instead of a remote
        // host.
        final String hostConfig = "{\"vinfo_url\":\"" + server.url("/vinfo") + "\"}";
        try {
            Application app = RuntimeEnvironment.getApplication();
            TVKTencentDownloadProxy.init(app, "10001", HostUtils.of("guid-8", hostConfig), new HashMap<String, Object>());
            ITVKPlayManager playManager = TVKFactoryManager.getPlayManager();
            // The returned request id keys the later URL and stop calls.
            int requestId = playManager.setNextVid(app, "v800", "hd", false, false, false, 0, 0,
                    new HashMap<String, String>());
            // The URL starts empty rather than null, and the loop treats both null and empty as
            // "not ready yet".
            String url = "";
            // Polls for up to 15 s: each pass runs the posted main-looper work, then gives the
            // network thread 20 ms before asking for the URL again.
            long end = System.currentTimeMillis() + 15000;
            while ((url == null || url.isEmpty()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                url = playManager.buildPlayURLMP4(requestId, false);
            }
            assertEquals("http://cdn.example/v800.mp4?vkey=K8", url);
            playManager.stopPlay(requestId);
            // Once stopped, the request id no longer builds a URL.
            assertNull(playManager.buildPlayURLMP4(requestId, false));
        } finally {
            server.stop();
            // init installed static host utils that hold this server's address; clearing them
            // keeps later tests from reaching a stopped server.
            TVKUtils.setUtils(null);
        }
    }

    @Test
    public void cdnPlayWithoutRequestParamsKeepsTheCgiErrorForItsId() throws Exception {
        // An error reply with em 85 and exem -3 and no URL.
        String xml = "<root><em>85</em><exem>-3</exem><vid>v900</vid><clipcount>1</clipcount></root>";
        LoopbackServer server = new LoopbackServer().route("/vinfo",
                r -> new LoopbackServer.Response(200, xml.getBytes(StandardCharsets.UTF_8)));
        try {
            Application app = RuntimeEnvironment.getApplication();
            TVKTencentDownloadProxy.init(app, "10001", HostUtils.of("guid-9", "{\"vinfo_url\":\"" + server.url("/vinfo")
                    + "\"}"), new HashMap<String, Object>());
            // Goes straight to the in-process manager rather than the client.
            ITVKPlayManager playManager = TVKFactoryManager.getPlayManagerService();
            Map<String, String> params = new HashMap<String, String>();
            params.put("enableCdnPlay", "1");
            // A dynamic-proxy listener that answers every call with null; the test checks only the
            // stored error, not the listener's events.
            ITVKPlayListener listener = (ITVKPlayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {ITVKPlayListener.class}, (proxy, method, args) -> null);
            // enableCdnPlay is set, and the last argument, the request parameters, is null.
            int playId = playManager.startOnlineOrOfflinePlay(app, 3, "", "v900", "hd", false, false, 0, listener,
                    params, null);
            String error = "";
            // The update clause reads the error only after a looper pass and a 20 ms sleep, so
            // polling ends at the first non-empty string or after 15 s.
            for (long end = System.currentTimeMillis() + 15000; (error == null || error.isEmpty())
                    && System.currentTimeMillis() < end; error = playManager.getPlayErrorCodeStr(playId)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The error string stored for the play id carries the reply's em 85 (inside 1300085)
            // and its exem -3 after the dot.
            assertEquals("101;1300085.-3", error);
        } finally {
            server.stop();
            TVKUtils.setUtils(null);
        }
    }
}
