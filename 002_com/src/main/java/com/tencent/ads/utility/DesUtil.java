/*
 * Encrypts a string with DES in CBC mode under a fixed key and IV, and returns the result as
 * Base64 text that starts with a marker byte of 1. encrypt pads the input, calls desEncrypt, and
 * returns the input unchanged when encryption yields nothing.
 */
package com.tencent.ads.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    public static String encrypt(String input) {
        // Pads with '&' up to a multiple of 8 characters, so a length of 13 gets 3. A length that
        // is already a multiple of 8 gives n of 8 and no padding. The cipher still adds its own
        // PKCS5 padding on top.
        int n = 8 - input.length() % 8;
        String padded = input;
        if (n < 8) {
            for (int i = 0; i < n; i++) {
                padded += "&";
            }
        }

        byte[] b = null;
        try {
            b = desEncrypt("CHANGEME", "12345678", padded.getBytes());
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        if (b == null) {
            return input;
        }
        byte[] r = new byte[b.length + 1];
        // The marker byte 1 goes in front of the ciphertext before Base64 encoding, so the encoded
        // data is one byte longer than the ciphertext.
        r[0] = 1;
        System.arraycopy(b, 0, r, 1, b.length);
        String s = Base64.encodeToString(r, Base64.NO_WRAP);
        return s;

    }

    public static byte[] desEncrypt(String k, String iv, byte[] data) {
        // Any null argument or cipher error returns null, which encrypt treats as failure.
        // DESKeySpec uses the first 8 bytes of the key.
        if (k == null || iv == null || data == null) {
            return null;
        }
        try {
            DESKeySpec spec = new DESKeySpec(k.getBytes());
            SecretKey key = SecretKeyFactory.getInstance("DES")
                    .generateSecret(spec);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
            return c.doFinal(data);
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        return null;
    }
}
