package com.tencent.qqlive.mediaplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testing.Clips;

/**
 * The video ads as the manager runs them around the main video, with the ad SDK on the loopback ad
 * server. Every open meets the licence check first, which refuses; the play path is entered at its
 * first step after that check.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerAdTest {
    private final MediaPlayerConfig.AdConfig config = MediaPlayerConfig.AdConfigStore.globalAdConfig;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LoopbackServer server;
    private Context context;
    private TVK_PlayerVideoView view;
    private MediaPlayerManager mgr;

    @Before
    public void setUp() throws Exception {
        // the battery receiver is kept in static fields, registered on an earlier test's application
        Field batteryReceiver = BatteryMonitor.class.getDeclaredField("receiver");
        batteryReceiver.setAccessible(true);
        batteryReceiver.set(null, null);
        server = AdServer.start();
        context = RuntimeEnvironment.getApplication();
        // the ads play on the system player, fetched directly: the download proxy is behind the licence check
        config.useSelfPlayer = false;
        config.isUseDownload = false;
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        TVK_SDKMgr.initSdk(context, "example-key", "10001");
        view = new TVK_PlayerVideoView(context, false, false);
        mgr = new MediaPlayerManager(context, view);
        mgr.setOnPreAdListener(recorder(TVK_IMediaPlayer.OnPreAdListener.class));
        mgr.setOnMidAdListener(recorder(TVK_IMediaPlayer.OnMidAdListener.class));
        mgr.setOnPostrollAdListener(recorder(TVK_IMediaPlayer.OnPostrollAdListener.class));
        mgr.setOnVideoPreparedListener(mp -> events.add("onVideoPrepared"));
        mgr.setOnCompletionListener(mp -> events.add("onCompletion"));
    }

    @After
    public void tearDown() {
        AdServer.delayMs = 0;
        config.useSelfPlayer = true;
        config.isUseDownload = true;
        config.preAdOn = true;
        config.getAdTimeout = 4;
        config.playMidAdCountdownTime = 10;
        MediaPlayerConfig.PlayerConfig.vodPlayer = "auto";
        mgr.release();
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            events.add(method.getName());
            return null;
        }));
    }

    /** The ad server's answer: one 1-second clip per name, each playable here. */
    private String ads(String... names) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String url = server.url("/media/" + names[i] + ".mp4");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
            items.append("<item><order_id>").append(6000 + i).append("</order_id><type>1</type><duration>1</duration><link>")
                    .append(server.url("/click")).append("</link><ReportTime>0</ReportTime><image><vid>").append(names[i])
                    .append("</vid><url>").append(names[i].startsWith("img") ? server.url("/img") : url).append("</url></image></item>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList>" + items + "</adList></root>";
    }

    /** Runs the main looper, its clock keeping pace with the ad SDK's threads, until the condition holds. */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, condition, Duration.ofMillis(10));
    }

    private void await(String what, BooleanSupplier condition, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + "; events: " + events + ", state " + mgr.mgrState);
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    private void await(String event) throws InterruptedException {
        await(event, () -> events.contains(event));
    }

    /** The view's surface is made, as the window does once the view is shown. */
    private void surfaceCreated() {
        surface(true);
    }

    private void surface(boolean created) {
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * A host opens a URL; the licence check refuses. The steps openMediaPlayerByUrl takes after the
     * check then run as it runs them: the pre-roll request, then the main video at once or after the
     * ad timeout. Play type 5 is an external URL (the self-developed player); 2, a VOD whose URL is
     * known, plays on the system player the remote player config picks.
     */
    private void openUrl(String vid, int playType, long durationMs) throws Exception {
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
        info.setVid(vid);
        info.setCid("cid1");
        String url = "http://127.0.0.1/" + vid + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        Clips.register(url, durationMs, 1280, 720);
        mgr.openMediaPlayerByUrl(context, url, 0, 0, info);
        assertFalse(TVK_SDKMgr.isAuthorized());
        assertEquals(PlayerMgrState.STATE_IDLE, mgr.mgrState);

        info.setPlayType(playType);
        mgr.playUrl = url;
        mgr.mgrState = PlayerMgrState.STATE_PREPARING;
        Method playAdIfNeeded = MediaPlayerManager.class.getDeclaredMethod("playAdIfNeeded");
        playAdIfNeeded.setAccessible(true);
        playAdIfNeeded.invoke(mgr);
        mgr.mgrState = PlayerMgrState.STATE_CGIED;
        if (mgr.preAdState == VideoAdState.AD_STATE_NONE || mgr.preAdState == VideoAdState.AD_STATE_DONE) {
            mgr.openPlayerWithPlayUrl();
        } else {
            mgr.handler.postDelayed(new AdTimeoutRunnable(mgr), config.getAdTimeout * 1000);
        }
    }

    /** The main video without a pre-roll, started once prepared. */
    private void playMainVideo(String vid, long durationMs) throws Exception {
        config.preAdOn = false;
        surfaceCreated();
        openUrl(vid, 2, durationMs);
        await("onVideoPrepared");
        mgr.start();
        assertEquals(PlayerMgrState.STATE_RUNNING, mgr.mgrState);
        await("main video playing", () -> mgr.isPlaying(), Duration.ZERO);
    }

    @Test
    public void preRollPlaysThenHandsOverToTheMainVideo() throws Exception {
        AdServer.adXml = ads("pre1");
        // room for a slow machine: the ad is in long before this timeout
        config.getAdTimeout = 10;
        surfaceCreated();
        openUrl("mgr-pre", 5, 60000);
        await("onPreAdPrepared");
        assertEquals(VideoAdState.AD_STATE_PREPARED, mgr.preAdState);
        // the ad is ready before the ad timeout: the main video waits for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getAdTimeout + 1));
        assertEquals(PlayerMgrState.STATE_CGIED, mgr.mgrState);

        mgr.start();
        assertEquals(VideoAdState.AD_STATE_PLAYING, mgr.preAdState);
        await("ad playing", () -> mgr.isPlaying());
        mgr.pause();
        assertTrue(mgr.isPauseing());
        mgr.start();
        // the clip ends: the main video opens and the host hears it is prepared
        await("onVideoPrepared");
        assertEquals(VideoAdState.AD_STATE_DONE, mgr.preAdState);
        assertEquals(PlayerMgrState.STATE_PREPARED, mgr.mgrState);
        assertTrue(AdServer.received("/livemsg", "vid=mgr-pre"));
    }

    @Test
    public void aPreRollThatComesTooLateLeavesTheMainVideoToPlay() throws Exception {
        AdServer.adXml = ads("late1");
        AdServer.delayMs = 3000;
        config.getAdTimeout = 1;
        surfaceCreated();
        openUrl("mgr-late", 5, 60000);
        // the ad timeout passes while the ad server still holds its answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getAdTimeout));
        assertTrue(events.contains("onNoPreAd"));
        assertEquals(VideoAdState.AD_STATE_CGIING, mgr.preAdState);
        await("onVideoPrepared");
    }

    @Test
    public void postRollPlaysAfterTheMainVideo() throws Exception {
        AdServer.adXml = ads("post1");
        // a main video as short as the post-roll time: the first tick fetches the post-roll, which is
        // made ready while the main video plays on (the clock held)
        playMainVideo("mgr-post", config.postrollAdTime * 1000);
        mgr.checkPlayProgress();
        await("post-roll ready", () -> mgr.postAdState == VideoAdState.AD_STATE_PREPARED, Duration.ZERO);
        assertEquals(PlayerMgrState.STATE_RUNNING, mgr.mgrState);
        assertTrue(AdServer.received("/livemsg", "vid=mgr-post"));

        await("onPostrollAdPrepared");
        assertEquals(VideoAdState.AD_STATE_PLAYING, mgr.postAdState);
        await("post-roll playing", () -> mgr.isPlaying());
        // the surface goes: the post-roll stops where it is, and goes on once the surface is back
        surface(false);
        assertFalse(mgr.isPlaying());
        surface(true);
        await("onPostrollAdComplete");
        // the post-roll stands in for the completion callback
        assertFalse(events.contains("onCompletion"));
        assertEquals(PlayerMgrState.STATE_IDLE, mgr.mgrState);
    }

    @Test
    public void pauseAdShowsWhileTheMainVideoIsPausedAndGoesOnResume() throws Exception {
        AdServer.adXml = ads("img1");
        playMainVideo("mgr-pause", 60000);
        int children = view.getChildCount();
        mgr.onClickPause();
        await("pause ad shown", () -> view.getChildCount() > children);
        assertTrue(mgr.isPauseing());
        assertTrue(AdServer.received("/livemsg", "vid=mgr-pause"));

        mgr.start();
        await("pause ad closed", () -> view.getChildCount() == children);
        assertTrue(mgr.isPlaying());
    }

    @Test
    public void midRollAtABreakPausesTheMainVideoAndResumesItAfter() throws Exception {
        config.playMidAdCountdownTime = 1;
        playMainVideo("mgr-mid", 60000);
        // a break at the play position: the tick requests the mid-roll; the ad SDK serves none
        // (101), so the break is spent and the main video plays on
        mgr.midAdBreaks = new ArrayList<>(List.of(mgr.new OffsetPair()));
        mgr.checkPlayProgress();
        assertEquals(VideoAdState.AD_STATE_CGIING, mgr.midAdState);
        await("no mid-roll", () -> mgr.midAdState == VideoAdState.AD_STATE_DONE);
        assertNull(mgr.midAd);
        assertTrue(mgr.midAdBreaks.isEmpty());
        assertTrue(mgr.isPlaying());

        // had the SDK served one: a mid-roll on the manager's view and listener, its ad list handed
        // on as the SDK's listener hands it
        VideoMidAdImpl ad = (VideoMidAdImpl) VideoAdFactory.createMidAd(context, view, null);
        ad.setListener(recorder(VideoAdController.VideoAdControllerListener.class));
        ad.loadAd(0, mgr.videoInfo, "sd", mgr.userInfo);
        await("onAdFailed");
        mgr.midAd = ad;
        mgr.midAdState = VideoAdState.AD_STATE_CGIING;
        ad.setListener((VideoAdController.VideoAdControllerListener) field(MediaPlayerManager.class, "midAdListener").get(mgr));
        ads("mid1");
        AdListener sdkListener = (AdListener) field(VideoMidAdImpl.class, "adEventListener").get(ad);
        sdkListener.onReceiveAd(new AdVideoItem[] {new AdVideoItem(false, new ArrayList<>(List.of(server.url("/media/mid1.mp4"))), 1000)}, 4);
        await("onMidAdStartCountdown");
        assertTrue(mgr.player.isPlaying());
        // the countdown ends: the main video pauses and the ad plays
        await("onMidAdStartPlaying");
        assertEquals(VideoAdState.AD_STATE_PLAYING, mgr.midAdState);
        assertTrue(mgr.player.isPaused());
        // the host pauses and resumes the mid-roll, not the main video
        await("mid-roll playing", () -> mgr.isPlaying());
        mgr.pause();
        assertTrue(mgr.isPauseing());
        mgr.start();
        await("mid-roll playing again", () -> mgr.isPlaying());
        assertTrue(mgr.player.isPaused());
        await("onMidAdPlayCompleted");
        assertNull(mgr.midAd);
        assertEquals(PlayerMgrState.STATE_RUNNING, mgr.mgrState);
        assertTrue(mgr.player.isPlaying());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
