/*
 * A SeekBar that paints extra markers over its track, such as colored bands, dots and drawable
 * marks, and lets a tap on a clickable marker take the place of dragging. All markers share one
 * ordered list. On each frame in a non-normal mode the bar lays them out against its own size,
 * draws them in list order, then draws the thumb again on top. Turning the dash flag on swaps the
 * progress layer for a transparent clip, and turning it off restores the layer that was cached
 * when the progress drawable was set.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.util.DisplayUtils;

@SuppressLint("AppCompatCustomView")
public class DecorateSeekBar extends SeekBar implements IDecorate.IDrawer{

    /**
     * Called on touch-down when a clickable marker is hit; that whole gesture is then consumed
     * instead of moving progress.
     */
    public interface DecorateClickListener {
        void onClick(IDecorate decorate);
    }

    /**
     * Drawn in list order, so later entries paint over earlier ones; the AtFirst methods place
     * markers underneath the existing ones.
     */
    private ArrayList<IDecorate> mIDecorate = new ArrayList<>();
    private int mMode = MODE_NORMAL;

    /**
     * Bit flags combined by addMode; any nonzero value turns on marker drawing in onDraw.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DASH = 1;
    public static final int MODE_NORMAL_DASH = 2;
    public static final int MODE_DOT = 4;
    public static final int MODE_DOT_HIDDEN_MARK = 8;

    /**
     * Cached inner progress layer, put back when the dash flag is cleared; it is null when the
     * drawable is not a LayerDrawable with that layer. Because the field has no initializer, a
     * value set while the superclass constructor runs is kept.
     */
    private Drawable mNormalModeProgressDrawable;
    private Drawable mNormalModeInDeterminateProgressDrawable;
    private Drawable mThumb;
    private Paint mDashPaint;
    protected boolean mOnTouchDown = false;
    private boolean mHasReplaceDrawable = false;
    /**
     * Horizontal slack added on each side of a clickable marker when a touch is hit-tested.
     */
    private float expandPadding = DisplayUtils.dpToPx(6.0F);

    private DecorateClickListener mDecorateClickListener;
    /**
     * Set on each ACTION_DOWN and kept for the rest of that gesture, so move and up events follow
     * the same choice.
     */
    private boolean isDotClickEvent = false;

    public DecorateSeekBar(Context context) {
        this(context, null, 0);
    }

    public DecorateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorateSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private Drawable findProgressDrawable(boolean isIndeterminate) {
        final Drawable drawable;
        if (isIndeterminate) {
            drawable = getIndeterminateDrawable();
        } else {
            drawable = getProgressDrawable();
        }
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable pd = (LayerDrawable) drawable;
            // Looks up the framework id named "progress", which ProgressBar layer lists use for
            // the filled layer; returns null when the id or the layer is missing.
            final int pId = getResources().getIdentifier("progress", "id", "android");
            if (pId > 0) {
                return pd.findDrawableByLayerId(pId);
            }
        }
        return null;
    }

    private void replaceProgressDrawable(Drawable drawable, boolean isIndeterminate) {
        final Drawable dabDrawable;
        if (isIndeterminate) {
            dabDrawable = getIndeterminateDrawable();
        } else {
            dabDrawable = getProgressDrawable();
        }

        if (dabDrawable instanceof LayerDrawable) {
            final LayerDrawable pd = (LayerDrawable)dabDrawable;
            final int pId = getResources().getIdentifier("progress", "id", "android");
            // Replaces only that layer, so the background and any other layers stay in place.
            pd.setDrawableByLayerId(pId, drawable);
        }
    }

    private void setDrawerToDecorates(Collection<? extends IDecorate> decorates, IDecorate.IDrawer iDrawer) {
        for (IDecorate decorate : decorates) {
            if (decorate != null) {
                decorate.setDrawer(iDrawer);
            }
        }
    }

    private void drawDecorate(Canvas c) {
        for (IDecorate decorate : mIDecorate) {
            decorate.onDraw(c, mDashPaint);
        }
    }

    private void layoutDecorate() {
        for (IDecorate decorate : mIDecorate) {
            decorate.onLayout(this);
        }
    }

    private void initPaint() {
        this.mDashPaint = new Paint();
        this.mDashPaint.setAntiAlias(true);
        this.mDashPaint.setDither(true);
    }

    private void drawThumb(Canvas canvas) {
        final Drawable thumb = this.mThumb;
        if (thumb != null) {
            // Uses the same offset SeekBar uses for its thumb, padding minus thumb offset, so this
            // second copy sits over the first and covers any marker beneath it.
            int left = getPaddingLeft() - getThumbOffset();
            int top = getPaddingTop();
            canvas.save();
            canvas.translate(left, top);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    private IDecorate findCanClickDotDecorate(float x, float y) {
        for (int i = 0; i < mIDecorate.size(); i++) {
            final IDecorate d = mIDecorate.get(i);
            // Only x is tested, against the bounds from the last layout widened by expandPadding:
            // with left 100, right 110 and 18 px of slack, x from 82 to 128 hits. The first match
            // in list order wins.
            if (d.canClick() && x >= d.getLeft() - expandPadding && x <= d.getRight() + expandPadding) {
                return d;
            }
        }
        return null;
    }

    public void setDecorates(@NonNull Collection<? extends IDecorate> decorates) {
        // Only DashDecorate entries are dropped; dots and marks stay, and the new items go in
        // front of them.
        clearDashDecorates();
        mIDecorate.addAll(0, decorates);
        setDrawerToDecorates(decorates, this);
        this.postInvalidate();
    }

    // 删除一条decorate
    public void removeDecorate(IDecorate decorate) {
        for (int i = 0; i < mIDecorate.size(); i++) {
            IDecorate d = mIDecorate.get(i);
            // Matches by equals, so a different instance holding the same values also counts; only
            // the first match is removed and detached from this bar.
            if (decorate.equals(d)) {
                mIDecorate.remove(i);
                d.setDrawer(null);
                this.postInvalidate();
                break;
            }
        }
    }

    // 添加多条进度条高亮分段，从第一个加起
    public void addDashDecoratesAtFirst(Collection<? extends IDecorate> decorates) {
        mIDecorate.addAll(0, decorates);
        setDrawerToDecorates(decorates, this);
        this.postInvalidate();
    }

    // 添加一条进度条高亮分段，从第一个加起
    public void addDecorateAtFirst(@NonNull IDecorate decorate) {
        mIDecorate.add(0, decorate);
        decorate.setDrawer(this);
        this.postInvalidate();
    }

    // 添加一条进度条高亮分段，从最后加起
    public void addDecorateAtLast(@NonNull IDecorate decorate) {
        mIDecorate.add(decorate);
        decorate.setDrawer(this);
        this.postInvalidate();
    }

    // 添加一条进度条高亮分段，多条
    public void addDecoratesAtLast(Collection<? extends IDecorate> decorates) {
        mIDecorate.addAll(decorates);
        setDrawerToDecorates(decorates, this);
        this.postInvalidate();
    }

    // 一组start-end-color，所有点加起来必须是3的倍数
    // 或者余下一组start-end的分段，此时添加默认的颜色
    public void addDashs(int ...values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length / 3; i ++) {
            final int idx = i * 3;
            final DashDecorate decorate = new DashDecorate(values[idx], values[idx + 1], values[idx + 2]);
            addDecorateAtFirst(decorate);
        }

        if (values.length % 3 == 2) {
            final DashDecorate decorate = new DashDecorate(values[values.length - 2], values[values.length - 1], DashDecorate.DETAULT_COLOR);
            addDecorateAtFirst(decorate);
        }
    }

    public void clearDashDecorates() {
        Iterator<IDecorate> iterator = this.mIDecorate.iterator();
        while (iterator.hasNext()) {
            final IDecorate decorate = iterator.next();
            if (decorate instanceof DashDecorate) {
                iterator.remove();
                decorate.setDrawer(null);
            }
        }
        // invalidate expects to run on the UI thread, unlike the postInvalidate used by the add
        // methods.
        this.invalidate();
    }

    /**
     * 清理mIDecorate中的所有点高亮数据
     */
    public void clearDotDecorates(){
        Iterator<IDecorate> iterator = this.mIDecorate.iterator();
        while (iterator.hasNext()) {
            final IDecorate decorate = iterator.next();
            if (decorate instanceof DotDecorate) {
                iterator.remove();
                decorate.setDrawer(null);
            }
        }
        this.invalidate();
    }

    /**
     * 清除小图标引导位置
     */
    public void clearHiddenMarkDecorates() {
        Iterator<IDecorate> iterator = this.mIDecorate.iterator();
        boolean hasChange = false;
        while (iterator.hasNext()) {
            final IDecorate decorate = iterator.next();
            if (decorate instanceof HiddenMarkDecorate) {
                iterator.remove();
                decorate.setDrawer(null);
                hasChange = true;
            }
        }
        // Redraws only when something was actually removed.
        if (hasChange) {
            this.invalidate();
        }
    }

    public void addMode(int mode) {
        addMode(mode, -1);
    }

    // asc为负时添加mode，否则移除mode
    public void addMode(int mode, int asc) {
        final int newMode;
        if (asc < 0) {
            newMode = mMode | mode;
        } else {
            newMode = mMode & (~mode);
        }
        if (mMode != newMode) {
            mMode = newMode;
            // The transparent clip hides the normal fill so the bands drawn by markers stand in
            // for it; mHasReplaceDrawable stops the swap from being repeated.
            if ((mMode & MODE_DASH) != 0) {
                if (!mHasReplaceDrawable) {
                    // 替换为全透明区域
                    Drawable clip = ContextCompat.getDrawable(getContext(), R.drawable.simple_transparent_clip);
                    replaceProgressDrawable(clip, false);
                    replaceProgressDrawable(clip, true);
                    mHasReplaceDrawable = true;
                }
            } else {
                if (mHasReplaceDrawable) {
                    final Drawable opd = mNormalModeProgressDrawable;
                    final Drawable oipd = mNormalModeInDeterminateProgressDrawable;
                    replaceProgressDrawable(opd, false);
                    replaceProgressDrawable(oipd, true);
                    // 恢复到原有区域
                    final Rect bounds = opd != null ? opd.getBounds() : new Rect();
                    int targetHeight = DisplayUtils.dpToPx(3.0F);
                    if (bounds.height() > targetHeight) {
                        // Shrinks the restored layer to a 3 dp strip centered in its height: with
                        // a height of 30 px and a target of 9 px, top becomes 10 and bottom 19.
                        final int centerY = (bounds.height() - targetHeight) / 2;
                        bounds.top = centerY;
                        bounds.bottom = centerY + targetHeight;
                        opd.setBounds(bounds);
                    }

                    final Rect obounds = oipd != null ? oipd.getBounds() : new Rect();
                    if (obounds.height() > targetHeight) {
                        final int centerY = (obounds.height() - targetHeight) / 2;
                        obounds.top = centerY;
                        obounds.bottom = centerY + targetHeight;
                        oipd.setBounds(obounds);
                    }
                    mHasReplaceDrawable = false;
                }
            }
            int prog = getProgress();
            // setProgress does nothing when the value is unchanged, so stepping one away and back
            // forces the drawables to refresh; at max it steps down instead, so 100 of 100 goes to
            // 99 and back.
            setProgress(prog < getMax() ? prog + 1 : prog - 1);
            setProgress(prog);
        }
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
        // Caches the inner progress layer so addMode can restore it after swapping in the clip.
        mNormalModeProgressDrawable = findProgressDrawable(false);
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        super.setIndeterminateDrawable(drawable);
        mNormalModeInDeterminateProgressDrawable = findProgressDrawable(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMode != MODE_NORMAL) {
            // Layout runs on every frame, so markers follow changes to size, padding and max
            // without any other hook.
            layoutDecorate();
            drawDecorate(canvas);
            drawThumb(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mOnTouchDown = RoofSlideIntercepter.dispatchTouchEvent(event);
        //触摸点在圆点上,不处理拖动进度
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            IDecorate clickDecorate = findCanClickDotDecorate(x,y);
            if(clickDecorate != null){
                isDotClickEvent = true;
                if(mDecorateClickListener!=null){
                    mDecorateClickListener.onClick(clickDecorate);
                }
            }else{
                isDotClickEvent = false;
            }
        }

        // After a marker hit on touch-down, each later event in the gesture is consumed here and
        // SeekBar never sees it, so progress does not move.
        if (isDotClickEvent) {
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }

    public void setDecorateClickListener(DecorateClickListener decorateClickListener){
        this.mDecorateClickListener = decorateClickListener;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Stored before the super call so drawThumb still has the drawable if the superclass
        // throws; that exception is caught and ignored.
        this.mThumb = thumb;
        try {
            super.setThumb(thumb);
        }catch (Exception e){
        }
    }
}
