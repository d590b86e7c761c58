/*
 * Vendor detection that OEMUtils delegates to, mostly by matching the uppercased Build.MODEL and
 * Build.MANUFACTURER. One vendor is identified from the ro.product.manufacturer system property
 * instead. getProperty reaches the hidden SystemProperties.get through reflection, and
 * isSupportVivoHeteromorphism queries a vendor feature class the same way; both turn failures into
 * a default instead of throwing.
 */
package com.tencent.qqlive.plugin.common;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 用于判断是否是为品牌手机，如 oppo、一加等。
 */
public class OEMUtilsV2 {

    public static final String TAG = "OEMUtils";

    public static boolean isOppoManufacturer() {
        // Reads ro.product.manufacturer twice and matches either of two accepted names, ignoring
        // case.
        return getProperty("ro.product.manufacturer", "").equalsIgnoreCase("oppo") || getProperty("ro.product.manufacturer", "").equalsIgnoreCase("realme");
    }

    public static boolean isOnePlusManufacturer() {
        // Only the model is tested here; unlike the checks below, the manufacturer string is not
        // consulted.
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("ONEPLUS")) {
            return true;
        }
        return false;
    }

    public static boolean isVivoManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("VIVO")
                || Build.MANUFACTURER.toUpperCase().compareTo("VIVO") == 0) {
            return true;
        }
        return false;
    }

    public static boolean isXiaoMiManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("XIAOMI")
                || Build.MANUFACTURER.toUpperCase().compareTo("XIAOMI") == 0) {
            return true;
        }
        return false;
    }

    public static boolean isHuaWeiManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("HUAWEI")
                || Build.MANUFACTURER.toUpperCase().compareTo("HUAWEI") == 0) {
            return true;
        }
        return false;
    }

    public static boolean isHonorManufacturer() {
        if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("HONOR")
                || Build.MANUFACTURER.toUpperCase().compareTo("HONOR") == 0) {
            return true;
        }
        return false;
    }
    public static boolean isHuaweiOrHonorManufacture() {
        return isHuaWeiManufacturer() || isHonorManufacturer();
    }

    /**
     * On success the value comes from SystemProperties.get(key, ""), so a missing key yields ""
     * and not dvalue. dvalue is returned only when the reflective lookup or call throws, after the
     * stack trace is printed.
     */
    public static String getProperty(String key, String dvalue){
        String value = dvalue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String)(get.invoke(c, key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value ;
    }

    public static final int NOTCH_IN_SCREEN_VIVO = 0X00000020;//是否有凹槽

    /**
     * @Note VIVO
     */
    @SuppressLint("PrivateApi")
    public static boolean isSupportVivoHeteromorphism() {
        // Tries a method with an int parameter first and falls back to one with an Integer
        // parameter; setAccessible lets a non-public method be called. NOTCH_IN_SCREEN_VIVO is
        // boxed for invoke, and any Throwable, such as the class being absent, yields false.
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method method = null;
            try {
                method = FtFeature.getDeclaredMethod("isFeatureSupport", int.class);
            } catch (Exception e) {
                method = FtFeature.getDeclaredMethod("isFeatureSupport", Integer.class);
            }
            method.setAccessible(true);
            return (boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (Throwable e) {

        }
        return false;
    }
}
