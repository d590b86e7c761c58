/*
 * Wraps app-wide Android services reached through the application from AppContext. It covers audio
 * stream volume and output-route queries via AudioManager, resource lookups that may wait for
 * Resources off the main thread, and main-thread checks and dispatch. The static CJK block table
 * is built once when the class loads.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.Collection;
import java.util.HashMap;

import app.util.AppContext;
import app.util.EmptyUtils;
import app.util.UiThreadUtils;

public class AndroidUtils {
    /**
     * Unicode blocks treated as CJK text, stored as keys with null values. The set includes
     * punctuation and halfwidth/fullwidth forms as well as the ideograph blocks.
     */
    private static final ArrayMap<Character.UnicodeBlock, Object> cjkUnicodeBlocks;
    static {
        cjkUnicodeBlocks = new ArrayMap<>(10);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS, null);
        cjkUnicodeBlocks.put(Character.UnicodeBlock.GENERAL_PUNCTUATION, null);
    }

    public static boolean isStringEmpty(String s) {
        return EmptyUtils.isEmpty(s);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return EmptyUtils.isEmpty(collection);
    }

    public static void setStreamVolume(int streamType, int index, int flags) {
        AudioManager audioService = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audioService.setStreamVolume(streamType, index, flags);
    }

    public static int getStreamVolume(int streamType) {
        AudioManager audioService = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audioService.getStreamVolume(streamType);
    }
    /**
     * If the audio service lookup or the call throws, 10 is returned, so callers still get a
     * positive maximum.
     */
    public static int getStreamMaxVolume(int streamType) {
        try {
            AudioManager audioService = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            return audioService.getStreamMaxVolume(streamType);
        } catch (Throwable e) {
            return 10;
        }
    }

    /**
     * Any failure getting the audio service or querying it reads as "no wired headset".
     */
    public static boolean isWiredHeadsetOn() {
        try {
            AudioManager audioService = (AudioManager)AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            return audioService.isWiredHeadsetOn();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Any failure here reads as "A2DP off", the same as in the wired-headset check.
     */
    public static boolean isBluetoothA2dpOn() {
        try {
            AudioManager audioService = (AudioManager)AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            return audioService.isBluetoothA2dpOn();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Absolute tolerance of 1e-9 is below one float step for values near 1. For example, 1.0f and
     * the next float, 1.0000001f, differ by about 1.19e-7, so they compare unequal.
     */
    public static boolean floatsEqual(float value1, float value2) {
        float accuracy = 1.0E-9F;
        return Math.abs(value1 - value2) < accuracy;
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * On the main thread a null result is returned at once rather than blocking the UI. On any
     * other thread the loop polls every 5 ms until Resources is non-null, with no time limit.
     */
    public static Resources getResources() {
        Resources resources = AppContext.getApplication().getResources();
        // off the main thread, wait until resources become available
        boolean waitForResources = resources == null && isNotMainThread();
        while (resources == null && waitForResources) {
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
            }

            resources = AppContext.getApplication().getResources();
        }

        return resources;
    }

    /**
     * Compares threads, not loopers, so this is correct even on a background thread with no
     * Looper.
     */
    public static boolean isNotMainThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }


    /**
     * Any Exception, such as an unknown id or null Resources, yields an empty string instead of
     * throwing.
     */
    public static String getStringSafe(int stringRsid) {
        try {
            return getResources().getString(stringRsid);
        } catch (Exception e) {
            return "";
        }
    }
    public static final HashMap<String, String> stringCache = new HashMap<>();


    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    /**
     * Returns false on a thread with no Looper, because myLooper() is then null.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行一个任务，如果当前已是主线程，直接执行
     * 否则， post到ui thread
     */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs synchronously and finishes before this returns.
        // Otherwise it is handed to UiThreadUtils and this returns right away.
        if (isMainThread())
            task.run();

        else
            UiThreadUtils.runOnUiThread(task);
    }

}
