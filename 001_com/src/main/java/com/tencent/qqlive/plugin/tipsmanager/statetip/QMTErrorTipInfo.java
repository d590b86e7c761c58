/*
 * Describes the content of an error tip: title and reason text, an error button, a retry button
 * and a panel background, plus a flag and a listener for the caller. Each part is a BaseViewInfo
 * that keeps a weak link to the TextView QMTDefaultErrorTipView attached it to. Attaching pushes
 * all stored values onto that view, and later setter calls on the part update the view directly.
 * The outer setters only replace parts, so after binding they take effect only when the tip is
 * bound again. All setters return this for chaining.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;

import java.lang.ref.WeakReference;

/**
 * 错误提示信息.
 */
public class QMTErrorTipInfo {

    /**
     * ARGB color written into a button's GradientDrawable background unless setBgColor sets
     * another.
     */
    public static final int DEFAULT_BUTTON_BG_COLOR = 0x26FFFFFF;

    /**
     * A null part makes the error view hide the matching TextView.
     */
    public TextViewInfo title;

    public TextViewInfo reason;

    public ButtonInfo errorButton;

    public ButtonInfo retryButton;

    //页面背景
    public Drawable errorPanelBg;

    //true:自动执行重播接口，false:需要手动调用重播接口完成
    public boolean enableAutoRetryAfterSwitchToFront = true;

    @Nullable
    public OnQMTTipVisibilityChangedListener onVisibilityChangedListener;

    public QMTErrorTipInfo(){

    }

    public QMTErrorTipInfo setOnVisibilityChangedListener(@Nullable OnQMTTipVisibilityChangedListener listener){
        onVisibilityChangedListener = listener;
        return this;
    }

    public QMTErrorTipInfo setTitle(TextViewInfo title) {
        this.title = title;
        return this;
    }

    /**
     * Convenience form that wraps the text with the default size of 15 and centered gravity.
     */
    public QMTErrorTipInfo setTitle(CharSequence title){
        this.title = new TextViewInfo(title);
        return this;
    }

    public QMTErrorTipInfo setReason(TextViewInfo reason) {
        this.reason = reason;
        return this;
    }

    public QMTErrorTipInfo setReason(CharSequence reason){
        this.reason = new TextViewInfo(reason);
        return this;
    }

    public QMTErrorTipInfo setErrorButton(ButtonInfo errorButton) {
        this.errorButton = errorButton;
        return this;
    }

    /**
     * A null or empty name leaves the button hidden once it is attached.
     */
    public QMTErrorTipInfo setErrorButton(CharSequence errorButton,View.OnClickListener clickedListener){
        this.errorButton = new ButtonInfo(errorButton,clickedListener);
        return this;
    }

    public QMTErrorTipInfo setRetryButton(ButtonInfo retryButton) {
        this.retryButton = retryButton;
        return this;
    }

    public QMTErrorTipInfo setRetryButton(CharSequence retryButton,View.OnClickListener clickedListener){
        this.retryButton = new ButtonInfo(retryButton,clickedListener);
        return this;
    }

    /**
     * 错误页面背景.
     */
    public QMTErrorTipInfo setBackground(Drawable errorPanelBg){
        this.errorPanelBg = errorPanelBg;
        return this;
    }

    /**
     * 设置切换到前台后自动重播
     * @param enableAutoRetryAfterSwitchToFront true:自动执行重播接口，false:需要手动调用重播接口完成
     */
    public QMTErrorTipInfo setEnableAutoRetryAfterSwitchToFront(boolean enableAutoRetryAfterSwitchToFront) {
        this.enableAutoRetryAfterSwitchToFront = enableAutoRetryAfterSwitchToFront;
        return this;
    }

    /**
     * Text part. Null or empty text hides the attached view rather than showing a blank line.
     */
    public static class TextViewInfo extends BaseViewInfo<TextView> {

        private CharSequence mText;
        /**
         * Passed to TextView.setTextSize, so the value is read in sp.
         */
        private int mTextSize = 15;
        private int mGravity = Gravity.CENTER;

        public TextViewInfo(CharSequence text) {
            this.mText = text;
            // Before attachView there is no view, so this call does nothing here; the text is
            // applied later by refreshView.
            refreshText();
        }

        public TextViewInfo setText(CharSequence text){
            this.mText = text;
            refreshText();
            return this;
        }

        /**
         * Updates an attached view at once; with no view attached, the value waits for attachView.
         */
        public TextViewInfo setTextSize(int textSize){
            this.mTextSize = textSize;
            if( getView() != null ){
                getView().setTextSize(mTextSize);
            }
            return this;
        }

