/*
 * Reports multi-window state two ways: the host pushes mode changes through
 * notifyMultiWindowModeChanged to weakly held listeners, and isMultiWindow answers on demand from
 * the Activity or, where SystemInfo reports no multi-window support, from a system setting.
 */
package app.util;

import android.app.Activity;
import android.provider.Settings;

public class MultiWindowUtils {
    public interface MultiWindowListener {
        void onMultiWindowModeChanged(boolean isInMultiWindowMode);
    }

    private static WeakObserverList<MultiWindowListener> listeners = new WeakObserverList<MultiWindowListener>();

    /**
     * Listeners are held weakly and de-duplicated by identity, so callers must keep their own
     * reference for callbacks to keep arriving.
     */
    public static void addListener(MultiWindowListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MultiWindowListener listener) {
        listeners.remove(listener);
    }

    /**
     * The host's Activity.onMultiWindowModeChanged hands the new mode on to the listeners.
     */
    public static void notifyMultiWindowModeChanged(final boolean isInMultiWindowMode) {
        listeners.dispatch(new WeakObserverList.Observer2<MultiWindowListener>() {
            @Override
            public void onNotify(MultiWindowListener listener) {
                listener.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        });
    }


    public static boolean isMultiWindow(Activity activity) {
        boolean isMultiWinMode = false;

        // A null activity yields false without reading any setting.
        if(activity != null) {
            if (SystemInfo.supportsMultiWindowMode()) {
                isMultiWinMode = activity.isInMultiWindowMode();
            } else {

                int currentFloatMode = 0;
                try {
                    // Any failure reading the setting leaves the default 0, which counts as not
                    // multi-window; only a stored value of 2 counts as multi-window.
                    currentFloatMode = Settings.System.getInt(AppContext.getApplication().getContentResolver(), "floatmode", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentFloatMode == 2) {
                    isMultiWinMode = true;
                }

            }
        }


        return isMultiWinMode;
    }

}
