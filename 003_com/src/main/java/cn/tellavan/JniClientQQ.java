/*
 * Loads the native signing library once, when the class is first used, and exposes MDString, which
 * that library implements.
 */
package cn.tellavan;

import android.content.Context;

import com.tencent.ads.utility.Utils;

/**
 * 动态库的接口声明
 */

public class JniClientQQ {

    public static int flag = 1;

    static {
        try {
            System.loadLibrary("QQMMANDKSignature");
        }
/**
 *
 *	Throwable分为Error和Exception，我们不能处理Error(错误)，但可以处理 Exception(异常)。
 */
        catch (Throwable e) {
            // A load failure is handed to Utils here instead of escaping, so the class still
            // finishes initializing.
            Utils.unignoreableException("MMA Signature lib load Fail!", e);
        }
    }


    /**
     * 由本地签名库实现
     */
    public native static String MDString(String data, Context context, String data1);


}
