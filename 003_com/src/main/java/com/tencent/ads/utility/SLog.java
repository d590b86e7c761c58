/*
 * Wraps android.util.Log so each message is tagged with a TENCENT_AD_ prefix and is dropped unless
 * logging is on. A static initializer reads the first line of tad/log.log on external storage. It
 * trims and lowercases that line, hashes it with MD5 and sets the fixed LOG_GATE when the hash
 * matches a built-in constant. enableLog starts from that gate. setDebug ORs its argument with the
 * gate, so a matching file keeps logging on whatever later calls pass.
 */
package com.tencent.ads.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SLog {

    private static final String AD_TAG = "TENCENT_AD_";
    /**
     * Set once at class load. While it is true, no call can turn logging off.
     */
    private static final boolean LOG_GATE;
    private static boolean enableLog;

    static {
        boolean isOpen = false;
        BufferedReader in = null;
        // Any failure, such as an unreadable storage path or an empty file, is swallowed and
        // leaves logging off.
        try {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            String logPath = rootPath + File.separator + "tad";

            File logFile = new File(logPath, "log.log");
            if (logFile.exists() && logFile.isFile()) {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
                String md5 = in.readLine();
                // Trimming and lowercasing before hashing mean the line matches whatever its
                // surrounding spaces or letter case.
                md5 = md5.trim().toLowerCase();
                md5 = Utils.toMd5(md5);
                Log.d(AD_TAG, "md5" + md5);
                isOpen = "1CF4A52D4518F6E94E307C9EAEA6EF9C".equalsIgnoreCase(md5);
            }
        } catch (Throwable e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
        Log.d(AD_TAG, "isOpen:" + isOpen);
        LOG_GATE = isOpen;

        enableLog = LOG_GATE;
    }


    public static boolean isDebug() {
        return enableLog;
    }

    public static void setDebug(boolean pFlag) {
        // Here setDebug(false) gives false only when the gate is closed. With the gate open, the
        // result stays true.
        enableLog = pFlag | LOG_GATE;
    }

    public static void d(String msg) {
        if (enableLog) {
            // String.valueOf turns a null message into "null", so Log always gets a string.
            Log.d(AD_TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            // The tag is appended to the prefix, so tag "Net" logs under TENCENT_AD_Net.
            Log.d(AD_TAG + tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enableLog) {
            Log.e(AD_TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(AD_TAG + tag, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enableLog) {
            // The throwable's stack trace goes to logcat along with the message, but only while
            // logging is on.
            Log.e(AD_TAG, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enableLog) {
            Log.e(AD_TAG + tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        if (enableLog) {
            Log.i(AD_TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(AD_TAG + tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (enableLog) {
            Log.v(AD_TAG, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (enableLog) {
            Log.v(AD_TAG + tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enableLog) {
            Log.w(AD_TAG, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enableLog) {
            Log.w(AD_TAG + tag, String.valueOf(msg));
        }
    }

}
