package com.tencent.qqlive.modules.vb.playerplugin.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestAddAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestRemoveAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCleanPlayerVideoViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestUseSurfaceViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageFailedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageSucceedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect.RequestSwitchColorBlindnessModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkplayer.newlogic.MediaPlayerManager;
import com.tencent.qqlive.multimedia.tvkplayer.newlogic.PlayerControl;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame.PauseFrameAd;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKMonetProcessorV2;
import com.tencent.qqlive.tvkplayer.qqliveasset.postprocessor.audio.TVKAudioPostProcessor;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.OnAudioTrackSwitchFinishedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.OnAudioTrackSwitchStartEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.RequestAudioTrackChangeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetPlaySpeedRatioEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnFirstFrameReadyEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetAlignmentEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnRealPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.report.event.OnPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.report.event.OnPlayerReportEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive.RequestSetNextPlayerVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.OnVideoTrackVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestSelectTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestAddTrackEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.track.RequestDeselectTrackEvent;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginPool;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin;
import com.tencent.qqlive.plugin.headset.QMTHeadsetPlugin;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;
import com.tencent.qqlive.modules.svpplayer.R;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.plugin.weaknetwork.WeakNetworkTipsPlugin;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKVideoTrackInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppContext;
import effect.ColorBlindHelper;
import testing.Clips;
import testing.HostUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import report.ReportFactoryHolder;

