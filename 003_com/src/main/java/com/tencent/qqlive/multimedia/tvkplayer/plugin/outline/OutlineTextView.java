/*
 * Gives text an outline by pairing this TextView with a second, stroked TextView that is never
 * added to a parent. Each overridden setter applies the same setting to both views, so their text
 * lays out alike. onMeasure copies the current text across and measures the outline view, onLayout
 * gives it this view's bounds, and onDraw paints it before the normal text, so the fill lands on
 * top of the stroke.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.outline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;

public class OutlineTextView extends TextView
{
    private TextView outlineView = null;

    public OutlineTextView(Context context)
    {
        super(context);
        // Field initializers run only after super(context) returns, so any overridden setter that
        // the superclass constructor calls finds outlineView null. That is why every override
        // checks for null.
        if (null == outlineView)
        {
            outlineView = new TextView(context);
        }
        // Must run after outlineView exists; it also copies this view's current gravity.
        applyOutlineStyle();
    }

    @Override
    public void setGravity(int gravity)
    {
        if (outlineView != null)
        {
            outlineView.setGravity(gravity);
        }
        super.setGravity(gravity);
    }

    @Override
    public void setTypeface(Typeface tf)
    {
        if (outlineView != null)
        {
            outlineView.setTypeface(tf);
        }
        super.setTypeface(tf);
    }

    /**
     * Both values are ints passed to setLineSpacing, so the multiplier can only be whole (1 keeps
     * single spacing).
     */
    public void applyLineSpacing(int add, int mult)
    {
        if (outlineView != null)
        {
            outlineView.setLineSpacing(add, mult);
        }
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        if (outlineView != null)
        {
            outlineView.setTextSize(unit, size);
        }
        super.setTextSize(unit, size);
    }

    public void applyOutlineStyle()
    {
        if (outlineView != null)
        {
            TextPaint paint = outlineView.getPaint();
            // One platform id gets a thicker, density-scaled stroke: a density of 2.0 gives 3 × 2
            // = 6 px, drawn in black at alpha 0x8d. Every other platform gets a 1 px black stroke
            // on a view at half opacity.
            if (AppInfo.getPlatform().equalsIgnoreCase("4830303"))
            {
                paint.setStrokeWidth(3 * IntParser.getDensity(TVKCommParams.getApplicationContext())); // 描边宽度
                paint.setStyle(Paint.Style.STROKE); // 描边种类
                outlineView.setTextColor(Color.argb(0x8d, 0x00, 0x00, 0x00)); // 文字颜色
            }
            else
            {
                paint.setStrokeWidth(1); // 描边宽度
                paint.setStyle(Paint.Style.STROKE); // 描边种类
                outlineView.setAlpha(0.5f);
                outlineView.setTextColor(Color.BLACK); // 文字颜色
            }
            outlineView.setGravity(getGravity());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        if (outlineView != null)
        {
            outlineView.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
    @Override
    public void setLines(int lines) {
        if (outlineView != null){
            outlineView.setLines(lines);
        }
        super.setLines(lines);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (outlineView != null){
            outlineView.setEllipsize(where);
        }
        super.setEllipsize(where);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (outlineView != null)
        {
            CharSequence outlineStr = outlineView.getText();
            // Plain setText is not overridden, so text set that way reaches the outline view only
            // here. When it differs, it is copied over and a redraw is posted.
            if (outlineStr == null || !outlineStr.equals(this.getText()))
            {
                outlineView.setText(this.getText());
                postInvalidate();
            }
            // Measured with the same specs as this view, so both wrap the text the same way.
            outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (outlineView != null)
        {
            // Runs after this view's own layout and gives the outline view the same edges.
            outlineView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (outlineView != null)
        {
            // Drawn first, so super.onDraw paints the filled glyphs over the stroke.
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Sets both views at once, so the outline is right before the next measure pass.
     */
    public void setViewText(CharSequence text)
    {
        if (outlineView != null)
        {
            outlineView.setText(text);
        }
        super.setText(text);
    }
}
