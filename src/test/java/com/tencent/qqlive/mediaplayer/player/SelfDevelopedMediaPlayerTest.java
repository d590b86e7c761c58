/*
 * Exercises the player built by PlayerFactory.createPlayerStrict against clips that testing.Clips
 * registers under temporary file paths, under Robolectric. Each test opens a player with client as
 * its message target. client records every message's what in events, and waitFor advances the main
 * looper until a given code shows up. The tests then check duration and size, that the position
 * follows the looper clock, seeking, looping past the end, failure on a missing file or empty URL,
 * and which player type each factory method returns.
 */
package com.tencent.qqlive.mediaplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Clips;

@RunWith(RobolectricTestRunner.class)
public class SelfDevelopedMediaPlayerTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    /**
     * Every what posted to client, in the order handled; tests clear it before opening a second
     * player so old codes don't satisfy waitFor.
     */
    private final List<Integer> events = new ArrayList<>();
    private Handler client;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        client = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
    }

    /**
     * Polls up to 200 times, each round moving the main looper clock 50 ms and sleeping 10 ms of
     * real time so work on other threads can post. That is at most 10 s of looper time, after
     * which it fails and lists the codes seen so far.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("event " + what + " in " + events, events.contains(what));
    }

    /** A file of a 60 s 1280x720 clip. */
    private String clip(String name) throws Exception {
        String path = folder.newFile(name).getPath();
        // Each call gets a fresh file name from folder, and eachClipHasItsOwnLengthAndSize shows
        // that the registered length and size follow the path.
        Clips.register(path, 60000, 1280, 720);
        return path;
    }

    private IPlayerBase open(String url, long startPos) throws Exception {
        // The strict factory's player; factoryChoosesTheEngine shows it has player type 2, where
        // createPlayer gives 1.
        IPlayerBase player = PlayerFactory.createPlayerStrict(context, client, null);
        player.setOption(2, "5000");
        player.open(url, null, 2, 0, startPos, 0, false);
        return player;
    }

    @Test
    public void playsFileToTheEnd() throws Exception {
        // Starting at 50000 of a 60000 clip, the later seek to 55000 leaves 5 s to play, within
        // the 10 s of looper time that waitFor(0) can advance.
        IPlayerBase player = open(clip("clip.mp4"), 50000);
        waitFor(2);
        assertEquals(60000, player.getDuration());
        assertEquals(1280, player.getVideoWidth());

        player.start();
        assertTrue(player.isPlaying());
        long before = player.getCurrentPosition();
        // Moving the looper clock 1000 ms must move the position at least 1000, so playback is
        // timed by the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.getCurrentPosition() >= before + 1000);

        player.seekTo(55000, 2);
        waitFor(1);
        assertTrue(player.getCurrentPosition() >= 55000);
        waitFor(0);
        assertFalse(player.isPlaying());
    }

    @Test
    public void eachClipHasItsOwnLengthAndSize() throws Exception {
        String path = folder.newFile("short.mp4").getPath();
        Clips.register(path, 5000, 640, 360);
        IPlayerBase player = open(path, 0);
        waitFor(2);
        assertEquals(5000, player.getDuration());
        assertEquals(640, player.getVideoWidth());
        assertEquals(360, player.getVideoHeight());
    }

    @Test
    public void missingFileOrEmptyUrlFailsToOpen() throws Exception {
        open("/nonexistent/clip.mp4", 0);
        // A path with no registered clip posts 2012 and never 2, while an empty URL makes open
        // itself throw.
        waitFor(2012);
        assertFalse(events.contains(2));
        try {
            open("", 0);
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void seekNearTheEndCompletesAtOnceUnlessLooping() throws Exception {
        IPlayerBase player = open(clip("clip.mp4"), 0);
        waitFor(2);
        player.start();
        player.seekTo(58000, 2);
        // A single idle without moving the clock must already show 0 and no 1, and playback has
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(0));
        assertFalse(events.contains(1));
        assertFalse(player.isPlaying());

        // A second clip file and player are used so the looping case starts clean.
        events.clear();
        player = open(clip("clip2.mp4"), 0);
        waitFor(2);
        player.start();
        // With looping set the same seek posts 1 and playback goes on, and the loop below gives it
        // up to 200 rounds to wrap below 58000.
        player.setLooping(true);
        player.seekTo(58000, 2);
        waitFor(1);
        assertTrue(player.isPlaying());
        // past the end of the media it starts again instead of completing
        for (int i = 0; i < 200 && player.getCurrentPosition() >= 58000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(player.getCurrentPosition() < 58000);
        assertFalse(events.contains(0));
    }

    @Test
    public void subtitlesAndAudioTracksReachTheEngineWhilePlaying() throws Exception {
        IPlayerBase player = open(clip("clip.mp4"), 0);
        waitFor(2);
        // Before start the external subtitle path is refused; after start it and the audio track
        // choice both return true.
        assertFalse(player.setExternalSubtitlePath("/sdcard/a.srt", "utf-8"));
        player.start();
        assertTrue(player.setExternalSubtitlePath("/sdcard/a.srt", "utf-8"));
        assertTrue(player.setCurrentAudioTrack(0));
    }

    @Test
    public void factoryChoosesTheEngine() throws Exception {
        assertEquals(1, PlayerFactory.createPlayer(context, client, null).getPlayerType());
        assertEquals(2, PlayerFactory.createPlayerStrict(context, client, null).getPlayerType());
    }
}
