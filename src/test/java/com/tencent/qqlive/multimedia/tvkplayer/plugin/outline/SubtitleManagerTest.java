/*
 * Drives a SubtitleManager end to end against a loopback HTTP server that serves a three-cue SRT
 * file and a 404 path, and against a proxied ITVKMediaPlayer whose position the tests set and
 * which moves on by 10 ms at each read. Each test opens a track through open(), which builds the
 * manager with a callback that records start, unavailable and switch in atomic flags, and then
 * feeds it numbered player events. Results are read back by walking the view tree, either for
 * OutlineTextView text or for the bottom margin of the subtitle frame. They arrive asynchronously,
 * so every check is polled through waitUntil, which both runs the Robolectric main looper and
 * sleeps in real time. tearDown sends the restart event so the manager takes its subtitles down
 * before the server stops.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.outline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** Subtitles (job 15): the cue of the play position is drawn over the video. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {
    /**
     * There are three cues: 1 to 4 s, 5 to 6 s, and a three-line cue from 7 to 8 s, so the
     * starting position of 1500 ms lands in the first.
     */
    private static final byte[] SRT = ("1\n00:00:01,000 --> 00:00:04,000\nHello there\n\n"
            + "2\n00:00:05,000 --> 00:00:06,000\nBye\n\n"
            + "3\n00:00:07,000 --> 00:00:08,000\nOne\nTwo\nThree\n").getBytes(StandardCharsets.UTF_8);
    private LoopbackServer server;
    private Activity activity;
    private TVKPlayerVideoView view;
    /**
     * Position in ms that the proxy hands out. Each getCurrentPosition call adds 10 before
     * returning, so from 1500 the first read gives 1510; tests set it to jump to another cue.
     */
    private final AtomicLong position = new AtomicLong(1500);
    /**
     * Marked volatile so that a change made by the test is seen by whichever thread calls the
     * proxy; one test raises it to 1080 to change the video's shape.
     */
    private volatile int videoHeight = 800;
    /**
     * Set by the callbacks in open() and polled by the tests; the manager itself never reads them.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean unavailable = new AtomicBoolean();
    private final AtomicBoolean switched = new AtomicBoolean();
    private SubtitleManager manager;

    @Before
    public void setUp() throws Exception {
        // A 200 route with the SRT body and a 404 route with an empty body, so that one track
        // loads and the other fails.
        server = new LoopbackServer().route("/sub.srt", request -> new LoopbackServer.Response(200, SRT))
                .route("/missing.srt", request -> new LoopbackServer.Response(404, new byte[0]));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVKCommParams.setApplicationContext(activity);
        view = new TVKPlayerVideoView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            // The same event that trackPickedAfterARestartIsSwitchedTo sends as a restart; it
            // takes the subtitles down before the server they load from goes away.
            manager.onEvent(5201, 0, 0, "", null);
        }
        server.stop();
        // Puts back the platform value that captionPlatformSizesAgainAfterSubtitlesAreTurnedOff
        // changes, because a value set through AppInfo outlives the test.
        AppInfo.setPlatform("10303");
    }

    private void open(String path) {
        // the player the manager polls: its position moves on 10 ms a poll
        ITVKMediaPlayer player = (ITVKMediaPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ITVKMediaPlayer.class}, (proxy, method, args) -> {
                    // Dispatches by method name only, so overloads of a method all get the same
                    // answer.
                    if (method.getName().equals("getCurrentPosition")) {
                        return position.addAndGet(10);
                    }
                    // getVideoWidth gives 1920 and any other getVideo* method gives the current
                    // videoHeight, so the video is 1920x800 by default.
                    if (method.getName().startsWith("getVideo")) {
                        return method.getName().equals("getVideoWidth") ? 1920 : videoHeight;
                    }
                    // Any other method gives 0 if it returns int and null otherwise. A method with
                    // another primitive return type would throw on that null, so the manager can
                    // only use int and object getters here.
                    return method.getReturnType() == int.class ? (Object) 0 : null;
                });
        TVKNetVideoInfo.SubTitle subTitle = new TVKNetVideoInfo.SubTitle();
        subTitle.setmUrl(server.url(path));
        subTitle.setmLang("eng");
        // The callback records which outcome happened; a failed load is not recorded.
        manager = new SubtitleManager(activity, player, view, subTitle, new SubtitleManager.SubtitleCallback() {
            @Override
            public void onSubtitleStart() {
                started.set(true);
            }

            @Override
            public void onSubtitleUnavailable() {
                unavailable.set(true);
            }

            @Override
            public void onSubtitleSwitched() {
                switched.set(true);
            }

            @Override
            public void onSubtitleLoadFailed() {
            }
        });
        // playback started
        manager.onEvent(103, 0, 0, "", null);
    }

    /**
     * Depth-first search for an OutlineTextView whose text equals the given string exactly.
     * contentEquals compares against the CharSequence without turning it into a String first.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof OutlineTextView && text.contentEquals(((OutlineTextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The bottom margin of the frame that holds both subtitle lines, or -1 before it is made. */
    private static int bottomMargin(View v) {
        // The text view sits two levels below that frame, and the cast assumes the frame's parent
        // is a FrameLayout.
        if (v instanceof OutlineTextView) {
            return ((FrameLayout.LayoutParams) ((View) v.getParent().getParent()).getLayoutParams()).bottomMargin;
        }
        // The loop condition also tests for ViewGroup, so a leaf that is not a text view falls
        // straight through to -1.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int margin = bottomMargin(((ViewGroup) v).getChildAt(i));
            if (margin >= 0) {
                return margin;
            }
        }
        return -1;
    }

    private interface Check {
        boolean ok();
    }

    private static boolean waitUntil(Check check) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 s of looper time plus 5 s of real time; the
        // final check alone decides the result.
        for (int i = 0; i < 250 && !check.ok(); i++) {
            // Idling the main looper runs the posted UI work and advances the shadowed clock,
            // while the real sleep gives other threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return check.ok();
    }

    @Test
    public void cueOfThePlayPositionIsShownOverTheVideo() throws Exception {
        open("/sub.srt");
        // The first read of 1510 ms falls inside cue 1 (1000 to 4000 ms).
        assertTrue(waitUntil(started::get));
        assertTrue(waitUntil(() -> shows(view, "Hello there")));
        // past the last cue the text is cleared
        position.set(6100);
        // From 6100 ms the position lies between cue 2's end at 6000 and cue 3's start at 7000, so
        // the first cue's text must be gone.
        assertTrue(waitUntil(() -> !shows(view, "Hello there")));
    }

    @Test
    public void subtitleThatDoesNotLoadIsReportedUnavailable() throws Exception {
        open("/missing.srt");
        // The 404 must report the track as unavailable, and the start callback must never fire.
        assertTrue(waitUntil(unavailable::get));
        assertTrue(!started.get());
    }

    @Test
    public void trackPickedAfterARestartIsSwitchedTo() throws Exception {
        open("/sub.srt");
        assertTrue(waitUntil(() -> shows(view, "Hello there")));
        // the play restarts, which takes the subtitles down
        manager.onEvent(5201, 0, 0, "", null);
        // The text must disappear before the next start is sent, so the switch is tested from an
        // empty screen.
        assertTrue(waitUntil(() -> !shows(view, "Hello there")));
        Thread.sleep(100);
        // the next video starts, then the viewer picks a track
        manager.onEvent(103, 0, 0, "", null);
        TVKNetVideoInfo.SubTitle track = new TVKNetVideoInfo.SubTitle();
        track.setmUrl(server.url("/sub.srt"));
        track.setmLang("eng");
        // Event 6301 carries the picked track as its object. The test passes once the switch
        // callback fires after the restart.
        manager.onEvent(6301, 0, 0, "", track);
        assertTrue(waitUntil(switched::get));
    }

    @Test
    public void cueOfThreeLinesShowsTheFirstTwoAboveAndTheThirdWhole() throws Exception {
        open("/sub.srt");
        // 7100 ms lies inside cue 3 (7000 to 8000 ms), whose text has three lines.
        position.set(7100);
        assertTrue(waitUntil(() -> shows(view, "Three")));
        // The first two lines are expected joined by a space in one view, with the third line in
        // another view.
        assertTrue(shows(view, "One Two"));
    }

    @Test
    public void trackPickedAfterTheFirstFailedToLoadIsShown() throws Exception {
        open("/missing.srt");
        assertTrue(waitUntil(unavailable::get));
        TVKNetVideoInfo.SubTitle track = new TVKNetVideoInfo.SubTitle();
        track.setmUrl(server.url("/sub.srt"));
        // This track has a URL only and no language.
        manager.onEvent(6301, 0, 0, "", track);
        assertTrue(waitUntil(() -> shows(view, "Hello there")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void subtitlesSitTheirOffsetAboveTheBottomOfALetterboxedVideo() throws Exception {
        open("/sub.srt");
        // Waits until the subtitle frame exists, so that the event that follows has a frame to
        // move.
        assertTrue(waitUntil(() -> bottomMargin(view) >= 0));
        manager.onEvent(3000, 0, 0, "", null);
        // the band below the 1920x800 video in pixels, plus 10 dp scaled to the video on the screen
        float w = view.getWidth(), h = view.getHeight(), screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Worked example: with w = screen = 960 and h = 800, the band is (800 - 960*800/1920)/2 =
        // 200 and the offset is 10*(1920*800/(800*960))*2 = 40, so the margin is 240.
        float expected = (h - w * 800 / 1920) / 2 + 10 * (1920 * h / (800 * screen)) * 2;
        // A difference of up to 1 px is allowed for rounding to whole pixels.
        assertTrue(waitUntil(() -> Math.abs(bottomMargin(view) - expected) <= 1));
    }

    @Test
    public void captionPlatformSizesAgainAfterSubtitlesAreTurnedOff() throws Exception {
        // The test expects sizing to go on after subtitles are off when this platform value is
        // set.
        AppInfo.setPlatform("4830303");
        open("/sub.srt");
        assertTrue(waitUntil(() -> shows(view, "Hello there")));
        // Event 6301 with a null track turns subtitles off.
        manager.onEvent(6301, 0, 0, "", null);
        // The margin is recorded after turning off. Changing the video to 1920x1080 and then
        // sending event 3000 must move it.
        int margin = bottomMargin(view);
        videoHeight = 1080;
        manager.onEvent(3000, 0, 0, "", null);
        assertTrue(waitUntil(() -> bottomMargin(view) != margin));
    }

    @Test
    public void shownCueIsClearedWhenSubtitlesAreTurnedOff() throws Exception {
        open("/sub.srt");
        assertTrue(waitUntil(() -> shows(view, "Hello there")));
        manager.onEvent(6301, 0, 0, "", null);
        // Turning subtitles off must clear the cue already on screen, not only stop new ones.
        assertTrue(waitUntil(() -> !shows(view, "Hello there")));
    }
}
