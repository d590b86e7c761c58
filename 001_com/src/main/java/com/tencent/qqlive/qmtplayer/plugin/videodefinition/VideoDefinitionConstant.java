/*
 * Gathers the colours, counts and pixel sizes used to lay out the definition selection panel. Each
 * dimension is converted from dp to px through DisplayUtils.dpToPx once, when the class is first
 * initialised. The values then stay fixed for the life of the process.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import app.util.DisplayUtils;

/**
 * 清晰度选择列表中用到的常量 Constant
 */
public class VideoDefinitionConstant {

    // hdr+ 清晰度的 lottie 图地址
    public final static String HDR10_PLUS_DEFINITION_LOTTIE = "https://cdn.example/hdr10_plus_definition_lottie.zip";

    // 普通清晰度列表的一行item的个数
    public final static int DEFAULT_PLAYER_QUALITY_GRID_COUNT = 3;

    // hdr+ 清晰度列表的 选中字体颜色
    public static final String HDR_PLUS_SELECTED_COLOR = "#F3363C";

    // 清晰度列表的 选中字体颜色
    public static final String SELECTED_COLOR = "#FF6022";

    // 未选中的字体颜色
    public static final String UNSELECTED_COLOR = "#FFFFFF";

    // 副文本在未选中样式所用的字体颜色
    public static final String SUB_TEXT_UNSELECTED_COLOR = "#FFD6AB56";

    // 列表中item的间距属性值，in px
    public static final int ITEM_GRID_HORIZONTAL_SPACING = DisplayUtils.dpToPx(8.0F);
    /**
     * Vertical and linear spacings repeat the 8 dp horizontal gap as separate fields, so changing
     * one leaves the others as they are.
     */
    public static final int ITEM_GRID_VERTICAL_SPACING = DisplayUtils.dpToPx(8.0F);
    public static final int ITEM_LINEAR_COMMON_ITEM_SPACING = DisplayUtils.dpToPx(8.0F);

    // 清晰度文字标题的宽度受限时的最大宽度
    public static final float LIMIT_SMALL_ITEM_TEXT_WIDTH = DisplayUtils.dpToPx(88.0F);

    // hdr+ 清晰度item顶部的logo宽高值
    public static final float BIG_ITEM_SIZE = DisplayUtils.dpToPx(128.0F);
    /**
     * These float fields hold the int pixel count from dpToPx widened to float, so they are always
     * whole numbers.
     */
    public static final float SMALL_ITEM_SIZE = DisplayUtils.dpToPx(96.0F);

    // logo的标题的字号
    public static final int LOGO_TEXT_SIZE = DisplayUtils.dpToPx(18.0F);

    // 清晰度列表中项目的间距
    public static final int CATEGORY_GRID_FIRST_ITEM_SPACING = DisplayUtils.dpToPx(0.0F);
    /**
     * The first grid category gets no spacing. Later categories are separated by 36 dp in grid
     * style and by 24 dp in linear style.
     */
    public static final int CATEGORY_GRID_COMMON_ITEM_SPACING = DisplayUtils.dpToPx(36.0F);
    public static final int CATEGORY_LINEAR_COMMON_ITEM_SPACING = DisplayUtils.dpToPx(24.0F);


    // 线性布局中清晰度选择面板的下边距
    public static final int LINEAR_STYLE_PLAYER_QUALITY_LIST_LAYOUT_BOTTOM_MARGIN = DisplayUtils.dpToPx(40.0F);
    // hdr+ 清晰度logo布局的边距
    public static final int GRID_STYLE_HDR_PLUS_LAYOUT_TOP_MARGIN = DisplayUtils.dpToPx(56.0F);
    /**
     * Linear style uses smaller HDR+ logo margins than grid style: 36 dp top and 20 dp bottom,
     * against 56 dp and 36 dp.
     */
    public static final int LINEAR_STYLE_HDR_PLUS_LAYOUT_TOP_MARGIN = DisplayUtils.dpToPx(36.0F);
    public static final int LINEAR_STYLE_HDR_PLUS_LAYOUT_BOTTOM_MARGIN = DisplayUtils.dpToPx(20.0F);
    public static final int GRID_STYLE_HDR_PLUS_LAYOUT_BOTTOM_MARGIN = DisplayUtils.dpToPx(36.0F);

    /**
     * 普通清晰度列表中类型：视频清晰度、音轨清晰度
     */
    public enum NormalQualityType {
        /**
         * Tells whether an entry in the normal list is a video definition or an audio track.
         */
        Video, Audio
    }


}
