/*
 * Pairs a preview bitmap with the rectangle of the cell to draw from it; both fields are final and
 * set only in the constructor.
 */
package com.tencent.qqlive.plugin.seekpreivew.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 预览图及其显示区域
 */
public class PreviewInfo {
    public final Bitmap bitmap;
    public final Rect cellRect;

    public PreviewInfo(Bitmap bitmap, Rect cellRect) {
        this.bitmap = bitmap;
        this.cellRect = cellRect;
    }
}
