/*
 * Checks SystemMediaPlayer on Robolectric's ShadowMediaPlayer, with 60 s of media registered for
 * one loopback URL. Messages the player posts to client are recorded by code in events, and
 * waitFor idles the main looper until a code appears. prepared registers the media, opens at a
 * given start offset and waits for 2. The tests cover play, mute, pause and stop, the reported
 * start offset, playing to the end and reopening, refusal of an empty URL or a second open, and an
 * IOException from the data source.
 */
package com.tencent.qqlive.mediaplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SystemMediaPlayerTest {
    /**
     * No server is contacted: ShadowMediaPlayer answers from what is registered for this URL's
     * DataSource.
     */
    private static final String URL = "http://127.0.0.1/video.mp4";
    private Context context;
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
     * Unlike the self-developed player's test, this only runs looper tasks already due without
     * moving the clock, up to 200 rounds with 10 ms sleeps between them.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("event " + what + " in " + events, events.contains(what));
    }

    private SystemMediaPlayer prepared(long startPos) throws Exception {
        // MediaInfo(60000, 0) gives the shadow a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SystemMediaPlayer player = new SystemMediaPlayer(context, client,
                new TVK_PlayerVideoView(context, false, false));
        player.open(URL, null, 2, 0, startPos, 0, false);
        waitFor(2);
        return player;
    }

    @Test
    public void playsUrlThroughMediaPlayer() throws Exception {
        SystemMediaPlayer player = prepared(0);
        assertEquals(60000, player.getDuration());
        player.start();
        // isPlaying may turn true only after queued looper work runs, so the loop idles the looper
        // until it does.
        for (int i = 0; i < 200 && !player.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isPlaying());
        // muted while it plays, until unmuted
        assertTrue(player.setMuted(true));
        assertTrue(player.getOutputMute());
        assertTrue(player.setMuted(false));
        assertFalse(player.getOutputMute());
        player.pause();
        assertTrue(player.isPaused());
        player.stop();
        assertEquals(0, player.getVideoWidth());
    }

    @Test
    public void startOffsetIsReportedWhilePrepared() throws Exception {
        SystemMediaPlayer player = prepared(15000);
        // Before start, the current position reports the start offset given to open, 15000, not 0.
        assertEquals(15000, player.getCurrentPosition());
    }

    /** Started, then sought 2 s before the end: the clip plays to its end. */
    private SystemMediaPlayer playedToTheEnd() throws Exception {
        SystemMediaPlayer player = prepared(0);
        player.start();
        // 58000 of 60000 leaves 2 s; the helper returns once 0 has been posted.
        player.seekTo(58000, 2);
        waitFor(0);
        return player;
    }

    @Test
    public void seekNearTheEndEndsPlaybackNormally() throws Exception {
        assertFalse(playedToTheEnd().isPlaying());
    }

    @Test
    public void opensTheNextVideoAfterPlayingToTheEnd() throws Exception {
        SystemMediaPlayer player = playedToTheEnd();
        events.clear();
        // The same player object is opened again after the end, and a fresh 2 and the full
        // duration are expected.
        player.open(URL, null, 2, 0, 0, 0, false);
        waitFor(2);
        assertEquals(60000, player.getDuration());
    }

    @Test
    public void openRefusesEmptyUrlAndSecondOpen() throws Exception {
        SystemMediaPlayer player = new SystemMediaPlayer(context, client, null);
        try {
            player.open("", null, 2, 0, 0, 0, false);
            fail();
        } catch (Exception expected) {
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // This first open succeeds, and the immediate second open on the same player must throw.
        player.open(URL, null, 2, 0, 0, 0, false);
        try {
            player.open(URL, null, 2, 0, 0, 0, false);
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void unreadableSourceReportsIoError() throws Exception {
        // addException makes the shadow throw this IOException for the URL's source; the test
        // expects the player to post 1012.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(URL)), new IOException("gone"));
        SystemMediaPlayer player = new SystemMediaPlayer(context, client, null);
        player.open(URL, null, 2, 0, 0, 0, false);
        waitFor(1012);
    }
}
