/*
 * Wraps ObjectAnimator creation and starting with logging: each method writes an info line and,
 * when the animation target is null, records a stack trace in Logger2's buffer, logcat and
 * Logger2's error log, then carries on with the normal call.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;

public class AnimatorUtils {
    public static ObjectAnimator createFloatAnimator(Object target, String propName, float... vals){
        Logger2.logInfo("ObjectAnimatorUtils","ofFloat " + "target:" + target + " propertyName:" + propName+"  "+vals);
        if (target == null){
            // The exception is created only to capture the caller's stack for the logs; it is
            // never thrown.
            Exception ex = new Exception();
            Logger2.appendLog("target is null" + Log.getStackTraceString(ex));
            Log.i("ObjectAnimatorUtils", "target is null",ex);
            Logger2.logError("ObjectAnimatorUtils", "target is null",ex);
        }
        return ObjectAnimator.ofFloat(target, propName, vals);
    }

    public static void startSafely(Animator animator){
        Logger2.logInfo("ObjectAnimatorUtils", "start animator" + animator);
        // Only ObjectAnimator exposes a target, so other Animator types skip the null check and
        // are simply started.
        if (animator instanceof ObjectAnimator) {
            if (((ObjectAnimator) animator).getTarget() == null) {
                Exception ex = new Exception();
                Logger2.appendLog("start target is null" + Log.getStackTraceString(ex));
                Log.i("ObjectAnimatorUtils", "start target is null",ex);
                Logger2.logError("ObjectAnimatorUtils", "start target is null",ex);
            }
        }
        animator.start();
    }
}
