/*
 * Shared string keys for the custom player plugin view components, grouped as one QMT key set.
 * Code that stores or compares a key works only with its value, so editing a value, and not the
 * constant name, changes the identifier.
 */
package com.tencent.qqlive.plugin.common;

/**
 * 播放器自定义组件的标識
 *
 */
public class PluginViewIdentifyConstant{

    /*
     * QMT 播放器相关key
     * */

    //底部条
    public static final String QMT_ID_BOTTOM_BAR = "QMTBottomBarPluginViewModel";

    //播放速度
    public static final String QMT_ID_VIDEO_SPEED = "VideoSpeedViewModel";

    //清晰度入口
    public static final String QMT_ID_VIDEO_DEFINITION = "VideoDefinitionViewModel";

    //标题条
    public static final String QMT_ID_TITLE_BAR = "QMTTitleBarPluginViewModel";

    //更多选项菜单
    public static final String QMT_ID_MORE_PANEL = "QMTMorePanelPluginViewModel";

    //中心视图
    public static final String QMT_ID_CENTER_BAR = "QMTCenterContainerPluginVM";

    //后台播放
    public static final String QMT_ID_BACK_PLAY = "QMTBackPlayViewModel";

    //小窗
    public static final String QMT_ID_PIP_ENTRY = "PipEntryComponentViewModel";

    //小窗进度条
    public static final String QMT_ID_PIP_PROGRESS_BAR = "PipProgressBarComponentViewModel";

    //播放小窗Tips
    public static final String QMT_ID_PIP_TIPS = "PipTipsComponentViewModel";

    //视频拉伸
    public static final String QMT_ID_STRETCH = "QMTStretchComponentVM";

    //清晰度顶部按钮
    public static final String QMT_ID_VIDEO_DEFINITION_TOP_BUTTON = "VideoDefinitionTopButtonComponentViewModel";

    /**
     * Key for the screenshot icon component; like the two keys after it, it has no description,
     * and its value follows the same view-model style naming as the keys above.
     */
    public static final String QMT_ID_SCREEN_SHOT_ICON = "QMTScreenShotIconComponentVM";

    public static final String QMT_ID_DOKI_SHARE_MENU = "QMTDokiShareMenuVM";

    public static final String QMT_ID_VR_VISION = "QMTVRVisionButtonViewModel";

    //音频按钮
    public static final String QMT_ID_AUDIO_BUTTON = "QMTAudioBtnTitleVM";

    //休息模式
    public static final String QMT_ID_REST_MODE_ICON = "RestModeIconViewModel";
}
