package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;

/**
 * Native calls; verifyLicense treats op() returning 0 as success.
 */
@Keep
public class YT {
    public static native int op();
    public static native boolean def();
}
