package com.tencent.qqlive.multimedia.tvkplayer.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.SelfPlayerAdapter;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.ITVKPlayerNativeCallBack;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKPlayerNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testing.Clips;

/** Frame capture (job 10): a capture of a URL runs on the self-developed player to the video's end. */
@RunWith(RobolectricTestRunner.class)
public class VideoFrameCaptureTest {
    private static final String URL = "http://127.0.0.1:1/video.mp4";
    private Context context;
    private VideoFrameCapture capture;
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        Clips.register(URL, 60000, 1280, 720);
        capture = new VideoFrameCapture();
        capture.addOnCaptureErrorListener((c, code, name) -> errors.add(code));
    }

    private static boolean await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 500 && !latch.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return latch.getCount() == 0;
    }

    @Test
    public void captureOfAUrlPreparesAndRunsToItsEnd() throws Exception {
        CountDownLatch prepared = new CountDownLatch(1);
        CountDownLatch completed = new CountDownLatch(1);
        capture.addOnCaptureFrameOutListener((data, width, height, stride, flags, pts) -> { });
        capture.addOnCapturePreparedListener(c -> prepared.countDown());
        capture.addOnCaptureCompletionListener(c -> completed.countDown());
        capture.captureVideoByUrl(context, URL, 0, 0);
        assertTrue(await(prepared));
        capture.start();
        capture.seekTo(59800);
        assertTrue(await(completed));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aFrameOfTheCoreReachesTheListenerInItsOwnSize() throws Exception {
        CountDownLatch prepared = new CountDownLatch(1);
        List<String> sizes = new CopyOnWriteArrayList<>();
        capture.addOnCaptureFrameOutListener((data, width, height, stride, flags, pts) -> sizes.add(width + "x" + height));
        capture.addOnCapturePreparedListener(c -> prepared.countDown());
        capture.captureVideoByUrl(context, URL, 0, 0);
        assertTrue(await(prepared));
        capture.start();
        // the core's RGB frame, handed on as TVKPlayerNative.onVideoData does: rgb, format, width, height, line size, pts
        Field player = VideoFrameCapture.class.getDeclaredField("player");
        player.setAccessible(true);
        Field callback = SelfPlayerAdapter.class.getDeclaredField("nativeCallback");
        callback.setAccessible(true);
        ((ITVKPlayerNativeCallBack) callback.get(player.get(capture))).onVideoData_RGB(new byte[640 * 360 * 2],
                TVKPlayerNative.AVDemuxFormat_VideoRGB565, 640, 360, 1280, 40000);
        assertEquals(List.of("640x360"), sizes);
    }

    @Test
    public void aPlayerErrorEndsTheCaptureSoANewOneCanStart() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        CountDownLatch prepared = new CountDownLatch(1);
        capture.addOnCaptureErrorListener((c, code, name) -> failed.countDown());
        capture.addOnCaptureFrameOutListener((data, width, height, stride, flags, pts) -> { });
        capture.addOnCapturePreparedListener(c -> prepared.countDown());
        // no clip is registered for this URL, so the player fails to open it
        capture.captureVideoByUrl(context, "http://127.0.0.1:1/missing.mp4", 0, 0);
        assertTrue(await(failed));
        capture.captureVideoByUrl(context, URL, 0, 0);
        assertTrue(await(prepared));
        assertEquals(List.of(5), errors);
    }

    @Test
    public void captureNeedsAFrameListenerAndOneCaptureAtATime() {
        // without a frame listener the frames would go nowhere
        capture.captureVideoByUrl(context, URL, 0, 0);
        assertEquals(2, (int) errors.get(0));
        capture.addOnCaptureFrameOutListener((data, width, height, stride, flags, pts) -> { });
        capture.captureVideoByUrl(context, URL, 0, 0);
        capture.captureVideoByUrl(context, URL, 0, 0);
        assertEquals(3, (int) errors.get(1));
        capture.release();
    }
}
