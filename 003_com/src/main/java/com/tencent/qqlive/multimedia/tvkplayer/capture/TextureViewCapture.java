/*
 * Takes screenshots by copying a TextureView's current frame into a bitmap.
 */
package com.tencent.qqlive.multimedia.tvkplayer.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

/** Screenshots of a TextureView's current frame. */
public class TextureViewCapture extends BaseCapture {
    private static TextureViewCapture instance;

    /**
     * The context is not used; all callers share one instance.
     */
    public static synchronized TextureViewCapture getInstance(Context context) {
        if (instance == null) {
            instance = new TextureViewCapture();
        }
        return instance;
    }

    @Override
    protected Bitmap grab(View view, int width, int height) {
        // Any other kind of view yields null, which BaseCapture reports as ERR_NO_BITMAP.
        if (!(view instanceof TextureView)) {
            return null;
        }
        TextureView textureView = (TextureView) view;
        // With a size, the frame is copied already scaled.
        return width > 0 && height > 0 ? textureView.getBitmap(width, height) : textureView.getBitmap();
    }
}
