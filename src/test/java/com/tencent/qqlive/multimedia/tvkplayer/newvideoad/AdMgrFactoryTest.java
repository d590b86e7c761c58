/*
 * Loads a pre-roll ad through AdMgrFactory.createPreAd against the loopback AdServer and checks
 * what the callback tells the player. loadPreAd sets the XML that the server answers with. It then
 * waits on a latch that either onReceivedAd or onGetAdError counts down, idling the main looper
 * between 20 ms waits for at most 15 s. Both callbacks write their outcome into result as text,
 * which the tests compare.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The pre-roll ad manager the player creates, against the loopback ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdMgrFactoryTest {
    /**
     * Counted down by the first result callback; JUnit builds a new test instance per test, so
     * each test has a fresh latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * volatile, so the test thread sees the value that a callback thread wrote.
     */
    private volatile String result;

    /**
     * One ad list item whose report and media URLs point at the loopback server; its duration adds
     * to the total the callback reports.
     */
    private String item(long oid, String vid, int duration) throws Exception {
        return "<item><order_id>" + oid + "</order_id><type>1</type><duration>" + duration + "</duration>"
                + "<reportUrl>" + AdServer.start().url("/report") + "</reportUrl><ReportTime>0</ReportTime>"
                + "<image><vid>" + vid + "</vid><url>" + AdServer.start().url("/media/" + vid + ".mp4")
                + "</url></image></item>";
    }

    private void loadPreAd(String vid, String items) throws Exception {
        AdServer.start();
        // The server answers the ad request with this XML; an empty items string leaves the adList
        // empty.
        AdServer.adXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "</adLoc><adList>" + items + "</adList></root>";
        VideoAd preAd = AdMgrFactory.createPreAd(RuntimeEnvironment.getApplication(),
                new TVKPlayerVideoView(RuntimeEnvironment.getApplication()), 2);
        preAd.setCallback(new VideoAd.VideoAdCallback() {
            public boolean isNeedPlayAd() { return true; }
            public void onReceivedAd(long allDuration) { result = "received " + allDuration; done.countDown(); }
            public void onAdPreparing() { }
            public void onAdPrepared(long totalDuration) { }
            public void onAdDownloadDone() { }
            public void onAdCompletion(int adErrorCode) { }
            public void onGetAdError(int code, boolean skipDirect, boolean warner) { result = "error " + code; done.countDown(); }
            public void onPlayAdError(int adErrorCode, int playAdTime) { }
            public void onClickSkip(int errCode, boolean isSkipDirect, boolean isWarnerVideo) { }
            public void onReturnClick(int errCode) { }
            public void onFullScreenClick() { }
            public void onExitFullScreenClick() { }
            public void onUpdateRemainTime() { }
            public void onAdInfo(int infoType, int arg1) { }
            public void onReportAdParams(HashMap<Integer, Object> paramDatas) { }
            public void onWarnerTipClick() { }
            public void onLandingViewClosed() { }
            public void onFinishAd(int actionType) { }
            public void onSwitchAd(int adType, Object lastData, Object currData) { }
            public Object onAdCustomCommand(String cmd, Object params) { return null; }
        });
        preAd.loadAd(new TVKPlayerVideoInfo(2, vid, "cid-r"), "hd", new TVKUserInfo("10001", ""));
        long end = System.currentTimeMillis() + 15000;
        // Waits for either callback, idling the main looper between waits; after 15 s it stops,
        // and the test then fails on a null or different result.
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void preRollTellsThePlayerTheTotalAdDuration() throws Exception {
        // Durations 15 and 5 add up to the 20 that onReceivedAd reports.
        loadPreAd("vid-r1", item(6001, "pre1", 15) + item(6002, "pre2", 5));
        assertEquals("received 20", result);
    }

    @Test
    public void preRollWithoutAdsTellsThePlayerNoAd() throws Exception {
        loadPreAd("vid-r2", "");
        // An empty adList ends in onGetAdError with 101 rather than in onReceivedAd with a zero
        // total.
        assertEquals("error 101", result);
    }
}
