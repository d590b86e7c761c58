package com.tencent.youtu;

/**
 * Stand-in for the closed native licence library (libnative-ytlib) behind the player framework's
 * licence check. That library cannot be had here, so this stand-in always refuses: every licence
 * is answered with a non-zero (refused) code.
 */
public class YTCommonInterface {
    /** Returned for every licence: not authorized. */
    public static final int LICENSE_REFUSED = -1;

    public static int a(String licenseData, String secretKey) {
        return LICENSE_REFUSED;
    }
}
