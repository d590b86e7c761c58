package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The pause frame ad: an image ad loaded from a loopback ad server when playback pauses. */
@RunWith(RobolectricTestRunner.class)
public class PauseFrameAdTest {
    private LoopbackServer server;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
    }

    private String pauseAd(long oid) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid></adLoc>"
                + "<adList><item><order_id>" + oid + "</order_id><type>2</type><link>" + server.url("/click")
                + "</link><reportUrl>" + server.url("/report") + "</reportUrl><image><vid>img" + oid
                + "</vid><url>" + server.url("/img/" + oid + ".png") + "</url></image></item></adList></root>";
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void pauseAdImageIsShownInTheContainer() throws Exception {
        AdServer.adXml = pauseAd(5001);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        load(container);
        assertEquals("ready VIDEO_AD_TYPE_PAUSE", result);
        assertEquals(1, container.getChildCount());
        assertTrue(AdServer.received("/img/5001.png", ""));
    }

    @Test
    public void noAdOrderGivesNoAd() throws Exception {
        AdServer.adXml = pauseAd(1);
        load(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("error 101", result);
    }
}
