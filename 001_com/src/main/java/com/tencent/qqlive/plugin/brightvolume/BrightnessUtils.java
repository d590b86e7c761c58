/*
 * Static helpers that set and read the activity window's brightness on a 0–255 scale, mapped onto
 * the window's 0–1 screenBrightness. When the window holds no brightness of its own, they read the
 * system brightness setting instead.
 */
package com.tencent.qqlive.plugin.brightvolume;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntRange;

/**
 * * 亮度工具类
 */
public class BrightnessUtils {
    private static final int MAX_BRIGHTNESS = 255;
    private static final int SYSTEM_DEF_BRIGHTNESS = 125;
    public static int getMaxBrightness() {
        return MAX_BRIGHTNESS;
    }

    public static synchronized void setActivityBrightness(Activity activity, @IntRange(from = 0, to = MAX_BRIGHTNESS) int brightnessValue) {
        if (activity == null) {
            return;
        }
        //windowBrightness 在 0-1 范围之间
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value is clamped to 1..255 before dividing, so 0 becomes 1/255 and never the 0 that
        // needSystemBrightness treats as unset. For example, 128 gives about 0.502.
        lp.screenBrightness = (float) Math.min(getMaxBrightness(), Math.max(1, brightnessValue)) / getMaxBrightness();
        window.setAttributes(lp);
    }

    public static int getActivityBrightness(Activity activity) {
        if (activity == null) {
            return SYSTEM_DEF_BRIGHTNESS;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (needSystemBrightness(lp)) {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SYSTEM_DEF_BRIGHTNESS);
        }
        // The cast truncates: 0.5 × 255 = 127.5 returns 127.
        return (int) (lp.screenBrightness * MAX_BRIGHTNESS);
    }
    /**
     * 亮度不是自己设置的需要用系统
     */
    private static boolean needSystemBrightness(WindowManager.LayoutParams lp) {
        return lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE || lp.screenBrightness == 0f;
    }
}
