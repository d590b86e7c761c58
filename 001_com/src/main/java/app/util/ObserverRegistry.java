/*
 * Keeps a static list of listeners that is shared process-wide, and reports whether the app's own
 * package owns the top running task. Listener declares no methods, so the registry only tracks
 * membership. The foreground check takes the same task-list path as
 * AppUtils.getForegroundActivityName but returns a boolean.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Keeps a registry of {@link Listener}s and checks whether the app is in the foreground.
 */
public class ObserverRegistry {

    /**
     * Created in the static initializer, so it exists before the first add or remove call.
     */
    private static WeakObserverList<Listener> listeners;
    static {
        listeners = new WeakObserverList<Listener>();
    }

    public static interface Listener {

    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("deprecation")
    public static boolean isAppInForeground(Context context) {
        try {
            if (null == context) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            String packageName = context.getPackageName();
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
            if (runningTasks == null) {
                return false;
            }
            if (runningTasks.size() <= 0) {
                return false;
            }
            if (!runningTasks.get(0).topActivity.getPackageName().startsWith(packageName)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
