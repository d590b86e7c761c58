package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import testing.Clips;
import testing.HostUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveUrlHelper;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.LogoView;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.outline.OutlineTextView;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

import alvomex.AlvoMexProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The manager's play paths (URL, vid, live) and their rules behind the licence check: every open
 * meets the check first, which refuses, so each path is entered at its step after the check.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerRulesTest {
    private static final String URL = "http://127.0.0.1:1/main.mp4";
    private MediaPlayerManager mgr;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVKCommParams.setApplicationContext(activity);
        TVKPlayerVideoView view = new TVKPlayerVideoView(activity);
        activity.setContentView(view);
        // the device hands the view its surface
        ((TextureView) view.getCurrentDisplayView()).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        mgr = new MediaPlayerManager(activity, view, null);
        mgr.setOnVideoPreparedListener(mp -> events.add("prepared"));
        mgr.setOnCompletionListener(mp -> events.add("completion"));
        mgr.setOnErrorListener((mp, error) -> events.add("error " + error.getFullErrorCode()));
        mgr.setOnLoopbackChangedListener(mp -> events.add("loopback changed"));
        mgr.setOnInfoListener((mp, what, extra) -> what == 46 || what == 55 || what == 56 ? events.add("info " + what + " " + extra) : false);
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        // no pre-roll ads: the ad SDK keeps the first context and config it meets, process-wide
        TVKMediaPlayerConfig.PlayerConfig.is_ad_on.setValue(false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.live_player.setValue("auto");
        TVKUtils.setUtils(null);
        TVKMediaPlayerConfig.PlayerConfig.is_ad_on.setValue(true);
        mgr.release();
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : MediaPlayerManager.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = MediaPlayerManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private int state() throws Exception {
        Field f = MediaPlayerManager.class.getDeclaredField("playerState");
        f.setAccessible(true);
        return f.getInt(mgr);
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static boolean waitUntil(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return check.ok();
    }

    private void waitForState(int state) throws Exception {
        waitUntil(() -> state() == state);
        assertEquals(state, state());
    }

    /** The step after the check in openMediaPlayerByUrl: the URL is set and the player opens it. */
    private void openBehindTheCheck() throws Exception {
        mgr.openMediaPlayerByUrl(TVKCommParams.getApplicationContext(), URL, "", 0, 0);
        assertEquals(List.of("error 10200.111005"), events);
        events.clear();
        call(mgr, "initHandler");
        set(mgr, "playerVideoInfo", new TVKPlayerVideoInfo(4, "", ""));
        set(mgr, "playUrl", URL);
        set(mgr, "playerState", 100003);
        call(mgr, "playVideoWithUrl", true);
    }

    /** The step after the check in openMediaPlayer: the vid open behind it. */
    private void requestBehindTheCheck(TVKPlayerVideoInfo info) throws Exception {
        mgr.openMediaPlayer(TVKCommParams.getApplicationContext(), new TVKUserInfo(), info, "hd", 0, 0);
        assertEquals(List.of("error 10200.111005"), events);
        events.clear();
        call(mgr, "openMediaPlayerAuthorized", TVKCommParams.getApplicationContext(), new TVKUserInfo(), info, "hd", 0L, 0L);
    }

    @Test
    public void urlPlaysStartsMutesPausesAndStops() throws Exception {
        openBehindTheCheck();
        waitForState(100005);
        assertEquals(List.of("prepared"), events);

        mgr.start();
        waitForState(100006);
        // the engine answers for the mute it was given
        mgr.setOutputMute(true);
        assertTrue(mgr.getOutputMute());
        mgr.setOutputMute(false);
        assertFalse(mgr.getOutputMute());
        mgr.pause();
        assertTrue(waitUntil(() -> mgr.isPausing()));
        mgr.stop();
        assertEquals(100001, state());
        assertFalse(mgr.isPlaying());
    }

    /** A vid whose video info comes from a loopback CGI, opened behind the check, until prepared. */
    private LoopbackServer playVid() throws Exception {
        return playVid(new LoopbackServer(), "", new TVKPlayerVideoInfo(2, "v100", "c1"));
    }

    private LoopbackServer playVid(LoopbackServer server, String answerTail, TVKPlayerVideoInfo info) throws Exception {
        server.route("/", request -> new LoopbackServer.Response(200,
                ("<root><em>0</em><vid>v100</vid><dltype>1</dltype><clipcount>1</clipcount><url>http://127.0.0.1:1/</url>"
                        + "<filename>v100.mp4</filename><vkey>KEY1</vkey>" + answerTail + "</root>").getBytes()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/v100.mp4?vkey=KEY1"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ServerConfigStore.PLAYER_CONFIG_URL = server.url("/config");
        ServerConfigStore.AD_CONFIG_URL = server.url("/config");
        TVKSDKMgr.initSdk(TVKCommParams.getApplicationContext(), "app-key");
        // the host's setting of the video-info CGI, on loopback
        final String hostConfig = "{\"vinfo_url\":\"" + server.url("/vinfo") + "\",\"vinfo_bk_url\":\"" + server.url("/vinfo") + "\"}";
        TVKUtils.setUtils(HostUtils.of("guid-1", hostConfig));
        // played from the CDN URL the CGI gives (the p2p proxy's own licence check refuses)
        info.addProxyExtraMap("enableCdnPlay", "1");
        requestBehindTheCheck(info);
        assertTrue(waitUntil(() -> !events.isEmpty()));
        return server;
    }

    @Test
    public void vidPlaysWithTheVideoInfoOfTheCgi() throws Exception {
        LoopbackServer server = playVid();
        assertEquals(List.of("prepared"), events);
        assertTrue(server.requests.stream().anyMatch(r -> r.uri.startsWith("/vinfo")
                && new String(r.body).contains("vid=v100")));
        server.stop();
    }

    /** The ad server's answer: two one-second pre-roll ads; their URLs. */
    private List<String> twoPreRollAds(LoopbackServer ads) {
        List<String> urls = new ArrayList<>();
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            urls.add(ads.url("/media/pre" + i + ".mp4"));
            items.append("<item><order_id>").append(7000 + i).append("</order_id><type>1</type><duration>1</duration><link>")
                    .append(ads.url("/click")).append("</link><ReportTime>0</ReportTime><image><vid>pre").append(i)
                    .append("</vid><url>").append(urls.get(i - 1)).append("</url></image></item>");
        }
        AdServer.adXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid>"
                + "<duration>600</duration></adLoc><adList>" + items + "</adList></root>";
        TVKMediaPlayerConfig.PlayerConfig.is_ad_on.setValue(true);
        mgr.setOnPreAdListener(new ITVKMediaPlayer.OnPreAdListener() {
            public void onPreAdPreparing(ITVKMediaPlayer player) { }

            public void onPreAdPrepared(ITVKMediaPlayer player, long adDuration) {
                events.add("pre-roll prepared " + adDuration);
            }
        });
        return urls;
    }

    /** Job 11: the two pre-roll ads of the ad server's answer play, then the vid's content. */
    @Test
    public void preRollAdsPlayThenTheContent() throws Exception {
        List<DataSource> sources = new ArrayList<>();
        for (String url : twoPreRollAds(AdServer.start())) {
            sources.add(DataSource.toDataSource(url));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        sources.add(DataSource.toDataSource("http://127.0.0.1:1/v100.mp4?vkey=KEY1"));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a cid of its own: the ad config is kept per cid, process-wide
        LoopbackServer cgi = playVid(new LoopbackServer(), "", new TVKPlayerVideoInfo(2, "v100", "c-ads"));
        assertEquals(List.of("pre-roll prepared 2"), events);
        // the host starts once the video info is in too (the ads are told first)
        waitForState(100003);
        cgi.stop();

        mgr.start();
        // a pause and a resume of the host hold the ad, not close it
        mgr.pause();
        // the system player pauses on its own thread; a start before that is one on a playing player
        assertTrue(waitUntil(() -> players.get(0).getState() == ShadowMediaPlayer.State.PAUSED));
        mgr.start();
        assertTrue(waitUntil(() -> events.contains("prepared")));
        // each ad on its own player, in the answer's order, then the content
        assertEquals(sources, players.stream().map(ShadowMediaPlayer::getDataSource).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    /** Job 11: a pause while the next pre-roll ad opens holds that ad; the resume then starts it. */
    @Test
    public void aPauseWhileTheNextAdOpensIsLiftedByTheResume() throws Exception {
        List<String> urls = twoPreRollAds(AdServer.start());
        DataSource second = DataSource.toDataSource(urls.get(1));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls.get(0)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the second ad takes a second to open
        ShadowMediaPlayer.addMediaInfo(second, new ShadowMediaPlayer.MediaInfo(1000, 1000));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LoopbackServer cgi = playVid(new LoopbackServer(), "", new TVKPlayerVideoInfo(2, "v-ads-pause", "c-ads-pause"));
        waitForState(100003);
        cgi.stop();

        mgr.start();
        assertTrue(waitUntil(() -> players.stream().anyMatch(p -> second.equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.PREPARING)));
        mgr.pause();
        ShadowMediaPlayer ad = players.stream().filter(p -> second.equals(p.getDataSource())).findFirst().get();
        assertTrue(waitUntil(() -> ad.getState() == ShadowMediaPlayer.State.PREPARED));
        Thread.sleep(300);
        mgr.start();
        assertTrue(waitUntil(() -> ad.getState() == ShadowMediaPlayer.State.STARTED));
    }

    /** On the self player (the default) the second ad starts on the ad's thread, which sets the view's size: it plays. */
    @Test
    public void preRollAdsPlayOnTheSelfPlayer() throws Exception {
        LoopbackServer ads = AdServer.start();
        for (String url : twoPreRollAds(ads)) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        // a vid of its own: the ad SDK holds back the ads of a vid played a short while ago
        LoopbackServer cgi = playVid(new LoopbackServer(), "", new TVKPlayerVideoInfo(2, "v-ads-self", "c-ads-self"));
        waitForState(100003);
        cgi.stop();

        mgr.start();
        // the ad SDK's report of the break: played through, not skipped (as a failed ad is, with code 204)
        assertTrue(waitUntil(() -> ads.requests.stream().map(r -> new String(r.body))
                .anyMatch(body -> body.contains("\"mvid\":\"v-ads-self\"") && body.contains("\"isskip\":\"0\""))));
    }

    /** Logos (job 14) and subtitles (job 15) named in the CGI answer are drawn over the video. */
    @Test
    public void logosAndSubtitlesOfTheCgiAnswerAreShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        LoopbackServer server = new LoopbackServer()
                .route("/logo", request -> new LoopbackServer.Response(200, png.toByteArray()))
                .route("/eng.srt", request -> new LoopbackServer.Response(200, "1\n00:00:00,000 --> 00:01:00,000\nHello\n".getBytes()))
                .route("/fra.srt", request -> new LoopbackServer.Response(200, "1\n00:00:00,000 --> 00:01:00,000\nBonjour\n".getBytes()));
        StringBuilder tail = new StringBuilder("<fl><fi><id>2</id><name>hd</name></fi></fl><formatid>2</formatid><wl>");
        for (int i = 1; i <= 2; i++) {
            tail.append("<wi><id>").append(9400 + i).append("</id><x>").append(10 * i).append("</x><y>10</y><w>100</w><h>40</h>"
                    + "<a>100</a><url>").append(server.url("/logo" + i)).append("</url></wi>");
        }
        tail.append("</wl><sfl><fi><name>eng</name><url>").append(server.url("/eng.srt")).append("</url></fi><fi><name>fra</name><url>")
                .append(server.url("/fra.srt")).append("</url></fi></sfl>");
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo(2, "v100", "c1");
        info.addConfigMap("subtitle_language", "fra");
        // the self-developed player, which knows the clip's picture size
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        DataSource clip = DataSource.toDataSource("http://127.0.0.1:1/v100.mp4?vkey=KEY1");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        playVid(server, tail.toString(), info);
        assertEquals(List.of("prepared"), events);
        mgr.start();
        ViewGroup view = (ViewGroup) mgr.getVideoView();

        // the two logos of the answer, each with its image, and the cue of the chosen track
        assertTrue(waitUntil(() -> views(view, LogoView.class).stream().filter(v -> ((LogoView) v).getBitmap() != null).count() == 2));
        assertTrue(waitUntil(() -> views(view, OutlineTextView.class).stream().anyMatch(v -> "Bonjour".contentEquals(((OutlineTextView) v).getText()))));
        server.stop();
    }

    /** Stopped, the player opens another vid with subtitles: the cue of its track shows too. */
    @Test
    public void theSubtitlesOfASecondOpenAreShown() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("http://127.0.0.1:1/v100.mp4?vkey=KEY1"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ViewGroup view = (ViewGroup) mgr.getVideoView();
        for (String cue : new String[] {"Hello", "Bonjour"}) {
            LoopbackServer server = new LoopbackServer().route("/sub.srt", request -> new LoopbackServer.Response(200,
                    ("1\n00:00:00,000 --> 00:01:00,000\n" + cue + "\n").getBytes()));
            playVid(server, "<sfl><fi><name>eng</name><url>" + server.url("/sub.srt") + "</url></fi></sfl>",
                    new TVKPlayerVideoInfo(2, "v100", "c1"));
            mgr.start();
            assertTrue(waitUntil(() -> views(view, OutlineTextView.class).stream().anyMatch(v -> cue.contentEquals(((OutlineTextView) v).getText()))));
            mgr.stop();
            events.clear();
            server.stop();
        }
    }

    private static List<View> views(View v, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void aDefinitionSwitchStopsThePlayAndItsReopenMeetsTheLicenceCheck() throws Exception {
        LoopbackServer server = playVid();
        mgr.start();
        waitForState(100006);
        events.clear();

        mgr.switchDefinition("shd");

        // info 46 with 0: the system player switches by stop and reopen, not seamlessly
        assertEquals(List.of("info 46 0", "error 10200.111005"), events);
        assertEquals(100001, state());
        server.stop();
    }

    @Test
    public void liveStreamPlaysFromTheUrlOfTheLiveCgi() throws Exception {
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200,
                ("<root><retcode>0</retcode><vid>cctv1</vid><playurl>http://127.0.0.1:1/live/cctv1.mp4</playurl>"
                        + "<stream>1</stream><defn>hd</defn><formats><fi><name>hd</name><id>2</id></fi></formats></root>")
                        .getBytes()));
        String liveServer = LiveUrlHelper.liveServer;
        LiveUrlHelper.liveServer = server.url("/getliveinfo");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LiveUrlHelper.processUrl("http://127.0.0.1:1/live/cctv1.mp4")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        TVKMediaPlayerConfig.PlayerConfig.live_player.setValue("system");
        try {
            requestBehindTheCheck(new TVKPlayerVideoInfo(1, "cctv1", ""));

            assertTrue(waitUntil(() -> !events.isEmpty()));
            assertEquals(List.of("prepared"), events);
            assertTrue(server.requests.get(0).uri.startsWith("/getliveinfo?cnlid=cctv1"));
        } finally {
            LiveUrlHelper.liveServer = liveServer;
            server.stop();
        }
    }

    @Test
    public void loopEventsOfTheEngineReachTheHostOnlyWhileAVideoIsOpen() throws Exception {
        // the engine's loop-back changed, one loop complete, a loop started (its codes 10, 11, 12)
        for (int what : new int[] {1006, 1007, 1008}) {
            call(mgr, "dispatchMessage", what, Message.obtain());
        }
        assertTrue(events.isEmpty());

        set(mgr, "playerState", 100006);
        for (int what : new int[] {1006, 1007, 1008}) {
            call(mgr, "dispatchMessage", what, Message.obtain());
        }
        assertEquals(List.of("loopback changed", "info 55 null", "info 56 null"), events);
    }

    @Test
    public void aUrlTheEngineCannotOpenIsReportedAndLeavesTheManagerIdle() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new java.io.IOException("no media"));
        openBehindTheCheck();

        assertTrue(waitUntil(() -> !events.isEmpty()));
        // module 200 (shown as 10200) with the system player's open error
        assertEquals(List.of("error 10200.113012"), events);
        assertEquals(100001, state());
    }

    /** 001's original-colour effect connects its Monet processor between the core and the view. */
    @Test
    public void aConnectedMonetProcessorTakesTheCoresFramesUntilDisconnected() throws Exception {
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(TVKCommParams.getApplicationContext(), "");
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        Clips.register(URL, 60000, 640, 360);
        openBehindTheCheck();
        waitForState(100005);
        mgr.start();
        waitForState(100006);

        // as TVKEffectHelper.setOriginalEffect turns it on and off
        ITVKVideoFxProcessor processor = mgr.getAlvoMexProcessor();
        ITVKVideoFx fx = TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_COLOR_CORRECTION);
        processor.addFxModel(fx);
        mgr.connectPostProcessor(processor);
        assertSame(((AlvoMexProcessor) processor).getSurfaceTexture(), renderTarget());
        processor.removeFx(fx);
        mgr.disconnectPostProcessor(processor);
        assertSame(((TVKPlayerVideoView) mgr.getVideoView()).getRenderObject(), renderTarget());
    }

    /** The texture behind the surface the self-developed player hands its core. */
    private SurfaceTexture renderTarget() throws Exception {
        Object player = mgr;
        for (String name : new String[] {"selnoLin", "playerBase", "surface"}) {
            Field f = player.getClass().getDeclaredField(name);
            f.setAccessible(true);
            player = f.get(player);
        }
        return shadowOf((Surface) player).getSurfaceTexture();
    }
}
