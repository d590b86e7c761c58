package com.tencent.qqlive.mediaplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.player.SystemMediaPlayer;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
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
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the battery receiver is kept in static fields, registered on an earlier test's application
        Field batteryReceiver = BatteryMonitor.class.getDeclaredField("receiver");
        batteryReceiver.setAccessible(true);
        batteryReceiver.set(null, null);
        context = RuntimeEnvironment.getApplication();
        TVK_SDKMgr.initSdk(context, "example-key", "10001");
        mgr = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        mgr.setOnVideoPreparedListener(mp -> events.add("prepared"));
        mgr.setOnCompletionListener(mp -> events.add("completion"));
        mgr.setOnErrorListener((mp, model, what, extra, detail, info) -> events.add("error " + model + "/" + what));
    }

    @After
    public void tearDown() {
        MediaPlayerConfig.PlayerConfig.vodPlayer = "auto";
        mgr.release();
    }

    private void waitFor(PlayerMgrState state) throws InterruptedException {
        for (int i = 0; i < 300 && mgr.mgrState != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, mgr.mgrState);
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
        mgr.openMediaPlayerByUrl2();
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // set before there is a player: the manager hands them on when it makes one
        mgr.setOutputMute(true);
        mgr.setLoopback(true);
        mgr.openMediaPlayerByUrl(context, URL, 0, 0);
        MediaPlayerConfig.PlayerConfig.vodPlayer = "system";
        mgr.videoInfo.setPlayType(2);
        mgr.playUrl = URL;
        mgr.openMediaPlayerByUrl2();
        waitFor(PlayerMgrState.STATE_PREPARED);
        mgr.start();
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
}
