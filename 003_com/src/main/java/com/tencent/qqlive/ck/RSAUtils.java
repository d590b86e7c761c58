package com.tencent.qqlive.ck;

/**
 * Vid helpers of the cKey path.
 */
public class RSAUtils {
    /**
     * The vid a request signs: a "newvid" may carry extra fields after '|', the vid is its first.
     */
    public static String getNewVid(String newVid) {
        int bar = newVid.indexOf('|');
        return bar < 0 ? newVid : newVid.substring(0, bar);
    }
}
