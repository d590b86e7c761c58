/*
 * Keeps the Application, flags and channel passed to init in static fields and pushes the initial
 * foreground state to AppVisibility; getApplication and getContext return the same object, which
 * is null until init runs.
 */
package app.util;

import android.app.Application;
import android.content.Context;

public class AppContext {
    private static Application application;
    private static int flags;
    private static String appChannel;


    public static void init(Application application, boolean inForeground, int flags, String channel) {
        AppContext.application = application;
        AppContext.flags = flags;
        AppContext.appChannel = channel;
        AppVisibility.setInForeground(inForeground);
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
