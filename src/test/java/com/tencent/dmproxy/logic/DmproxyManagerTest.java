/*
 * Exercises the download-proxy manager as a host would use it. A loopback CGI server answers video
 * info requests, and the shared ad loopback server answers ad requests with two items. setUp
 * points the player's host config at the CGI server, sets the ad XML, builds an activity and
 * initializes the SDK as a release build. Each test then asks a manager for a play URL or an ad
 * list; the manager's listener records the answer and releases a latch. served opens the proxy's
 * local URLs without following redirects to see where they lead. tearDown turns the debug flag
 * back on, clears the ad config singleton by reflection, resets the parsed ad rules and stops the
 * CGI server.
 */
package com.tencent.dmproxy.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.AdViewTest;
import com.tencent.dmproxy.api.TVK_BuildConfig;
import com.tencent.dmproxy.api.TVK_IDMProxy;
import com.tencent.dmproxy.api.TVK_UserInfo;
import com.tencent.dmproxy.api.TVK_VideoUrlInfo;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.sdk.TVKSdkManager;
import com.tencent.videoad.VideoAd;
import com.tencent.videoad.adInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 004's download-proxy SDK as a host calls it: init, a play URL with its pre-roll ads, stop, ad UI, ad rules. */
@RunWith(RobolectricTestRunner.class)
public class DmproxyManagerTest {
    private LoopbackServer cgi;
    private LoopbackServer ads;
    private Activity activity;
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile TVK_VideoUrlInfo received;
    private volatile String errorMsg;

    @Before
    public void setUp() throws Exception {
        // A request body containing vid=missing gets a failure answer; any other gets one 60-unit
        // file a.mp4 whose URL base is this server's /media/. The lambda reads cgi only when a
        // request is served, after the field is assigned.
        cgi = new LoopbackServer().route("/getvinfo", request -> new LoopbackServer.Response(200,
                (new String(request.body, StandardCharsets.UTF_8).contains("vid=missing")
                        ? "<?xml version=\"1.0\"?><root><s>f</s><em>61</em></root>"
                        : "<?xml version=\"1.0\"?><root><s>o</s><vl><vi><fn>a.mp4</fn><td>60</td><fs>1000</fs><ul><ui><url>"
                        + cgi.url("/media/") + "</url></ui></ul></vi></vl></root>").getBytes(StandardCharsets.UTF_8)));
        // Primary and backup video info hosts both point at the same loopback route.
        ConfigUrl.parseHostConfig("{\"player_host_config\":{\"vinfo_cgi_host\":\"" + cgi.url("/getvinfo")
                + "\",\"vinfo_cgi_host_bk\":\"" + cgi.url("/getvinfo") + "\"}}");
        // the ad SDK's server settings point at the loopback ad server
        ads = AdViewTest.AdServer.start();
        // Two ads, 15 and 5 long, so a play URL with both has an ad total of 20.
        AdViewTest.AdServer.adXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList>" + ad(5001, "adv1", 15) + ad(5002, "adv2", 5) + "</adList></root>";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a release host: a debug build lifts the ad limits and turns the ad SDK's log on
        TVK_BuildConfig.setDebugEnable(false);
        TVKSdkManager.initSdk(activity, "test-key");
        SdkUtil.init(activity, "10001");
    }

    @After
    public void tearDown() throws Exception {
        TVK_BuildConfig.setDebugEnable(true);
        // the ad rules this test's requests applied to the ad SDK's app config go with it
        Field appAdConfig = AppAdConfig.class.getDeclaredField("instance");
        appAdConfig.setAccessible(true);
        appAdConfig.set(null, null);
        MediaPlayerConfig.parseAdConfig("{\"ret\":0}");
        cgi.stop();
    }

    /**
     * Like the ad view tests' item, but without a report URL; the media URL is /media/<vid>.mp4 on
     * the ad server.
     */
    private String ad(long oid, String vid, int duration) {
        return "<item><order_id>" + oid + "</order_id><type>1</type><duration>" + duration + "</duration><link>"
                + ads.url("/click") + "</link><ReportTime>0</ReportTime><image><vid>" + vid + "</vid><cs>1024</cs><url>"
                + ads.url("/media/" + vid + ".mp4") + "</url></image></item>";
    }

    /**
     * Each call makes a new manager, but all share one latch and one pair of result fields, so a
     * test can wait for only one answer.
     */
    private DmproxyManager listening() {
        DmproxyManager proxy = new DmproxyManager();
        proxy.setOnGetRecieveUrl(new TVK_IDMProxy.OnGetRecieveUrlListener() {
            public void onGetRecieveUrl(TVK_VideoUrlInfo info) {
                received = info;
                answered.countDown();
            }

            public void onGetRecieveUrlError(int code, String msg) {
                errorMsg = msg;
                answered.countDown();
            }
        });
        return proxy;
    }

