package com.tencent.qqlive.plugin.common;

/**
 * QMT 组件互斥组名称
 */
public class QMTMutexGroupNameConstant {
    // 视频详情页-顶部条互斥组
    public static final String VIDEO_DETAIL_TITLE_BAR = "VideoDetailTitleBar";
    // 视频详情页-底部条互斥组
    public static final String VIDEO_DETAIL_BOTTOM_BAR = "VideoDetailBottomBar";
    // 视频详情页-中心条互斥组
    public static final String VIDEO_DETAIL_CENTER_BAR = "VideoDetailCenterBar";
    // 视频详情页-浮层互斥组
    public static final String VIDEO_DETAIL_MUTEX_FLOAT_PANEL = "VideoDetailMutexFloatPanel";
}
