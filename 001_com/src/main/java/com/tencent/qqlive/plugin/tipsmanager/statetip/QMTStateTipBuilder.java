/*
 * Packs a tip view, its layout params and a visibility listener into an IQMTStateTip. Setters
 * store values and return the builder; build copies them into a new QMTStateTipImpl, so later
 * builder changes do not affect tips already built. The params and the listener stay null if their
 * setters are not called.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;

/**
 * 构建状态提示的构造器.
 */
public class QMTStateTipBuilder {
    private final View mTipView;
    private ConstraintLayout.LayoutParams mLayoutParam;
    private OnQMTTipVisibilityChangedListener mListener;

    public QMTStateTipBuilder(View tipView){
        this.mTipView = tipView;
    }

    public QMTStateTipBuilder setLayoutParam(ConstraintLayout.LayoutParams layoutParam){
        this.mLayoutParam = layoutParam;
        return this;
    }

    public QMTStateTipBuilder setVisibilityChangedListener(OnQMTTipVisibilityChangedListener listener){
        this.mListener = listener;
        return this;
    }

    public IQMTStateTip build(){
        return new QMTStateTipImpl(this);
    }

    /**
     * Read-only holder whose getters return exactly the references captured at build time.
     */
    static class QMTStateTipImpl implements IQMTStateTip {

        private final View mTipView;
        private final ConstraintLayout.LayoutParams mLayoutParam;
        private final OnQMTTipVisibilityChangedListener mListener;

        QMTStateTipImpl(QMTStateTipBuilder builder){
            this.mTipView = builder.mTipView;
            this.mLayoutParam = builder.mLayoutParam;
            this.mListener = builder.mListener;
        }

        @Override
        public View getView() {
            return mTipView;
        }

        @Override
        public ConstraintLayout.LayoutParams getLayoutParam() {
            return mLayoutParam;
        }

        @Override
        public OnQMTTipVisibilityChangedListener getVisibilityChangedListener() {
            return mListener;
        }
    }
}
