/*
 * Exercises the pause image ad in two ways. One uses PauseFrameAd directly, reporting through
 * FrameAd.Listener; the other uses the frame-ad manager from AdMgrFactory.createAdMgr, driven by
 * player events fed in as a PlayerEventListener. Each test points AdServer at XML for one type-2
 * item whose click, report and image URLs are on the loopback server. It waits on the latch the
 * listener counts down, then idles the looper once more so the ad's views are attached before the
 * asserts. done and result are shared; clickPause swaps in a new latch and clears result so that a
 * second pause waits for its own answer.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The pause frame ad: an image ad loaded from a loopback ad server when playback pauses. */
@RunWith(RobolectricTestRunner.class)
public class PauseFrameAdTest {
    /**
     * The loopback ad server, started before each test; pauseAd builds its URLs from it.
     */
    private LoopbackServer server;
    /**
     * volatile because clickPause replaces the latch, and listener callbacks then count down the
     * new one.
     */
    private volatile CountDownLatch done = new CountDownLatch(1);
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
    }

    /**
     * XML for one pause ad whose image path and vid carry the order id, so the image request can
     * be matched; for example, order 5001 fetches /img/5001.png.
     */
    private String pauseAd(long oid) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid></adLoc>"
                + "<adList><item><order_id>" + oid + "</order_id><type>2</type><link>" + server.url("/click")
                + "</link><reportUrl>" + server.url("/report") + "</reportUrl><image><vid>img" + oid
                + "</vid><url>" + server.url("/img/" + oid + ".png") + "</url></image></item></adList></root>";
    }

    /**
     * Creates the ad in the given container, requests it, and returns after a listener callback or
     * after 15 s.
     */
    private PauseFrameAd load(FrameLayout container) throws Exception {
        PauseFrameAd ad = new PauseFrameAd(RuntimeEnvironment.getApplication(), container);
        ad.setListener(new FrameAd.Listener() {
            public void onAdReady(AdType adtype, Object obj) { result = "ready " + adtype; done.countDown(); }
            public void onAdError(AdType adtype, int code, String msg) { result = "error " + code; done.countDown(); }
            public boolean isSkippable(AdType adType) { return false; }
            public long getPlayPosition(AdType adType) { return 0; }
            public void onLandingViewWillPresent(AdType adType) { }
            public void onLandingViewClosed(AdType adType) { }
            public void onPauseApplied(AdType adType) { }
            public void onResumeApplied(AdType adType) { }
            public void onAdEnded(AdType adtype) { result = "ended"; done.countDown(); }
            public Object onCustomCommand(AdType adType, String cmd, Object obj) { return null; }
        });
        ad.loadPauseAd(new TVKPlayerVideoInfo(2, "vid-p", "cid-p"), "hd", new TVKUserInfo("10001", ""));
        long end = System.currentTimeMillis() + 15000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the latch, so view work posted along with the callback has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void pauseAdImageIsShownInTheContainer() throws Exception {
        AdServer.adXml = pauseAd(5001);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        load(container);
        assertEquals("ready VIDEO_AD_TYPE_PAUSE", result);
        // The ready ad added exactly one view to the container.
        assertEquals(1, container.getChildCount());
        // The image was requested from the loopback server.
        assertTrue(AdServer.received("/img/5001.png", ""));
    }

    /** A tap on a pause ad whose landing page opens in the system browser: the browser gets its click url. */
    @Test
    public void aTapOnAPauseAdOpensItsPageInTheBrowser() throws Exception {
        // The JSON holds plugins as a nested, escaped JSON string with open_url_type "1"; it is
        // URL-encoded and inserted as a richdata param right after the link.
        String richData = URLEncoder.encode("{\"plugins\":\"{\\\"open_url_type\\\":\\\"1\\\"}\"}", "utf-8");
        AdServer.adXml = pauseAd(5004).replace("</link>", "</link><params>richdata=" + richData + "</params>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        load(container);

        ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();

        // The tap walks first children three levels down from the container; a change in the ad's
        // view nesting would break that path. The shadow Activity records started intents, so the
        // browser launch can be read back without running it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data only has to begin with the click link; anything appended after it passes.
        assertTrue(started.getDataString(), started.getDataString().startsWith(server.url("/click")));
    }

    /** The player's frame-ad manager for the video view, its events shown in result. */
    private ITVKAdMgr adMgr(Activity activity, TVKPlayerVideoView videoView) {
        // The manager is given the Activity and the video view, but the pause ad goes into the
        // host passed with event 116, as the test below asserts.
        ITVKAdMgr adMgr = AdMgrFactory.createAdMgr(activity, videoView);
        adMgr.init(new TVKPlayerVideoInfo(2, "vid-w", "cid-w"), "hd", new TVKUserInfo("10001", ""));
        // Each ad-manager event overwrites result with its name and error code and counts the
        // current latch down.
        adMgr.setListener(new ITVKAdMgr.AdMgrListener() {
            public void onEvent(ITVKAdMgr.AdEvent event, AdType adType, int errCode, int errCodeExt, Object arg) {
                result = event + " " + errCode;
                done.countDown();
            }
            public void resume(AdType adType) { }
            public void startContent(AdType adType) { }
            public void resumeContent(AdType adType) { }
            public void start(AdType adType) { }
            public long getCurrentPosition(AdType adType) { return 0; }
            public Object onCustomCommand(AdType adType, String cmd, Object params) { return null; }
            public void onReceivedMidAdBreakTime(List<AdBreakData> list) { }
        });
        return adMgr;
    }

    /** A click pause (events 104, then 116 with the host's ViewGroup), until the ad manager answers. */
    private void clickPause(ITVKAdMgr adMgr, FrameLayout host) throws Exception {
        // A fresh latch and a cleared result, so this pause waits for its own answer and not one
        // left from an earlier pause.
        done = new CountDownLatch(1);
        result = null;
        ((PlayerEventListener) adMgr).onEvent(104, 0, 0, "", null);
        ((PlayerEventListener) adMgr).onEvent(116, 0, 0, "", host);
        long end = System.currentTimeMillis() + 15000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The player's frame-ad manager in an Activity: a click pause shows the pause ad in the host's
     * view, laid out in the window.
     */
    @Test
    public void pauseAdShowsInTheHostsViewInAnActivityWindow() throws Exception {
        AdServer.adXml = pauseAd(5002);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        TVKPlayerVideoView videoView = new TVKPlayerVideoView(activity);
        clickPause(adMgr(activity, videoView), host);
        assertEquals("AD_EVENT_RECEIVE_AD 0", result);
        assertEquals(1, host.getChildCount());
        // isShown holds only if the view and its ancestors are visible and attached to a window,
        // which the Activity provides.
        assertTrue(host.getChildAt(0).isShown());
        // The video view's mid layout stays empty, so the ad was not placed there instead.
        assertEquals(0, videoView.getMidLayout().getChildCount());
    }

    /** Resume (event 105) closes the pause ad; the next pause shows it again. */
    @Test
    public void theNextPauseShowsThePauseAdAgain() throws Exception {
        AdServer.adXml = pauseAd(5003);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        ITVKAdMgr adMgr = adMgr(activity, new TVKPlayerVideoView(activity));
        clickPause(adMgr, host);
        ((PlayerEventListener) adMgr).onEvent(105, 0, 0, "", null);
        // Runs the work posted by the resume before counting the host's children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.getChildCount());

        clickPause(adMgr, host);
        assertEquals("AD_EVENT_RECEIVE_AD 0", result);
        assertEquals(1, host.getChildCount());
        assertTrue(host.getChildAt(0).isShown());
    }

    @Test
    public void noAdOrderGivesNoAd() throws Exception {
        // Order id 1 in the XML yields error 101 and not a ready ad.
        AdServer.adXml = pauseAd(1);
        load(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("error 101", result);
    }
}