/**
 * The handlers' jobs on a running 003 engine: the player plugin opens the video, the engine's licence
 * check refuses it, and the engine is entered at its step after the check (its URL open), so it plays
 * on Robolectric's media player clock and answers the handlers and the plugins installed on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VMTPlayerPluginEngineTest {
    private static final String URL = "http://127.0.0.1:1/engine.mp4";

    private ActivityController<Activity> page;
    private VMTPlayerShadow player;
    private VMTPlayerInfo info;

    @Before
    public void setUp() {
        PluginPool.getInstance().clear();
        // the host's report delegate (VMTPlayerInitTask), with no listener of its own
        ReportFactoryHolder.setFactory(target -> null);
        AppContext.init(RuntimeEnvironment.getApplication(), true, 0, "test");
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        TVKMediaPlayerConfig.PlayerConfig.is_ad_on.setValue(false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the SDK's init (PlayerInitTask) runs the engine on the player's worker thread
        VMTPlayerPlugin.setUseWorkerThread(true);
        page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        player = PluginTestPlayers.newPlayer(activity, root);
        info = player.getPlayerInfo();
    }

    @After
    public void tearDown() {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.is_ad_on.setValue(true);
        TVKUtils.setUtils(null);
        VMTPlayerPlugin.setUseWorkerThread(false);
        // the colour-blind mode is kept process-wide and put back on each prepare
        ColorBlindHelper.setColorBlindMode("DEFAULT");
        player.release();
        // released plugins wait in the process-wide pool: none is handed to another test
        PluginPool.getInstance().clear();
    }

    private void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until {@code done} holds: the engine answers from its own thread. */
    private void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    private MediaPlayerManager play(String url) throws Exception {
        return play(new VideoInfoBuilder().playOnlineVideo(url).setAutoPlay(true).build(), "openMediaPlayerByUrlAuthorized",
                RuntimeEnvironment.getApplication(), url, 0L, 0L, null, null, null);
    }

    /**
     * The host's open, refused by the engine's licence check, then taken on at the step after it (its split open).
     * Returns once the engine's player has started on its own thread, so the clock moved after it plays the clip.
     */
    private MediaPlayerManager play(VMTVideoInfo video, String step, Object... args) throws Exception {
        MediaPlayerManager engine = PluginTestPlayers.playBehindTheCheck(player, video, step, args);
        assertEquals(VMTPlayerState.PLAYING, info.getState());
        settleUntil(engine::isPlaying);
        return engine;
    }

    /** A play of a registered 1280x720 clip on the self-developed player, which the SDK's context enables. */
    private MediaPlayerManager playOnSelfPlayer() throws Exception {
        TVKCommParams.setApplicationContext(RuntimeEnvironment.getApplication());
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        Clips.register(URL, 60000, 1280, 720);
        return play(URL);
    }

    @Test
    public void audioEffectIsAddedToAndRemovedFromTheEnginesProcessor() throws Exception {
        MediaPlayerManager engine = play(URL);
        TVKAudioPostProcessor processor = (TVKAudioPostProcessor) engine.getAudioFxProcessor();
        ITVKAudioFx surround = TVKSDKMgr.getProxyFactory().createAudioFx(TVKAudioFxType.EFFECT_TYPE_SURROUND);
        List<Integer> results = new ArrayList<>();
        player.postEvent(new RequestAddAudioFxEvent(surround, results::add));
        settle();
        // the processor joins the engine's audio output
        assertTrue(processor.isPostProcessorConnected());
        player.postEvent(new RequestAddAudioFxEvent(surround, results::add));
        player.postEvent(new RequestRemoveAudioFxEvent(surround, results::add));
        settle();
        // added, refused as already there, removed
        assertEquals(List.of(1, 2, 1), results);
        assertFalse(processor.isPostProcessorConnected());
    }

    @Test
    public void anAddedVideoTrackIsListedSelectedByReopeningAtItsVideoAndDeselected() throws Exception {
        MediaPlayerManager engine = play(URL);
        TVKVideoTrackInfo camera = new TVKVideoTrackInfo();
        camera.name = "camera2";
        player.postEvent(new RequestAddTrackEvent(camera, new TVKPlayerVideoInfo(2, "v2", "")));
        settle();
        assertEquals("camera2", info.getTrackInfo()[0].name);
        player.postEvent(new RequestSelectTrackEvent(camera, null));
        settle();
        // the engine leaves the main video to open the track's (a vid, refused here by the licence check)
        assertTrue(info.getTrackInfo()[0].isSelected);
        assertEquals(0, engine.getSelectedTrack(1));
        assertFalse(engine.isPlaying());
        // the track's open taken on after the check: shown once it is prepared
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        String clip = "http://127.0.0.1:1/camera2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PluginTestPlayers.open(engine, "openMediaPlayerByUrlAuthorized", RuntimeEnvironment.getApplication(), clip, 0L, 0L, null, null, null);
        settleUntil(() -> !events.of(OnVideoTrackVisibilityChangedEvent.class).isEmpty());
        assertTrue(events.of(OnVideoTrackVisibilityChangedEvent.class).get(0).isVisibility());
        // a stop deselects it (001's onStopped) without reopening the main video
        player.postEvent(new RequestStopEvent());
        settle();
        assertFalse(info.getTrackInfo()[0].isSelected);
        assertFalse(engine.isPlaying());
        player.postEvent(new RequestSelectTrackEvent(camera, null));
        settle();
        player.postEvent(new RequestDeselectTrackEvent(camera));
        settle();
        assertFalse(info.getTrackInfo()[0].isSelected);
        assertEquals(-1, engine.getSelectedTrack(1));
    }

    /** Job 6: an audio track of a vid's video-info answer is listed, and switching to it is told to the plugins. */
    @Test
    public void anAudioTrackOfTheVideoInfoIsListedAndSwitched() throws Exception {
        String clip = "http://127.0.0.1:1/v100.mp4?vkey=KEY1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LoopbackServer cgi = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200,
                ("<root><em>0</em><vid>v100</vid><dltype>1</dltype><clipcount>1</clipcount><url>http://127.0.0.1:1/</url>"
                        + "<filename>v100.mp4</filename><vkey>KEY1</vkey><al><ai><track>dolby</track><name>Dolby</name>"
                        + "<url>http://127.0.0.1:1/dolby.m4a</url></ai></al></root>").getBytes()));
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = cgi.url("/config");
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "app-key");
        // the host's setting of the video-info CGI, on loopback
        final String hostConfig = "{\"vinfo_url\":\"" + cgi.url("/vinfo") + "\"}";
        TVKUtils.setUtils(HostUtils.of("guid-1", hostConfig));
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        VMTAsset asset = new VMTAsset();
        asset.vid = "v100";
        asset.playType = 2;
        VMTVideoInfo video = new VMTVideoInfo(asset);
        video.setAutoPlay(true);
        TVKPlayerVideoInfo vod = new TVKPlayerVideoInfo(2, "v100", "");
        // played from the CDN URL the CGI gives (the p2p proxy's own licence check refuses)
        vod.addProxyExtraMap("enableCdnPlay", "1");
        MediaPlayerManager engine = play(video, "openMediaPlayerAuthorized", RuntimeEnvironment.getApplication(), new TVKUserInfo(), vod, "hd", 0L, 0L);
        assertEquals("Dolby", engine.getTrackInfo()[0].name);
        assertFalse(engine.getTrackInfo()[0].isSelected);

        TVKNetVideoInfo.AudioTrackInfo dolby = new TVKNetVideoInfo.AudioTrackInfo();
        dolby.setAudioShowName("Dolby");
        // a switch the engine refuses (no multi-track support) ends as failed
        TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.setValue(false);
        player.postEvent(new RequestAudioTrackChangeEvent(dolby));
        settleUntil(() -> !events.of(OnAudioTrackSwitchFinishedEvent.class).isEmpty());
        TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.setValue(true);
        assertFalse(events.of(OnAudioTrackSwitchFinishedEvent.class).get(0).isSuccess());
        player.postEvent(new RequestAudioTrackChangeEvent(dolby));
        settleUntil(() -> events.of(OnAudioTrackSwitchFinishedEvent.class).size() == 2);
        assertTrue(engine.getTrackInfo()[0].isSelected);
        // begun when asked, then done (the engine's own codes for these differ from 001's)
        assertEquals(2, events.of(OnAudioTrackSwitchStartEvent.class).size());
        assertEquals(2, events.of(OnAudioTrackSwitchFinishedEvent.class).size());
        assertTrue(events.of(OnAudioTrackSwitchFinishedEvent.class).get(1).isSuccess());
        assertEquals("Dolby", events.of(OnAudioTrackSwitchFinishedEvent.class).get(1).getSwitchedAudioTrack());
        assertEquals(VMTPlayerState.PLAYING, info.getState());
        cgi.stop();
    }

    @Test
    public void playerReportAndRealPlayEventsReachThePlugins() throws Exception {
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        MediaPlayerManager engine = play(URL);
        // the system player's clip length and position (no CGI duration for a URL play)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settleUntil(() -> engine.getCurrentPosition() >= 2000);
        assertEquals(60000, engine.getDuration());
        assertTrue(engine.getCurrentPosition() >= 2000);
        assertFalse(events.of(OnPlayerEvent.class).isEmpty());
        assertEquals(ITVKReportEventListener.ReportEvent.TVK_REPORT_EVENT_REAL_PLAYING,
                events.of(OnPlayerReportEvent.class).get(0).getReportEvent());
        assertEquals(1, events.of(OnRealPlayEvent.class).size());
        assertTrue(info.isRealPlaying().get());
    }

    @Test
    public void playSpeedReachesTheEngineAndThePlayerInfo() throws Exception {
        MediaPlayerManager engine = play(URL);
        player.postEvent(new RequestSetPlaySpeedRatioEvent(1.5f));
        settle();
        assertEquals(1.5f, info.getPlaySpeedRatio(), 0f);
        Field speed = MediaPlayerManager.class.getDeclaredField("playSpeed");
        speed.setAccessible(true);
        assertEquals(1.5f, speed.getFloat(engine), 0f);
    }

    @Test
    public void aSecondClipOnThePlayerReportsItsOwnDuration() throws Exception {
        String first = "http://127.0.0.1:1/47s.mp4";
        String second = "http://127.0.0.1:1/93s.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(47000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(93000, 0));
        MediaPlayerManager engine = play(first);
        assertEquals(47000, info.getDuration());
        player.postEvent(new RequestStopEvent());
        settle();
        play(second);
        assertEquals(93000, info.getDuration());
        assertEquals(93000, engine.getDuration());
    }

    @Test
    public void aSecondClipOnTheSelfPlayerReportsItsOwnSize() throws Exception {
        MediaPlayerManager engine = playOnSelfPlayer();
        settleUntil(() -> new Size(1280, 720).equals(info.getVideoSize().get()));
        assertEquals(new Size(1280, 720), info.getVideoSize().get());
        player.postEvent(new RequestStopEvent());
        settle();
        String second = "http://127.0.0.1:1/960x720.mp4";
        Clips.register(second, 60000, 960, 720);
        play(second);
        settleUntil(() -> new Size(960, 720).equals(info.getVideoSize().get()));
        assertEquals(new Size(960, 720), info.getVideoSize().get());
        assertEquals(960, engine.getVideoWidth());
        assertEquals(720, engine.getVideoHeight());
    }

    /**
     * The engine's captureImageInTime at its step after the licence check: its core captures the played source
     * (a URL play's stream format is 0) at the size, with the seek settings the engine passes.
     */
    private static int captureBehindTheCheck(MediaPlayerManager engine, int width, int height) throws Exception {
        return ((PlayerControl) field(engine, "selnoLin")).captureImageInTime((String) field(engine, "captureUrl"), 0, width, height,
                TVKMediaPlayerConfig.PlayerConfig.post_seek_search_range.getValue(),
                TVKMediaPlayerConfig.PlayerConfig.enable_hls_cap_seek_inter.getValue(),
                TVKMediaPlayerConfig.PlayerConfig.hls_cap_seek_max_time.getValue());
    }

    /**
     * On the SDK's defaults (the auto player, its own SurfaceView) on a laid-out page, the self player's core
     * plays, seeks and captures the clip's frame at the position (the player's worker sizes the view).
     */
    @Test
    public void theSdksDefaultsPlaySeekAndCaptureOnTheSelfPlayer() throws Exception {
        onTheSdksDefaults(true, new FrameLayout(page.get()));
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(URL), 5000L * 1000, frame);
        Clips.register(URL, 60000, 1280, 720);
        MediaPlayerManager engine = play(URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settleUntil(() -> engine.getCurrentPosition() >= 2000);
        assertTrue(engine.getCurrentPosition() >= 2000);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        player.postEvent(new RequestSeekEvent(5000));
        settleUntil(() -> engine.getCurrentPosition() == 5000);
        int shot = captureBehindTheCheck(engine, 640, 360);
        settleUntil(() -> !events.of(OnCaptureImageSucceedEvent.class).isEmpty());
        OnCaptureImageSucceedEvent captured = events.of(OnCaptureImageSucceedEvent.class).get(0);
        assertEquals(shot, captured.id);
        assertEquals(List.of(640, 360), List.of(captured.bitmap.getWidth(), captured.bitmap.getHeight()));
        assertEquals(Color.RED, captured.bitmap.getPixel(320, 180));
        // the clip has no frame at 6 s
        player.postEvent(new RequestSeekEvent(6000));
        settleUntil(() -> engine.getCurrentPosition() == 6000);
        int missed = captureBehindTheCheck(engine, 640, 360);
        settleUntil(() -> !events.of(OnCaptureImageFailedEvent.class).isEmpty());
        assertEquals(missed, events.of(OnCaptureImageFailedEvent.class).get(0).id);
    }

    /**
     * The SDK's player (on a SurfaceView where {@code surfaceView}) in {@code box} on a laid-out page, as on a device
     * before a play; on the self player where the clip is registered.
     */
    private void onTheSdksDefaults(boolean surfaceView, FrameLayout box) {
        player.release();
        FrameLayout root = new FrameLayout(page.get());
        page.get().setContentView(root);
        root.addView(box);
        player = PluginTestPlayers.newPlayer(page.get(), surfaceView);
        player.setActivity(page.get());
        player.attachToPage(box);
        info = player.getPlayerInfo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(root.isLayoutRequested());
        TVKCommParams.setApplicationContext(RuntimeEnvironment.getApplication());
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
    }

    /**
     * "Fill screen" (stretch mode 2) makes the picture cover its 320x400 box, on the SDK's defaults (the
     * player's worker thread, a SurfaceView) and on a TextureView; mode 0 fits it again, and the page lays out on.
     */
    @Test
    public void theStretchModeCoversTheBoxAndFitsThePictureAgain() throws Exception {
        for (boolean surfaceView : new boolean[] {true, false}) {
            FrameLayout box = new FrameLayout(page.get());
            box.setLayoutParams(new FrameLayout.LayoutParams(320, 400));
            onTheSdksDefaults(surfaceView, box);
            Clips.register(URL, 60000, 854, 480);
            play(URL);
            View picture = PluginTestPlayers.find(box, TVKPlayerVideoView.class).getCurrentDisplayView();
            settleUntil(() -> picture.getWidth() == 320);
            assertEquals(List.of(320, 179), List.of(picture.getWidth(), picture.getHeight()));
            player.postEvent(new RequestStretchModeEvent(2));
            settleUntil(() -> picture.getHeight() == 400);
            assertEquals(List.of(711, 400), List.of(picture.getWidth(), picture.getHeight()));
            player.postEvent(new RequestStretchModeEvent(0));
            settleUntil(() -> picture.getHeight() == 179);
            assertEquals(List.of(320, 179), List.of(picture.getWidth(), picture.getHeight()));
            assertFalse(box.isLayoutRequested());
        }
    }

    /** The system player captures a local file's play at the asked size; the file and its play stay as they were. */
    @Test
    public void aCaptureOfALocalFileIsOfTheAskedSizeAndLeavesTheFile() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.mp4");
        byte[] video = "the video's bytes".getBytes();
        Files.write(clip.toPath(), video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerManager engine = play(clip.getPath());
        // the device's TextureView holds the texture a capture reads
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        ((TextureView) view.getCurrentDisplayView()).setSurfaceTexture(new SurfaceTexture(0));
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        int shot = captureBehindTheCheck(engine, 640, 360);
        settleUntil(() -> !events.of(OnCaptureImageSucceedEvent.class).isEmpty());
        OnCaptureImageSucceedEvent captured = events.of(OnCaptureImageSucceedEvent.class).get(0);
        assertEquals(List.of(shot, 640, 360), List.of(captured.id, captured.width, captured.height));
        assertArrayEquals(video, Files.readAllBytes(clip.toPath()));
        assertTrue(engine.isPlaying());
    }

    @Test
    public void alignmentDocksThePictureLeftOrRight() throws Exception {
        // the self-developed player sizes the picture to its 16:9 clip
        playOnSelfPlayer();
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        View picture = view.getCurrentDisplayView();
        player.postEvent(new RequestSetAlignmentEvent(Gravity.LEFT));
        settle();
        // a 1600x450 view holds an 800x450 picture
        view.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1600, 450);
        assertEquals(0, picture.getLeft());
        assertEquals(800, picture.getWidth());
        player.postEvent(new RequestSetAlignmentEvent(Gravity.RIGHT));
        settle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1600, 450);
        assertEquals(800, picture.getLeft());
    }

    @Test
    public void aSelfPlayerPlaySendsTheFirstFrameOnce() throws Exception {
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        playOnSelfPlayer();
        settleUntil(() -> !events.of(OnFirstFrameReadyEvent.class).isEmpty());
        // a pause and a resume play on from the frame shown
        player.postEvent(new RequestPauseEvent("test"));
        settleUntil(() -> info.getState() == VMTPlayerState.PAUSED);
        player.postEvent(new RequestPlayEvent("test"));
        settleUntil(() -> info.getState() == VMTPlayerState.PLAYING);
        settle();
        assertEquals(VMTPlayerState.PLAYING, info.getState());
        assertEquals(1, events.of(OnFirstFrameReadyEvent.class).size());
    }

    @Test
    public void nextInteractiveVideoIsHandedToTheEngine() throws Exception {
        MediaPlayerManager engine = play(URL);
        player.postEvent(new RequestSetNextPlayerVideoInfoEvent("v2", false));
        settle();
        Field next = MediaPlayerManager.class.getDeclaredField("lastPlayerVideoInfo");
        next.setAccessible(true);
        assertEquals("v2", ((TVKPlayerVideoInfo) next.get(engine)).getVid());
        assertEquals(VMTPlayerState.PLAYING, info.getState());
    }

    @Test
    public void aLongBufferOfTheEngineShowsTheWeakNetworkTip() throws Exception {
        String url = "http://127.0.0.1:1/weak.mp4";
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        media.scheduleBufferUnderrunAtOffset(1000, 30000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        player.installPlugin(new VMTPluginItem(QMTTipsManagerPlugin.class));
        player.installPlugin(new VMTPluginItem(WeakNetworkTipsPlugin.class));
        play(url);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.weak_network_pause_tips);
        // the engine's buffering begins a second in, and is told from its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settleUntil(() -> info.isBuffering().get());
        assertTrue(info.isBuffering().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        settle();
        assertFalse(PluginTestPlayers.showsText(player.getRootView(), tip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), tip));
    }

    @Test
    public void headsetPausesTheEngineWhenPulledAndResumesItWhenPluggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        player.installPlugin(new VMTPluginItem(PagePlugin.class));
        player.installPlugin(new VMTPluginItem(QMTPlayerArbiterPlugin.class));
        player.installPlugin(new VMTPluginItem(QMTHeadsetPlugin.class));
        // the page comes to the front with the plugins installed
        page.pause().stop().start().resume();
        MediaPlayerManager engine = play(URL);
        // the plugin registers its own receiver off the main thread; other parts may listen for the same broadcast
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        java.util.function.BooleanSupplier registered = () -> shadowOf(app).getReceiversForIntent(noisy).stream().anyMatch(
                r -> r.getClass().getName().startsWith(QMTHeadsetPlugin.class.getName()));
        for (int i = 0; i < 250 && !registered.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("the headset plugin's receiver", registered.getAsBoolean());
        app.sendBroadcast(noisy);
        settleUntil(engine::isPausing);
        assertEquals(VMTPlayerState.PAUSED, info.getState());
        assertTrue(engine.isPausing());

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settleUntil(engine::isPlaying);
        assertEquals(VMTPlayerState.PLAYING, info.getState());
        assertTrue(engine.isPlaying());
    }

    /** A field of the engine's parts, followed from {@code target} through {@code names}. */
    private static Object field(Object target, String... names) throws Exception {
        for (String name : names) {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            target = f.get(target);
        }
        return target;
    }

    /** The texture behind the surface that the self-developed player hands its core. */
    private static Object renderTarget(MediaPlayerManager engine) throws Exception {
        return shadowOf((Surface) field(engine, "selnoLin", "playerBase", "surface")).getSurfaceTexture();
    }

    /** The texture behind the surface that the engine's Monet processor draws to, as the Monet stand-in keeps it. */
    private static Object monetOutput(MediaPlayerManager engine) throws Exception {
        return shadowOf((Surface) field(engine.getAlvoMexProcessor(), "outputStream", "surface")).getSurfaceTexture();
    }

    /** The Monet effects need the SDK started with a context (its config fetch goes to a port where nothing listens). */
    private static void initSdk() {
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
    }

    /** The host's switch to a SurfaceView on a loaded player moves the core to the new view. */
    @Test
    public void aViewSwapMovesTheCoreToTheNewView() throws Exception {
        MediaPlayerManager engine = play(URL);
        Object old = engine.getVideoView();
        player.postEvent(new RequestUseSurfaceViewEvent(true));
        settle();
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        assertNotSame(old, view);
        assertSame(view, engine.getVideoView());
        assertSame(view, field(engine, "selnoLin", "renderSurface"));
    }

    /** VR asked for before the view has its surface (as on a data-source change) is drawn on it once it comes. */
    @Test
    public void vrChosenBeforeTheSurfaceExistsIsDrawnOnItOnceCreated() throws Exception {
        initSdk();
        player.postEvent(new RequestVRModeEvent(true));
        settle();
        // the play hands the view its surface
        MediaPlayerManager engine = playOnSelfPlayer();
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        assertTrue(info.isVRMode().get());
        assertSame(((TVKMonetProcessorV2) engine.getAlvoMexProcessor()).getSurfaceTexture(), renderTarget(engine));
        assertSame(view.getRenderObject(), monetOutput(engine));
    }

    /** VR turned off while the colour-blind effect stays on leaves the core on the Monet processor. */
    @Test
    public void oneEffectOffLeavesTheOtherDrawn() throws Exception {
        initSdk();
        MediaPlayerManager engine = playOnSelfPlayer();
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        player.postEvent(new RequestSwitchColorBlindnessModeEvent("TRITANOPIA"));
        player.postEvent(new RequestVRModeEvent(true));
        settle();
        player.postEvent(new RequestVRModeEvent(false));
        settle();
        TVKMonetProcessorV2 processor = (TVKMonetProcessorV2) engine.getAlvoMexProcessor();
        assertEquals(1, processor.getVideoEffects().size());
        assertSame(processor.getSurfaceTexture(), renderTarget(engine));
        assertSame(view.getRenderObject(), monetOutput(engine));
    }

    /** The host cleans the player's view and applies it again: the core draws into it, under its overlay. */
    @Test
    public void aCleanAndAReapplyOfTheViewRenderIntoIt() throws Exception {
        MediaPlayerManager engine = play(URL);
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        player.postEvent(new RequestCleanPlayerVideoViewEvent());
        settle();
        assertNull(field(engine, "selnoLin", "renderSurface"));
        // the unchanged view type applies the view again after a clean
        player.postEvent(new RequestUseSurfaceViewEvent(false));
        settle();
        assertSame(view, engine.getVideoView());
        assertSame(view, field(engine, "selnoLin", "renderSurface"));
        assertSame(view, view.getMidLayout().getParent());
    }

    /** A pause ad shown in the view's overlay stays shown across two swaps of the view, and a swap back. */
    @Test
    public void aPauseAdInTheOverlayStaysShownAcrossSwaps() throws Exception {
        AdServer.adXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><adLoc><aid>77</aid><oaid>88</oaid></adLoc>"
                + "<adList><item><order_id>6001</order_id><type>2</type><image><vid>img6001</vid><url>"
                + AdServer.start().url("/img/6001.png") + "</url></image></item></adList></root>";
        MediaPlayerManager engine = play(URL);
        TVKPlayerVideoView first = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        ViewGroup overlay = first.getMidLayout();
        // the pause ad in the view's overlay, as the engine's ad manager makes it for a vid's pause
        new PauseFrameAd(RuntimeEnvironment.getApplication(), overlay).loadPauseAd(
                new TVKPlayerVideoInfo(2, "vid-p", "cid-p"), "hd", new TVKUserInfo("10001", ""));
        settleUntil(() -> overlay.getChildCount() > 0);
        View ad = overlay.getChildAt(0);
        assertTrue(ad.isShown());
        player.postEvent(new RequestUseSurfaceViewEvent(true));
        settle();
        player.postEvent(new RequestUseSurfaceViewEvent(false));
        settle();
        TVKPlayerVideoView shown = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        assertNotSame(first, shown);
        assertSame(overlay, shown.getMidLayout());
        assertTrue(ad.isShown());
        assertSame(shown, field(engine, "selnoLin", "renderSurface"));
        // the host shows the first view again in its place and hands it to the player
        ViewGroup holder = (ViewGroup) shown.getParent();
        holder.removeAllViews();
        holder.addView(first);
        ((VMTPlayerPlugin) player.getPluginManager().findPlugin(VMTPlayerPlugin.class, false)).updatePlayerVideoView(first);
        settle();
        assertSame(first, overlay.getParent());
        assertTrue(ad.isShown());
        assertSame(first, field(engine, "selnoLin", "renderSurface"));
    }

    /** A swap of the view while VR is on keeps the core on the Monet processor, which draws to the new view. */
    @Test
    public void aSwapWithVrOnKeepsTheCoreOnTheProcessor() throws Exception {
        initSdk();
        MediaPlayerManager engine = playOnSelfPlayer();
        player.postEvent(new RequestVRModeEvent(true));
        settle();
        player.postEvent(new RequestUseSurfaceViewEvent(true));
        settle();
        TVKPlayerVideoView view = PluginTestPlayers.find(player.getRootView(), TVKPlayerVideoView.class);
        assertSame(view, engine.getVideoView());
        Object texture = ((TVKMonetProcessorV2) engine.getAlvoMexProcessor()).getSurfaceTexture();
        assertSame(texture, renderTarget(engine));
        // the core's render view is the new view in all but its target
        IRenderView core = (IRenderView) field(engine, "selnoLin", "renderSurface");
        assertSame(texture, core.getRenderObject());
        assertSame(view.getCurrentDisplayView(), core.getCurrentDisplayView());
    }
}
