package com.tencent.qqlive.mediaplayer.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video ads' rules and branches, made by VideoAdFactory, with the ad SDK on the loopback ad server. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdFactoryTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MediaPlayerConfig.AdConfig config = MediaPlayerConfig.AdConfigStore.globalAdConfig;
    private LoopbackServer server;
    private Context context;
    private long savedDelayMs;
    private boolean savedUseSelfPlayer;
    private boolean savedIsUseDownload;
    private int savedMinVideoSizeForCanSkipVideo;
    private int savedGetAdTimeout;

    @Before
    public void setUp() throws Exception {
        savedDelayMs = AdServer.delayMs;
        savedUseSelfPlayer = config.useSelfPlayer;
        savedIsUseDownload = config.isUseDownload;
        savedMinVideoSizeForCanSkipVideo = config.minVideoSizeForCanSkipVideo;
        savedGetAdTimeout = config.getAdTimeout;
        server = AdServer.start();
        context = RuntimeEnvironment.getApplication();
        // the ads play on the system player (ShadowMediaPlayer), one clip after another, fetched
        // directly: the download proxy is behind the licence check
        config.useSelfPlayer = false;
        config.isUseDownload = false;
    }

    @After
    public void tearDown() {
        AdServer.delayMs = savedDelayMs;
        config.useSelfPlayer = savedUseSelfPlayer;
        config.isUseDownload = savedIsUseDownload;
        config.minVideoSizeForCanSkipVideo = savedMinVideoSizeForCanSkipVideo;
        config.getAdTimeout = savedGetAdTimeout;
    }

    /** The ad server's answer: one 1-second clip per name, each playable (or failing) here. */
    private String ads(boolean playable, String... names) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String url = server.url("/media/" + names[i] + ".mp4");
            DataSource source = DataSource.toDataSource(context, Uri.parse(url));
            if (playable) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
            } else {
                ShadowMediaPlayer.addException(source, new IOException("gone"));
            }
            items.append("<item><order_id>").append(5000 + i).append("</order_id><type>1</type><duration>1</duration>")
                    .append("<link>").append(server.url("/click")).append("</link><ReportTime>0</ReportTime><image><vid>")
                    .append(names[i]).append("</vid><url>").append(names[i].startsWith("img") ? server.url("/img") : url)
                    .append("</url></image></item>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList>" + items + "</adList></root>";
    }

    private static TVK_PlayerVideoInfo video(String vid) {
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
        info.setVid(vid);
        info.setCid("cid1");
        return info;
    }

    private static TVK_UserInfo user() {
        TVK_UserInfo user = new TVK_UserInfo();
        user.setUin("10001");
        return user;
    }

    /** A listener of the given type that records each call; queries answer true. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
    }

    /** Runs the main looper until a call to this method is recorded, and returns it. */
    private String await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (String e : events) {
                if (e.startsWith(name)) {
                    return e;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        throw new AssertionError(name + " not called; calls: " + events);
    }

    private boolean called(String name) {
        for (String e : events) {
            if (e.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAdRequestThatTimesOutFailsSoTheMainVideoPlays() throws Exception {
        AdServer.adXml = ads(true, "pre3");
        // the ad SDK waits at least 2 s for its answer, whatever the config says
        AdServer.delayMs = 3000;
        config.getAdTimeout = 2;
        VideoAdHandler ad = VideoAdFactory.createPreAd(context, null, null);
        ad.setListener(recorder(VideoAdHandler.VideoAdHandlerListener.class));
        ad.loadAd(video("vid-timeout"), "sd", user());
        assertEquals("onAdFailed[205, false]", await("onAdFailed"));
        assertFalse(called("onAdListReceived"));
    }

    @Test
    public void anAdClipThatCannotPlayEndsTheAdWithItsError() throws Exception {
        AdServer.adXml = ads(false, "broken1");
        VideoAdHandler ad = VideoAdFactory.createPreAd(context, null, null);
        ad.setListener(recorder(VideoAdHandler.VideoAdHandlerListener.class));
        ad.loadAd(video("vid-broken"), "sd", user());
        assertEquals("onPlayAdError[1012, 0]", await("onPlayAdError"));
        assertFalse(called("onAdCompletion"));
    }

    @Test
    public void skipEndsTheAdOnlyWhenTheVideoIsShorterThanTheSkipLimit() throws Exception {
        AdServer.adXml = ads(true, "pre4");
        VideoAdHandler ad = VideoAdFactory.createPreAd(context, null, null);
        ad.setListener(recorder(VideoAdHandler.VideoAdHandlerListener.class));
        ad.loadAd(video("vid-skip"), "sd", user());
        await("onAdPrepared");
        ad.startAd();
        // the ad server's video is 600 s long
        config.minVideoSizeForCanSkipVideo = 600;
        ((AdListener) ad).onSkipAdClicked();
        assertTrue(called("onClickSkip[0, false, false]"));
        config.minVideoSizeForCanSkipVideo = 601;
        ((AdListener) ad).onSkipAdClicked();
        assertTrue(called("onClickSkip[0, true, false]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(called("onAdCompletion"));
    }

    /**
     * The ad SDK loads pre-roll, post-roll and pause ads; a mid-roll (type 4) or IVB (type 5) request is
     * answered 101 (no ad) without a server round trip.
     */
    @Test
    public void midRollRequestIsAnsweredNoAdAndTheAdIsTakenDown() throws Exception {
        TVK_PlayerVideoView view = new TVK_PlayerVideoView(context, false, false);
        int children = view.getChildCount();
        VideoAdController ad = VideoAdFactory.createMidAd(context, view, null);
        ad.setListener(recorder(VideoAdController.VideoAdControllerListener.class));
        ad.loadAd(0, video("vid-mid"), "sd", user());
        assertEquals("onAdFailed[101, false]", await("onAdFailed"));
        // the failure comes on the SDK's thread; the view is taken down on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, view.getChildCount());
    }

    /**
     * A mid-roll whose SDK answered no ad, then the ad list as the ad SDK's listener hands it on: the given
     * one-second clips.
     */
    private VideoMidAdImpl midRollWith(String vid, String... clips) throws Exception {
        VideoMidAdImpl ad = (VideoMidAdImpl) VideoAdFactory.createMidAd(context, new TVK_PlayerVideoView(context, false, false), null);
        ad.setListener(recorder(VideoAdController.VideoAdControllerListener.class));
        ad.loadAd(0, video(vid), "sd", user());
        // loadAd set the 10 s countdown of the ad config; the SDK's no-ad answer leaves it
        await("onAdFailed");
        events.clear();
        ads(true, clips);
        AdVideoItem[] items = new AdVideoItem[clips.length];
        for (int i = 0; i < clips.length; i++) {
            items[i] = new AdVideoItem(false, new ArrayList<>(Arrays.asList(server.url("/media/" + clips[i] + ".mp4"))), 1000);
        }
        new VideoMidAdListener(ad).onReceiveAd(items, 4);
        return ad;
    }

    @Test
    public void midRollCountsDownBeforeItPlaysAndThePauseHoldsTheCount() throws Exception {
        VideoMidAdImpl ad = midRollWith("vid-mid2", "mid1", "mid2");
        assertEquals("onAdPrepared[10000, 2000]", await("onAdPrepared"));
        // VideoMidAdImpl's roles: resumeAd holds the countdown, pauseAd lets it run, closeAd starts the ad
        ad.pauseCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(ad.isCountDownDone());
        ad.resumeCountDown();
        await("onAdCountDownCompletion");
        assertTrue(ad.isCountDownDone());
        ad.startAd();
        await("onAdCompletion");
        assertFalse(called("onPlayAdError"));
    }

    @Test
    public void aMidRollCountdownLetRunAgainWhileItRunsKeepsItsPace() throws Exception {
        VideoMidAdImpl ad = midRollWith("vid-mid3", "mid3");
        assertEquals("onAdPrepared[10000, 1000]", await("onAdPrepared"));
        // the 10 s count runs; pauseAd lets it run once more: still one tick each 200 ms
        ad.resumeCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ad.isCountDownDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ad.isCountDownDone());
    }
}
