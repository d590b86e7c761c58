package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Where the player goes in split mode: its rect before (progress 0) and after (progress 1) the
 * split, and how long the animation takes.
 */
public class SplitAnimationParams {
    private final Rect mStartRect;
    private final Rect mEndRect;
    private final long mDuration;

    public SplitAnimationParams(@NonNull Rect startRect, @NonNull Rect endRect, long duration) {
        mStartRect = startRect;
        mEndRect = endRect;
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * The player's rect at this progress, each edge moved linearly from start to end.
     */
    public Rect calculateRect(float progress) {
        return new Rect(mid(mStartRect.left, mEndRect.left, progress), mid(mStartRect.top, mEndRect.top, progress),
                mid(mStartRect.right, mEndRect.right, progress), mid(mStartRect.bottom, mEndRect.bottom, progress));
    }

    private static int mid(int from, int to, float progress) {
        return Math.round(from + (to - from) * progress);
    }

    @NonNull
    @Override
    public String toString() {
        return "SplitAnimationParams{" + mStartRect + " -> " + mEndRect + ", " + mDuration + "ms}";
    }
}
