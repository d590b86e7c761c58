/*
 * Runs Runnables on the main thread through one shared Handler bound to the main Looper. Null
 * runnables are ignored when posting.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UiThreadUtils {
    @SuppressLint("HandlerLeak")
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // 运行在主线程
            if(msg.obj instanceof Runnable){
                ((Runnable)msg.obj).run();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 在主线程执行runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * The runnable runs on the main thread no sooner than delayMillis after posting.
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static void cancelOnUiThread(Runnable runnable) {
        // Removes every pending post of this exact runnable instance, delayed ones included. A run
        // already in progress is not stopped.
        mainHandler.removeCallbacks(runnable);
    }
}
