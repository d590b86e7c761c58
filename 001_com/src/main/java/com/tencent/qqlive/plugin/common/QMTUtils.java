/*
 * Small static helpers for the player plugin: activity state checks, boolean combining over
 * varargs, view reordering, audio playback state, and PendingIntent flags that follow the Android
 * version.
 */
package com.tencent.qqlive.plugin.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;

import app.util.ViewCompatUtils;
import app.util.AppUtils;

public class QMTUtils {
    /**
     * Compares the foreground activity's class name with this activity's component class name; a
     * null activity counts as not on top.
     */
    public static boolean isActivityOnTop(Activity act) {
        if (act == null) {
            return false;
        }
        String topActivity = AppUtils.getForegroundActivityName(act);
        String currentActivity = act.getComponentName().getClassName();
        return topActivity.equals(currentActivity);
    }

    /**
     * 判断当前activity是否为画中画模式
     */
    public static boolean isPIP(Activity act) {
        // isInPictureInPictureMode exists only from API 24 (N), so older devices and a null
        // activity report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && act != null) {
            return act.isInPictureInPictureMode();
        }
        return false;
    }


    /**
     * 判断条件是否全部满足
     */
    public static boolean isAllSatisfy(boolean first, boolean... others) {
        // All arguments are evaluated before the call, so nothing short-circuits across arguments.
        // With no extra arguments the result is just first.
        for (boolean other : others) {
            first = first && other;
        }
        return first;
    }

    /**
     * 判断条件是否其中一个满足
     */
    public static boolean isOneSatisfy(boolean first, boolean... others) {
        // Same as isAllSatisfy but with OR; for example (false, false, true) gives true.
        for (boolean other : others) {
            first = first || other;
        }
        return first;
    }


    /**
     * 将 view 移到最前，并视情况请求父 View 重新布局
     */
    public static void bringLayoutToFront(View view) {
        if (view != null) {
            view.bringToFront();
            // The parent is asked to relayout only on the newer layout path, since the legacy path
            // already does so inside bringToFront.
            if (!ViewCompatUtils.isLegacyLayout()) {
                //老layout方式，bringToFront会触发requestLayout和invalidate，这里就不需要再再去触发
                ViewParent vParent = view.getParent();
                if (vParent != null) {
                    ((ViewGroup) vParent).requestLayout();
                }
            }
        }
    }

    public static boolean isAudioPlaying(@Nullable IVMTPluginContext ctx) {
        boolean playerAudioPlaying = false;
        // The null check on get() keeps auto-unboxing a missing Boolean from throwing; a null
        // context or a missing value both count as not playing.
        if (ctx != null && ctx.getPlayerInfo().isAudioPlaying().get() != null) {
            playerAudioPlaying = ctx.getPlayerInfo().isAudioPlaying().get();
        }
        return playerAudioPlaying;
    }

    /**
     * Android 12 及以上，需要对PendingIntent添加 FLAG_IMMUTABLE 或 FLAG_MUTABLE
     */
    public static int getFlagWithInMutable(int flag) {
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is ORed
        // into the caller's flags; on older versions the flags come back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flag;
    }

}
