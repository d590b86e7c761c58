/*
 * Turns raw tilt angles from Android's OrientationEventListener into one of four ActivityInfo
 * screen orientations and passes them to registered listeners. Four shared instances, one per
 * SensorManager delay rate, sit in a nested holder class; the static register picks an instance by
 * rate and unregister removes the listener from all four. Each instance builds its
 * OrientationEventListener on first registration, enables it on every add and disables it once its
 * listener list is empty. Only angles within ten degrees of 0, 90, 180 or 270 produce a
 * notification.
 */
package com.tencent.qqlive.plugin.screenrotate.sensor;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.tencent.qqlive.plugin.common.ScreenOrientation;

import app.util.AppContext;
import app.util.WeakObserverList;

/**
 * @Description: 传感器orientation观察者
 */
public class SensorOrientationObserver {
    private static final String TAG = "OrientationObserver";
    /**
     * Listeners registered on this instance; its size decides whether the sensor listener runs.
     */
    private final WeakObserverList<SensorOrientationChangeListener> mListenerMgr = new WeakObserverList<>();

    /**
     * SensorManager delay constant passed to OrientationEventListener, fixed per instance.
     */
    private final int mSensorRate;

    /**
     * Created lazily in enable() and then reused across disable and enable cycles.
     */
    private OrientationEventListener mOrientationEventListener;


    public static void register(SensorOrientationChangeListener listener) {
        ObserverHolder.NORMAL.registerOrientationChangeListener(listener);
    }

    /**
     * Any rate other than the three named constants, including SENSOR_DELAY_NORMAL itself, falls
     * to the NORMAL instance.
     */
    public static void register(SensorOrientationChangeListener listener, int observerType) {
        switch (observerType) {
            case SensorManager.SENSOR_DELAY_FASTEST:
                ObserverHolder.FASTEST.registerOrientationChangeListener(listener);
                break;
            case SensorManager.SENSOR_DELAY_GAME:
                ObserverHolder.GAME.registerOrientationChangeListener(listener);
                break;
            case SensorManager.SENSOR_DELAY_UI:
                ObserverHolder.UI.registerOrientationChangeListener(listener);
                break;
            default:
                ObserverHolder.NORMAL.registerOrientationChangeListener(listener);
                break;
        }
    }

    /**
     * Removes from all four instances, so callers need not remember the rate they registered with;
     * instances that never held the listener just see an empty list and call disable().
     */
    public static void unregister(SensorOrientationChangeListener listener) {
        ObserverHolder.FASTEST.unregisterOrientationChangeListener(listener);
        ObserverHolder.GAME.unregisterOrientationChangeListener(listener);
        ObserverHolder.UI.unregisterOrientationChangeListener(listener);
        ObserverHolder.NORMAL.unregisterOrientationChangeListener(listener);
    }

    private SensorOrientationObserver(int sensorRate) {
        this.mSensorRate = sensorRate;
    }


    private void registerOrientationChangeListener(SensorOrientationChangeListener listener) {
        mListenerMgr.add(listener);
        // The size check follows the add, so the sensor listener is switched on for each
        // registration.
        if (mListenerMgr.size() > 0) {
            enable();
        }
    }

    /**
     * The sensor is stopped only when the last listener leaves, so instances shared by several
     * listeners keep running.
     */
    private void unregisterOrientationChangeListener(SensorOrientationChangeListener listener) {
        mListenerMgr.remove(listener);
        if (mListenerMgr.size() == 0) {
            disable();
        }
    }


    private void enable() {
        if (mOrientationEventListener == null) {
            // Uses the application context and this instance's rate, so the listener does not hold
            // an Activity.
            mOrientationEventListener = new OrientationEventListener(AppContext.getApplication(), mSensorRate) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // ORIENTATION_UNKNOWN is reported when the angle cannot be determined, for
                    // example with the device lying flat; such readings are skipped.
                    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        notifyOrientationChanged(orientation);
                    }
                }
            };
        }
        mOrientationEventListener.enable();
    }

    /**
     * Null check covers unregister on an instance whose sensor listener was never created.
     */
    private void disable() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    private void notifyOrientationChanged(int orientation) {
        // 转换Orientation
         int newOrientation;
         // Bounds are exclusive: 355 and 5 give PORTRAIT, 85 gives REVERSE_LANDSCAPE, 270 gives
         // LANDSCAPE, while 10, 45 or 280 fall through and return.
         if (orientation > 350 || orientation < 10) {
             // 正向竖屏
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation > 80 && orientation < 100) {
             // 反向横屏
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 170 && orientation < 190) {
             // 反向竖屏
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation > 260 && orientation < 280) {
             // 正向横屏
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // Angles between the bands are dropped, so listeners hear nothing until the device is
            // clearly near one of the four positions.
            return;
        }
        // Sent on every qualifying reading, even when it matches the previous one, so listeners
        // must tolerate repeats.
        mListenerMgr.dispatch(listener -> listener.onSensorOrientationChanged(newOrientation));
    }

    /**
     * Nested holder class: its four instances are built when it is first used, and construction
     * only stores the rate, so no sensor work starts until a listener is registered.
     */
    private static class ObserverHolder {
        public static SensorOrientationObserver FASTEST = new SensorOrientationObserver(SensorManager.SENSOR_DELAY_FASTEST);
        public static SensorOrientationObserver GAME = new SensorOrientationObserver( SensorManager.SENSOR_DELAY_GAME);
        public static SensorOrientationObserver UI = new SensorOrientationObserver( SensorManager.SENSOR_DELAY_UI);
        public static SensorOrientationObserver NORMAL = new SensorOrientationObserver( SensorManager.SENSOR_DELAY_NORMAL);
    }


    public interface SensorOrientationChangeListener {
        void onSensorOrientationChanged(@ScreenOrientation int newOrientation);
    }

}
