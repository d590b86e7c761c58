/*
 * Loads one pre-roll ad from the shared loopback ad server into an ad view inside a Robolectric
 * activity, then drives its click and its rich-media bridge. The ad helper builds the ad XML with
 * a plugins JSON in the item's params, and that JSON makes the ad either a download ad or a
 * rich-media page. load waits for the listener's receive callback and then attaches the view to
 * the player container. Download tests read the intent started for an installed app-store package.
 * Rich-media tests call the web view's prompt handler directly with the JSON a page script would
 * send, and parse the reply code from the prompt result.
 */
package com.tencent.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.mraid.MraidAdView;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A loaded pre-roll ad in an Activity: the app-download click and the rich-media (MRAID) page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdViewClickTest {
    private LoopbackServer server;
    private Activity activity;
    private FrameLayout playerView;
    /**
     * Released only by onReceiveAd; onFailed does not count it down, so a failed load makes load
     * wait its full 15 seconds before attaching.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    /**
     * Set when a bridge call reaches the listener's onPauseApplied; read by the pauseVideo test.
     */
    private volatile boolean pauseApplied;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        playerView = new FrameLayout(activity);
        activity.setContentView(playerView);
    }

    /** One pre-roll item whose params carry the given plugins JSON, and its display code. */
    private String ad(String displayCode, String plugins) throws Exception {
        // The plugins JSON travels as a string value inside a second JSON object, which is
        // URL-encoded into a single richdata parameter.
        String params = "richdata=" + URLEncoder.encode(new JSONObject().put("plugins", plugins).toString(), "utf-8");
        // The params string is escaped with &amp; further down so it stays well-formed XML inside
        // the params element.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList><item><order_id>7001</order_id><type>1</type>"
                + "<duration>15</duration><display_code>" + displayCode + "</display_code><link>"
                + server.url("/click?oid=7001") + "</link><reportUrl>" + server.url("/report") + "</reportUrl>"
                + "<params>" + params.replace("&", "&amp;") + "</params><image><vid>adv7</vid><url>"
                + server.url("/media/adv7.mp4") + "</url></image></item></adList></root>";
    }

    /**
     * Requests an ad for the vid and idles the main looper every 20 ms until onReceiveAd releases
     * the latch or 15 seconds pass. It then attaches the view to the player container and idles
     * once more, so the work posted by attaching has run.
     */
    private AdView load(String vid) throws Exception {
        AdView adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            public void onReceiveAd(AdVideoItem[] videoItems, int nAdIndex) { received.countDown(); }
            public void onFailed(ErrorCode errorType) { }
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
            public void onPauseApplied() { pauseApplied = true; }
            public void onResumeApplied() { }
            public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) { }
            public void onIvbDestoryed() { }
            public void onReceiveAdSelector(int iSlotId) { }
            public void onVolumnChange(float nVolumn) { }
            public Object onCustomCommand(String command, Object params) { return null; }
        });
        adView.loadAd(new AdRequest(vid, "cid7", 1));
        long end = System.currentTimeMillis() + 15000;
        while (!received.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        adView.attachTo(playerView);
        shadowOf(Looper.getMainLooper()).idle();
        return adView;
    }

    /**
     * Registers the app-store package with a version code in Robolectric's package manager, while
     * the advertised game package stays uninstalled; both conditions decide which click path is
     * taken.
     */
    private void installTheAppStore() {
        PackageInfo downloader = new PackageInfo();
        downloader.packageName = "com.tencent.android.qqdownloader";
        downloader.versionCode = 1060000;
        shadowOf(activity.getPackageManager()).installPackage(downloader);
    }

    @Test
    public void aDownloadAdsClickHandsTheAppToTheAppStoreDownloader() throws Exception {
        installTheAppStore();
        AdServer.adXml = ad("", "{\"isdownload\":\"1\",\"pname\":\"com.example.game\",\"versioncode\":\"3\"}");
        AdView adView = load("vid-dl");

        adView.performClick();

        // The app is not installed and the app-store app is: its download page for the app.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data string is checked by prefix and by contained parameters, so their order and any
        // extra parameters do not matter.
        assertTrue(started.getDataString(), started.getDataString().startsWith("tmast://appdetails?"));
        assertTrue(started.getDataString().contains("pname=com.example.game"));
        assertTrue(started.getDataString().contains("versioncode=3"));
    }

    @Test
    public void theDownloadersViaCarriesTheClickUrlsOwnOidAndTarget() throws Exception {
        installTheAppStore();
        // Putting soid=9 ahead of oid=7001 makes a plain search for "oid=" hit the soid first, and
        // target sits right after '?'.
        AdServer.adXml = ad("", "{\"isdownload\":\"1\",\"pname\":\"com.example.game\",\"versioncode\":\"3\"}")
                .replace("/click?oid=7001", "/click?target=t1&amp;soid=9&amp;oid=7001");
        AdView adView = load("vid-via");

        adView.performClick();

        // The oid is the click url's oid, not its soid; the target right after '?' is kept.
        String data = shadowOf(activity).getNextStartedActivity().getDataString();
        // The via data holds each pair as ".key-value", so oid=7001 in the click URL shows up as
        // .oid-7001.
        assertTrue(data, data.contains(".oid-7001"));
        assertTrue(data, data.contains(".target-t1"));
    }

    @Test
    public void aRichMediaAdsScriptCallReachesTheAdThroughTheBridge() throws Exception {
        AdServer.adXml = ad("RichMediaFront", "{\"richMediaUrl\":\"" + server.url("/rich.html") + "\"}");
        AdView adView = load("vid-rich");
        // The rich-media ad's first child is its MRAID view, and that view's first child is the
        // web view; the casts fail at once if this nesting changes.
        MraidAdView mraidView = (MraidAdView) adView.getChildAt(0);
        WebView webView = (WebView) mraidView.getChildAt(0);
        assertEquals(server.url("/rich.html"), shadowOf(webView).getLastLoadedUrl());

        // What mraid.js sends for mraid.pauseVideo(), through the page's prompt.
        final String[] answer = new String[1];
        // The receiver runs when the prompt result is confirmed and copies the reply string out so
        // the test can parse it.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // Calling the chrome client's onJsPrompt directly delivers the message the page script
        // would send, without running any script in the web view.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, server.url("/rich.html"),
                "{\"method\":\"pauseVideo\",\"types\":[],\"args\":[]}", "", result);

        // Code 200 in the reply plus pauseApplied show that the call passed through the bridge all
        // the way to the ad listener.
        assertEquals(200, new JSONObject(answer[0]).getInt("code"));
        assertTrue(pauseApplied);
    }

    @Test
    public void aRichMediaPagesObjectArgumentReachesAStringParameter() throws Exception {
        AdServer.adXml = ad("RichMediaFront", "{\"richMediaUrl\":\"" + server.url("/rich.html") + "\"}");
        AdView adView = load("vid-rich-area");
        WebView webView = (WebView) ((MraidAdView) adView.getChildAt(0)).getChildAt(0);

        // What mraid.js sends for mraid.richMediaArea({x: "0", y: "0", w: "320", h: "180"}).
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // The types array tags the one argument as an object, so the bridge must pass a JSON
        // object where the called method takes a string.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, server.url("/rich.html"),
                "{\"method\":\"richMediaArea\",\"types\":[\"object\"],"
                        + "\"args\":[{\"x\":\"0\",\"y\":\"0\",\"w\":\"320\",\"h\":\"180\"}]}", "", result);

        // The whole reply is the assertion message, so a failing code shows what the bridge
        // answered.
        assertEquals(answer[0], 200, new JSONObject(answer[0]).getInt("code"));
    }
}
