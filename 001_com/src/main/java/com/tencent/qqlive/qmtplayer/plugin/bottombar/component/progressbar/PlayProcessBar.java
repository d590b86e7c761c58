/*
 * Seek bar that changes its thumb's drawable level while the user drags and passes every seek
 * event on to an outside listener. It registers itself as the platform listener and keeps the
 * caller's listener in a field. When a touch starts it sets the thumb level to 1 before passing
 * the event on, and when the touch stops it sets the level to 0. Each level change also starts the
 * thumb's current frame when that frame is animatable.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar.DecorateSeekBar;

@SuppressLint("AppCompatCustomView")
public class PlayProcessBar extends DecorateSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * The caller's listener. Null is allowed and only means events are not passed on.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public PlayProcessBar(Context context) {
        super(context);
    }

    public PlayProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The bar stays its own listener so it can switch thumb levels, and forwards events to the given one.
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(this);
        mOnSeekBarChangeListener = l;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        changeThumbLevel(1);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        changeThumbLevel(0);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Setting the level lets a level-aware drawable pick another frame; getCurrent then returns
     * that frame, which is started if it is animatable. Returns early when no thumb is set.
     */
    public void changeThumbLevel(int level) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }
        thumb.setLevel(level);
        final Drawable current = thumb.getCurrent();
        if (current instanceof Animatable) {
            ((Animatable) current).start();
        }
    }
}
