/*
 * Stateless helpers that convert between Surface display rotations, ActivityInfo orientation
 * constants and angles in degrees, and that read the current orientation from an activity's
 * display or a context's configuration. The rotate plugin uses them to compare the page and sensor
 * orientations, and to map sensor readings into the display frame in multi-window mode.
 */
package com.tencent.qqlive.plugin.screenrotate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.tencent.qqlive.plugin.common.ScreenOrientation;

/**
 *  横竖屏工具类
 */
public class OrientationUtils {

    public static boolean isOrientationPortrait(@ScreenOrientation int screenOrientation) {
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    public static boolean isOrientationLandScape(@ScreenOrientation int screenOrientation) {
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /**
     * 是否平行横竖屏
     */
    public static boolean isParallelOrientation(@ScreenOrientation int oriA, @ScreenOrientation int oriB) {
        // Two orientations are parallel when both are landscape or both are not. Any value that is
        // not landscape counts on the portrait side. For example, portrait and reverse portrait
        // are parallel, and so are -3 and portrait.
        if (oriA == oriB) {
            return true;
        }
        return isOrientationLandScape(oriA) == isOrientationLandScape(oriB);
    }

    @SuppressWarnings("deprecation")
    @ScreenOrientation
    public static int getScreenOrientation(@NonNull Activity activity) {
        // Maps the display rotation to the orientation it shows. ROTATION_90 gives landscape, 180
        // gives reverse portrait and 270 gives reverse landscape. Any other value falls back to
        // portrait.
        int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        @ScreenOrientation int realOrientation;
        switch (screenRotation) {
            case Surface.ROTATION_90:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
            case Surface.ROTATION_0:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        return realOrientation;
    }

    /**
     * 横竖屏枚举值转旋转角度值
     */
    @IntRange(from = 0, to = 359)
    public static int convertOrientationToAngle(@ScreenOrientation int orientation) {
        // Landscape gives 90, reverse landscape 270 and reverse portrait 180. Portrait and any
        // unrecognized value give 0.
        int angle;
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                angle = 90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                angle = 270;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                angle = 180;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                angle = 0;
                break;
        }
        return angle;
    }

    /**
     * 设备在分屏模式下发出的指令，需要校正一下
     *
     * @return 校正后的有效横竖屏值
     */
    @ScreenOrientation
    public static int correctOrientationWithMultiWindow(@NonNull Activity activity, @ScreenOrientation int intentOrientation) {
        // The rotation is a Surface constant from 0 to 3, so multiplying it by 90 gives degrees.
        @SuppressLint("WrongConstant")
        int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int intentAngle;
        switch (intentOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                // Subtracting the display angle moves the intent into the display frame. Adding
                // 360 before the modulo keeps the result non-negative. Example: landscape with
                // ROTATION_90 gives (270 - 90 + 360) % 360 = 180, which is read below as reverse
                // portrait.
                intentAngle = (270 - screenRotation * 90 + 360) % 360;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                intentAngle = (90 - screenRotation * 90 + 360) % 360;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                intentAngle = (180 - screenRotation * 90 + 360) % 360;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                intentAngle = (-screenRotation * 90 + 360) % 360;
                break;
        }
        int correctOrientation;
        // Here 270 reads as landscape and 90 as reverse landscape. Every angle above is a multiple
        // of 90 below 360, so in practice the default only catches 0.
        switch (intentAngle) {
            case 270:
                correctOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 90:
                correctOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 180:
                correctOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 0:
            default:
                correctOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        return correctOrientation;
    }


    /**
     * Uses the configuration orientation, not the display rotation. A null context, resources or
     * configuration gives false, so false does not mean landscape.
     */
    public static boolean isPortrait(Context context){
        if(context == null){
            return false;
        }
        Resources resources = context.getResources();
        if(resources == null){
            return false;
        }

        Configuration configuration = resources.getConfiguration();
        if(configuration == null){
            return false;
        }
        return Configuration.ORIENTATION_PORTRAIT == configuration.orientation;
    }

    /**
     * Uses the same null handling as isPortrait. A configuration that is neither portrait nor
     * landscape makes both methods return false.
     */
    public static boolean isLandScape(Context context){
        if(context == null){
            return false;
        }
        Resources resources = context.getResources();
        if(resources == null){
            return false;
        }

        Configuration configuration = resources.getConfiguration();
        if(configuration == null){
            return false;
        }
        return Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
    }
}
