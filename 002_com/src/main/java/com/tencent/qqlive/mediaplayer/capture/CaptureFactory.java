/*
 * Each captureImage call on a FrameCapture starts its own thread. That thread opens the source,
 * reads one frame, scales it and reports to the callback on that same thread. Ids come from one
 * counter shared by all FrameCapture objects, so they do not repeat within the process. release
 * only sets a flag that is read after the frame is read, so it silences later results rather than
 * stopping work.
 */
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the capture: it reads the frame nearest the position with MediaMetadataRetriever on a
 * thread of its own and scales it to the size asked for. Error 1: no URL; 2: no frame there.
 */
public class CaptureFactory {

    /**
     * Starts at 1 and is shared across instances, so every id handed out is positive until the
     * counter wraps.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static CaptureCallbacks createCapture(Context context) {
        return new FrameCapture();
    }

    static class FrameCapture implements CaptureCallbacks {
        private volatile boolean released;

        @Override
        public void release() {
            released = true;
        }

        @Override
        public int captureImage(final CaptureCallback callback, final String url, final int format,
                final long positionMs, final int width, final int height, int searchRangeMs) {
            // With no callback nothing could be told, so no thread starts and -1 is returned.
            if (callback == null) {
                return -1;
            }
            final int id = nextId.getAndIncrement();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        // This failure comes before the released check, so it is told even after
                        // release.
                        callback.onCaptureImageFailed(id, 1);
                        return;
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Bitmap frame = null;
                    try {
                        // Also matches https; network sources go through the overload that takes a
                        // header map, here an empty one.
                        if (url.startsWith("http")) {
                            retriever.setDataSource(url, new HashMap<String, String>());
                        } else {
                            retriever.setDataSource(url);
                        }
                        // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000.
                        // OPTION_CLOSEST_SYNC picks the nearest sync frame, which may lie off
                        // positionMs, yet positionMs is what the callback reports.
                        frame = retriever.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } catch (RuntimeException e) {
                        // Any runtime failure in opening or reading becomes a null frame, reported
                        // below as error 2.
                        frame = null;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                    if (released) {
                        return;
                    }
                    if (frame == null) {
                        callback.onCaptureImageFailed(id, 2);
                        return;
                    }
                    // A side of 0 or less keeps the frame's own; each side is taken alone, so 320
                    // by 0 on a 1280x720 frame gives 320x720.
                    int w = width > 0 ? width : frame.getWidth();
                    int h = height > 0 ? height : frame.getHeight();
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, w, h, true);
                    callback.onCaptureImageSucceed(id, (int) positionMs, w, h, scaled, format);
                }
            }, "TVK_Capture").start();
            return id;
        }
    }
}
