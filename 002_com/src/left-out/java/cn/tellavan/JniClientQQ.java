/*
 * Loads a native library when the class initializes, logging any load failure instead of throwing,
 * and declares one native string-returning method.
 */
package cn.tellavan;

import android.content.Context;

import com.tencent.ads.utility.AdUtils;

public class JniClientQQ {

    public static int version = 1;
    static {
        try {
            System.loadLibrary("QQMMANDKSignature");
        } catch (Throwable e) {
            AdUtils.logError("load MMA lib failed!", e);
        }
    }
    public static native String MDString(String urlpath,Context context,String uuId);

}
