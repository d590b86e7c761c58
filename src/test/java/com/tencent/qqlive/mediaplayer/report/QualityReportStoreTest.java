package com.tencent.qqlive.mediaplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quality reports: the statistics library's stand-in sends them to the report server the settings
 * name, here a port of this machine where nothing listens (the default host's name lookup may take
 * seconds), so each report the sender cannot send takes the code's own fallback and is kept in the
 * report database (given SQL) for a later send; only play-count reports are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityReportStoreTest {
    private Context context;
    private PlayerQualityReport report;
    private final String savedHost = UrlConfig.mdevstatHost;
    private final short savedPort = UrlConfig.mdevstatPort;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        UrlConfig.mdevstatHost = "127.0.0.1";
        UrlConfig.mdevstatPort = 1;
        // the sender and the report database live once per process: an earlier test's went with its application.
        // release quits the sender's looper, whose thread sets the handler only once it runs: wait for it
        Field instance = Statistic.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Statistic sender = (Statistic) instance.get(null);
        for (int i = 0; i < 500 && sender != null && sender.handler == null; i++) {
            Thread.sleep(10);
        }
        Statistic.release();
        for (String name : new String[] {"sInstance", "mDb"}) {
            Field field = ReportDatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        TVK_SDKMgr.initSdk(context, "example-key", "10001");
        // the reporter as the manager makes it, with its statistics sender
        report = new PlayerQualityReport(context);
    }

    @After
    public void tearDown() {
        UrlConfig.mdevstatHost = savedHost;
        UrlConfig.mdevstatPort = savedPort;
    }

    /** The stored record whose given key has the given value, or null. */
    private HashMap<String, String> stored(String key, String value) {
        for (Map.Entry<Integer, HashMap<String, String>> e : ReportDatabaseHelper.getInstance(context).getAllRecords().entrySet()) {
            if (value.equals(e.getValue().get(key))) {
                return e.getValue();
            }
        }
        return null;
    }

    @Test
    public void aPlayCountReportThatCannotBeSentIsStoredWithItsFields() throws Exception {
        // as the manager reports the main video's info request
        report.setVid("qr-vid1");
        report.setPlaySourceType(1);
        report.reportVV(context, null, 0, 6, 0, 0, 3, 1, null);
        HashMap<String, String> record = null;
        for (int i = 0; i < 1000 && record == null; i++) {
            Thread.sleep(10);
            record = stored("vid", "qr-vid1");
        }
        assertNotNull(record);
        assertEquals("13", record.get("cmd"));
        assertEquals("6", record.get("report_type"));
        assertEquals("3", record.get("serial_number"));
        assertEquals("1", record.get("hot_play_flag"));
    }

    @Test
    public void onlyPlayCountReportsAreKeptWhileNoCacheSizeIsSet() {
        HashMap<String, String> vod = new HashMap<>();
        vod.put("cmd", "8");
        vod.put("vid", "qr-vod");
        Statistic.reportOrCache(vod, JniReport.REPORT_HOST);
        assertNull(stored("vid", "qr-vod"));

        HashMap<String, String> vv = new HashMap<>();
        vv.put("cmd", "13");
        vv.put("vid", "qr-vv");
        Statistic.reportOrCache(vv, JniReport.REPORT_HOST);
        assertNotNull(stored("vid", "qr-vv"));
    }

    /** A report server on this machine, the reports' port pointed at it. */
    private static LoopbackServer reportServer() throws Exception {
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, new byte[0]));
        UrlConfig.mdevstatPort = (short) new URL(server.url("/")).getPort();
        return server;
    }

    @Test
    public void aStoredReportReachesTheReportServerWithTheNextOneSent() throws Exception {
        HashMap<String, String> vv = new HashMap<>();
        vv.put("cmd", "13");
        vv.put("vid", "qr-stored");
        Statistic.reportOrCache(vv, JniReport.REPORT_HOST);
        assertNotNull(stored("vid", "qr-stored"));

        LoopbackServer server = reportServer();
        try {
            HashMap<String, String> vod = new HashMap<>();
            vod.put("cmd", "8");
            vod.put("vid", "qr-vod");
            Statistic.reportOrCache(vod, JniReport.REPORT_HOST);
            // the vod report went, and the stored one after it
            assertNull(stored("vid", "qr-stored"));
            String sent = "";
            for (LoopbackServer.Request request : server.requests) {
                sent += new String(request.body) + "\n";
            }
            assertTrue(sent, sent.matches("(?s)(.*\n)?cmd=8&.*qr-vod.*\ncmd=13&.*qr-stored.*"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLiveReportSendsBothItsServerAddressAndItsReportType() throws Exception {
        LoopbackServer server = reportServer();
        try {
            HashMap<String, String> live = new HashMap<>();
            live.put("cmd", "9");
            live.put("svr_ip", "127.0.0.9");
            live.put("report_type", "2");
            Statistic.reportOrCache(live, JniReport.REPORT_HOST);
            String sent = new String(server.requests.get(0).body);
            assertTrue(sent, sent.matches("cmd=9(&.*)?&143=127\\.0\\.0\\.9(&.*)?&1301=2(&.*)?"));
        } finally {
            server.stop();
        }
    }
}