        public TextViewInfo setGravity(int gravity){
            this.mGravity = gravity;
            // Values of zero or below, such as Gravity.NO_GRAVITY, are stored but never applied,
            // so the view keeps its own gravity.
            if( getView() != null && mGravity > 0 ){
                getView().setGravity(mGravity);
            }
            return this;
        }

        /**
         * Lighter than refreshView: it changes only text and visibility, and leaves size and
         * gravity as last applied.
         */
        void refreshText(){
            TextView textView = getView();
            if( textView != null ){
                if( TextUtils.isEmpty(mText) ){
                    textView.setVisibility(View.GONE);
                }else{
                    textView.setText(mText);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Full push on attach. Size and gravity are applied only when there is text to show.
         */
        void refreshView(TextView textView){
            if( TextUtils.isEmpty(mText) ){
                textView.setVisibility(View.GONE);
            }else{
                textView.setText(mText);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(mTextSize);
                if( mGravity > 0 ){
                    textView.setGravity(mGravity);
                }
            }
        }

        @Override
        public void attachView(TextView view) {
            super.attachView(view);
            if( view != null ){
                refreshView(view);
            }
        }
    }

    /**
     * Button part holding the label, click listener, background color and text color. The button
     * shows only when the label is non-empty.
     */
    public static class ButtonInfo extends BaseViewInfo<TextView>{
        private CharSequence mName;
        private View.OnClickListener mClickListener;
        private int mBgColor = DEFAULT_BUTTON_BG_COLOR;
        private int mTextColor = Color.WHITE;

        public ButtonInfo(CharSequence name,View.OnClickListener clickListener){
            this.mName = name;
            this.mClickListener = clickListener;
            refreshName();
        }

        public ButtonInfo setName(CharSequence name){
            this.mName = name;
            refreshName();
            return this;
        }

        /**
         * A null listener removes the click handler from the attached view.
         */
        public ButtonInfo setClickedListener(View.OnClickListener clickListener){
            this.mClickListener = clickListener;
            if( getView() != null ){
                getView().setOnClickListener(mClickListener);
            }
            return this;
        }

        public ButtonInfo setBgColor(@ColorInt int bgColor){
            this.mBgColor = bgColor;
            if( getView() != null ){
                Drawable drawable = getView().getBackground();
                // Only a GradientDrawable background can take the color. Any other background is
                // left unchanged, but the value is still stored for the next attach.
                if( drawable instanceof GradientDrawable){
                    ((GradientDrawable)drawable).setColor(mBgColor);
                }
            }
            return this;
        }

        public ButtonInfo setColor(@ColorInt int textColor){
            this.mTextColor = textColor;
            if( getView() != null ){
                getView().setTextColor(mTextColor);
            }
            return this;
        }

        /**
         * Does not reapply the colors or the listener; refreshView sets those on attach, and their
         * own setters set them afterwards.
         */
        void refreshName(){
            TextView textView = getView();
            if( textView == null ){
                return;
            }
            if( TextUtils.isEmpty(mName) ){
                textView.setVisibility(View.GONE);
            }else{
                textView.setText(mName);
                textView.setVisibility(View.VISIBLE);
                textView.setEnabled(true);
            }
        }

        void refreshView(TextView view){
            if( TextUtils.isEmpty(mName) ){
                view.setVisibility(View.GONE);
            }else{
                view.setText(mName);
                view.setVisibility(View.VISIBLE);
                // The button is re-enabled on each refresh, so it ends up clickable whatever state
                // the view had before.
                view.setEnabled(true);
                view.setTextColor(mTextColor);
                Drawable drawable = view.getBackground();
                if( drawable instanceof GradientDrawable){
                    ((GradientDrawable)drawable).setColor(mBgColor);
                }
                //重新添加点击事件，相当于用新的点击事件覆盖旧的
                view.setOnClickListener(mClickListener);
            }
        }

        @Override
        public void attachView(TextView view) {
            super.attachView(view);
            if( view != null ){
                refreshView(view);
            }
        }
    }

    /**
     * Holds the view only weakly, so an info object the caller keeps does not keep the panel
     * alive. getView returns null when nothing was attached, when null was attached, or when the
     * view has been collected.
     */
    public static abstract class BaseViewInfo<T extends View> {
        //弱引用
        private WeakReference<T> mAttachedView;

        public void attachView(T view){
            mAttachedView = new WeakReference<>(view);
        }

        T getView(){
            if( mAttachedView == null ){
                return null;
            }
            return mAttachedView.get();
        }
    }
}
