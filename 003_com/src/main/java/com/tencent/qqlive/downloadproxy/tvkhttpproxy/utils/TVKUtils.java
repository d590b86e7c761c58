package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Helpers of the download proxy. */
public class TVKUtils {
    /** Logs msg at an android.util.Log level (4 info, 5 warn, 6 error...), tagged with the file and line. */
    public static void printTag(String fileName, int line, int level, String tag, String msg) {
        String text = "[" + fileName + ":" + line + "] " + msg;
        if (level >= Log.ERROR) {
            Logger.error(tag, text);
        } else if (level == Log.WARN) {
            Logger.warn(tag, text);
        } else if (level <= Log.DEBUG) {
            Logger.debug(tag, text);
        } else {
            Logger.info(tag, text);
        }
    }

    private static ITVKUtils utils;

    /** The host's helpers (log, guid, platform, licence...), handed in at init. */
    public static void setUtils(ITVKUtils hostUtils) {
        utils = hostUtils;
    }

    public static ITVKUtils getUtils() {
        return utils;
    }

    public static int optInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long optLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** The native layer's UTF-8 bytes as text; null stays null. */
    public static String byteArrayToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** A download record is named "vid.format". */
    public static String makeRecordID(String vid, String format) {
        return vid + "." + format;
    }

    /** Splits a record id "vid.format" into {vid, format}. */
    public static String[] getVidAndFormat(String recordId) {
        int dot = recordId == null ? -1 : recordId.lastIndexOf('.');
        if (dot < 0) {
            return new String[] {recordId, ""};
        }
        return new String[] {recordId.substring(0, dot), recordId.substring(dot + 1)};
    }

    public static String getMd5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
