/*
 * Takes screenshots by having a view draw itself into a new bitmap.
 */
package com.tencent.qqlive.multimedia.tvkplayer.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Screenshots of what a view draws. */
public class ViewCapture extends BaseCapture {
    private static ViewCapture instance;

    /**
     * The context is not used; all callers share one instance.
     */
    public static synchronized ViewCapture getInstance(Context context) {
        if (instance == null) {
            instance = new ViewCapture();
        }
        return instance;
    }

    @Override
    protected Bitmap grab(View view, int width, int height) {
        // The view's laid-out size wins, and the asked size is used only when the view has none: a
        // 0x0 view asked for 640x360 draws at 640x360.
        int w = view.getWidth() > 0 ? view.getWidth() : width;
        int h = view.getHeight() > 0 ? view.getHeight() : height;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
