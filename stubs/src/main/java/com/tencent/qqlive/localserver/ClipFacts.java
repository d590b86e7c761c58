// Shared by the simulated players that stand in for the native engines (002's PlayerEngine, 003's
// TVKPlayerEngine, ThumbPlayer's TPSimulatedPlayer): a clip's duration and size, and its frame at a
// position, as the host's MediaMetadataRetriever gives them for a source (on a device from the file,
// under Robolectric from what a test registers with its shadow).
package com.tencent.qqlive.localserver;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.function.Function;

public final class ClipFacts {
    /** -1 when the host gives no duration for the source. */
    public final long durationMs;
    public final int width;
    public final int height;

    private ClipFacts(long durationMs, int width, int height) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
    }

    public static ClipFacts of(String source) {
        return read(source, retriever -> {
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return new ClipFacts(duration == null ? -1 : Long.parseLong(duration),
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        }, new ClipFacts(-1, 0, 0));
    }

    /** null when the host gives no frame there. */
    public static Bitmap frameAt(String source, long positionMs) {
        return read(source, retriever -> retriever.getFrameAtTime(positionMs * 1000), null);
    }

    /** What {@code reading} takes from a retriever on the source, or {@code fallback} where the host gives none. */
    private static <T> T read(String source, Function<MediaMetadataRetriever, T> reading, T fallback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            return reading.apply(retriever);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
