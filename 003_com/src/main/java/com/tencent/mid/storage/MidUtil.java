/*
 * Shared helpers for the mid readers: logging under the MID tag, string checks, a permission
 * check, and decoding of stored text. decodeBase64 turns Base64 text into bytes, decrypts them
 * with Rc4Cipher and strips whitespace. If decoding fails, it returns its input unchanged.
 */
package com.tencent.mid.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.tencent.odk.player.client.util.Rc4Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class MidUtil {
    static void logInfo(String message) {
        Log.i("MID", message);
    }

    static void logError(Throwable e) {
        Log.w("MID", e);
    }

    static boolean isNotEmpty(String value) {
        return (value != null) && (value.trim().length() != 0);
    }

    /**
     * A mid is valid only if it has at least 40 characters after trimming, so a 39-character value
     * is rejected.
     */
    static boolean isValidMid(String mid) {
        return (mid != null) && (mid.trim().length() >= 40);
    }

    static boolean hasPermission(Context context, String permission) {
        boolean granted = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            int result = packageManager.checkPermission(permission, context.getPackageName());
            // Any exception counts as not granted.
            granted = result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            Log.e("MID", "checkPermission error", e);
        }

        return granted;
    }

    static void putIfNotEmpty(JSONObject object, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            object.put(key, value);
        }
    }

    static String decodeBase64(String encodeStr) {
        if (encodeStr == null) {
            return null;
        }
        // Below API level 8 the text comes back undecoded, because android.util.Base64 is only
        // available from that level on.
        if (Build.VERSION.SDK_INT < 8) {
            return encodeStr;
        }

        try {
            final byte[] data = Base64.decode(encodeStr.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] result = Rc4Cipher.decrypt(data);
            // Tabs and line breaks are removed everywhere in the decrypted text, not only at its
            // ends.
            return new String(result, "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
        } catch (Throwable th) {
            Log.e("MID", "decode error", th);
        }

        // Reached only after decoding throws; the caller then gets the encoded text back as its
        // result.
        return encodeStr;
    }
}
