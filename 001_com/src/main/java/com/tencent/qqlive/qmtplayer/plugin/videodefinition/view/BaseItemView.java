/*
 * Abstract list-item view for data of type T. Subclasses build their content in initView, render
 * data in fillDataToView and recolor for selection in setItemColor. Both constructors call
 * initView from the superclass constructor, so a subclass's own field initializers have not run
 * yet when initView executes.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnPlayStateListener;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnSelectedListener;

public abstract class BaseItemView<T> extends RelativeLayout {

    protected IOnSelectedListener mSelectListener;
    protected IOnPlayStateListener mPlayStateListener;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during RelativeLayout construction, before subclass fields are assigned.
        initView();
    }

    public abstract void initView();

    public abstract void fillDataToView(T data);

    /**
     * These listeners are only stored here. Subclasses decide when to call them.
     */
    public void setSelectedListener(IOnSelectedListener listener) {
        this.mSelectListener = listener;
    }

    public void setPlayerStateListener(IOnPlayStateListener listener) {
        this.mPlayStateListener = listener;
    }

    public abstract void setItemColor(boolean isSelected);
}
