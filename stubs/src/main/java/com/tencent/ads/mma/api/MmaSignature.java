// Stand-in for the native MMA signature library (QQMMANDKSignature behind cn.tellavan.JniClientQQ),
// which can't load here: a plain hex MD5 of the data and the id.
package com.tencent.ads.mma.api;

import java.security.MessageDigest;

public class MmaSignature {

    public static String sign(String data, String id) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((data + id).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
