/*
 * Crops the centred square of a bitmap and masks it into a circle on a new ARGB_8888 bitmap; null
 * or recycled input returns null.
 */
package com.tencent.qqlive.plugin.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircleBitmapUtil {

    public static Bitmap getCircleBitmap(Bitmap originalBitmap){
        if(originalBitmap == null || originalBitmap.isRecycled()){
            return null;
        }
        // For a 300×200 source: radius = 100, src = (50, 0, 250, 200), dst = 200×200. With an odd
        // short side such as 201, the radius is 100 and one pixel row or column is dropped.
        int radius = Math.min( originalBitmap.getWidth(), originalBitmap.getHeight()) / 2;
        Rect src = new Rect();
        src.set((originalBitmap.getWidth() - 2 * radius) /2,
                (originalBitmap.getHeight() - 2 * radius) / 2,
                (originalBitmap.getWidth() - 2 * radius) /2 + 2 * radius,
                (originalBitmap.getHeight() - 2 * radius) /2 + 2 * radius);
        Rect dst = new Rect();
        dst.set(0, 0, 2 * radius, 2 * radius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Bitmap.createBitmap rejects a width or height of zero, so a source whose short side is 1
        // px throws here.
        Bitmap output = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(radius, radius, radius, paint);
        // SRC_IN keeps source pixels only where the circle is already opaque, so the circle has to
        // be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, src, dst, paint);
        return output;

    }
}
