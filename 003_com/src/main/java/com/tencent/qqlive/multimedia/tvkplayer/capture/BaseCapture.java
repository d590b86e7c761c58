package com.tencent.qqlive.multimedia.tvkplayer.capture;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A screenshot of the view the video is drawn in: each request gets an id at once, the bitmap is
 * taken on the main thread, scaled to the asked size and handed to the callback (the path names the
 * captured source, not a place to save to).
 */
public abstract class BaseCapture {
    /** Error codes for onCaptureFailed. */
    public static final int ERR_NO_VIEW = 1;
    public static final int ERR_NO_BITMAP = 2;

    /** The same callback as callback.CaptureCallBack, under the name the system player uses. */
    public interface CaptureCallBack extends com.tencent.qqlive.multimedia.tvkplayer.capture.callback.CaptureCallBack {
    }

    private static final AtomicInteger nextId = new AtomicInteger(1);

    protected abstract Bitmap grab(View view, int width, int height);

    public int capture(final com.tencent.qqlive.multimedia.tvkplayer.capture.callback.CaptureCallBack listener,
                       final View view, final String path, int outMode, final long positionMs, final int format,
                       final int width, final int height) {
        return captureImage(listener, view, path, format, positionMs, width, height, 90);
    }

    public int captureImage(final com.tencent.qqlive.multimedia.tvkplayer.capture.callback.CaptureCallBack listener,
                            final View view, final String path, final int format, final long positionMs,
                            final int width, final int height, final int quality) {
        final int id = nextId.getAndIncrement();
        ThreadPool.postToMainThread(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                if (view == null) {
                    listener.onCaptureFailed(id, ERR_NO_VIEW);
                    return;
                }
                Bitmap bitmap = grab(view, width, height);
                if (bitmap == null) {
                    listener.onCaptureFailed(id, ERR_NO_BITMAP);
                    return;
                }
                if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                listener.onCaptureSucceed(id, positionMs, bitmap.getWidth(), bitmap.getHeight(), bitmap,
                        SystemClock.elapsedRealtime() - start);
            }
        });
        return id;
    }
}
