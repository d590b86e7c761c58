/*
 * Computes MD5 digests of byte ranges and strings and formats bytes as uppercase hexadecimal;
 * md5String chains the other two.
 */
package com.tencent.odk.player.client.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 封装Md5算法
 */
public class Md5Util {
    /**
     * 计算bytes前size个字节的md5
     */
    public static byte[] md5(byte[] bytes, int size) {
        // Returns null instead of throwing if the platform lacks MD5; size must fit within bytes,
        // or update throws.
        byte[] result = null;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes, 0, size);
            result = md5.digest();

        } catch (NoSuchAlgorithmException e) {
            Logger.exception("md5", e);
        }
        return result;
    }

    /**
     * md5,应用于字符串
     */
    public static String md5String(String s) {
        // Null and empty input give an empty string, while a failed digest gives null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Uses the platform default charset, so the same text can hash differently where that
        // charset differs.
        byte[] md5ResultBytes = md5(s.getBytes(), s.getBytes().length);
        if (null != md5ResultBytes) {
            return toHexString(md5ResultBytes);
        }
        return null;
    }

    // 用来将字节转换成 16 进制表示的字符
    protected static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 将字节数组转换成十六进制
     * 
     * @param bs 字节数组
     * @return 转换后的十六进制
     */
    public static String toHexString(byte[] bs) {
        int length = bs.length;
        char[] chars = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended to int, but the unsigned shift and the mask keep four bits
            // each: byte -1 yields 15 twice, giving "FF".
            int byteLength = bs[i];
            chars[i * 2] = hexDigits[(byteLength >>> 4) & 0xf];
            chars[i * 2 + 1] = hexDigits[byteLength & 0xf];
        }
        return new String(chars);
    }

}
