package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** The view that shows a logo's image; it keeps the bitmap for drawing the logo onto a surface too. */
public class LogoView extends ImageView {
    private Bitmap bitmap;

    public LogoView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
