/*
 * Pairs a capture position and target file path with the bitmap that arrives later. Position and
 * path are fixed, while the bitmap may start as null and be set once the capture returns.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.entity;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class QMTShotPath {

    private final long position;
    private final String path;
    private Bitmap bitmap;

    public QMTShotPath(long position, String path, Bitmap bitmap) {
        this.position = position;
        this.path = path;
        this.bitmap = bitmap;
    }

    public long getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the bitmap's own toString, not its pixel data.
        return "ShotPath{" +
                "position=" + position +
                ", path='" + path + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }
}
