/*
 * Checks CaptureFactory's frame capture against Robolectric's ShadowMediaMetadataRetriever. Both
 * callbacks record what they got and count down one latch, and the test waits on that latch for up
 * to 10 s. One test registers a frame and expects it scaled to the asked size. The other registers
 * none and expects failure code 2.
 */
package com.tencent.qqlive.mediaplayer.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CaptureFactoryTest {
    /**
     * Slot 0 gets the capture id from either callback, slot 1 the time in ms on success, and slot
     * 2 the error code on failure.
     */
    private final int[] result = new int[4];
    private final Bitmap[] bitmap = new Bitmap[1];
    /**
     * Counted down by whichever callback runs, so one capture releases the wait.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final CaptureCallbacks.CaptureCallback callback = new CaptureCallbacks.CaptureCallback() {
        public void onCaptureImageSucceed(int id, int timeMs, int width, int height, Bitmap b, int format) {
            result[0] = id; result[1] = timeMs; bitmap[0] = b; done.countDown();
        }

        public void onCaptureImageFailed(int id, int errCode) {
            result[0] = id; result[2] = errCode; done.countDown();
        }
    };

    @Test
    public void frameAtPositionIsCapturedAtTheAskedSize() throws Exception {
        String path = "/sdcard/example.mp4";
        // The shadow keys frames by microseconds: 5000 ms × 1000 = 5,000,000 µs, holding a 640×360
        // bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 5000L * 1000L,
                Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        // Asks for the frame at 5000 ms, scaled to 320×180; the returned id must match the one the
        // callback reports.
        int id = CaptureFactory.createCapture(null).captureImage(callback, path, 1, 5000L, 320, 180, 0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(id, result[0]);
        assertEquals(5000, result[1]);
        // The registered 640×360 frame comes back as 320×180.
        assertEquals(320, bitmap[0].getWidth());
        assertEquals(180, bitmap[0].getHeight());
    }

    @Test
    public void noFrameThereFailsWithCode2() throws Exception {
        // No frame is registered for this path, so the capture must fail.
        int id = CaptureFactory.createCapture(null).captureImage(callback, "/sdcard/none.mp4", 1, 1000L, 0, 0, 0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(id, result[0]);
        assertEquals(2, result[2]);
    }
}
