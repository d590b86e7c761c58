/*
 * Int codes for the authorization result, where DEFAULT means no result has been fetched yet.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.field;

public @interface AuthResultEnum {
    /**
     * 未获取鉴权数据
     */
    int DEFAULT = 0;
    /**
     * 鉴权成功
     */
    int SUCCESS = 1;
    /**
     * 无权限播放
     */
    int NO_PERMISSION = 2;
    /**
     * 鉴权失败
     */
    int FAIL = 3;
}
