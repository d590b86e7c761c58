/*
 * Shows a playback time. setTime rounds milliseconds to seconds, smooths one-second jitter between
 * updates that come close together in wall-clock time, and formats the result through TimeUtils.
 * Under WRAP_CONTENT width, a single space is kept on each side that faces away from the gravity
 * edge. requestLayout is skipped when the new text measures the same width as the old text.
 * Changing the gravity or the layout params re-applies the spacing rules to the current text.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.durationview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.TimeUtils;

import java.util.Objects;

/**
 * 用于显示播放时间的组件
 */
public class DurationTextView extends AppCompatTextView {

    /**
     * Last value passed to setTime, in milliseconds, before any rounding or smoothing.
     */
    private long mTimeMs = 0;
    /**
     * Seconds value last shown, after smoothing; the next update compares against it.
     */
    private long mLastDuration = 0;
    /**
     * Wall-clock second of the last format, used to tell whether updates arrive in the same or the
     * next second.
     */
    private long mLastTime = 0;

    /**
     * True only while setTime calls setText with a text of unchanged width.
     */
    private boolean mIsSkipLayout = false;
    public DurationTextView(Context context) {
        super(context);
        setTime(0L);
    }

    public DurationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTime(0L);
    }

    public DurationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTime(0L);
    }

    /**
     * Example: 10 was shown at wall second 100. An update at second 101 that rounds to 12 shows
     * 11, and one that rounds to 8 shows 9. An update still in second 100 that rounds to 11 keeps
     * 10. Any other difference is shown as rounded, with 1499 ms giving 1 and 1500 ms giving 2.
     */
    private String formatDuration(long durationMs) {
        long now = System.currentTimeMillis() / 1000;
        long duration = Math.round(durationMs / 1000f);
        long diff = duration - mLastDuration;
        if (now == mLastTime + 1 && Math.abs(diff) == 2) {
            if (diff > 0) {
                duration = mLastDuration + 1;
            } else {
                duration = mLastDuration - 1;
            }
        } else if (now == mLastTime && Math.abs(diff) == 1) {
            duration = mLastDuration;
        }
        // The adjusted value is stored, so the next update is compared with what was actually
        // displayed.
        mLastDuration = duration;
        mLastTime = now;
        return TimeUtils.doFormatDuration(duration);
    }

    private void reAdaptWrapContent() {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp == null) {
            return;
        }
        CharSequence text = this.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CharSequence newText;
        // A fixed or match-parent width gets no padding spaces, so any leading or trailing space
        // is removed.
        if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            newText = resetBothSidesSpace(text, false, false);
        } else {
            newText = adaptWrapContent(text);
        }

        // setText is skipped when nothing changed, which avoids a needless text update and layout
        // pass.
        if (!Objects.equals(newText, text)) {
            this.setText(newText);
        }
    }

    /**
     * Left or start gravity pads only the right side, right or end gravity pads only the left
     * side, and anything else pads both sides.
     */
    private CharSequence adaptWrapContent(CharSequence text) {
        CharSequence newText = text;
        if (TextUtils.isEmpty(newText)) {
            return newText;
        }
        if (matchGravities(Gravity.LEFT, Gravity.START)) {
            newText = resetBothSidesSpace(newText, false, true);
        } else if (matchGravities(Gravity.RIGHT, Gravity.END)) {
            newText = resetBothSidesSpace(newText, true, false);
        } else {
            newText = resetBothSidesSpace(newText, true, true);
        }
        return newText;
    }

    /**
     * The text must not be empty, because charAt(0) would throw on it. At most one space is added
     * or removed per side; for example, "02:05" with left true and right false becomes " 02:05".
     */
    private CharSequence resetBothSidesSpace(CharSequence text, boolean left, boolean right) {
        CharSequence newText = text;
        boolean leftHasSpace = ' ' == newText.charAt(0);
        if (left && !leftHasSpace) {
            newText = " " + newText;
        } else if (!left && leftHasSpace) {
            newText = newText.subSequence(1, newText.length());
        }

        boolean rightHasSpace = ' ' == newText.charAt(newText.length() - 1);
        if (right && !rightHasSpace) {
            newText = newText + " ";
        } else if (!right && rightHasSpace) {
            newText = newText.subSequence(0, newText.length() - 1);
        }
        return newText;
    }

    /**
     * Checks both the absolute and the relative mask, so either LEFT or START, or either RIGHT or
     * END, counts as a match.
     */
    private boolean matchGravities(int LR, int SE) {
        int gravity = this.getGravity();
        return (gravity & LR) == LR || (gravity & SE) == SE;
    }

    public long getTime() {
        return mTimeMs;
    }

    public void setTime(long timeMilliseconds) {
        this.mTimeMs = timeMilliseconds;
        CharSequence text = getText();
        CharSequence newText = formatDuration(timeMilliseconds);
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Padding spaces are added only for WRAP_CONTENT width, which matches the rule in
        // reAdaptWrapContent.
        if (lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            newText = adaptWrapContent(newText);
        }

        if (!Objects.equals(newText, text)) {
            // When the measured width is the same, the layout request that setText triggers is
            // suppressed, because the view's size would not change.
            mIsSkipLayout = !needRequestLayout(newText, text);
            setText(newText);
            // Reset right away so that layout requests from any other source still go through.
            mIsSkipLayout = false;
        }
    }

    /**
     * Returns true unless the width wraps content, the current text is non-empty, and both texts
     * measure exactly the same width with the current paint.
     */
    private boolean needRequestLayout(CharSequence text, CharSequence curText) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return true;
        }
        if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return true;
        }
        if (TextUtils.isEmpty(curText)) {
            return true;
        }
        float oldTextWidth = getPaint().measureText(curText, 0, curText.length());
        float newTextWidth = getPaint().measureText(text, 0, text.length());
        return oldTextWidth != newTextWidth;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The padding spaces depend on gravity, so the current text is adjusted again.
        reAdaptWrapContent();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The padding spaces depend on whether the width wraps content, so new params can add or
        // remove them.
        reAdaptWrapContent();
    }

    @Override
    public void requestLayout() {
        // The request is dropped only while setTime has marked the text change as
        // width-preserving.
        if (!mIsSkipLayout) {
            super.requestLayout();
        }
    }
}
