/*
 * Public string constants holding the remote locations of the HDR-related animation archives and
 * guide images, grouped here so they are managed in one place; the class has no behavior.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.resource;

/**
 * VIP预发请求图片资源地址， 统一回收管理
 */

public class QMTVIPPreLoadImageResource {

    /**
     * Appear and disappear animations for the HDR10 mode, named as Lottie resources and stored as
     * zip archives.
     */
    public static final String HDR10_APPEAR_LOTTIE = "https://images.example/images/20190410/hdr10_appear.zip";
    public static final String HDR10_DISAPPEAR_LOTTIE = "https://images.example/images/20190410/hdrlottie.zip";

    /**
     * 普通用户 升级 为 HDR 引导
     */
    public static final String HDR_NEW_GUIDE_URL = "https://pics.example/vupload/0/20190328_1553743434197_5dkqy9qoezd.gif/0";
    public static final String HDR_NEW_GUIDE_BG_URL = "https://pics.example/vupload/0/20190418_1555571213663_4s3zxx5kpex.jpeg/0";

    /**
     * Zip archives for entering and changing to the HDR10 plus mode.
     */
    public static final String HDR10_PLUS_ENTER_URL = "https://files.example/vupload/202003/87e2bb1583240183643.zip";
    public static final String HDR10_PLUS_CHANGE_URL = "https://files.example/vupload/202003/e3dd841583240253807.zip";
}
