/*
 * Drives TVKMediaPlayerImpl end to end under Robolectric. Each test sets which player the config
 * prefers, opens a URL on a fresh video view, and then waits for the counters that the listeners
 * bump. Clips.register gives the self player a clip of known length and size for a URL, and
 * ShadowMediaPlayer.addMediaInfo gives the system MediaPlayer one; an unregistered URL makes the
 * self player fail. Work runs on the main looper and on other threads, so the helpers alternate
 * advancing the paused main looper with real sleeps and poll for about four seconds at most.
 * tearDown restores the static player config.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import testing.Clips;

/** Playing a URL (jobs 4, 6, 8) through the player core the manager drives. */
@RunWith(RobolectricTestRunner.class)
public class TVKMediaPlayerImplTest {
    /**
     * Every test opens this address, which setUp registers with Clips as 60000 ms long and
     * 1280x720; the self-player test reads these values back.
     */
    private static final String URL = "http://127.0.0.1:1/video.mp4";
    private Activity activity;
    /**
     * Counters bumped by the listeners set in open; waitFor treats any nonzero value as the event
     * having happened.
     */
    private final AtomicInteger prepared = new AtomicInteger();
    private final AtomicInteger completed = new AtomicInteger();
    /**
     * Holds the code of the first event the event listener receives; later events do not overwrite
     * it.
     */
    private final AtomicInteger error = new AtomicInteger();
    /**
     * Kept so that a test can later resize or destroy the same surface through the view's
     * listener.
     */
    private TextureView texture;
    private SurfaceTexture surface;

    @Before
    public void setUp() {
        // A set-up Activity hosts the video view, so the view is attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVKCommParams.setApplicationContext(activity);
        Clips.register(URL, 60000, 1280, 720);
    }

    @After
    public void tearDown() {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.setValue(true);
    }

