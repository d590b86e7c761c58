/*
 * Shared int error-code constants; @Keep stops code shrinking from removing or renaming the class.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import androidx.annotation.Keep;

@Keep
public class ErrorConst {
    /**
     * 快播之后要重开一次
     */
    public static final int ERROR_QUICK_NEED_REPLAYER = 1300061;
    /**
     * flv播放因为ip受限导致解析链接失败
     */
    public static final int ERROR_IP_FORBIDDEN = 1300080;
}
