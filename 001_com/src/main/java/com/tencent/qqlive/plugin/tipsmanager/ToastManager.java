/*
 * Shows and hides player toast tips and times their dismissal on the main thread. A toast is
 * registered in mPluginInfo, its view is added through mTipsVM, and a delayed CANCEL_TOAST message
 * carrying the toast object hides it, animated, when its duration ends. showToast first fills a
 * top toast with the shared mTopToastView. It then either replaces a registered toast that uses
 * the same view, or applies the mutex group rules and shows the toast as new. Every hide path
 * removes the pending message, the view and the registration, then reports GONE to the toast's
 * listener.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToastView;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private static final String TAG = "ToastManager";

    private final QMTTipsVM mTipsVM;
    private final QMTTipsManagerPluginInfo mPluginInfo;
    private final IVMTPluginContext mContext;

    /**
     * Created lazily by the first top toast and reused by every later top toast that arrives
     * without a view, so those toasts all share one view.
     */
    private QMTPlayerTopToastView mTopToastView;

    /**
     * Kept even while mTopToastView is null, so that a view created later starts in the current
     * mode; the default is true.
     */
    private boolean mIsSmallScreen = true;

    ToastManager(IVMTPluginContext context, QMTTipsVM vm, QMTTipsManagerPluginInfo pluginInfo) {
        mTipsVM = vm;
        mPluginInfo = pluginInfo;
        mContext = context;
    }

    void showToast(IQMTToastTip toast) {
        if (null == toast) {
            return;
        }

        if (toast instanceof QMTPlayerTopToast) {
            updateTopToast((QMTPlayerTopToast) toast);
        }

        // For top toasts updateTopToast has already set a view, so this only drops other toasts
        // that have no view.
        if (toast.getView() == null) {
            return;
        }

        // 重复显示
        if (checkIfRepeatShow(toast)) {
            return;
        }

        // 新的提示
        showNewToastTip(toast);
    }

    /**
     * The message obj is the toast itself, so removeMessages(CANCEL_TOAST, toast) cancels only
     * that toast's timer.
     */
    private static final int CANCEL_TOAST = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // hideToast ignores toasts that are no longer registered, so a timer that fires after
            // a mutex group or repeat show has removed the toast does nothing.
            if (message.what == CANCEL_TOAST && message.obj instanceof IQMTToastTip) {
                // 可能存在多个CANCEL_TOAST，同时有一个由mutexGroup取消
                hideToast((IQMTToastTip) message.obj, false);
                return true;
            }
            return false;
        }
    });

    /**
     * 检查是否需要重复显示。重复显示的条件：tipView相同
     *
     * @param newToast 新Toast
     * @return true 如果是重复显示并处理了
     */
    boolean checkIfRepeatShow(@NonNull IQMTToastTip newToast) {
        // Repeats are matched by view, not by toast object. For example, two top toasts sharing
        // mTopToastView make the second replace the first and restart the timer with the second
        // one's duration. On this path mutex groups, layout params and the in-animation are not
        // applied.
        final IQMTToastTip oldToast = mPluginInfo.getToastTip(newToast.getView());
        if (oldToast != null) {
            mPluginInfo.removeToastTip(oldToast);
            if (oldToast.getVisibilityChangedListener() != null) {
                oldToast.getVisibilityChangedListener().onTipVisibilityChanged(oldToast, View.GONE);
            }
            // 取消隐藏动作
            mHandler.removeMessages(CANCEL_TOAST, oldToast);

            mPluginInfo.addToastTip(newToast);

            // 确认tipsView显示
            if (!mTipsVM.isViewShowing(newToast.getView())) {
                mTipsVM.addView(newToast.getView());
            } else if (newToast.getView().getVisibility() != View.VISIBLE) {
                newToast.getView().setVisibility(View.VISIBLE);
            }
            if (newToast.getVisibilityChangedListener() != null) {
                newToast.getVisibilityChangedListener().onTipVisibilityChanged(newToast, View.VISIBLE);
            }
            // 再次post取消动作
            mHandler.sendMessageDelayed(mHandler.obtainMessage(CANCEL_TOAST, newToast), newToast.getDuration());
            return true;
        }
        return false;
    }

    /**
     * If mTipsVM.addView returns false, the toast is neither registered nor timed. It is
     * registered before its timer starts, so the hide paths can find it.
     */
    void showNewToastTip(@NonNull IQMTToastTip toastTip) {
        // 处理互斥
        if (!processToastsWithMutexGroup(toastTip)) {
            // 当前分组需要丢弃显示
            return;
        }

        // 设置布局参数
        setToastLayoutParam(toastTip);

        if (!mTipsVM.addView(toastTip.getView()))
            return;

        mPluginInfo.addToastTip(toastTip);
        // 告知tipsView需要显示
        if (toastTip.getAnimationIn() != null) {
            toastTip.getView().clearAnimation();
            toastTip.getView().startAnimation(toastTip.getAnimationIn());
        }
        // 启动消失操作
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CANCEL_TOAST, toastTip), toastTip.getDuration());

        if (toastTip.getVisibilityChangedListener() != null) {
            toastTip.getVisibilityChangedListener().onTipVisibilityChanged(toastTip, View.VISIBLE);
        }
    }

    /**
     * 设置Toast的布局属性
     */
    void setToastLayoutParam(IQMTToastTip toastTip) {
        // The shared top toast view has its params reset first. A toast's own layout param takes
        // priority; otherwise params already on the view are kept, and centered params are used
        // only when the view has none.
        if (toastTip instanceof QMTPlayerTopToast) {
            mTopToastView.resetLayoutParams();
        }
        if (toastTip.getLayoutParam() != null) {
            toastTip.getView().setLayoutParams(toastTip.getLayoutParam());
        } else {
            if (toastTip.getView().getLayoutParams() == null) {
                toastTip.getView().setLayoutParams(QMTTipsLayoutParamHelper.centerLayoutParam());
            }
        }
    }

    /**
     * The text is pushed into the view on every call, so a reused view shows the newest text. A
     * toast that already has a view must hold a QMTPlayerTopToastView, because of the cast.
     */
    void updateTopToast(QMTPlayerTopToast topToast) {
        if (mTopToastView == null) {
            mTopToastView = new QMTPlayerTopToastView(mContext.getAppContext());
            mTopToastView.setSmallScreen(mIsSmallScreen);
        }
        if (topToast.getView() == null) {
            mTopToastView.setText(topToast.getText());
            topToast.setView(mTopToastView);
        } else {
            ((QMTPlayerTopToastView) topToast.getView()).setText(topToast.getText());
        }
    }

    /**
     * @param toastTip 新的Toast，用于判断是否需要取消先显示的
     * @return 新的Toast是否需要显示
     */
    boolean processToastsWithMutexGroup(IQMTToastTip toastTip) {
        // In group 2 the first toast wins: a new one is dropped while any group 2 toast is
        // showing. In group 3 the newest wins. For example, with A (group 3) and B (group 1)
        // showing, a new C (group 3) hides A at once, keeps B, and shows C. Other groups have no
        // rule here.
        if (toastTip.getMutexGroup() == 2) {
            if (mPluginInfo.mShowingToastTips.stream().anyMatch(item -> toastTip.getMutexGroup() == item.getMutexGroup())) {
                // 已经有同组，直接丢弃
                return false;
            }
        } else if (toastTip.getMutexGroup() == 3 && mPluginInfo.mShowingToastTips.size() > 0) {
            // 取消已经在显示的
            IQMTToastTip[] showingToastTips = new IQMTToastTip[mPluginInfo.mShowingToastTips.size()];
            mPluginInfo.mShowingToastTips.toArray(showingToastTips);
            for (IQMTToastTip oldToast : showingToastTips) {
                if (toastTip.getMutexGroup() == oldToast.getMutexGroup()) {
                    mHandler.removeMessages(CANCEL_TOAST, oldToast);
                    // 立即隐藏
                    hideToast(oldToast, true);
                }
            }
        }
        return true;
    }

    /**
     * 隐藏单个Toast
     *
     * @param toastTip    带隐藏的Toast
     * @param immediately true 不带动画直接隐藏；false 如果toastTip有隐藏动画，则带动画隐藏
     */
    void hideToast(IQMTToastTip toastTip, boolean immediately) {
        // Null and unregistered toasts are no-ops, so hiding the same toast twice only acts once.
        if (null != toastTip) {
            if (!mPluginInfo.isToastTipShowing(toastTip)) return;
            if (immediately) {
                // 直接隐藏
                hideToastWithoutAnimation(toastTip);
            } else {
                // 请隐藏动画
                hideToastWithAnimation(toastTip);
            }
        }
    }

    /**
     * 隐藏所有正在显示的Toast
     *
     * @param immediately true 不带动画直接隐藏
     */
    void hideShowingToasts(boolean immediately) {
        hideToasts(mPluginInfo.mShowingToastTips, immediately);
    }

    /**
     * 隐藏列表中的toast
     *
     * @param list        带隐藏的toast列表
     * @param immediately true 不带动画直接隐藏
     */
    void hideToasts(@NonNull List<IQMTToastTip> list, boolean immediately) {
        // The list is copied because hideToast removes items from mShowingToastTips, which may be
        // the list passed in.
        for (IQMTToastTip showingToastTip : new ArrayList<>(list)) {
            hideToast(showingToastTip, immediately);
        }
    }

    /**
     * The listener is detached from the out animation so that animation no longer points at this
     * toast; any end callback that still runs finds the toast unregistered and does nothing.
     */
    void hideToastWithoutAnimation(IQMTToastTip toastTip) {
        mHandler.removeMessages(CANCEL_TOAST, toastTip);
        if (toastTip.getView() != null) {
            toastTip.getView().clearAnimation();
        }
        mTipsVM.removeView(toastTip.getView());
        mPluginInfo.removeToastTip(toastTip);
        if (toastTip.getVisibilityChangedListener() != null) {
            toastTip.getVisibilityChangedListener().onTipVisibilityChanged(toastTip, View.GONE);
        }
        if (toastTip.getAnimationOut() != null) {
            toastTip.getAnimationOut().setAnimationListener(null);
        }
    }

    /**
     * With an out animation, the view stays registered and visible until OutAnimationListener
     * removes it when the animation ends.
     */
    void hideToastWithAnimation(IQMTToastTip toastTip) {
        if (toastTip.getAnimationOut() == null) {
            hideToastWithoutAnimation(toastTip);
        } else if (toastTip.getView() != null) {
            toastTip.getView().clearAnimation();
            toastTip.getAnimationOut().setAnimationListener(new OutAnimationListener(toastTip));
            toastTip.getView().startAnimation(toastTip.getAnimationOut());
        }
    }

    /**
     * The view is updated only if it exists and the mode changes; otherwise the value is just
     * stored for later creation.
     */
    void setSmallScreen(boolean smallScreen) {
        if (null != mTopToastView && mIsSmallScreen != smallScreen) {
            mTopToastView.setSmallScreen(smallScreen);
        }
        mIsSmallScreen = smallScreen;
    }

    /**
     * Bound to one toast. onAnimationEnd hides it only if it is still registered, so it does
     * nothing when the toast was already hidden or replaced during the animation.
     */
    class OutAnimationListener implements Animation.AnimationListener {
        private final IQMTToastTip mToastTip;

        OutAnimationListener(IQMTToastTip toastTip) {
            mToastTip = toastTip;
        }

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (mPluginInfo.isToastTipShowing(mToastTip)) {
                // 取消异步动作并隐藏
                hideToastWithoutAnimation(mToastTip);
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }
    }
}
