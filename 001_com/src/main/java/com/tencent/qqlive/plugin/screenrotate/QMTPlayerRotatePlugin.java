/*
 * Tracks the page's screen orientation for the player and rotates the activity in response to
 * sensor readings or explicit requests. A sensor reading first passes an ignore check, is mapped
 * into the display frame in multi-window mode, and then passes the intercept checks before it
 * reaches requestScreenOrientation. That method hands the actual change to the rotate bridge. Each
 * orientation change is stored in the shared info and announced with OnQMTOrientationChangeEvent.
 * A switch between parallel orientations is applied at once, while a switch between portrait and
 * landscape waits for the next configuration change. Detaching from the page removes the
 * listeners, clears any deferred update and resets the shared info.
 */
package com.tencent.qqlive.plugin.screenrotate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.RootViewObservable;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.ScreenOrientation;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.plugin.screenrotate.sensor.SensorOrientationObserver;

import app.util.AppUtils;
import app.util.MultiWindowUtils;

public class QMTPlayerRotatePlugin extends VMTBasePlugin<IQMTPlayerRotateDataSource, IQMTRotatePluginInfo, VMTBasePluginViewConfig>
            implements SensorOrientationObserver.SensorOrientationChangeListener, MultiWindowUtils.MultiWindowListener {

    private static final String TAG = "QMTPlayerRotatePlugin";

    /**
     * 页面当前的横竖屏模式
     */
    private final QMTRotatePluginInfoImpl mRotatePluginInfo = new QMTRotatePluginInfoImpl();

    /**
     * 上一次传感器回调的横竖屏方向
     *
     * 详细对应横竖屏枚举值见{@link ScreenOrientation}
     */
    @ScreenOrientation
    private int mLastSensorOrientation = -3;

    /**
     * 强制磁感类无效意图
     */
    @ScreenOrientation
    private Integer mIgnoreSensorOrientation;

    /**  横竖屏切换的客户端的代理操作 */
    private IQMTRotateBridge mRotateBridge;

    /**
     * activity当前信息，是否处于多窗口模式
     */
    private Boolean isInMultiWindowMode;

    /**
     * Holds a deferred updateOrientation for a portrait-landscape switch. The next configuration
     * change runs it once, in place of the auto-detect path.
     */
    private Runnable mUpdateRunnable;

    /**
     * 是否开启自动横竖屏检测
     */
    private boolean mEnableAutoDetect = false;

    /**
     * setOrientationObserverEnable reads this flag, and no sensor registration happens while it is
     * false.
     */
    private boolean mIsAttachedToPage;

    /**
     * Used when no activity can be reached at attach time. Once the root view is in a window, the
     * listener removes itself and reads the orientation.
     */
    private final View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            mPlayerContext.getRootView().removeOnAttachStateChangeListener(this);
            refreshOriginalOrientation();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    /**
     * 系统configuration变更回调
     */
    private final RootViewObservable.ConfigurationListener mConfigurationChangedCallback = this::onConfigurationChanged;

    private void updateOrientation(@ScreenOrientation int lastOrientation, @ScreenOrientation int currentOrientation,
        boolean isFromSensor) {
        // The new value is stored before the event is posted, so the shared info already holds it
        // when the event goes out.
        mRotatePluginInfo.setOrientation(currentOrientation);
        postEvent(new OnQMTOrientationChangeEvent(lastOrientation, currentOrientation, isFromSensor));
    }

    /**
     * 判定是否需要丢弃磁感收到的意图
     *
     * @return 是否需要丢弃自动意图
     */
    private boolean needIgnoreSensorOrientation(@ScreenOrientation int sensorOrientation) {
        if (mIgnoreSensorOrientation == null) {
            return false;
        }
        // The Integer is unboxed for this comparison. A different reading means the device has
        // moved on, so the ignore marker is cleared and the reading is processed.
        if (mIgnoreSensorOrientation != sensorOrientation) {
            // 状态过期了
            mIgnoreSensorOrientation = null;
            return false;
        }
        mIgnoreSensorOrientation = sensorOrientation;
        return true;
    }

    /**
     * 判定是否需要拦截传感器触发的自动旋转
     *
     * @return 是否拦截自动旋转
     */
    private boolean needInterceptAutoRotation(@ScreenOrientation int pageOrientation, @ScreenOrientation int sensorOrientation, boolean isSameAsLast) {
        // 和页面方向相同，拦截
        if (pageOrientation == sensorOrientation) {
            return true;
        }

        // 平行横竖屏不拦截
        if (OrientationUtils.isParallelOrientation(pageOrientation, sensorOrientation)) {
            return false;
        }

        // 系统自动旋转关闭了，拦截
        if (!AppUtils.isAutoRotateEnabled()) {
            return true;
        }

        // 产品逻辑要求拦截
        if (mRotateBridge != null && mRotateBridge.needInterceptAutoRotation()) {
            return true;
        }

        // 手动锁定了页面横竖屏
        if (mRotatePluginInfo.isAutoRotationLocked()) {
            // 与上次传感器方向相同时提示锁定图标
            if (isSameAsLast) {
                showRotationLockIcon(pageOrientation, sensorOrientation);
            }
            return true;
        }

        return false;
    }

    /**
     * 是否在分屏模式下
     */
    private boolean isInMultiWindowMode() {
        // The value cached from onMultiWindowModeChanged takes priority over a fresh query.
        if (isInMultiWindowMode != null) {
            return isInMultiWindowMode;
        }
        return MultiWindowUtils.isMultiWindow(getActivity());
    }

    private void showRotationLockIcon(@ScreenOrientation int from, @ScreenOrientation int to) {
        if (from != to) {
            int toAngle = OrientationUtils.convertOrientationToAngle(to);
            int fromAngle = OrientationUtils.convertOrientationToAngle(from);
        }
    }

    @NonNull
    @Override
    public IQMTRotatePluginInfo getSharedInfo() {
        return mRotatePluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPlayerBaseRotateReceiver.class;
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();

        setOrientationObserverEnable(true);
        MultiWindowUtils.addListener(this);
        mIsAttachedToPage = true;

        Activity activity = getActivity();
        if (activity != null) {
            // With an activity, the orientation is read at once. Otherwise the root view listener
            // reads it when the view reaches a window.
            mRotatePluginInfo.setOrientation(OrientationUtils.getScreenOrientation(activity));
        } else {
            mPlayerContext.getRootView().addOnAttachStateChangeListener(mOnAttachStateChangeListener);
        }
        // Configuration changes drive both the deferred updates and auto detection in
        // onConfigurationChanged.
        mPlayerContext.observeRootView().addConfigurationListener(mConfigurationChangedCallback);
        setEnableAutoDetect(true);
    }

    @Nullable
    private Activity getActivity() {
        // Returns null before the plugin is initialized. Otherwise it prefers the context's
        // activity, then walks up from the root view through ViewGroup parents, checking each
        // view's unwrapped context. It returns null when it reaches a view whose parent is not a
        // ViewGroup.
        if (!isInited()) {
            return null;
        }
        Activity actContext = getContext().getActivityContext();
        if (actContext != null) {
            return actContext;
        }
        View targetView = getContext().getRootView();
        while (true) {
            Context targetContext = targetView.getContext();
            if (targetContext instanceof ContextWrapper) {
                targetContext = ((ContextWrapper) targetContext).getBaseContext();
            }
            if (targetContext instanceof Activity) {
                return (Activity) targetContext;
            } else if (targetView.getParent() instanceof ViewGroup) {
                targetView = (View) targetView.getParent();
            } else {
                return null;
            }
        }
    }

    @ScreenOrientation
    private int getPageOrientation(@NonNull Activity activity) {
        // The stored orientation wins. -3 means it is unknown, for example after
        // refreshOriginalOrientation found no activity, so the display rotation is read instead.
        int lastRealOrientation = mRotatePluginInfo.getOrientation();
        if (lastRealOrientation != -3) {
            return lastRealOrientation;
        }
        return OrientationUtils.getScreenOrientation(activity);
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();

        // Dropping the pending runnable keeps a stale deferred update from firing on a later
        // configuration change after a new attach.
        mIsAttachedToPage = false;
        mUpdateRunnable = null;
        mPlayerContext.observeRootView().removeConfigurationListener(mConfigurationChangedCallback);
        mPlayerContext.getRootView().removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
        setOrientationObserverEnable(false);
        MultiWindowUtils.removeListener(this);
        mRotatePluginInfo.reset();
        setEnableAutoDetect(false);
    }

    public void setEnableAutoDetect(boolean enableAutoDetect) {
        this.mEnableAutoDetect = enableAutoDetect;
    }

    private void onConfigurationChanged(Configuration newConfig) {
        VMTPlayerLogger.i(TAG,"onConfigurationChanged");
        // A deferred update takes priority and consumes this configuration change, even while auto
        // detection is off.
        if (mUpdateRunnable != null) {
            mUpdateRunnable.run();
            mUpdateRunnable = null;
            return;
        }

        if (!mEnableAutoDetect) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An event is posted only when the orientation really changed, and it is marked as coming
        // from the sensor. Example: the system rotates from portrait to landscape while no request
        // is pending.
        int lastOrientation = mRotatePluginInfo.getOrientation();
        int realOrientation = OrientationUtils.getScreenOrientation(activity);

        if (lastOrientation != realOrientation) {
            updateOrientation(lastOrientation, realOrientation, true);
        }
    }

    @Override
    protected void onDataSourceChanged(IQMTPlayerRotateDataSource dataSource) {
        super.onDataSourceChanged(dataSource);

        if(dataSource != null){
            // The data source can switch the sensor observer off. A null source leaves the current
            // registration as it is.
            setOrientationObserverEnable(dataSource.isEnableAutoRotation());
        }
    }

    public void refreshOriginalOrientation() {
        Activity activity = getActivity();
        if (activity != null) {
            final int realOrientation = OrientationUtils.getScreenOrientation(activity);
            mRotatePluginInfo.setOrientation(realOrientation);
        } else {
            // -3 marks the orientation as unknown, so getPageOrientation reads the display
            // rotation the next time it is needed.
            mRotatePluginInfo.setOrientation(-3);
            VMTPlayerLogger.i(TAG, "onAttachedToPage : activity is null !");
        }
    }

    public void setRotateBridge(IQMTRotateBridge rotateBridge) {
        this.mRotateBridge = rotateBridge;
    }

    /**
     * 开启/关闭陀螺仪监听，未挂载到页面或数据源不允许自动旋转时不注册
     */
    protected void setOrientationObserverEnable(boolean enable) {
        // A request to enable becomes a disable when the plugin is not attached to a page or the
        // data source forbids auto rotation. A null data source does not block it.
        if (enable) {
            if (!mIsAttachedToPage) {
                enable = false;
            } else if(mDataSource != null && !mDataSource.isEnableAutoRotation()){
                enable = false;
            }
        }

        if (enable) {
            SensorOrientationObserver.register(this);
        } else {
            SensorOrientationObserver.unregister(this);
        }
    }

    public void lockAutoRotation(boolean isLocked) {
        mRotatePluginInfo.setIsAutoRotationLocked(isLocked);
    }

    /**
     * 请求横竖屏切换
     * isFromSensor 陀螺仪旋转
     */
    public void requestScreenOrientation(@ScreenOrientation int requestOrientation, boolean isFromSensor) {
        // The request is dropped without a bridge or an activity. Reverse portrait is never
        // applied.
        if (mRotateBridge == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == requestOrientation) {
            return;
        }

        // Read before the bridge acts, because this value is the reference for both the event and
        // the parallel check below.
        int lastOrientation = getPageOrientation(activity);

        // 处理横竖屏切换
        int realOrientation = mRotateBridge.processRequestOrientation(activity, requestOrientation, isFromSensor);
        // -3 is the default bridge's failure value. Neither the ignore marker nor the stored
        // orientation changes in that case.
        if (realOrientation == -3) {
            return;
        }
        // Marks the latest sensor direction as ignored, so readings that repeat it do not trigger
        // the same request again.
        mIgnoreSensorOrientation = mLastSensorOrientation;

        // 更新横竖屏并发送事件
        if (lastOrientation == -3 ||
                OrientationUtils.isParallelOrientation(lastOrientation, realOrientation)) {
            updateOrientation(lastOrientation, realOrientation, isFromSensor);
        } else {
            // 如果两次横竖屏是正交模式，先暂存，等configuration变化后再更新
            mUpdateRunnable = () -> updateOrientation(lastOrientation, realOrientation, isFromSensor);
        }

        // 来自传感器且方向发生正交切换时提示
        if (isFromSensor && !OrientationUtils.isParallelOrientation(lastOrientation, realOrientation)) {
            showRotationLockIcon(realOrientation, requestOrientation);
        }
    }

    @Override
    public void onSensorOrientationChanged(@ScreenOrientation int intentOrientation) {
        // The comparison happens before the overwrite, so isSameAsLast reflects the previous
        // reading. The update also happens before the ignore check, so ignored readings still
        // count as the last reading.
        boolean isSameAsLast = intentOrientation == mLastSensorOrientation;
        mLastSensorOrientation = intentOrientation;

        // 是否需要忽略旋转指令
        if (needIgnoreSensorOrientation(intentOrientation)) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 分屏模式下校正方向
        if (isInMultiWindowMode()) {
            // In multi-window mode the reading is mapped from the sensor frame into the display
            // frame using the current display rotation.
            intentOrientation = OrientationUtils.correctOrientationWithMultiWindow(activity, intentOrientation);
        }

        // 记录校正后的传感器方向
        mRotatePluginInfo.setSensorOrientation(intentOrientation);

        int pageOrientation = getPageOrientation(activity);

        // 是否不需要响应上述方向
        if (needInterceptAutoRotation(pageOrientation, intentOrientation, isSameAsLast)) {
            return;
        }

        // Marked as coming from the sensor, so the rotate bridge and the posted event can tell it
        // apart from explicit requests.
        requestScreenOrientation(intentOrientation, true);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMulti) {
        // Caches the flag so later sensor readings skip the MultiWindowUtils query.
        isInMultiWindowMode = isInMulti;
    }
}
