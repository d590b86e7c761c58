/*
 * Converts loosely typed input, strings and values read from generic maps, into numbers, booleans
 * and strings, falling back to the caller's default instead of throwing. The typed map getters all
 * go through getValue, which returns a value that already has the default's type untouched and
 * otherwise converts it by the default's kind. Beside these sit stateless helpers for ranking
 * definitions, URL checks and keys, display metrics, and loading an asset into a GL texture.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Lenient parsing of strings and event maps (a bad or missing value gives the default), and the
 * small view, definition and GL helpers the player calls beside them.
 */
public class IntParser {
    private static final String TAG = "MediaPlayerMgr[IntParser.java]";
    /** Definitions from lowest to highest. */
    private static final String[] DEFINITIONS = {"msd", "sd", "hd", "shd", "fhd", "uhd"};

    public static int parseInt(String value, int def) {
        try {
            // The value is trimmed before parsing: " 42 " gives 42, while "4.2", null or "" give
            // def.
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String value, long def) {
        try {
            return TextUtils.isEmpty(value) ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String value, float def) {
        try {
            return TextUtils.isEmpty(value) ? def : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "true" in any case, or a non-zero number. */
    public static boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // For example, "TRUE" and "2" give true, while "0", "yes" and "1.5" give false, because
        // parseLong fails on "1.5" and yields 0.
        return "true".equalsIgnoreCase(value.trim()) || parseLong(value, 0) != 0;
    }

    /**
     * The map's value for key as the default's type: numbers convert between kinds, strings are
     * parsed; a missing or unconvertible value gives the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Map<?, ?> map, String key, T def) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return def;
        }
        // With a null def there is nothing to convert to, so the raw value is returned; because
        // the cast is unchecked, a wrong type surfaces only where the caller uses the result.
        if (def == null || def.getClass().isInstance(value)) {
            return (T) value;
        }
        try {
            String text = value.toString().trim();
            Object result;
            if (def instanceof Integer) {
                // Numbers narrow by truncation: a Double 3.9 gives 3, and a Long above the int
                // range wraps. The text "3.9" throws NumberFormatException and gives def.
                result = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
            } else if (def instanceof Long) {
                result = value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
            } else if (def instanceof Float) {
                result = value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
            } else if (def instanceof Double) {
                result = value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
            } else if (def instanceof Boolean) {
                // A Number counts as true only if its int part is non-zero, so 0.5 gives false.
                result = value instanceof Number ? ((Number) value).intValue() != 0 : parseBoolean(text);
            } else if (def instanceof String) {
                result = text;
            } else {
                return def;
            }
            return (T) result;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static <T> T parse(Map<?, ?> map, String key, T def) { return getValue(map, key, def); }
    public static int getInt(Map<?, ?> map, String key, int def) { return getValue(map, key, def); }
    public static long getLong(Map<?, ?> map, String key, long def) { return getValue(map, key, def); }
    public static float getFloat(Map<?, ?> map, String key, float def) { return getValue(map, key, def); }
    public static boolean getBoolean(Map<?, ?> map, String key, boolean def) { return getValue(map, key, def); }
    /**
     * A value that is already a String is returned as is, untrimmed; only non-String values go
     * through the trimmed toString path.
     */
    public static String optString(Map<String, String> map, String key, String def) { return getValue(map, key, def); }

    public static boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        return ThreadPool.sendMessage(handler, what, arg1, arg2, obj);
    }

    /** The context a view was made in (its Activity), for dialogs and ad views. */
    public static Context getViewContext(View view) { return view == null ? null : view.getContext(); }
    public static Context getContext(View view) { return getViewContext(view); }

    public static float getDensity(Context context) {
        // A null context gives density 1.0 and a screen width of 0, so a caller dividing by the
        // width must check for 0 first.
        return context == null ? 1.0f : context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Rank of a against b in msd < sd < hd < shd < fhd < uhd; an unknown one ranks lowest. */
    public static int compareDefinition(String a, String b) {
        // For example, hd against sd is 2 − 1 = 1. An unknown or null definition ranks −1, so it
        // sorts below msd. Only the sign is meaningful.
        return rank(a) - rank(b);
    }

    private static int rank(String definition) {
        for (int i = 0; i < DEFINITIONS.length; i++) {
            if (DEFINITIONS[i].equalsIgnoreCase(definition)) {
                return i;
            }
        }
        return -1;
    }

    /** A format's display name, sent URL-encoded. */
    public static String decodeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // URLDecoder turns "+" into a space; a bad escape such as a lone "%" throws, and the
            // name is then returned unchanged.
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing makes the prefixes match case-insensitively, so "FILE:" and "Content:" also
        // count as local.
        String lower = url.toLowerCase();
        return lower.startsWith("/") || lower.startsWith("file:") || lower.startsWith("content:")
                || lower.startsWith("http://127.0.0.1") || lower.startsWith("http://localhost");
    }

    /** A cache key for a url: its MD5 in hex. */
    public static String getKey(String url) {
        if (url == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives 0–255, so each byte prints as exactly two hex digits;
                // the 16 MD5 bytes give a 32-character key.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // This fallback is a decimal and possibly negative number, so its keys never take the
            // same form as the hex keys.
            return String.valueOf(url.hashCode());
        }
    }

    public static String toKey(String url) { return getKey(url); }

    /** Loads an asset image into a new GL texture; 0 when it can't be read. */
    public static int loadTexture(Context context, String assetName) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open(assetName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
        if (bitmap == null) {
            return 0;
        }
        int[] textures = new int[1];
        // These GL calls need a current GL context on the calling thread, so this method belongs
        // on the GL thread.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap can be recycled while
        // the texture keeps its image.
        bitmap.recycle();
        return textures[0];
    }
}
