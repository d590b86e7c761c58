/*
 * Answers device questions: which vendor made the phone, whether the screen has a notch or cutout,
 * and whether some vendor workarounds apply. Most brand checks come from OEMUtilsV2 or match the
 * uppercased Build.MODEL and Build.MANUFACTURER strings. Notch support is read through vendor
 * classes, system properties or package features by reflection, and the caught failures yield
 * false, 0 or null. hasNotchInScreen runs the vendor checks first, then reads the platform
 * DisplayCutout through reflection from the activity's root window insets. That result and the
 * SM-F9000 check stay in static fields until cleanHasNotchInScreen clears them.
 */
package com.tencent.qqlive.plugin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tencent.qqlive.utils.AndroidUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import app.util.AppUtils;

/**
 * 用于判断是否是为品牌手机，如 oppo、一加等。
 */
public class OEMUtils {

    public static final String TAG = "OEMUtils";

    /**
     * 32 is the same value as OEMUtilsV2.NOTCH_IN_SCREEN_VIVO (0x20), the flag that class passes
     * to the vendor feature query.
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 32;
    public static final int ROUNDED_IN_SCREEN_VOIO = 8;

    /**
     * Null-safe equality: two nulls are equal, a single null is not, otherwise x.equals(y)
     * decides; for example equals(null, "a") is false and equals("a", "a") is true.
     */
    public static boolean equals(Object x, Object y) {
        if (x == null && y == null) {
            return true;
        }
        if (x != null && y != null) {
            return x.equals(y);
        }
        return false;
    }

    /**
     * The brand checks from here through isHonorManufacturer delegate to OEMUtilsV2, so both
     * classes give the same answer for these brands.
     */
    public static boolean isOppoManufacturer() {
        return OEMUtilsV2.isOppoManufacturer();
    }

    public static boolean isOnePlusManufacturer() {
        return OEMUtilsV2.isOnePlusManufacturer();
    }

    public static boolean isVivoManufacturer() {
        return OEMUtilsV2.isVivoManufacturer();
    }

    public static boolean isXiaoMiManufacturer() {
        return OEMUtilsV2.isXiaoMiManufacturer();
    }

    public static boolean isHuaWeiManufacturer() {
        return OEMUtilsV2.isHuaWeiManufacturer();
    }

    public static boolean isHonorManufacturer() {
        return OEMUtilsV2.isHonorManufacturer();
    }

