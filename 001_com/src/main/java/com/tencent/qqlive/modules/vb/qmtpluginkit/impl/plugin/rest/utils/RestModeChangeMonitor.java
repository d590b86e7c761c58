/*
 * Holds the current rest mode for the whole process in static state, along with the player info
 * that last set it. notifyModeChanged stores the new mode first. It keeps the changer only through
 * a weak reference while a rest mode is active, then passes the changer and the old and new modes
 * to each registered listener.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils;

import androidx.annotation.IntDef;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import app.util.WeakObserverList;

/**
 * 说明：公共的休眠模式更新监听器
 *
 * 已经兼容安全断裂的情况（当mode变化导致的Changer变化时，在changer不为空时,使用弱引用，当changer需要为空时,判断逻辑null和引用的clear）
 */
public class RestModeChangeMonitor {
    private RestModeChangeMonitor() {}
    private static int sMode = RestModeChangeMonitor.MODE_UN_REST;
    private static WeakReference<VMTPlayerInfo> sChangerWeakRef = null;
    private static final WeakObserverList<OnRestModeChangeListener> MODE_LISTENER = new WeakObserverList<>();
    public static final int MODE_UN_REST = 0;
    public static final int MODE_ON_PLAY_COMPLETE = 1;
    public static final int MODE_EXACTLY = 2;
    public static final int MODE_RESTING = 3;

    public static void notifyModeChanged(VMTPlayerInfo changer ,int newMode) {
        final int previousMode = sMode;
        sMode = newMode;
        // Any mode other than UN_REST keeps the changer, but only weakly, so the monitor does not
        // keep the player info alive.
        if (newMode != MODE_UN_REST) {
            sChangerWeakRef = new WeakReference<>(changer);
        } else {
            // Returning to UN_REST drops the changer, so getChanger returns null from then on.
            if (sChangerWeakRef != null) {
                sChangerWeakRef.clear();
            }
            sChangerWeakRef = null;
        }
        // sMode is already updated before dispatch, so a listener that calls getCurrentMode sees
        // newMode; previousMode was captured first for the callback.
        MODE_LISTENER.dispatch(new WeakObserverList.Observer2<OnRestModeChangeListener>() {
            @Override
            public void onNotify(OnRestModeChangeListener listener) {
                listener.onRestModeChange(changer, previousMode, newMode);
            }
        });
    }

    public static void registerOnRestModeChangeListener(OnRestModeChangeListener observer) {
        MODE_LISTENER.add(observer);
    }

    public static void unRegisterOnRestModeChangeListener(OnRestModeChangeListener observer) {
        MODE_LISTENER.remove(observer);
    }

    public static int getCurrentMode() {
        return sMode;
    }

    /**
     * Null when no rest mode is active or when the changer has already been garbage collected.
     */
    public static VMTPlayerInfo getChanger() {
        return sChangerWeakRef != null ? sChangerWeakRef.get() : null;
    }

    public interface OnRestModeChangeListener {
        /**
         * 说明：休眠模式变更
         * @param changer changer
         * @param oldMode 旧的模式
         * @param newMode 新的模式
         */
        void onRestModeChange(Object changer, int oldMode, int newMode);
    }

    /**
     * Source-only annotation that lets lint check int parameters against the four mode constants.
     */
    @IntDef(value = {
            MODE_UN_REST,
            MODE_ON_PLAY_COMPLETE,
            MODE_EXACTLY,
            MODE_RESTING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RestMode {}
}
