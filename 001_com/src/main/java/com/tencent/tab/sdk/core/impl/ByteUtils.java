package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small shared helpers: defaults, equality, hashing, map copies and log lines.
 */
final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Returns defaultValue for null and for an empty CharSequence, otherwise the value itself.
     */
    static <T> T valueOrDefault(T value, T defaultValue) {
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The TAB server setting: when the system property tab.sdk.host holds a base URL such as
     * http://127.0.0.1:8080, requests go there, with the server's own host kept as the first path
     * segment (https://config.tab.example/tab/GetTabToggle becomes
     * http://127.0.0.1:8080/config.tab.example/tab/GetTabToggle). Unset, the URL is used as is.
     */
    static String serverUrl(String url) {
        String host = System.getProperty("tab.sdk.host");
        int schemeEnd = url == null ? -1 : url.indexOf("://");
        if (TextUtils.isEmpty(host) || schemeEnd < 0) {
            return url;
        }
        return host + "/" + url.substring(schemeEnd + 3);
    }

    static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * A copy without null keys or values, so it can seed a ConcurrentHashMap.
     */
    static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        Map<K, V> copy = new HashMap<>();
        if (map == null) {
            return copy;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static String buildLogMessage(TabEnvironment environment, String appId, String sceneId, String guid,
                                  String message) {
        return "[" + environment + ", appId = " + appId + ", sceneId = " + sceneId + ", guid = " + guid + "] "
                + message;
    }
}