    private void awaitAnswer() throws InterruptedException {
        // At most 750 waits of 20 ms each, about 15 seconds, idling the main looper between them;
        // it returns quietly on timeout and the caller's asserts report it.
        for (int i = 0; i < 750 && !answered.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Asserts success before returning the manager, so callers can go on to stop the play or
     * attach its ad view.
     */
    private DmproxyManager requestPlayUrl(String cid) throws Exception {
        DmproxyManager proxy = listening();
        proxy.buildPlayUrlReqCGI(activity, new TVK_UserInfo(), "vid1", cid, "hd", false, false);
        awaitAnswer();
        assertNull(errorMsg);
        assertNotNull(received);
        return proxy;
    }

    /** Where the proxy's local URL redirects to, or its status when it doesn't. */
    private static String served(String localUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(localUrl).openConnection();
        // Redirects are not followed so a 302's Location can be read; any other status comes back
        // as its number, for example "404" once a play is stopped.
        c.setInstanceFollowRedirects(false);
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : String.valueOf(c.getResponseCode());
    }

    @Test
    public void sdkInitStartsTheDownloadProxy() throws Exception {
        // setUp already ran init, so both isInit flags are cleared by reflection to make the init
        // below run again.
        for (Class<?> c : new Class<?>[] { SdkUtil.class, DownloadConfig.class }) {
            Field isInit = c.getDeclaredField("isInit");
            isInit.setAccessible(true);
            isInit.set(null, false);
        }
        SdkUtil.init(activity, "10001");
        assertTrue(DownloadConfig.IsInit());
    }

    @Test
    public void initKeepsTheFirstKeyAndTheKeyIsRefused() {
        String key = TVKSdkManager.getAppKey();
        TVKSdkManager.initSdk(activity, "another-key");
        assertNotNull(key);
        assertEquals(key, TVKSdkManager.getAppKey());
        // A second init with another key keeps the first one, and "test-key" is not authorized.
        assertFalse(SdkUtil.isAuthorized());
    }

    @Test
    public void playUrlComesWithItsPreRollAdsAsLocalUrls() throws Exception {
        requestPlayUrl("cid1");
        // The local video URL redirects to the CGI's URL base plus the file name: /media/ + a.mp4.
        assertEquals(cgi.url("/media/a.mp4"), served(received.getVideoUrl()));
        assertTrue(received.isUseAd());
        assertEquals(2, received.getAdCount());
        // 15 + 5 = 20: the total is the sum of both ads' durations.
        assertEquals(20, received.getAdAllTime());
        adInfo first = received.getAdList().get(0);
        assertEquals(0, first.getIndex());
        assertEquals(15, first.getDurtion());
        assertEquals(ads.url("/media/adv1.mp4"), served(first.getLocalUrl()));
        assertEquals(ads.url("/media/adv2.mp4"), served(received.getAdList().get(1).getLocalUrl()));
    }

    @Test
    public void anAdUrlWithAQueryStringIsServedWhole() throws Exception {
        // The XML's &amp; is a plain & in the ad URL, and the local URL must redirect to that URL
        // with its whole query string.
        AdViewTest.AdServer.adXml = AdViewTest.AdServer.adXml.replace("adv1.mp4", "adv1.mp4?a=1&amp;b=2");
        requestPlayUrl("cid1");
        assertEquals(ads.url("/media/adv1.mp4?a=1&b=2"), served(received.getAdList().get(0).getLocalUrl()));
    }

    @Test
    public void playUrlWithoutAdsReachesTheListener() throws Exception {
        // the ad server has no ad for the vid: the ad SDK answers "no ad" (101)
        AdViewTest.AdServer.adXml = AdViewTest.AdServer.adXml.replaceAll("<adList>.*</adList>", "<adList></adList>");
        requestPlayUrl("cid1");
        assertEquals(cgi.url("/media/a.mp4"), served(received.getVideoUrl()));
        assertFalse(received.isUseAd());
    }

    @Test
    public void failedPlayUrlIsReportedAfterItsAds() throws Exception {
        // The vid "missing" makes the CGI answer with a failure, so only the error callback fires
        // and received stays null.
        listening().buildPlayUrlReqCGI(activity, new TVK_UserInfo(), "missing", "cid1", "hd", false, false);
        awaitAnswer();
        assertNull(received);
        assertNotNull(errorMsg);
    }

    @Test
    public void adListAloneReachesTheListener() throws Exception {
        listening().getAdList(activity, "vid1", "cid1", new TVK_UserInfo());
        awaitAnswer();
        // An ad-list-only request has no video URL but still carries both ads as local URLs.
        assertNull(received.getVideoUrl());
        assertEquals(2, received.getAdCount());
        assertEquals(ads.url("/media/adv1.mp4"), served(received.getAdList().get(0).getLocalUrl()));
    }

    @Test
    public void stopPlayEndsOnlyThePlayItStarted() throws Exception {
        DmproxyManager proxy = requestPlayUrl("cid1");
        // A different data id leaves this play served; only its own id makes the local URL answer
        // 404.
        proxy.stopPlay(received.getDataId() + 100);
        assertEquals(cgi.url("/media/a.mp4"), served(received.getVideoUrl()));
        proxy.stopPlay(received.getDataId());
        assertEquals("404", served(received.getVideoUrl()));
    }

    @Test
    public void adViewOverThePlayerForwardsItsReturnClick() throws Exception {
        DmproxyManager proxy = requestPlayUrl("cid1");
        FrameLayout page = new FrameLayout(activity);
        View player = new View(activity);
        page.addView(player);
        activity.setContentView(page);
        // without a position listener the ad is not attached
        proxy.adViewAttachTo(player);
        shadowOf(Looper.getMainLooper()).idle();
        // The page still holds only the player, so no ad view was added.
        assertEquals(1, page.getChildCount());

        AtomicInteger returnedAt = new AtomicInteger(-1);
        proxy.setOnReportPlayPositionListener(() -> 0);
        proxy.setOnReturnClick(returnedAt::set);
        proxy.adViewAttachTo(player);
        shadowOf(Looper.getMainLooper()).idle();
        // With the position listener set, attaching adds the ad view as the second child of the
        // player's parent.
        AdView adView = (AdView) page.getChildAt(1);
        for (int i = 0; i < adView.getChildCount(); i++) {
            View child = adView.getChildAt(i);
            // Clicks each clickable child group whose first child is a Button, which is where the
            // return control is expected.
            if (child.hasOnClickListeners() && child instanceof ViewGroup
                    && ((ViewGroup) child).getChildAt(0) instanceof Button) {
                child.performClick();
            }
        }
        // 0 rather than the initial -1 shows the return callback ran.
        assertEquals(0, returnedAt.get());
    }

    @Test
    public void returnClickLeavesTheAdsFullScreenAmongOtherWindowFlags() throws Exception {
        DmproxyManager proxy = requestPlayUrl("cid1");
        AtomicInteger exits = new AtomicInteger();
        AtomicInteger returnedAt = new AtomicInteger(-1);
        proxy.setOnFullScreenClick(() -> { });
        proxy.setOnExitFullScreenClick(exits::incrementAndGet);
        proxy.setOnReturnClick(returnedAt::set);
        // Keep-screen-on is set next to full screen, so the exit must work with other window flags
        // present.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        proxy.lisMainadlistener.onFullScreenClick();
        // After a full-screen click, a return click exits full screen once and does not reach the
        // return callback, which stays at -1.
        proxy.lisMainadlistener.onReturnClicked(7);
        assertEquals(1, exits.get());
        assertEquals(-1, returnedAt.get());
    }

    @Test
    public void adRulesOfTheCidLimitItsAds() throws Exception {
        // A rule of one ad per video for this cid keeps only the first ad, so the count is 1 and
        // the total is its 15.
        MediaPlayerConfig.parseAdConfig("{\"ret\":0,\"adver_list\":[{\"cid\":\"cid_one_ad\","
                + "\"gController\":{\"num_of_ad_for_one_video\":1}}]}");
        requestPlayUrl("cid_one_ad");
        assertEquals(1, received.getAdCount());
        assertEquals(15, received.getAdAllTime());
    }

    @Test
    public void fetchedAdRulesOfTheCidLimitItsAds() throws Exception {
        // The same one-ad rule, but fetched from a CGI route instead of parsed directly.
        String rules = "{\"ret\":0,\"adver_list\":[{\"cid\":\"cid_fetched\",\"gController\":{\"num_of_ad_for_one_video\":1}}]}";
        cgi.route("/commdatav2", request -> new LoopbackServer.Response(200, rules.getBytes(StandardCharsets.UTF_8)));
        UrlConfig.parseHostConfig(new JSONObject("{\"host_config\":{\"ad_config_cgi_host\":\"" + cgi.url("/commdatav2") + "\"}}"));
        Field last = com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.class.getDeclaredField("lastAdUpdateTime");
        last.setAccessible(true);
        // lastAdUpdateTime is zeroed by reflection before the asynchronous update is started.
        last.set(null, 0L);
        com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.updateAdConfigAsync();
        // Polls for up to 15 seconds until the config for cid_fetched reports that cid, meaning
        // the fetched rules have been parsed.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && !"cid_fetched".equals(VideoAd.getAdConfig("cid_fetched").getCid()); ) {
            Thread.sleep(20);
        }
        requestPlayUrl("cid_fetched");
        assertEquals(1, received.getAdCount());
    }
}