    /**
     * Operator precedence makes this (MODEL not null and its uppercased form contains the word) or
     * (uppercased MANUFACTURER equals the word exactly), and the string-based brand checks below
     * share this shape; for example a MODEL of "abc liantong x" becomes "ABC LIANTONG X" and
     * matches.
     */
    public static boolean isLiantongManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("LIANTONG")
                || Build.MANUFACTURER.toUpperCase().compareTo("LIANTONG") == 0) {
            return true;
        }
        return false;
    }
    public static boolean isTianyiManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("TIANYI")
                || Build.MANUFACTURER.toUpperCase().compareTo("TIANYI") == 0) {
            return true;
        }
        return false;
    }
    /**
     * Gives the same result as OEMUtilsV2.isHuaweiOrHonorManufacture, since both halves delegate
     * there.
     */
    public static boolean isHuaweiOrHonorManufacture() {
        return isHuaWeiManufacturer() || isHonorManufacturer();
    }

    public static boolean isMEIZUManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("MEIZU")
                || Build.MANUFACTURER.toUpperCase().compareTo("MEIZU") == 0) {
            return true;
        }
        return false;
    }

    /**
     * The model test is a substring match, so any model whose uppercased name contains "LG"
     * anywhere also counts.
     */
    public static boolean isLGManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("LG")
                || Build.MANUFACTURER.toUpperCase().compareTo("LG") == 0) {
            return true;
        }
        return false;
    }
    public static boolean isSamsungManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("SAMSUNG")
                || Build.MANUFACTURER.toUpperCase().compareTo("SAMSUNG") == 0) {
            return true;
        }
        return false;
    }

    /**
     * System property keys; isXiaomiManufacturer is true if BuildProperties returns a value for
     * any one of them.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Unlike isXiaoMiManufacturer, which matches the model and manufacturer strings, this version
     * looks up build properties and is true when any of the three keys has a value.
     */
    public static boolean isXiaomiManufacturer() {
        return isPropertiesExist(KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME, KEY_MIUI_INTERNAL_STORAGE);
    }
    public static boolean isGooGleManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("GOOGLE")
                || Build.MANUFACTURER.toUpperCase().compareTo("GOOGLE") == 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns true at the first key whose BuildProperties value is non-null and reads no later
     * keys. A null or empty key list gives false, and so does an IOException while the properties
     * are created.
     */
    private static boolean isPropertiesExist(String... keys) {
        if (keys == null || keys.length == 0) {
            return false;
        }
        try {
            BuildProperties properties = BuildProperties.newInstance();
            for (String key : keys) {
                if (properties.getProperty(key) != null) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Puts the window into short-edges cutout mode by writing the layoutInDisplayCutoutMode field
     * through reflection. setAttributes is what makes the window apply the edited params, so it
     * must follow the field write. If the field is missing or inaccessible, the window is left
     * unchanged.
     */
    public static void supportCutoutWindowReflect(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Class cls = layoutParams.getClass();
        try {
            Field field = cls.getDeclaredField("layoutInDisplayCutoutMode");
            field.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(layoutParams);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * Returns the DisplayCutout of the activity's root insets as a plain Object. It gives null
     * below API 28, when the decor view has no root insets yet, or when the reflective call fails;
     * the callers below read the object through reflection as well.
     */
    public static Object getAndroidPCutoutReflect(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                try {
                    Method method = windowInsets.getClass().getMethod("getDisplayCutout");
                    return method.invoke(windowInsets);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Top safe inset in pixels reported by the cutout; 0 when there is no cutout object, when the
     * call fails, or when the result is not an Integer.
     */
    public static int getAndroidPCutoutHeightReflect(Activity activity) {
        int height = 0;
        Object displayCutout = getAndroidPCutoutReflect(activity);
        if (displayCutout != null) {
            Class cls = displayCutout.getClass();
            try {
                Method method = cls.getMethod("getSafeInsetTop");
                Object res = method.invoke(displayCutout);
                if (res instanceof Integer) {
                    height = (Integer) res;
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        return height;
    }

    /**
     * The cast to List<Rect> is unchecked, so the element types are not verified here. Any
     * exception from the lookup or the call gives null, which is also the answer when there is no
     * cutout.
     */
    public static List<Rect> getAndroidPCutoutRectsReflect(Activity activity) {
        Object displayCutout = getAndroidPCutoutReflect(activity);
        if (displayCutout != null) {
            Class cls = displayCutout.getClass();
            try {
                Method method = cls.getMethod("getBoundingRects");
                return (List<Rect>) method.invoke(displayCutout);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * True when AndroidUtils.isCollectionEmpty reports the bounding-rect list as non-empty; a null
     * list from a failed lookup goes to that check unchanged.
     */
    public static boolean hasAndroidPHeteromorphism(Activity activity) {
        List<Rect> rects = getAndroidPCutoutRectsReflect(activity);
        return !AndroidUtils.isCollectionEmpty(rects);
    }

    /**
     * Queries PackageManager for the vendor screen feature only when isOppoManufacturer is true. A
     * null context, a null package manager, or any exception from the query gives false.
     */
    private static boolean supportOppoHeteromorphism(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        if (isOppoManufacturer()) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * @Note OPPO
     */
    private static boolean isOppoNotchInScreen(Context context) {
        return isOppoManufacturer() &&
                supportOppoHeteromorphism(context);
    }


    @SuppressLint("PrivateApi")
    public static boolean isSupportVivoHeteromorphism() {
        return OEMUtilsV2.isSupportVivoHeteromorphism();
    }
    /**
     * Lazily filled caches in which null means not computed yet. They are static, so every
     * activity shares the answer until cleanHasNotchInScreen resets them to null.
     */
    private static Boolean sHasNotchInScreen;
    private static Boolean sIsSMF9000Screen;
    public static void cleanHasNotchInScreen() {
        sHasNotchInScreen = null;
        sIsSMF9000Screen = null;
    }

    /**
     * Computes the SM-F9000 model check once and returns the cached Boolean afterwards, until
     * cleanHasNotchInScreen clears it.
     */
    public static boolean isSMF9000Screen() {
        if (sIsSMF9000Screen != null) {
            return sIsSMF9000Screen;
        }

        sIsSMF9000Screen = isSMF9000FromSamsungManufacturer();
        return sIsSMF9000Screen;
    }
    /**
     * @Note HUAWEI
     */
    private static boolean isHuaWeiNotchInScreen(Context context) {
        return isHuaWeiManufacturer() &&
                supportHuaweiNotchInScreen(context);
    }


    /**
     * @Note VIVO
     */
    private static boolean isVivoNotchInScreen(Context context) {
        return isVivoManufacturer() &&
                isSupportVivoHeteromorphism();
    }

    /**
     * @Note XiaoMi
     */
    private static boolean isXiaoMiNotchInScreen(Context context) {
        return isXiaoMiManufacturer() &&
                isSupportXiaoMINotchInScreen(context);
    }

    /**
     * @Note MEIZU
     */
    private static boolean isMEIZUNotchInScreen(Context context) {
        return isMEIZUManufacturer() &&
                isSupportMeiZuNotchInScreen();
    }

    /**
     * 根据设备品牌判断屏幕是否有刘海
     *
     * @param context
     * @return
     */
    private static boolean hasNotchInScreenByDevice(Context context) {
        // The vendor checks run in a fixed order and stop at the first true. Because each one
        // pairs a brand test with && before its notch query, a vendor's query runs only when its
        // brand test matches.
        if (isOppoNotchInScreen(context)) {
            return true;
        }

        if (isHuaWeiNotchInScreen(context)) {
            return true;
        }

        if (isVivoNotchInScreen(context)) {
            return true;
        }

        if (isXiaoMiNotchInScreen(context)) {
            return true;
        }

        if (isMEIZUNotchInScreen(context)) {
            return true;
        }
        return false;
    }

    /**
     * 判断screen是否有刘海
     * @param activity
     * @return
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Only a positive vendor result and the final cutout result are stored. The early false
        // returns below leave the cache null, so a later call, for example after the window
        // receives its insets, evaluates again.
        if (sHasNotchInScreen != null) {
            return sHasNotchInScreen;
        }

        // This runs before the null check on activity. With a null activity the context-based
        // queries test for null or catch the failure and give false, but the vivo and MEIZU checks
        // ignore the context and can still return true, which is then cached.
        if (hasNotchInScreenByDevice(activity)) {
            sHasNotchInScreen = true;
            return sHasNotchInScreen;
        }

        if (activity == null) {
            return false;
        }

        // Without a window, decor view or root insets the cutout data cannot be read, so false is
        // returned without caching.
        if (!rootWindowInsetsNotNull(activity)) {
            return false;
        }

        boolean hasAndroidPHeteromorphism = hasAndroidPHeteromorphism(activity);
        // On API 28 and above with no cutout rects, an uncached false is returned unless the
        // window is already in short-edges mode. In that mode, and below API 28, the flow reaches
        // the end and caches false, unless the Google check returns first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !hasAndroidPHeteromorphism && !supportNotchCheck(activity)) {
            return false;
        }

        // 如果是谷歌手机，且没刘海屏，返回false
        if (!hasAndroidPHeteromorphism && isGooGleManufacturer()) {
            // Returned without caching, whereas other vendors in the same situation reach the end
            // and store false.
            return false;
        }

        sHasNotchInScreen = hasAndroidPHeteromorphism;
        return sHasNotchInScreen;
    }

    /**
     * Before API 23 getRootWindowInsets does not exist, so the method returns true whenever a
     * window and a decor view are present.
     */
    private static boolean rootWindowInsetsNotNull(Activity activity) {
        Window window = getWindowFromActivity(activity);
        if (window == null || window.getDecorView() == null) {
            return false;
        }

        // getRootWindowInsets 从 Android M 起可用
        if (getBuildVersion() >= Build.VERSION_CODES.M) {
            return window.getDecorView().getRootWindowInsets() != null;
        } else {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static boolean supportNotchCheck(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }

        // 判断是否有刘海的大前提是 系统版本高于Android P
        if (getBuildVersion() < Build.VERSION_CODES.P) {
            return true;
        }
        Window window = getWindowFromActivity(activity);
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams lp = getAttributesFromWindow(window);
        return isShortEdgesType(lp);
    }

    /**
     * 判断窗口是否设置了短边模式
     * @param lp 窗口属性
     * @return true for 短边模式
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private static boolean isShortEdgesType(@Nullable WindowManager.LayoutParams lp) {
        if (lp == null) {
            return false;
        }
        return lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }


    private static Window getWindowFromActivity(@NonNull Activity activity) {
        return activity.getWindow();
    }
    private static WindowManager.LayoutParams getAttributesFromWindow(@NonNull Window window) {
        return window.getAttributes();
    }

    private static int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * @Note  VIVO 表述：是否有字屏区
     */
    public static boolean isSupportVivoHoleScreen() {
        return isVivoManufacturer() && isSupportVivoHeteromorphism();
    }

    /**
     * Loads the vendor notch helper class through the context's class loader and invokes its
     * no-argument hasNotchInScreen method. Every failure is caught and gives false, including a
     * missing class, a null context, or a result that cannot be cast.
     */
    private static boolean supportHuaweiNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass(
                    "com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } catch (Throwable e) { }
        return ret;
    }

    /**
     * Reads the integer system property ro.miui.notch through the hidden SystemProperties.getInt
     * with 0 as the default, and reports true only when the value is exactly 1. Any reflection
     * failure gives false.
     */
    public static boolean isSupportXiaoMINotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            ret = ((int) get.invoke(SystemProperties, "ro.miui.notch", 0)) == 1;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } catch (Throwable e) {
        }
        return ret;
    }


    /**
     * Reads a boolean field of a vendor config class loaded with Class.forName; field.get(null)
     * works only for a static field. Any exception, such as the class being absent, gives false.
     */
    public static boolean isSupportMeiZuNotchInScreen() {
        boolean flag = false;
        try {
            Class cls = Class.forName("flyme.config.FlymeFeature");
            Field field = cls.getDeclaredField("IS_FRINGE_DEVICE");
            flag = (boolean) field.get(null);
        } catch (Exception e) {

        }
        return flag;
    }


    /**
     * 判断是否需要规避通知相关的崩溃
     */
    public static boolean needFixNotificationCrash() {
        // True in three cases: isOnePlusManufacturer together with AppUtils.needFix(), or
        // isHuaWeiManufacturer or isVivoManufacturer on API 24 (N) or later. Devices that match
        // only isHonorManufacturer are not included.
        return (OEMUtilsV2.isOnePlusManufacturer() && AppUtils.needFix())
                || (isHuaWeiManufacturer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                || (isVivoManufacturer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * 是否是小米MI9 Pro 5G手机
     */
    public static boolean isMi9ProFromXiaoMiManufacturer() {
        if (isXiaoMiManufacturer() && Build.MODEL != null && Build.MODEL.toUpperCase().contains("MI9 PRO 5G")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是小米 8/8SE 手机
     */
    public static boolean isMi8FromXiaoMiManufacturer() {
        // Substring match on the model, so "MI 8 SE" still contains "MI 8" after uppercasing and
        // is accepted along with "MI 8".
        if (isXiaoMiManufacturer() && Build.MODEL != null && Build.MODEL.toUpperCase().contains("MI 8")) {
            return true;
        }

        return false;
    }

    public static final int SMF9000_FOLDING_SCREEN_BOTTOM_MARGIN = 60;
    public static final int SMF9000_FOLDING_SCREEN_ASPECT_RADIO = 1;
    /**
     * 是否是三星SM-F9000手机
     */
    public static boolean isSMF9000FromSamsungManufacturer() {
        // The uppercased model must contain SM-F9000 and isSamsungManufacturer must pass;
        // isSMF9000Screen caches this answer.
        if (isSamsungManufacturer() && Build.MODEL != null && Build.MODEL.toUpperCase().contains("SM-F9000")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是华为 Mate Xs 手机
     */
    public static boolean isHUAWEIMateXs() {
        if (isHuaWeiManufacturer() && Build.MODEL != null
                && Build.MODEL.toUpperCase().contains("TAH-AN00")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是谷歌手机 Pixel 3 XL
     */
    public static boolean isPixel3XLFromGoogleManufacturer() {
        if (isGooGleManufacturer() && Build.MODEL != null && Build.MODEL.toUpperCase().contains("PIXEL 3 XL")) {
            return true;
        }

        return false;
    }

}
