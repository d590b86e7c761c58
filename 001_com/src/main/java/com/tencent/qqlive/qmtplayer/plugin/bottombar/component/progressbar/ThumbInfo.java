/*
 * Pairs a thumb drawable with the level to apply to it. A null drawable makes the view use its
 * default thumb, and the level defaults to 0.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar;

import android.graphics.drawable.Drawable;

public class ThumbInfo {
    public int mDrawableLevel = 0;
    public Drawable mDrawable;

    public ThumbInfo(Drawable drawable) {
        this.mDrawable = drawable;
    }

    public ThumbInfo(Drawable drawable, int level) {
        this.mDrawable = drawable;
        this.mDrawableLevel = level;
    }
}
