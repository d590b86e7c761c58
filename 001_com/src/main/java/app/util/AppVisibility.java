/*
 * Tracks whether the app is in the foreground in one static flag and tells the weakly held
 * listeners each time that flag actually flips.
 */
package app.util;

public class AppVisibility {
    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    private static boolean inForeground = true;

    private static WeakObserverList<VisibilityListener> listeners = new WeakObserverList<VisibilityListener>();

    public static void setInForeground(boolean inForeground) {
        // Setting the current value again returns early, so listeners hear only real transitions;
        // the flag starts as true.
        if (AppVisibility.inForeground == inForeground) {
            return;
        }

        AppVisibility.inForeground = inForeground;
        notifyListeners();
    }

    private static void notifyListeners() {
        listeners.dispatch(new WeakObserverList.Observer2<VisibilityListener>() {
            @Override
            public void onNotify(VisibilityListener visibility) {
                visibility.onVisibilityChanged();
            }
        });
    }
}