    /**
     * Builds a view and hands it a surface by calling the TextureView's listener directly. It then
     * creates the player, wires the three listeners to the counters, and prepares and opens the
     * URL. The surface is delivered before the player is created.
     */
    private TVKMediaPlayerImpl open(String url) throws Exception {
        TVKPlayerVideoView view = new TVKPlayerVideoView(activity);
        activity.setContentView(view);
        // the device hands the view its surface
        texture = (TextureView) view.getCurrentDisplayView();
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface = new SurfaceTexture(0), 1280, 720);
        TVKMediaPlayerImpl player = new TVKMediaPlayerImpl(activity, view);
        player.setPreparedListener(new PlayerControl.PreparedListener() {
            @Override
            public void onPrepared(PlayerControl p) {
                prepared.incrementAndGet();
            }
        });
        // Records only the first event code through compareAndSet and returns true for every
        // event.
        player.setEventListener((p, event, param) -> {
            error.compareAndSet(0, event);
            return true;
        });
        player.setCompletionListener(new PlayerControl.CompletionListener() {
            @Override
            public void onCompletion(PlayerControl p) {
                completed.incrementAndGet();
            }
        });
        // prepare comes before openUrls; the info's type 2 is on-demand, so vod_player decides
        // which players are tried.
        player.prepare(new TVKPlayerVideoInfo(2, "", ""), null, 0, "", null, true);
        player.openUrls(url, null, 0, 0);
        return player;
    }

    /**
     * Polls up to 200 rounds. Each round advances the paused main looper's clock by 20 ms and
     * sleeps 20 ms of real time for background threads. That gives about 4 s before it gives up
     * and returns false.
     */
    private boolean waitFor(AtomicInteger counter) throws InterruptedException {
        for (int i = 0; i < 200 && counter.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return counter.get() != 0;
    }

    /**
     * A polled condition that may throw, so lambdas can call player methods that declare checked
     * exceptions.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * The same polling as waitFor but for any condition; the check runs once more after the loop,
     * so the result reflects the final state.
     */
    private static boolean waitUntil(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return check.ok();
    }

    @Test
    public void systemPlayerPlaysAndPausesAUrl() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        // MediaInfo(5000, 0) gives Robolectric's shadow MediaPlayer a 5000 ms duration and no
        // preparation delay for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final TVKMediaPlayerImpl player = open(URL);
        assertTrue(waitFor(prepared));
        // Under "system" the player that prepared is the system player, id 1.
        assertEquals(1, player.getCurrentPlayer());
        player.start();
        assertTrue(waitUntil(() -> player.isPlaying()));
        player.pause();
        assertTrue(waitUntil(() -> !player.isPlaying()));
    }

    @Test
    public void resizedSurfaceKeepsPlayingAndALostOneSuspends() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final TVKMediaPlayerImpl player = open(URL);
        assertTrue(waitFor(prepared));
        player.start();
        assertTrue(waitUntil(() -> player.isPlaying()));
        // the view is laid out anew at another size
        texture.getSurfaceTextureListener().onSurfaceTextureSizeChanged(surface, 640, 360);
        // Runs the main-thread work posted by the size change before checking that playback went
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // the view leaves the screen and its surface goes
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // Losing the surface stops playback; the test polls for that instead of expecting it at
        // once.
        assertTrue(waitUntil(() -> !player.isPlaying()));
    }

    @Test
    public void systemPlayerStopReleasesThePlayingMediaPlayer() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A thread-safe list, so an addition made on any thread is seen here; the first
        // MediaPlayer created is the one checked after stop.
        final List<MediaPlayer> created = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
        final TVKMediaPlayerImpl player = open(URL);
        assertTrue(waitFor(prepared));
        player.start();
        assertTrue(waitUntil(() -> player.isPlaying()));
        player.stop();
        // END is the state Robolectric's shadow gives a released MediaPlayer, so stop has released
        // it before returning, with no looper run in between.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
    }

    @Test
    public void screenshotWithoutAFrameIsReportedFailedUnderItsId() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final TVKMediaPlayerImpl player = open(URL);
        final AtomicInteger failedId = new AtomicInteger();
        // Only the failure callback records anything, since no frame has been drawn to the
        // texture.
        player.setFrameCallback(new PlayerControl.FrameCallback() {
            @Override
            public void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, long time) {
            }

            @Override
            public void onCaptureFailed(int id, int errCode) {
                failedId.set(id);
            }
        });
        assertTrue(waitFor(prepared));
        // the texture has no frame yet, so there is nothing to capture
        // as the manager asks: the played source, its format, the size
        int id = player.captureImageInTime(URL, 0, 320, 180, 0, 0, 0);
        // A positive id comes back at once, and the failure arrives later under that same id.
        assertTrue(id > 0);
        assertTrue(waitFor(failedId));
        assertEquals(id, failedId.get());
    }

    @Test
    public void selfPlayerLoopsOnTheEngineAndOtherwiseRunsToTheEnd() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        // With MediaCodec off the hardware-decoding player is left out, so the self player 2 opens
        // the clip directly.
        TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.setValue(false);
        final TVKMediaPlayerImpl player = open(URL);
        assertTrue(waitFor(prepared));
        assertEquals(2, player.getCurrentPlayer());
        // Duration and width match what Clips registered for URL in setUp.
        assertEquals(60000, player.getDuration());
        assertEquals(1280, player.getWidth());
        player.start();
        // a looped clip starts again at its beginning
        player.setLoopRange(true, 0, 0);
        // The seek lands 1 s before the 60000 ms end. The first poll sees the position reach 59000
        // and the second sees it wrap below 59000, while no completion is reported.
        player.seekTo(59000, 0);
        assertTrue(waitUntil(() -> player.getCurrentPosition() >= 59000));
        assertTrue(waitUntil(() -> player.getCurrentPosition() < 59000));
        assertEquals(0, completed.get());
        // With looping off, the same seek runs to the end and fires the completion listener.
        player.setLoopRange(false, 0, 0);
        player.seekTo(59000, 0);
        assertTrue(waitFor(completed));
    }

    @Test
    public void selfPlayerTakesEachClipsOwnLengthAndSizeAndFailsOnAnUnknownOne() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.setValue(false);
        String shortClip = "http://127.0.0.1:1/short.mp4";
        Clips.register(shortClip, 5000, 640, 360);
        TVKMediaPlayerImpl player = open(shortClip);
        assertTrue(waitFor(prepared));
        assertEquals(5000, player.getDuration());
        assertEquals(640, player.getWidth());
        assertEquals(360, player.getHeight());
        player.release();

        // prepared is reset so the final check counts only what the unknown URL produced.
        prepared.set(0);
        // No Clips entry exists for this URL, so the self player cannot open it.
        open("http://127.0.0.1:1/unknown.mp4");
        assertTrue(waitFor(error));
        // the open error (112112) as the host hears it
        assertEquals(-1003, error.get());
        assertEquals(0, prepared.get());
    }

    @Test
    public void backupPlayerTakesOverWhenTheFirstFails() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        // the hardware-decoding player is tried first and finds no hardware decoder here
        TVKMediaPlayerImpl player = open(URL);
        // After the first player fails, player 2 takes over, and the host hears one prepared, not
        // one per player tried.
        assertTrue(waitFor(prepared));
        assertEquals(2, player.getCurrentPlayer());
        assertEquals(1, prepared.get());
    }

    @Test
    public void backupPlayerStartedFromItsPreparedCallbackPlays() throws Exception {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        TVKMediaPlayerImpl player = open(URL);
        // Replaces the counting listener right after open and starts playback from inside the
        // prepared callback. The checked TVKPlayerException is rethrown as AssertionError so the
        // lambda fits the interface.
        player.setPreparedListener(p -> {
            try {
                p.start();
            } catch (TVKPlayerException e) {
                throw new AssertionError(e);
            }
        });
        // Waits until the backup player 2 is current and playing.
        assertTrue(waitUntil(() -> player.getCurrentPlayer() == 2 && player.isPlaying()));
    }
}
