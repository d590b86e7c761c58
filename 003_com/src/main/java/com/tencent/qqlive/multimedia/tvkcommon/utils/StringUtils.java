/*
 * String checks for the player's URLs and values.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {
    public static boolean isValid(String value) {
        // Case and surrounding spaces are ignored when matching null, so " NULL " is invalid while
        // a blank "  " counts as valid.
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isM3u8Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return (path != null ? path : url).toLowerCase().endsWith(".m3u8");
    }

    /** The value of a query parameter of url, or "" when absent. */
    public static String getUrlParam(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String value = Uri.parse(url).getQueryParameter(name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
