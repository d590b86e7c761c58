/*
 * Acts as the player's root view and hands view insertion, removal, reordering and replacement to
 * a LayerManager, which groups children by VMTLayerEnum layer. Before normal handling it forwards
 * touch dispatch, touch handling and configuration changes to optional listener groups held in a
 * RootViewObservable, which callers get from observeRootView. The inherited ViewGroup add and
 * remove methods still work but log an error pointing to the layer-aware methods. The protected
 * *Inner helpers call the ViewGroup methods directly, so they skip those logging overrides.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

/**
 * 播放器的根View，通过 {@link LayerManager} 管理播放器内的UI的层级，
 * 可以通过VMTPlayerLayout.bringChildToFront/bringChildToEnd调整层级
 * 可以通过VMTPlayerLayout.addView增加View
 */
@Keep
public class VMTPlayerLayout extends ConstraintLayout {
    private static final String TAG = "VMTPlayerLayout";
    /**
     * One shared WRAP_CONTENT params object, used only for children that arrive with no layout
     * params.
     */
    private static final ViewGroup.LayoutParams DEFAULT_LP = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private LayerManager mLayerManager;
    private RootViewObservable mViewCallbacks;

    public VMTPlayerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public VMTPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VMTPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the manager and observable exist before any add, touch or
     * configuration call.
     */
    private void init() {
        mLayerManager = new LayerManager(this);
        mViewCallbacks = new RootViewObservable();
    }

    /**
     * Only logs an error; it does not throw, so the discouraged call still goes on to the
     * ViewGroup.
     */
    private void assertCall(String log) {
        VMTPlayerLogger.e(TAG, log);
    }

    /**
     * 调整View在待添加的层级中的顺序
     * @param child View实例
     * @param layer 层级
     */
    @MainThread
    public void bringChildToFront(@NonNull View child, @NonNull VMTLayerEnum layer) {
        // Front and end differ only in the position passed to LayerManager.moveView: -1 here, 0 in
        // bringChildToEnd.
        mLayerManager.moveView(child, -1, layer);
    }

    @MainThread
    public void bringChildToEnd(@NonNull View child, @NonNull VMTLayerEnum layer) {
        mLayerManager.moveView(child, 0, layer);
    }

    /**
     * 替换View，替换后的新View将保持原有View所在层级中的顺序
     * @param originView 被替换的View实例
     * @param newView 替换的View实例
     */
    @MainThread
    public void replaceView(@NonNull View originView, @NonNull View newView) {
        mLayerManager.replaceView(originView, newView);
    }

    /**
     * 删除所有View
     */
    @Override
    @MainThread
    public void removeAllViews() {
        // Clearing goes through the LayerManager so its layer records stay in step with the
        // children actually attached.
        mLayerManager.clearAll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every event before children do; their return values are ignored and the
        // result comes only from the normal dispatch.
        if (mViewCallbacks.touchDispatchListeners != null) {
            mViewCallbacks.touchDispatchListeners.dispatch(it -> it.dispatchTouchEvent(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewCallbacks.touchInterceptors != null) {
            // A one-element array lets the lambda update the flag. The short-circuit OR stops
            // asking later interceptors once one has returned true, and any true consumes the
            // event without calling the parent handler.
            final boolean[] intercept = {false};
            mViewCallbacks.touchInterceptors.dispatch(it -> intercept[0] = intercept[0] || it.interceptTouchEvent(event));
            if (intercept[0]) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchConfigurationChanged(final Configuration newConfig) {
        // Children handle the new configuration before the listeners are notified.
        super.dispatchConfigurationChanged(newConfig);
        if (mViewCallbacks.configurationListeners != null) {
            mViewCallbacks.configurationListeners.dispatch(it -> it.onConfigurationChanged(newConfig));
        }
    }

    /**
     * Returns the same observable each time; its listener groups may be null until something
     * registers, hence the null checks before each dispatch.
     */
    public RootViewObservable observeRootView() {
        return mViewCallbacks;
    }

    protected void addViewInner(final View child, int index) {
        // A null child is ignored rather than passed to ViewGroup.
        if (child == null) {
            return;
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = DEFAULT_LP;
        }
        // Calling super skips this class's four-argument addView override, so no error is logged
        // on this path.
        super.addView(child, index, params);
    }

    protected void removeViewAtInner(final int index) {
        super.removeViewAt(index);
    }

    protected void removeAllViewsInner() {
        // Uses the in-layout removal, which does not itself request a new layout pass.
        super.removeAllViewsInLayout();
    }

    /*****************************************************************************
     * 对外开放的方法定义
     ****************************************************************************/
    @MainThread
    public void addView(@NonNull VMTBasePluginViewModel viewModel) {
        // The view model provides both the view and its target layer.
        mLayerManager.addView(viewModel.getView(), viewModel.getLayer());
    }

    /**
     * 增加View
     * @param child View实例
     * @param layerEnum 层级标签
     */
    @MainThread
    public void addView(View child, VMTLayerEnum layerEnum) {
        mLayerManager.addView(child, layerEnum);
    }

    @Deprecated
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // ViewGroup sends the shorter addView overloads through the four-argument one, which this
        // class overrides, so these calls also reach the error log.
        super.addView(child, params);
    }

    @Deprecated
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Deprecated
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Deprecated
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any direct insert bypasses the LayerManager, so the child has no layer record; the call
        // still goes ahead after logging.
        assertCall("播放器不支持直接addView，可以使用VMTPlayerLayout.addView替代");
        super.addView(child, index, params);
    }

    /**
     * 删除View
     * @param child View实例
     * @param layerEnum 层级标签
     */
    @MainThread
    public void removeView(@NonNull View child, @NonNull VMTLayerEnum layerEnum) {
        mLayerManager.removeView(child, layerEnum);
    }

    @Deprecated
    @Override
    public void removeView(View view) {
        // Removal still happens after logging, but the LayerManager is not told about it.
        assertCall("播放器不支持直接removeView，可以使用VMTPlayerLayout.removeView替代");
        super.removeView(view);
    }

    @Deprecated
    @Override
    public void removeViewAt(int index) {
        assertCall("播放器不支持直接removeViewAt，可以使用VMTPlayerLayout.removeView替代");
        super.removeViewAt(index);
    }

    @Deprecated
    @Override
    public void removeViewInLayout(View view) {
        assertCall("播放器不支持直接removeView，可以使用VMTPlayerLayout.removeView替代");
        super.removeViewInLayout(view);
    }

    @Deprecated
    @Override
    public void removeViews(int start, int count) {
        assertCall("播放器不支持直接removeViews，可以使用VMTPlayerLayout.removeView替代");
        super.removeViews(start, count);
    }

    @Deprecated
    @Override
    public void removeViewsInLayout(int start, int count) {
        assertCall("播放器不支持直接removeViewsInLayout，可以使用VMTPlayerLayout.removeView替代");
        super.removeViewsInLayout(start, count);
    }

    @Deprecated
    @Override
    public void removeAllViewsInLayout() {
        assertCall("播放器不支持直接removeAllViewsInLayout，可以使用VMTPlayerLayout.removeView替代");
        super.removeAllViewsInLayout();
    }

}
