/*
 * Drives the ad view and the ad service against the shared loopback ad server, and checks what
 * reaches the listener under the app ad config's limits; it also covers cookies and JSON report
 * posting. Each test sets the server's ad XML from the item and ads helpers, then calls load. load
 * requests ads for a vid and idles the main looper until the listener reports success or failure.
 * The test then looks at the received items, the failure code and the server's request log.
 * AdServer is reused by the other ad and proxy tests: it starts one server for the run and writes
 * its URLs into the ad SDK's config preferences. tearDown resets the three ad config limits and
 * the server delay, since both are static and outlive a test.
 */
package com.tencent.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.network.CookieStoreImpl;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.service.AdLoad;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppConfigController;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ad view's loading of pre-roll ads from a loopback ad server, and its filtering rules. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * Static so the static item helper can build URLs; every setUp stores the one server that
     * AdServer.start returns.
     */
    private static LoopbackServer server;

    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Filled by the listener callbacks: a successful load leaves failed null and a failed one
     * leaves received null, and the tests assert on both.
     */
    private volatile AdVideoItem[] received;
    private volatile ErrorCode failed;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        AppAdConfig.getInstance().setMaxAdAmount(AppAdConfig.NOT_SET);
        AppAdConfig.getInstance().setMaxSameAdInterval(AppAdConfig.NOT_SET);
        AppAdConfig.getInstance().setMaxAdFrequencyPerDay(AppAdConfig.NOT_SET);
        AdServer.delayMs = 0;
    }

    /**
     * Builds one ad item; for example item(1001, "adv1", 15) gives an item with duration 15 whose
     * media URL ends in /media/adv1.mp4 and whose report URL carries oid=1001.
     */
    private static String item(long oid, String vid, int duration) {
        return "<item><order_id>" + oid + "</order_id><type>1</type><duration>" + duration + "</duration>"
                + "<link>" + server.url("/click") + "</link><reportUrl>" + server.url("/report?oid=" + oid)
                + "</reportUrl><ReportTime>0</ReportTime><image><vid>" + vid + "</vid><cs>1024</cs><url>"
                + server.url("/media/" + vid + ".mp4") + "</url></image></item>";
    }

    /**
     * Wraps the items in a root with a fixed ad location; passing "" gives an empty adList for the
     * no-ad case.
     */
    private static String ads(String items) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList>" + items + "</adList></root>";
    }

    /**
     * Uses the application context and never attaches the view. It waits up to 15 seconds, idling
     * the main looper every 20 ms, until either callback releases the latch; if neither arrives,
     * received and failed both stay null and the test's asserts fail.
     */
    private AdView load(String vid) throws Exception {
        AdView adView = new AdView(RuntimeEnvironment.getApplication());
        adView.setAdListener(new AdListener() {
            public void onReceiveAd(AdVideoItem[] videoItems, int nAdIndex) { received = videoItems; done.countDown(); }
            public void onFailed(ErrorCode errorType) { failed = errorType; done.countDown(); }
            public int reportPlayPosition() { return 0; }
            public void onSkipAdClicked() { }
            public void onForceSkipAd(boolean isForce) { }
            public void onWarnerTipClick() { }
            public void onLandingViewWillPresent() { }
            public void onLandingViewPresented() { }
            public void onLandingViewClosed() { }
            public void onReturnClicked() { }
            public void onFullScreenClicked() { }
            public int getDevice() { return 1; }
            public void onSeekAd(int iseekPosition) { }
            public void onPauseApplied() { }
            public void onResumeApplied() { }
            public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) { }
            public void onIvbDestoryed() { }
            public void onReceiveAdSelector(int iSlotId) { }
            public void onVolumnChange(float nVolumn) { }
            public Object onCustomCommand(String command, Object params) { return null; }
        });
        adView.loadAd(new AdRequest(vid, "cid1", 1));
        long end = System.currentTimeMillis() + 15000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adView;
    }

    @Test
    public void loadAdHandsThePlayerTheAdVideos() throws Exception {
        AdServer.adXml = ads(item(1001, "adv1", 15) + item(1002, "adv2", 5));
        load("vid-a");
        assertNull(failed);
        assertNotNull(received);
        // Both items arrive in XML order, so index 0 holds the first item's vid, duration and
        // media URL.
        assertEquals(2, received.length);
        assertEquals("adv1", received[0].getVid());
        assertEquals(15, received[0].getDuration());
        assertEquals(server.url("/media/adv1.mp4"), received[0].getUrlList().get(0));
        // The ad request goes to /livemsg with the vid in its URI, which ties this server hit to
        // this load.
        assertTrue(AdServer.received("/livemsg", "vid=vid-a"));
    }

    @Test
    public void maxAdAmountKeepsTheFirstAds() throws Exception {
        // A limit of 1 keeps items from the front: adv3 (duration 15) stays and adv4 (5) is
        // dropped.
        AppAdConfig.getInstance().setMaxAdAmount(1);
        AdServer.adXml = ads(item(2001, "adv3", 15) + item(2002, "adv4", 5));
        load("vid-b");
        assertEquals(1, received.length);
        assertEquals("adv3", received[0].getVid());
    }

    @Test
    public void adsPlayedWithinTheSameAdIntervalAreDropped() throws Exception {
        AppAdConfig.getInstance().setMaxSameAdInterval(600);
        // Marks order 3001 as played; with a same-ad interval of 600 the only item is filtered
        // out, leaving no ad, and the load fails with code 602.
        AppConfigController.getInstance().markAdPlayed(3001);
        AdServer.adXml = ads(item(3001, "adv5", 15));
        load("vid-c");
        assertNull(received);
        assertEquals(602, failed.getCode());
    }

    @Test
    public void theDailyAdCapStopsTheRequest() throws Exception {
        AppAdConfig.getInstance().setMaxAdFrequencyPerDay(1);
        // One play recorded against a daily cap of 1 means the cap is already reached.
        AppConfigController.getInstance().setAdPlayedLastTime();
        AppConfigController.getInstance().increaseAdPlayedAmount();
        AdServer.adXml = ads(item(4001, "adv6", 15));
        load("vid-e");
        assertNull(received);
        assertEquals(601, failed.getCode());
        // No /livemsg hit for this vid shows that the cap stops the request before it is sent, not
        // that it filters the answer (failure 601).
        assertTrue(!AdServer.received("/livemsg", "vid=vid-e"));
    }

    @Test
    public void anEmptyAdListFailsWithNoAd() throws Exception {
        AdServer.adXml = ads("");
        load("vid-d");
        assertNull(received);
        // An adList with no items fails with 101 rather than delivering an empty array.
        assertEquals(101, failed.getCode());
    }

    /** A load for the next video while the last ad still shows: that ad is skipped, the new one delivered. */
    @Test
    public void aLoadWhileAnAdShowsDeliversTheNewAd() throws Exception {
        AdServer.adXml = ads(item(6001, "adv8", 15));
        AdView adView = load("vid-g");
        // Attaching makes the first ad the one showing when the next load starts.
        adView.attachTo(new FrameLayout(RuntimeEnvironment.getApplication()));
        // Cleared because the done latch was already counted down by the first load, so the loop
        // below must poll received instead.
        received = null;
        // The 300 ms delay keeps the second response pending while the first ad is still attached.
        AdServer.delayMs = 300;
        adView.loadAd(new AdRequest("vid-h", "cid1", 1));
        for (long end = System.currentTimeMillis() + 5000; received == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AdServer.received("/livemsg", "vid=vid-h"));
        assertNotNull(received);
    }

    @Test
    public void attachingToAnotherContainerMovesTheAdThere() throws Exception {
        AdServer.adXml = ads(item(7001, "adv9", 15));
        AdView adView = load("vid-j");
        adView.attachTo(new FrameLayout(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout next = new FrameLayout(RuntimeEnvironment.getApplication());

        adView.attachTo(next);
        shadowOf(Looper.getMainLooper()).idle();

        // The second attachTo must re-parent the view; it ends up only in the newer container.
        assertEquals(next, adView.getParent());
    }

    @Test
    public void aSessionCookieIsSentBackAndASavedOneOutlivesTheNextStartsSave() throws Exception {
        AdServer.adXml = ads(item(5001, "adv7", 15));
        load("vid-f"); // the ad view's load installs the ad SDK's cookie handler
        URI uri = URI.create(server.url("/livemsg"));

        // A cookie set without max-age or expires lasts while the process runs.
        CookieHandler.getDefault().put(uri, Collections.singletonMap("Set-Cookie", Arrays.asList("sid=s1")));
        // The handler's Cookie header list prints as "[sid=s1]", so the session cookie comes back
        // unchanged for the same URI.
        assertEquals("[sid=s1]", CookieHandler.getDefault().get(uri, new HashMap<>()).get("Cookie").toString());

        // A saved cookie is loaded at the next start, and that start's save keeps it.
        CookieStoreImpl store = new CookieStoreImpl();
        // Max-Age 3600 gives the cookie a lifetime, so saveToPrefs writes it to the preferences.
        store.add(uri, HttpCookie.parse("uid=u1; Max-Age=3600").get(0));
        store.saveToPrefs();
        // A fresh store loads the saved cookie and saves again; the third store still finding u1
        // shows that this save kept it.
        new CookieStoreImpl().saveToPrefs();
        assertEquals("u1", new CookieStoreImpl().get(uri).get(0).getValue());
    }

    @Test
    public void aJsonReportIsPostedInUtf8() throws Exception {
        // The title is non-ASCII, so a body encoded in anything but UTF-8 would fail the
        // byte-for-byte comparison after decoding.
        String json = "{\"title\":\"广告\"}";
        assertTrue(InternetService.doPostPing(server.url("/jsonreport"), json));
        // Takes the first /jsonreport request from the server's log and decodes its raw body as
        // UTF-8.
        assertEquals(json, new String(server.requests.stream().filter(r -> r.uri.startsWith("/jsonreport"))
                .findFirst().get().body, StandardCharsets.UTF_8));
    }

    @Test
    public void aCancelReachesTheNewerRequestAfterTheOlderOneEnds() throws Exception {
        AdServer.adXml = ads(item(6001, "adv8", 15));
        load("vid-g"); // sets up the ad SDK as a view's load does
        // Each /livemsg answer now takes 1000 ms, so the older request is still pending when the
        // newer one is issued 800 ms later.
        AdServer.delayMs = 1000;
        try {
            CountDownLatch olderEnded = new CountDownLatch(1);
            AdLoad older = new AdLoad(new AdRequest("vid-h", "cid1", 1));
            older.setRequestListener(new AdRequestListener() {
                public void onResponse(AdResponse response) { olderEnded.countDown(); }
                public void onFailed(ErrorCode errorCode) { olderEnded.countDown(); }
            });
            AdLoad newer = new AdLoad(new AdRequest("vid-i", "cid1", 1));
            AdService.getInstance().doRequest(older);
            Thread.sleep(800);
            AdService.getInstance().doRequest(newer);
            assertTrue(olderEnded.await(10, TimeUnit.SECONDS));
            // By now the older request has ended, so the cancel must reach the newer one.
            AdService.getInstance().cancelRequest();
            assertTrue(newer.isCanceled());
        } finally {
            // Cleared in finally so a failed assertion does not leave the delay on for the rest of
            // this test.
            AdServer.delayMs = 0;
        }
    }

    /**
     * The loopback ad server of the ad tests, one for the test run: the ad SDK's config singleton
     * keeps the urls it read first. /livemsg answers the ad XML a test sets (after delayMs), /img a
     * 1x1 PNG.
     */
    public static final class AdServer {
        private static final byte[] PNG = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

        /**
         * The body /livemsg returns, set by each test before its load; it starts empty.
         */
        public static volatile String adXml = "";
        /** How long /livemsg waits before it answers. */
        public static volatile long delayMs = 0;
        /**
         * Created by the first start call and kept for the process, so every test class that calls
         * start shares it and its request log.
         */
        private static LoopbackServer server;

        private AdServer() {
        }

        /** Starts the server once and points the ad SDK's own url settings (its config store) at it. */
        public static synchronized LoopbackServer start() throws Exception {
            // Only the first call creates the server. Robolectric gives each test a fresh
            // application and fresh preferences, so the writes and inits below run on every call.
            if (server == null) {
                server = new LoopbackServer()
                        .route("/livemsg", r -> {
                            try {
                                Thread.sleep(delayMs);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag and still answers, so an interrupted
                                // wait only shortens the delay.
                                Thread.currentThread().interrupt();
                            }
                            return new LoopbackServer.Response(200, adXml.getBytes(StandardCharsets.UTF_8));
                        })
                        .route("/img", r -> new LoopbackServer.Response(200, PNG))
                        .route("/", r -> new LoopbackServer.Response(200, new byte[0]));
            }
            SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE).edit();
            // Each key gets the server URL of its own path, for example "log" becomes the server's
            // /log? URL, so SDK requests to these services land in the request log.
            for (String key : new String[] {"adid", "mediahls", "log", "config", "freqUrl", "mmaconfig",
                    "exceptionurl", "feedback", "updateurl", "secclick", "template"}) {
                e.putString(key, server.url("/" + key + "?"));
            }
            // The oid setting points at /livemsg, which is why ad loads appear as /livemsg
            // requests carrying the vid.
            e.putString("oid", server.url("/livemsg?"));
            e.putString("allNetworkAd", "true");
            e.putLong("updateTime", System.currentTimeMillis());
            e.commit();
            // The SDK's global context, as the ad view's first load sets it.
            Utils.initParams(RuntimeEnvironment.getApplication());
            AdUtils.init(RuntimeEnvironment.getApplication());
            return server;
        }

        /**
         * Scans every recorded request and returns true when a URI starts with the prefix and
         * contains the part anywhere, such as ("/livemsg", "vid=vid-a"); an empty part matches any
         * request under the prefix.
         */
        public static boolean received(String uriPrefix, String part) {
            for (LoopbackServer.Request r : server.requests) {
                if (r.uri.startsWith(uriPrefix) && r.uri.contains(part)) {
                    return true;
                }
            }
            return false;
        }
    }
}
