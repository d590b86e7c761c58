package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

/**
 * The server's clock as last reported by the CGI (seconds), the local elapsedRealtime at that
 * moment and the server's random key: the inputs of the cKey after a time-check failure.
 */
public class TVKCGICheckTime {
    public static long mServerTime = 0;
    public static long mElapsedRealTime = 0;
    public static String mRandKey = "";
}
