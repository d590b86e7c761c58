/*
 * Wraps one Android root view for a view model. performCreateView builds it once through the
 * subclass's onCreateView and starts it INVISIBLE; the owning view model then drives its
 * visibility and calls onBindViewModel and onUnbindViewModel around attachment. The Activity is
 * not held directly but fetched on demand through a callback set by the view model. Until a view
 * exists, the getters fall back to NO_ID and GONE.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * 插件view抽象类
 * <p>
 * 作为安卓view的抽象，对{@link VMTBaseViewModel}对应的View进行管理，
 * 通过{@link #performCreateView(LayoutInflater, ViewGroup)}接口调用{@link #onCreateView(LayoutInflater, ViewGroup)}创建view。
 */
@Keep
public abstract class VMTBaseView<ViewModel extends VMTBaseViewModel> {

    private static final String TAG = "VMTBaseView";

    /**
     * 根View
     */
    private View mView;

    /**
     * 获取上下文Activity的回调
     */
    private ActivityCallback mGetActivityCallback;

    /**
     * 创建View，在{@link #performCreateView(LayoutInflater, ViewGroup)}中被调用
     * @param layoutInflater 布局加载器
     * @param parent 父容器
     * @return 返回create完的View对象，不要把该view设置父容器
     */
    protected abstract View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent);

    /**
     * ViewModel挂载回调，用于ViewModel挂载后，对应的View的回调，View内部的更新动作可以放在这个方法
     * @param viewModel ViewModel对象
     */
    protected abstract void onBindViewModel(@NonNull ViewModel viewModel);

    /**
     * ViewModel关联取消回调，用于ViewModel释放后，对应的View的回调
     */
    protected abstract void onUnbindViewModel();

    @IdRes
    public int getID() {
        if (mView != null) {
            return mView.getId();
        }
        return View.NO_ID;
    }

    /**
     * 设置view的可见状态
     */
    public void setVisibility(int visibility) {
        // Skips the Android call when the state is already current, and does nothing before the
        // view exists.
        if (mView != null && visibility != mView.getVisibility()) {
            mView.setVisibility(visibility);
        }
    }

    /**
     * 获取view的可见状态
     */
    public int getVisibility() {
        if (mView == null) {
            // A view that was never created is reported as GONE.
            return View.GONE;
        }
        return mView.getVisibility();
    }

    @Nullable
    public View getView() {
        return mView;
    }

    /**
     * This only drops the reference; it does not detach the view from any parent.
     */
    protected void clear() {
        mView = null;
    }

    /**
     * 插件View的创建接口
     *
     * @param inflater layout inflater
     * @param parent 父容器
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void performCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        //已经创建好view，重复调用不会销毁后重新创建
        //todo LOG
        new StringBuilder().append("VMTBaseView.performCreateView: view=").append(getClass().getSimpleName());
        // Repeated calls keep the existing view; only after clear() would a new one be created.
        if (mView != null) {
            return;
        }
        mView = onCreateView(inflater, parent);
        if (mView != null && mView.getParent() != null) {
            //todo LOG
            new StringBuilder().append("View<").append(this).append("> can not set parent!");
        }
        if (mView != null) {
            // The view starts hidden, and the view model shows it later through setVisibility.
            mView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置获取上下文Activity的回调
     */
    void setActivityCallback(ActivityCallback getActivityCallback) {
        mGetActivityCallback = getActivityCallback;
    }

    /**
     * 获取上下文Activity对象
     *
     * @return Activity上下文对象
     */
    @Nullable
    public Activity getActivity() {
        if (mGetActivityCallback == null) {
            return null;
        }
        // Each call asks the callback, so the Activity is looked up at the time of use.
        return mGetActivityCallback.get();
    }

    public interface ActivityCallback {
        Activity get();
    }

}
