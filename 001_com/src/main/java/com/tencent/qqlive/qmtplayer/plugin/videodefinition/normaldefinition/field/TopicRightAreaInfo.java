/*
 * Immutable pair of a drawable and a text, both set once in the constructor and read through
 * getters.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.field;

import android.graphics.drawable.Drawable;

public class TopicRightAreaInfo {
    private final Drawable mDrawable;
    private final String mText;

    public TopicRightAreaInfo(Drawable drawable, String text) {
        mDrawable = drawable;
        mText = text;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getText() {
        return mText;
    }
}
