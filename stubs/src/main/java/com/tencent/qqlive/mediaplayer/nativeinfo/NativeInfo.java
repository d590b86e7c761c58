// Stand-in for the player's native id library (NativeInfo: platform, sdtfrom, biz/channel and ad chid
// held in native code). Without the native library no value is known, so each getter answers null and
// PlayerStrategy.getNativeInfo* turn that into "".
package com.tencent.qqlive.mediaplayer.nativeinfo;

public class NativeInfo {
    public static String getInfoA() { return null; }
    public static String getInfoB() { return null; }
    public static String getInfoC() { return null; }
    public static String getInfoD() { return null; }
}
