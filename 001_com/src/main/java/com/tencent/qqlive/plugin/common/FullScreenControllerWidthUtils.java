/*
 * Works out the inset to leave for a screen notch in full screen. getNotchDisplayHeight returns 0
 * when OEMUtils reports no notch, otherwise the largest display-cutout inset, falling back to the
 * larger of the status bar and navigation bar heights. Each of the three values is cached in a
 * static field once it is positive and is not refreshed after that, so a zero result is queried
 * again on the next call.
 */
package com.tencent.qqlive.plugin.common;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.util.DisplayUtils;

public class FullScreenControllerWidthUtils {
    private static final String TAG = "FullScreenControllerWidthUtils";

    private static final int DEFAULT_MATCH_WIDTH = -1;

    private static int sStatusBarHeight;
    private static int sNavigationBarHeight;
    private static int sDisplayCutoutHeight;

    public static int getNotchDisplayHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (!OEMUtils.hasNotchInScreen(activity)) {
            return 0;
        }
        // Cached only when positive; if the root insets are not yet available the result is 0 and
        // the next call tries again.
        if (sDisplayCutoutHeight <= 0) {
            sDisplayCutoutHeight = getDisplayCutoutHeight(activity);
        }
        if (sDisplayCutoutHeight > 0) {
            return sDisplayCutoutHeight;
        }
        // With no cutout inset, e.g. a status bar of 60 and a navigation bar of 120, this returns
        // 120.
        return Math.max(0, Math.max(getStatusBarHeight(), getNavigationBarHeight(activity)));
    }

    private static int getDisplayCutoutHeight(@NonNull Activity activity) {
        if (activity.getWindow() == null) {
            return 0;
        }
        if (activity.getWindow().getDecorView() == null) {
            return 0;
        }

        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());

        if (insetsCompat == null) {
            return 0;
        }

        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.displayCutout());
        // The cutout may sit on any edge depending on orientation, so the largest side wins;
        // insets of (0, 80, 0, 0) give 80.
        return Math.max(insets.left, Math.max(insets.top, Math.max(insets.right, insets.bottom)));
    }

    private static int getStatusBarHeight() {
        // Cached the same way as the cutout height: fetched again only while the stored value is
        // not positive.
        if (sStatusBarHeight <= 0) {
            sStatusBarHeight = DisplayUtils.getStatusBarHeight();
        }
        return sStatusBarHeight;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Cached once positive, so later calls with a different activity return the first value.
        if (sNavigationBarHeight <= 0) {
            sNavigationBarHeight = DisplayUtils.getNavigationBarHeight(activity, false);
        }
        return sNavigationBarHeight;
    }
}
