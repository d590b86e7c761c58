/*
 * Drives TPPlayerWrapper on Robolectric's main looper against clips registered through Clips,
 * recording each callback as a short string. It checks preparing, playback to completion, seeking,
 * per-clip duration and size, failure on an unregistered source, and the MediaCodecTimeout count.
 * Time only advances when a test idles the main looper, so each step is followed by idleMainLooper
 * for the span it needs. setUp zeroes the timeout count and registers a 60 s 1280x720 clip before
 * building the wrapper, so every test starts from the same state.
 */
package player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import codec.MediaCodecTimeout;
import testing.Clips;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TPPlayerWrapperTest {

    /**
     * Callback names in arrival order; some carry values, such as size 1280x720 or detail 11.
     */
    private final List<String> events = new ArrayList<>();
    private TPPlayerWrapper wrapper;

    @Before
    public void setUp() {
        // The count is set through a static call, so without this a value from an earlier test
        // would carry over.
        MediaCodecTimeout.setCount(0);
        // Puts duration and size into ShadowMediaMetadataRetriever for this source, where the
        // wrapper is expected to find them.
        Clips.register("http://127.0.0.1/video.mp4", 60_000, 1280, 720);
        wrapper = new TPPlayerWrapper(RuntimeEnvironment.getApplication(), Looper.getMainLooper());
        // Frame and subtitle callbacks record nothing, and both process callbacks hand the frame
        // back unchanged.
        wrapper.setCallback(new PlayerCallback2() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion() { events.add("completion"); }
            public void onInfo(int what, long arg1, long arg2, Object extraObject) { events.add("info " + what); }
            public void onError(int errorType, int errorCode, long arg1, long arg2) { events.add("error"); }
            public void onSeekComplete() { events.add("seek"); }
            public void onVideoSizeChanged(long width, long height) { events.add("size " + width + "x" + height); }
            public void onVideoFrameOut(TPVideoFrameBuffer videoFrame) { }
            public void onCaptureVideoSuccess(Bitmap bitmap) { events.add("capture " + bitmap.getWidth()); }
            public void onCaptureVideoFailed(int errCode) { events.add("capture failed"); }
            public void onAudioFrameOut(TPAudioFrameBuffer audioFrame) { }
            public void onSubtitleData(TPSubtitleData subtitleData) { }
            public void onSubtitleFrameOut(TPSubtitleFrameBuffer subtitleFrame) { }
            public TPPostProcessFrameBuffer onVideoProcessFrameOut(TPPostProcessFrameBuffer frame) { return frame; }
            public TPPostProcessFrameBuffer onAudioProcessFrameOut(TPPostProcessFrameBuffer frame) { return frame; }
            public void onDetailInfo(TPPlayerDetailInfo detailInfo) { events.add("detail " + detailInfo.type); }
        });
    }

    @Test
    public void playsSourceFromPrepareToCompletion() throws Exception {
        wrapper.setDataSource("http://127.0.0.1/video.mp4", new HashMap<>());
        wrapper.prepareAsync();
        // Preparing is asynchronous; 200 ms of looper time must be enough for prepared and the
        // size to arrive, and events.toString() as the message shows what came instead.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("prepared"));
        assertTrue(events.contains("size 1280x720"));
        long duration = wrapper.getDurationMs();
        assertEquals(60_000, duration);

        wrapper.start();
        // Ten seconds of played looper time must put the position at exactly 10_000 ms.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(10_000, wrapper.getCurrentPositionMs());
        // Seeks to 59_000 ms (60_000 - 1000); the 2 s idle covers the seek and the last second, so
        // completion must be the last event and the position must stop at the duration, not past
        // it.
        wrapper.seekTo((int) duration - 1000, 0);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(events.contains("seek"));
        assertEquals("completion", events.get(events.size() - 1));
        assertEquals(duration, wrapper.getCurrentPositionMs());
    }

    @Test
    public void eachSourceHasItsOwnLengthAndSizeAndAnUnknownOneFailsToOpen() throws Exception {
        // A second clip, 5 s at 640x360, shows that size and duration follow the clip registered
        // for the source, not the one from setUp.
        Clips.register("http://127.0.0.1/short.mp4", 5_000, 640, 360);
        wrapper.setDataSource("http://127.0.0.1/short.mp4", new HashMap<>());
        wrapper.prepareAsync();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("size 640x360"));
        assertEquals(5_000, wrapper.getDurationMs());

        // Reset before the next source, and events cleared so the checks below see only the second
        // prepare.
        wrapper.reset();
        events.clear();
        // unknown.mp4 was never registered, so preparing must end in error and never in prepared.
        wrapper.setDataSource("http://127.0.0.1/unknown.mp4", new HashMap<>());
        wrapper.prepareAsync();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("error"));
        assertFalse(events.toString(), events.contains("prepared"));
    }

    @Test
    public void stopAfterUnfinishedCodecInitOver2sCountsTimeout() throws Exception {
        // An inner-class instance tied to this wrapper, so its onDetailInfo feeds the wrapper
        // directly.
        TPPlayerWrapper.PlayerListenerForwarder forwarder = wrapper.new PlayerListenerForwarder();
        TPPlayerDetailInfo started = new TPPlayerDetailInfo(11);
        // Stamped 2500 ms in the past, beyond the 2 s the test name speaks of, with no later
        // detail event after it.
        started.timeSince1970Ms = System.currentTimeMillis() - 2500;
        forwarder.onDetailInfo(null, started);
        wrapper.setDataSource("http://127.0.0.1/video.mp4", new HashMap<>());
        // Stopped without any prepare; the count must go from the 0 set in setUp to 1.
        wrapper.stop();
        assertEquals(1, MediaCodecTimeout.getCount());

        // a second stop does not count again
        wrapper.stop();
        assertEquals(1, MediaCodecTimeout.getCount());
    }

    @Test
    public void codecReadyResetsTimeoutCount() throws Exception {
        // Starts from a nonzero count so that a reset to 0 can be seen.
        MediaCodecTimeout.setCount(3);
        wrapper.setDataSource("http://127.0.0.1/video.mp4", new HashMap<>());
        wrapper.prepareAsync();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Preparing must report detail events 11 and 14, and the count must be back at 0
        // afterwards.
        assertTrue(events.contains("detail 11"));
        assertTrue(events.contains("detail 14"));
        assertEquals(0, MediaCodecTimeout.getCount());
    }
}
