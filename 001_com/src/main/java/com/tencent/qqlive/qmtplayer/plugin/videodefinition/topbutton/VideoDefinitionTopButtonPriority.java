/*
 * Integer icon codes for the video-spec button, ordered by priority from HDR10+ (1000) down to HDR
 * (700).
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton;

/**
 * 视频规格按钮图标优先级。
 */
public class VideoDefinitionTopButtonPriority {
    public static final int ICON_HDR_PLUS            = 1000;//图标-HDR10+

    public static final int ICON_DOLBY          = 900;     //图标-杜比

    public static final int ICON_DOLBY_AUDIO    = 800;      //图标-杜比音效

    public static final int ICON_HDR           = 700;  //图标-HDR
}
