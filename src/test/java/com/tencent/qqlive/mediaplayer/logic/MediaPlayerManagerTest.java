package com.tencent.qqlive.mediaplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.os.Looper;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.mediaplayer.live.LiveFactory;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.player.SystemMediaPlayer;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.vodcgi.VodService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The manager's rules. Every open meets the licence check first, which refuses; the play path is
 * entered at its first step after that check.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    private static final String URL = "http://127.0.0.1/main.mp4";
    private Context context;
    private MediaPlayerManager mgr;
    private TVK_PlayerVideoView view;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the battery receiver is kept in static fields, registered on an earlier test's application
        Field batteryReceiver = BatteryMonitor.class.getDeclaredField("receiver");
        batteryReceiver.setAccessible(true);
        batteryReceiver.set(null, null);
        context = RuntimeEnvironment.getApplication();
        TVK_SDKMgr.initSdk(context, "example-key", "10001");
        view = new TVK_PlayerVideoView(context, false, false);
        mgr = new MediaPlayerManager(context, view);
        mgr.setOnVideoPreparedListener(mp -> events.add("prepared"));
        mgr.setOnCompletionListener(mp -> events.add("completion"));
        mgr.setOnErrorListener((mp, model, what, extra, detail, info) -> events.add("error " + model + "/" + what));
    }

    @After
    public void tearDown() throws Exception {
        MediaPlayerConfig.PlayerConfig.useProxy = true;
        forgetPlayManager();
        MediaPlayerConfig.PlayerConfig.vodPlayer = "auto";
        MediaPlayerConfig.PlayerConfig.livePlayer = "self";
        MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad = true;
        mgr.release();
    }

    private void waitFor(PlayerMgrState state) throws InterruptedException {
        for (int i = 0; i < 1500 && mgr.mgrState != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, mgr.mgrState);
    }

    /** The system player starts the media on its own thread: the play is polled for. */
    private void startAndWaitForPlaying() throws InterruptedException {
        mgr.start();
        for (int i = 0; i < 1500 && !mgr.isPlaying(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void urlPlaysFromTheStepAfterTheLicenceCheck() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        mgr.openMediaPlayerByUrl(context, URL, 0, 0);
        assertEquals(PlayerMgrState.STATE_IDLE, mgr.mgrState);

        // the remote player config picks the system player, the one that plays here
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        mgr.videoInfo.setPlayType(2);
        mgr.playUrl = URL;
        mgr.openPlayerWithPlayUrl();
        waitFor(PlayerMgrState.STATE_PREPARED);
        assertEquals(60000, mgr.getDuration());
        // the view has no surface yet, so the host hears of it once the surface is made
        assertTrue(events.isEmpty());

        mgr.start();
        assertEquals(PlayerMgrState.STATE_RUNNING, mgr.mgrState);
        mgr.seekTo(30000);
        for (int i = 0; i < 300 && mgr.getCurrentPostion() < 30000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(mgr.getCurrentPostion() >= 30000);
        mgr.pause();
        assertTrue(mgr.isPauseing());
        mgr.stop();
        assertFalse(mgr.isPlaying());
    }

    @Test
    public void playerEventsOutsideTheirStateChangeNothing() {
        mgr.handler.sendEmptyMessage(0);
        mgr.handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerMgrState.STATE_IDLE, mgr.mgrState);
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void errorDuringThePreRollWaitsForTheAdAndIsThenMapped() {
        mgr.mgrState = PlayerMgrState.STATE_PREPARING;
        mgr.preAdState = VideoAdState.AD_STATE_PLAYING;
        mgr.notifyError(123, 1009, 0, 0, "", null);
        assertEquals(PlayerMgrState.STATE_ERROR, mgr.mgrState);
        assertTrue(events.isEmpty());

        mgr.preAdState = VideoAdState.AD_STATE_DONE;
        MediaPlayerManager.playVideoAfterAd(mgr, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error 123/204"), events);
    }

    @Test
    public void errorWhileIdleIsDropped() {
        mgr.notifyError(123, 105, 0, 0, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void muteAndLoopCarryToThePlayerAndAudioFocusIsHeldUntilTheEnd() throws Exception {
        // set before there is a player: the manager hands them on when it makes one
        mgr.setOutputMute(true);
        mgr.setLoopback(true);
        playUrl(2000);
        Field field = SystemMediaPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer media = shadowOf((MediaPlayer) field.get(mgr.player));
        assertTrue(mgr.getOutputMute());
        assertEquals(0f, media.getLeftVolume(), 0f);
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        assertEquals(mgr.audioFocusListener, audio.getLastAudioFocusRequest().listener);

        // looping: the 2 s video plays past its end without completing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(mgr.isPlaying());
        assertTrue(events.isEmpty());
        mgr.setLoopback(false);
        for (int i = 0; i < 100 && !events.contains("completion"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(List.of("completion"), events);
        // the play is over: the focus is given back
        assertEquals(mgr.audioFocusListener, audio.getLastAbandonedAudioFocusListener());
    }

    /** A URL play entered at the step after the licence check, started and running. */
    private void playUrl(int durationMs) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        mgr.openMediaPlayerByUrl(context, URL, 0, 0);
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        mgr.videoInfo.setPlayType(2);
        mgr.playUrl = URL;
        mgr.openPlayerWithPlayUrl();
        waitFor(PlayerMgrState.STATE_PREPARED);
        startAndWaitForPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
    }

    private void seekAndWait(int positionMs) throws InterruptedException {
        mgr.seekTo(positionMs);
        for (int i = 0; i < 300 && mgr.getCurrentPostion() < positionMs; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void switchDefinitionReopensAtTheSamePosition() throws Exception {
        playUrl(60000);
        seekAndWait(30000);
        long position = mgr.getCurrentPostion();
        mgr.switchDefinition("shd");
        shadowOf(Looper.getMainLooper()).idle();
        // the old play is stopped and the reopen carries the position and the new definition;
        // the reopen meets the licence check, which refuses
        assertFalse(mgr.isPlaying());
        assertEquals(position, mgr.startPosition);
        assertEquals("shd", mgr.definition);
        // an idle manager keeps the refusal to itself, as on the first open
        assertTrue(events.isEmpty());
    }

    @Test
    public void aUrlPlayHasNoDefinitionToSwitchTo() throws Exception {
        playUrl(60000);
        // the type openMediaPlayerByUrl gives an http URL after the check
        mgr.videoInfo.setPlayType(5);
        try {
            mgr.switchDefinition("shd");
            fail("switched the definition of a URL play");
        } catch (IllegalStateException e) {
            assertTrue(mgr.isPlaying());
        }
    }

    @Test
    public void aFinishedSeekReachesTheSeekListener() throws Exception {
        mgr.setOnSeekCompleteListener(mp -> events.add("seek complete"));
        playUrl(60000);
        seekAndWait(30000);
        // the position moves on the system player's thread before its seek-complete comes through
        waitForEvent();
        assertEquals(List.of("seek complete"), events);
    }

    @Test
    public void mobileNetworkStopsAPlaySwitchedOnline() throws Exception {
        playUrl(60000);
        seekAndWait(20000);
        // the play has been switched from the local cache to the network
        Field online = MediaPlayerManager.class.getDeclaredField("isCaptureEnabled");
        online.setAccessible(true);
        online.set(mgr, true);
        java.lang.reflect.Method register = MediaPlayerManager.class.getDeclaredMethod("registerNetworkReceiver");
        register.setAccessible(true);
        register.invoke(mgr);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // on wifi the play goes on
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mgr.isPlaying());
        assertTrue(events.toString(), events.isEmpty());

        // on the mobile network it is stopped and the host is told
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mgr.isPlaying());
        assertEquals(List.of("error 123/100"), events);
    }

    @Test
    public void danmakuFollowsThePlayAndItsOwnSwitch() throws Exception {
        List<Integer> states = new ArrayList<>();
        mgr.setOnDanmuCallback(new TVK_IMediaPlayer.DanmuCallback() {
            public void onDanmuStateChanged(int state) { states.add(state); }
        });
        playUrl(60000);
        mgr.startPlayDanmu();
        mgr.startPlayDanmu();
        mgr.pause();
        mgr.start();
        mgr.stopPlayDanmu();
        mgr.startPlayDanmu();
        mgr.stop();
        // started once, paused and resumed with the video, switched off and on, stopped with the play
        assertEquals(List.of(1, 2, 1, 2, 1, 0), states);
    }

    @Test
    public void recommendViewShowsOverTheVideoNearItsEnd() throws Exception {
        // the view's surface is made before there is a manager, as in the example host's window
        view = new TVK_PlayerVideoView(context, false, false);
        ViewGroup parent = (ViewGroup) view;
        SurfaceView surface = (SurfaceView) parent.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        mgr.release();
        mgr = new MediaPlayerManager(context, view);
        int children = parent.getChildCount();
        playUrl(60000);
        mgr.InformShowRecommend();
        assertEquals(children, parent.getChildCount());

        // the remote config preloads no post-roll, which would end the main video here
        MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad = false;
        mgr.startStatTimer();
        // a seek into the last 3 s ends the video: seek before them and play into them
        seekAndWait(56000);
        for (int i = 0; i < 100 && !mgr.getRecommandState(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        mgr.InformShowRecommend();
        assertEquals(children + 1, parent.getChildCount());
    }

    /**
     * A vid's play request as openMediaPlayer sends it once past the licence check (whose component
     * manager only the licence gives): the open itself meets the refusal first.
     */
    private void requestVid(int playType, String vid) throws Exception {
        requestVid(playType, vid, false);
    }

    /** With proxy, through the download proxy: its play manager checks the app key too, then hands the request to its facade. */
    private void requestVid(int playType, String vid, boolean proxy) throws Exception {
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
        info.setVid(vid);
        info.setPlayType(playType);
        mgr.openMediaPlayer(context, new TVK_UserInfo(), info, "hd", 0, 0);
        assertEquals(PlayerMgrState.STATE_IDLE, mgr.mgrState);
        // the Java getvinfo client, as the remote config's use_proxy:false picks it, or the proxy
        MediaPlayerConfig.PlayerConfig.useProxy = proxy;
        forgetPlayManager();
        mgr.reporter.setPlayInfo(mgr.userInfo, info, mgr.definition, 0, 0, false);
        mgr.mgrState = PlayerMgrState.STATE_CGIING;
        FactoryManager.getPlayManager().setPlayListener(mgr.playListener);
        int playerType = PlayerStrategy.getVodPlayerType(context, info);
        mgr.playId = proxy ? FacadeFactory.getAutoFacade().startPlayEx_V5(playerType, vid, vid, mgr.definition, false, false, "",
                info.getExtraParamsMap()) : FactoryManager.getPlayManager().startOnlineOrOfflinePlay(playerType, vid, vid,
                mgr.definition, false, false, "", info.getExtraParamsMap());
    }

    /** The play manager is picked once, by the settings at its first use. */
    private static void forgetPlayManager() throws Exception {
        Field cached = FactoryManager.class.getDeclaredField("playManager");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private void waitForEvent() throws InterruptedException {
        for (int i = 0; i < 1500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void vidsPlayFromTheirGetvinfoAnswerAndAnUnknownVidReportsItsError() throws Exception {
        LoopbackServer cgi = new LoopbackServer();
        cgi.route("/getvinfo", request -> {
            // the request's fields, in its query or its body
            String vid = (request.uri + "&" + new String(request.body)).replaceAll("(?s).*[?&]vid=([^&]*).*", "$1");
            return new LoopbackServer.Response(200, (vid.startsWith("known") ? "<?xml version=\"1.0\"?><root><s>o</s>"
                    + "<dltype>1</dltype><vl><vi><fn>" + vid + ".mp4</fn><td>60</td><fs>1000</fs><paych>1</paych><ul><ui><url>"
                    + cgi.url("/media/") + "</url></ui></ul></vi></vl><fl><fi><id>2</id><name>hd</name><sl>1</sl></fi>"
                    + "<fi><id>3</id><name>shd</name><sl>0</sl></fi></fl></root>"
                    : "<?xml version=\"1.0\"?><root><s>f</s><em>62</em></root>").getBytes());
        });
        VodService.getInstance();
        ConfigUrl.vinfo_cgi_host = cgi.url("/getvinfo");
        ConfigUrl.vinfo_cgi_host_bk = cgi.url("/getvinfo");
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        try {
            for (String vid : new String[] {"known1", "known2"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(cgi.url("/media/" + vid + ".mp4"))),
                        new ShadowMediaPlayer.MediaInfo(60000, 0));
                requestVid(2, vid);
                waitFor(PlayerMgrState.STATE_PREPARED);
                assertEquals(cgi.url("/media/" + vid + ".mp4"), mgr.playUrl);
                assertEquals(60000, mgr.getDuration());
                // the answer's definitions, its chosen one and its pay channel
                assertEquals(2, mgr.getvinfoResult.getFormatList().size());
                assertEquals(2, mgr.getvinfoResult.getVideoFormat());
                assertEquals(1, mgr.getvinfoResult.getPaych());
                startAndWaitForPlaying();
                assertTrue(mgr.isPlaying());
                mgr.stop();
            }
            requestVid(2, "unknown");
            waitForEvent();
            assertEquals(List.of("error 230/-2"), events);
        } finally {
            cgi.stop();
        }
    }

    @Test
    public void anUnknownVidThroughTheDownloadProxyReportsItsError() throws Exception {
        LoopbackServer cgi = new LoopbackServer();
        cgi.route("/getvinfo", request -> new LoopbackServer.Response(200,
                "<?xml version=\"1.0\"?><root><s>f</s><em>62</em></root>".getBytes()));
        ConfigUrl.vinfo_cgi_host = cgi.url("/getvinfo");
        ConfigUrl.vinfo_cgi_host_bk = cgi.url("/getvinfo");
        try {
            requestVid(2, "unknown", true);
            waitForEvent();
            assertEquals(List.of("error 230/-2"), events);
        } finally {
            cgi.stop();
        }
    }

    @Test
    public void aDownloadedVidPlaysOfflineFromItsRecord() throws Exception {
        IDownloadRecord record = FactoryManager.getDownloadManager().createDownloadRecord();
        record.setEpisodeId("offline1");
        record.setFormat("hd");
        record.setVideoPath("/sdcard/offline1.mp4");
        record.setCurrState(IDownloadRecord.STATE_FINISH);
        assertTrue(FactoryManager.getDownloadManager().addDownloadRecord(record));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/offline1.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        try {
            requestVid(3, "offline1");
            waitFor(PlayerMgrState.STATE_PREPARED);
            assertEquals("/sdcard/offline1.mp4", mgr.playUrl);
            assertTrue(FactoryManager.getPlayManager().isLocalVideo(mgr.playId));
        } finally {
            FactoryManager.getDownloadManager().removeDownloadRecord(record.getRecordId());
        }
    }

    @Test
    public void aLiveChannelPreparesOnThePlayerTheConfigNames() throws Exception {
        String live = "http://127.0.0.1/live.m3u8?guid=g&newplatform=1";
        LoopbackServer cgi = new LoopbackServer();
        cgi.route("/zb", request -> new LoopbackServer.Response(200, ("<?xml version=\"1.0\"?><root><retcode>0</retcode>"
                + "<playurl>" + live.replace("&", "&amp;") + "</playurl><defn>hd</defn></root>").getBytes()));
        String savedZbUrl = UrlConfig.zbUrl;
        UrlConfig.zbUrl = cgi.url("/zb");
        // the stream as the manager plays it: a URL that carries the guid and platform gets none added;
        // one the host cannot play fails the system player, and is_allow_system_2_self reopens it on the own player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(live)), new ShadowMediaPlayer.MediaInfo(-1, 0));
        MediaPlayerConfig.parsePlayerConfig("{\"player_config\":{\"live_player\":\"system\"}}");
        try {
            TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
            info.setVid("prog1");
            info.setPlayType(1);
            mgr.openMediaPlayer(context, new TVK_UserInfo(), info, "hd", 0, 0);
            // the live request as openMediaPlayer sends it past the licence check
            mgr.mgrState = PlayerMgrState.STATE_CGIING;
            mgr.liveController = LiveFactory.getLiveController();
            mgr.liveController.setLiveListener(mgr.liveListener);
            mgr.reporter.setPlayInfo(mgr.userInfo, info, mgr.definition, 0, 0, false);
            mgr.formatType = PlayerStrategy.getLivePlayerType(context, info);
            mgr.liveController.requestLiveInfo(mgr.userInfo, "prog1", mgr.definition, false, false);
            waitFor(PlayerMgrState.STATE_PREPARED);
            assertTrue(mgr.player instanceof SystemMediaPlayer);
            startAndWaitForPlaying();
            assertTrue(mgr.isPlaying());
        } finally {
            UrlConfig.zbUrl = savedZbUrl;
            cgi.stop();
        }
    }
}
