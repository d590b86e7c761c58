package com.tencent.qqlive.plugin.centerlarge;

/**
 * 转发 svpplayer 模块中的资源索引
 * <br \></br>
 * Forwards the resource indexes of the svpplayer module
 */
public final class R {

    /**
     * 动画资源
     * <br \></br>
     * Animation resources
     */
    public static final class anim {

        /**
         * 渐入动画
         * <br \></br>
         * Fade animation
         */
        public static final int fade_in = com.tencent.qqlive.modules.svpplayer.R.anim.fade_in;
        /**
         * 淡出动画
         * <br \></br>
         * fade animation
         */
        public static final int fade_out = com.tencent.qqlive.modules.svpplayer.R.anim.fade_out;
    }

    /**
     * 描述了 FlexboxLayout 使用的 AttributeSet 相关常量，用于结合自定义 attrs 文件来使用
     * <br \></br>
     * Describes the AttributeSet constants used by FlexboxLayout, for use with custom attrs files
     */
    public static final class attr {

        /**
         * 定义了多行大的容器在交叉轴上如何排列它们的元素
         * <br \></br>
         * Defines how the large container of multiple lines arranges its elements on the cross axis
         */
        public static final int alignContent = com.tencent.qqlive.modules.svpplayer.R.attr.alignContent;

        /**
         * 定义了大容器里同属于一行的子元素在交叉轴上如何排列对齐
         * <br \></br>
         * Defines the alignment of sub-elements in the same row of the big container on the cross axis
         */
        public static final int alignItems = com.tencent.qqlive.modules.svpplayer.R.attr.alignItems;

        /**
         * 此属性代表同时作用于水平和垂直方向的分割线 Drawable
         * <br \></br>
         * This attribute represents the Drawable of the dividing line that acts on both horizontal and vertical directions
         */
        public static final int dividerDrawable = com.tencent.qqlive.modules.svpplayer.R.attr.dividerDrawable;

        /**
         * 此属性代表作用于水平方向的分割线 Drawable
         * <br \></br>
         * This attribute represents the Drawable of the dividing line that acts on the horizontal direction
         */
        public static final int dividerDrawableHorizontal = com.tencent.qqlive.modules.svpplayer.R.attr.dividerDrawableHorizontal;

        /**
         * 此属性代表作用于垂直方向的分割线 Drawable
         * <br \></br>
         * This attribute represents the Drawable of the dividing line that acts on the vertical direction
         */
        public static final int dividerDrawableVertical = com.tencent.qqlive.modules.svpplayer.R.attr.dividerDrawableVertical;

        /**
         * 指明了大容器的子元素们的主轴（可能是水平轴，也可以是垂直轴）
         * <br \></br>
         * Specifies the main axis for the child elements of the large container (may be the horizontal axis or vertical axis)
         */
        public static final int flexDirection = com.tencent.qqlive.modules.svpplayer.R.attr.flexDirection;

        /**
         * 指明了大容器的子元素是单行，还是可以多行展示
         * <br \></br>
         * Specifies whether the children of the large container are single-line or multi-line
         */
        public static final int flexWrap = com.tencent.qqlive.modules.svpplayer.R.attr.flexWrap;

        /**
         * 定义了大容器里的子元素们如何排列对齐
         * <br \></br>
         * Defines how the children of the big container are arranged and aligned
         */
        public static final int justifyContent = com.tencent.qqlive.modules.svpplayer.R.attr.justifyContent;

        /**
         * 定义了大容器中的某个子元素在交叉轴上如何排列对齐，会覆盖大容器定义了的默认对齐方式
         * <br \></br>
         * Defines how a child element in the large container is aligned on the Cross Axis, which overrides the default alignment defined by the large container
         */
        public static final int layout_alignSelf = com.tencent.qqlive.modules.svpplayer.R.attr.layout_alignSelf;

        /**
         * 所有子元素均按照此百分比来分配其伸展空间相对于容器中可伸展空间的一部分
         * <br \></br>
         * All child elements allocate their stretching space relative to the stretchable space in the container according to this percentage
         */
        public static final int layout_flexBasisPercent = com.tencent.qqlive.modules.svpplayer.R.attr.layout_flexBasisPercent;

        /**
         * 当大容器中存在额外空间时，此属性用来定义大容器中的某个子元素应该占用的空间
         * <br \></br>
         * When there is extra space in the large container, this attribute is used to define the space that a child element in the mega container should occupy
         */
        public static final int layout_flexGrow = com.tencent.qqlive.modules.svpplayer.R.attr.layout_flexGrow;

        /**
         * 当大容器中空间不足时，此属性用来定义子元素应该缩小的空间
         * <br \></br>
         * This property is used to shrink the space that the child element should shrink when there is insufficient space in the large container
         */
        public static final int layout_flexShrink = com.tencent.qqlive.modules.svpplayer.R.attr.layout_flexShrink;

        /**
         * 给大容器中的某个子元素设置最大高度
         * <br \></br>
         * Set the maximum height for a child element in a large container
         */
        public static final int layout_maxHeight = com.tencent.qqlive.modules.svpplayer.R.attr.layout_maxHeight;

        /**
         * 给大容器中的某个子元素设置最大宽度
         * <br \></br>
         * Set the maximum width for a child element in a large container
         */
        public static final int layout_maxWidth = com.tencent.qqlive.modules.svpplayer.R.attr.layout_maxWidth;

        /**
         * 给大容器中的某个子元素设置最小高度
         * <br \></br>
         * Set the minimum height for a child element in the large container
         */
        public static final int layout_minHeight = com.tencent.qqlive.modules.svpplayer.R.attr.layout_minHeight;

        /**
         * 给大容器中的某个子元素设置最小宽度
         * <br \></br>
         * Set the minimum width for a child element in the large container
         */
        public static final int layout_minWidth = com.tencent.qqlive.modules.svpplayer.R.attr.layout_minWidth;

        /**
         * 用来设置子元素的摆放次序
         * <br \></br>
         * Used to set the placement order of sub-elements
         */
        public static final int layout_order = com.tencent.qqlive.modules.svpplayer.R.attr.layout_order;

        /**
         * 设置该子元素强制另起一行展示，前提是：在 FlexboxLayout 的属性 flexWrap 配置为 wrap 的情况下
         * <br \></br>
         * Set the sub-element to force another row to display, provided that the property flexWrap of the FlexboxLayout is configured as wrap
         */
        public static final int layout_wrapBefore = com.tencent.qqlive.modules.svpplayer.R.attr.layout_wrapBefore;

        /**
         * 如果含有行间的分割线，则此属性代表同时作用于水平和垂直方向的分割线
         * <br \></br>
         * If there is a dividing line between lines, this attribute represents the dividing line acting on both the horizontal and vertical directions
         */
        public static final int showDivider = com.tencent.qqlive.modules.svpplayer.R.attr.showDivider;

        /**
         * 如果含有行间的分割线，此属性代表作用于水平方向的分割线
         * <br \></br>
         * If there is a dividing line between lines, this attribute represents the dividing line acting on the horizontal direction
         */
        public static final int showDividerHorizontal = com.tencent.qqlive.modules.svpplayer.R.attr.showDividerHorizontal;

        /**
         * 如果含有行间的分割线，此属性代表作用于垂直方向的分割线
         * <br \></br>
         * If there is a dividing line between lines, this attribute represents the dividing line acting on the vertical direction
         */
        public static final int showDividerVertical = com.tencent.qqlive.modules.svpplayer.R.attr.showDividerVertical;
    }

    /**
     * 描述了从 svpplayer 模块中借用的颜色相关常量
     * <br \></br>
     * Describes the color-related constants borrowed from the svpplayer module
     */
    public static final class color {

        /**
         * 0：透明
         * <br \></br>
         * 0: transparent
         */
        public static final int black_0 = com.tencent.qqlive.modules.svpplayer.R.color.black_0;

        /**
         * 5：透明
         * <br \></br>
         * 5: transparent
         */
        public static final int black_5 = com.tencent.qqlive.modules.svpplayer.R.color.black_5;

        /**
         * 20：黑色透明
         * <br \></br>
         * 20: black transparent
         */
        public static final int black_20 = com.tencent.qqlive.modules.svpplayer.R.color.black_20;

        /**
         * 30：黑色透明
         * <br \></br>
         * 30: black transparent
         */
        public static final int black_30 = com.tencent.qqlive.modules.svpplayer.R.color.black_30;

        /**
         * 40：黑色透明
         * <br \></br>
         * 40: black transparent
         */
        public static final int black_40 = com.tencent.qqlive.modules.svpplayer.R.color.black_40;

        /**
         * 45：黑色透明
         * <br \></br>
         * 45: black transparent
         */
        public static final int black_45 = com.tencent.qqlive.modules.svpplayer.R.color.black_45;

        /**
         * 50：黑色透明
         * <br \></br>
         * 50: black transparent
         */
        public static final int black_50 = com.tencent.qqlive.modules.svpplayer.R.color.black_50;

        /**
         * 60：黑色透明
         * <br \></br>
         * 60: black transparent
         */
        public static final int black_60 = com.tencent.qqlive.modules.svpplayer.R.color.black_60;

        /**
         * 65：黑色透明
         * <br \></br>
         * 65: black transparent
         */
        public static final int black_65 = com.tencent.qqlive.modules.svpplayer.R.color.black_65;

        /**
         * 80：黑色透明
         * <br \></br>
         * 80: black transparent
         */
        public static final int black_80 = com.tencent.qqlive.modules.svpplayer.R.color.black_80;

        /**
         * 85：黑色透明
         * <br \></br>
         * 85: Black Transparency
         */
        public static final int black_85 = com.tencent.qqlive.modules.svpplayer.R.color.black_85;

        /**
         * 主色 1
         * <br \></br>
         * Main Color 1
         */
        public static final int c1 = com.tencent.qqlive.modules.svpplayer.R.color.c1;

        /**
         * 主色 1-15%
         * <br \></br>
         * Main color 1-15%
         */
        public static final int c1_15 = com.tencent.qqlive.modules.svpplayer.R.color.c1_15;

        public static final int c1_30 = com.tencent.qqlive.modules.svpplayer.R.color.c1_30;

        public static final int c5 = com.tencent.qqlive.modules.svpplayer.R.color.c5;

        public static final int cb1 = com.tencent.qqlive.modules.svpplayer.R.color.cb1;

        public static final int skin_c1 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c1;

        public static final int skin_c2 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c2;

        /**
         * 底色 cb1 老版本
         * <br \></br>
         * Primary color cb1 old version
         */
        public static final int skin_c5 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c5;

        /**
         * 辅色 cb1 老版本
         * <br \></br>
         * Secondary cb1 Old Version
         */
        public static final int skin_c7 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c7;

        public static final int skin_c8 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c8;

        public static final int skin_cb = com.tencent.qqlive.modules.svpplayer.R.color.skin_cb;

        /**
         * 亮主题字体色
         * <br \></br>
         * Bright theme font color
         */
        public static final int skin_cf1 = com.tencent.qqlive.modules.svpplayer.R.color.skin_cf1;

        /**
         * 白0：透明
         * <br \></br>
         * White 0: transparent
         */
        public static final int white_0 = com.tencent.qqlive.modules.svpplayer.R.color.white_0;

        public static final int white_2 = com.tencent.qqlive.modules.svpplayer.R.color.white_2;

        public static final int white_8 = com.tencent.qqlive.modules.svpplayer.R.color.white_8;

        /**
         * 白10：透明
         * <br \></br>
         * 白10：透明
         */
        public static final int white_10 = com.tencent.qqlive.modules.svpplayer.R.color.white_10;

        public static final int white_12 = com.tencent.qqlive.modules.svpplayer.R.color.white_12;

        /**
         * 白 15
         * <br \></br>
         * 白 15
         */
        public static final int white_15 = com.tencent.qqlive.modules.svpplayer.R.color.white_15;

        /**
         * 白20：透明
         * <br \></br>
         * 白20：透明
         */
        public static final int white_20 = com.tencent.qqlive.modules.svpplayer.R.color.white_20;

        /**
         * 白 25
         * <br \></br>
         * 白 25
         */
        public static final int white_25 = com.tencent.qqlive.modules.svpplayer.R.color.white_25;

        /**
         * 白30：透明 (亮主题辅色)
         * <br \></br>
         * 白30：透明 (亮主题辅色)
         */
        public static final int white_30 = com.tencent.qqlive.modules.svpplayer.R.color.white_30;

        /**
         * 白 35
         * <br \></br>
         * 白 35
         */
        public static final int white_35 = com.tencent.qqlive.modules.svpplayer.R.color.white_35;

        public static final int white_37 = com.tencent.qqlive.modules.svpplayer.R.color.white_37;

        /**
         * 白40：透明
         * <br \></br>
         * 白40：透明
         */
        public static final int white_40 = com.tencent.qqlive.modules.svpplayer.R.color.white_40;

        /**
         * 白 50
         * <br \></br>
         * 白 50
         */
        public static final int white_50 = com.tencent.qqlive.modules.svpplayer.R.color.white_50;

        /**
         * 白60：透明
         * <br \></br>
         * 白60：透明
         */
        public static final int white_60 = com.tencent.qqlive.modules.svpplayer.R.color.white_60;

        /**
         * 白65：透明 (playcard 进度底色)
         * <br \></br>
         * 白65：透明 (playcard 进度底色)
         */
        public static final int white_65 = com.tencent.qqlive.modules.svpplayer.R.color.white_65;

        /**
         * 白 70
         * <br \></br>
         * 白 70
         */
        public static final int white_70 = com.tencent.qqlive.modules.svpplayer.R.color.white_70;

        public static final int white_75 = com.tencent.qqlive.modules.svpplayer.R.color.white_75;

        /**
         * 白80：透明
         * <br \></br>
         * 白80：透明
         */
        public static final int white_80 = com.tencent.qqlive.modules.svpplayer.R.color.white_80;

        /**
         * 白85：透明
         * <br \></br>
         * 白85：透明
         */
        public static final int white_85 = com.tencent.qqlive.modules.svpplayer.R.color.white_85;

        /**
         * 白90：透明
         * <br \></br>
         * 白90：透明
         */
        public static final int white_90 = com.tencent.qqlive.modules.svpplayer.R.color.white_90;

        /**
         * 白100：不透明
         * <br \></br>
         * 白100：不透明
         */
        public static final int white_100 = com.tencent.qqlive.modules.svpplayer.R.color.white_100;

        public static final int color_progress_ready = com.tencent.qqlive.modules.svpplayer.R.color.color_progress_ready;

        public static final int color_subtitle = com.tencent.qqlive.modules.svpplayer.R.color.color_subtitle;

        /**
         * 深色分享播放页分享icon文字颜色
         * <br \></br>
         * Share icon text color on the share playback page in dark color
         */
        public static final int dark_share_play_icon_text_color = com.tencent.qqlive.modules.svpplayer.R.color.dark_share_play_icon_text_color;

        public static final int orange_focus_on = com.tencent.qqlive.modules.svpplayer.R.color.orange_focus_on;


        // color 16进制色值
        public static final int black = com.tencent.qqlive.modules.svpplayer.R.color.black;
        public static final int black222222 = com.tencent.qqlive.modules.svpplayer.R.color.black222222;
        public static final int gray_AA = com.tencent.qqlive.modules.svpplayer.R.color.gray_AA;
        public static final int grey = com.tencent.qqlive.modules.svpplayer.R.color.grey;
        public static final int peach_pink = com.tencent.qqlive.modules.svpplayer.R.color.peach_pink;
        public static final int transparent = com.tencent.qqlive.modules.svpplayer.R.color.transparent;
        public static final int transparent_black = com.tencent.qqlive.modules.svpplayer.R.color.transparent_black;
        public static final int white = com.tencent.qqlive.modules.svpplayer.R.color.white;
        public static final int fg_child_text = com.tencent.qqlive.modules.svpplayer.R.color.fg_child_text;
        public static final int orange = com.tencent.qqlive.modules.svpplayer.R.color.orange;
        public static final int c2_30 = com.tencent.qqlive.modules.svpplayer.R.color.c2_30;
        public static final int player_color_progress_bg = com.tencent.qqlive.modules.svpplayer.R.color.player_color_progress_bg;
        public static final int old_c1 = com.tencent.qqlive.modules.svpplayer.R.color.old_c1;
        public static final int old_c4 = com.tencent.qqlive.modules.svpplayer.R.color.old_c4;
        public static final int qmt_old_c4 = com.tencent.qqlive.modules.svpplayer.R.color.qmt_old_c4;
        public static final int old_cb1 = com.tencent.qqlive.modules.svpplayer.R.color.old_cb1;
        public static final int old_kc1_30 = com.tencent.qqlive.modules.svpplayer.R.color.old_kc1_30;
        public static final int old_kc5_30 = com.tencent.qqlive.modules.svpplayer.R.color.old_kc5_30;
        public static final int old_kc3 = com.tencent.qqlive.modules.svpplayer.R.color.old_kc3;
        public static final int old_cd3 = com.tencent.qqlive.modules.svpplayer.R.color.old_cd3;
    }

    /**
     * 描述了从 svpplayer 模块中借用的尺寸相关常量
     * <br \></br>
     * Describes the size constants borrowed from the svpplayer module
     */
    public static final class dimen {

        public static final int H5_R = com.tencent.qqlive.modules.svpplayer.R.dimen.H5_R;
        public static final int H6_R = com.tencent.qqlive.modules.svpplayer.R.dimen.H6_R;
        public static final int d04 = com.tencent.qqlive.modules.svpplayer.R.dimen.d04;
        public static final int d05 = com.tencent.qqlive.modules.svpplayer.R.dimen.d05;
        public static final int d06 = com.tencent.qqlive.modules.svpplayer.R.dimen.d06;
        public static final int d07 = com.tencent.qqlive.modules.svpplayer.R.dimen.d07;
        public static final int d08 = com.tencent.qqlive.modules.svpplayer.R.dimen.d08;
        public static final int d09 = com.tencent.qqlive.modules.svpplayer.R.dimen.d09;
        public static final int d10 = com.tencent.qqlive.modules.svpplayer.R.dimen.d10;
        public static final int d11 = com.tencent.qqlive.modules.svpplayer.R.dimen.d11;
        public static final int d12 = com.tencent.qqlive.modules.svpplayer.R.dimen.d12;
        public static final int d13 = com.tencent.qqlive.modules.svpplayer.R.dimen.d13;
        public static final int d14 = com.tencent.qqlive.modules.svpplayer.R.dimen.d14;
        public static final int d15 = com.tencent.qqlive.modules.svpplayer.R.dimen.d15;
        public static final int d16 = com.tencent.qqlive.modules.svpplayer.R.dimen.d16;
        public static final int d169 = com.tencent.qqlive.modules.svpplayer.R.dimen.d169;
        public static final int d17 = com.tencent.qqlive.modules.svpplayer.R.dimen.d17;
        public static final int d18 = com.tencent.qqlive.modules.svpplayer.R.dimen.d18;
        public static final int d19 = com.tencent.qqlive.modules.svpplayer.R.dimen.d19;
        public static final int d194 = com.tencent.qqlive.modules.svpplayer.R.dimen.d194;
        public static final int d20 = com.tencent.qqlive.modules.svpplayer.R.dimen.d20;
        public static final int d200 = com.tencent.qqlive.modules.svpplayer.R.dimen.d200;
        public static final int d202 = com.tencent.qqlive.modules.svpplayer.R.dimen.d202;
        public static final int d204 = com.tencent.qqlive.modules.svpplayer.R.dimen.d204;
        public static final int d205 = com.tencent.qqlive.modules.svpplayer.R.dimen.d205;
        public static final int d207 = com.tencent.qqlive.modules.svpplayer.R.dimen.d207;
        public static final int d208 = com.tencent.qqlive.modules.svpplayer.R.dimen.d208;
        public static final int d209 = com.tencent.qqlive.modules.svpplayer.R.dimen.d209;
        public static final int d21 = com.tencent.qqlive.modules.svpplayer.R.dimen.d21;
        public static final int d210 = com.tencent.qqlive.modules.svpplayer.R.dimen.d210;
        public static final int d212 = com.tencent.qqlive.modules.svpplayer.R.dimen.d212;
        public static final int d214 = com.tencent.qqlive.modules.svpplayer.R.dimen.d214;
        public static final int d217 = com.tencent.qqlive.modules.svpplayer.R.dimen.d217;
        public static final int d219 = com.tencent.qqlive.modules.svpplayer.R.dimen.d219;
        public static final int d22 = com.tencent.qqlive.modules.svpplayer.R.dimen.d22;
        public static final int d220 = com.tencent.qqlive.modules.svpplayer.R.dimen.d220;
        public static final int d224 = com.tencent.qqlive.modules.svpplayer.R.dimen.d224;
        public static final int d226 = com.tencent.qqlive.modules.svpplayer.R.dimen.d226;
        public static final int d228 = com.tencent.qqlive.modules.svpplayer.R.dimen.d228;
        public static final int d23 = com.tencent.qqlive.modules.svpplayer.R.dimen.d23;
        public static final int d232 = com.tencent.qqlive.modules.svpplayer.R.dimen.d232;
        public static final int d233 = com.tencent.qqlive.modules.svpplayer.R.dimen.d233;
        public static final int d236 = com.tencent.qqlive.modules.svpplayer.R.dimen.d236;
        public static final int d24 = com.tencent.qqlive.modules.svpplayer.R.dimen.d24;
        public static final int d240 = com.tencent.qqlive.modules.svpplayer.R.dimen.d240;
        public static final int d241 = com.tencent.qqlive.modules.svpplayer.R.dimen.d241;
        public static final int d244 = com.tencent.qqlive.modules.svpplayer.R.dimen.d244;
        public static final int d245 = com.tencent.qqlive.modules.svpplayer.R.dimen.d245;
        public static final int d247 = com.tencent.qqlive.modules.svpplayer.R.dimen.d247;
        public static final int d25 = com.tencent.qqlive.modules.svpplayer.R.dimen.d25;
        public static final int d250 = com.tencent.qqlive.modules.svpplayer.R.dimen.d250;
        public static final int d251 = com.tencent.qqlive.modules.svpplayer.R.dimen.d251;
        public static final int d255 = com.tencent.qqlive.modules.svpplayer.R.dimen.d255;
        public static final int d258 = com.tencent.qqlive.modules.svpplayer.R.dimen.d258;
        public static final int d26 = com.tencent.qqlive.modules.svpplayer.R.dimen.d26;
        public static final int d260 = com.tencent.qqlive.modules.svpplayer.R.dimen.d260;
        public static final int d264 = com.tencent.qqlive.modules.svpplayer.R.dimen.d264;
        public static final int d267 = com.tencent.qqlive.modules.svpplayer.R.dimen.d267;
        public static final int d268 = com.tencent.qqlive.modules.svpplayer.R.dimen.d268;
        public static final int d27 = com.tencent.qqlive.modules.svpplayer.R.dimen.d27;
        public static final int d272 = com.tencent.qqlive.modules.svpplayer.R.dimen.d272;
        public static final int d28 = com.tencent.qqlive.modules.svpplayer.R.dimen.d28;
        public static final int d280 = com.tencent.qqlive.modules.svpplayer.R.dimen.d280;
        public static final int d283 = com.tencent.qqlive.modules.svpplayer.R.dimen.d283;
        public static final int d29 = com.tencent.qqlive.modules.svpplayer.R.dimen.d29;
        public static final int d290 = com.tencent.qqlive.modules.svpplayer.R.dimen.d290;
        public static final int d291 = com.tencent.qqlive.modules.svpplayer.R.dimen.d291;
        public static final int d294 = com.tencent.qqlive.modules.svpplayer.R.dimen.d294;
        public static final int d297 = com.tencent.qqlive.modules.svpplayer.R.dimen.d297;
        public static final int d30 = com.tencent.qqlive.modules.svpplayer.R.dimen.d30;
        public static final int d308 = com.tencent.qqlive.modules.svpplayer.R.dimen.d308;
        public static final int d31 = com.tencent.qqlive.modules.svpplayer.R.dimen.d31;
        public static final int d312 = com.tencent.qqlive.modules.svpplayer.R.dimen.d312;
        public static final int d32 = com.tencent.qqlive.modules.svpplayer.R.dimen.d32;
        public static final int d325 = com.tencent.qqlive.modules.svpplayer.R.dimen.d325;
        public static final int d33 = com.tencent.qqlive.modules.svpplayer.R.dimen.d33;
        public static final int d339 = com.tencent.qqlive.modules.svpplayer.R.dimen.d339;
        public static final int d34 = com.tencent.qqlive.modules.svpplayer.R.dimen.d34;
        public static final int d343 = com.tencent.qqlive.modules.svpplayer.R.dimen.d343;
        public static final int d35 = com.tencent.qqlive.modules.svpplayer.R.dimen.d35;
        public static final int d350 = com.tencent.qqlive.modules.svpplayer.R.dimen.d350;
        public static final int d36 = com.tencent.qqlive.modules.svpplayer.R.dimen.d36;
        public static final int d360 = com.tencent.qqlive.modules.svpplayer.R.dimen.d360;
        public static final int d37 = com.tencent.qqlive.modules.svpplayer.R.dimen.d37;
        public static final int d375 = com.tencent.qqlive.modules.svpplayer.R.dimen.d375;
        public static final int d38 = com.tencent.qqlive.modules.svpplayer.R.dimen.d38;
        public static final int d39 = com.tencent.qqlive.modules.svpplayer.R.dimen.d39;
        public static final int d40 = com.tencent.qqlive.modules.svpplayer.R.dimen.d40;
        public static final int d400 = com.tencent.qqlive.modules.svpplayer.R.dimen.d400;
        public static final int d41 = com.tencent.qqlive.modules.svpplayer.R.dimen.d41;
        public static final int d420 = com.tencent.qqlive.modules.svpplayer.R.dimen.d420;
        public static final int d43 = com.tencent.qqlive.modules.svpplayer.R.dimen.d43;
        public static final int d44 = com.tencent.qqlive.modules.svpplayer.R.dimen.d44;
        public static final int d444 = com.tencent.qqlive.modules.svpplayer.R.dimen.d444;
        public static final int d45 = com.tencent.qqlive.modules.svpplayer.R.dimen.d45;
        public static final int d46 = com.tencent.qqlive.modules.svpplayer.R.dimen.d46;
        public static final int d467 = com.tencent.qqlive.modules.svpplayer.R.dimen.d467;
        public static final int d48 = com.tencent.qqlive.modules.svpplayer.R.dimen.d48;
        public static final int d480 = com.tencent.qqlive.modules.svpplayer.R.dimen.d480;
        public static final int d49 = com.tencent.qqlive.modules.svpplayer.R.dimen.d49;
        public static final int d50 = com.tencent.qqlive.modules.svpplayer.R.dimen.d50;
        public static final int d51 = com.tencent.qqlive.modules.svpplayer.R.dimen.d51;
        public static final int d52 = com.tencent.qqlive.modules.svpplayer.R.dimen.d52;
        public static final int d53 = com.tencent.qqlive.modules.svpplayer.R.dimen.d53;
        public static final int d54 = com.tencent.qqlive.modules.svpplayer.R.dimen.d54;
        public static final int d55 = com.tencent.qqlive.modules.svpplayer.R.dimen.d55;
        public static final int d56 = com.tencent.qqlive.modules.svpplayer.R.dimen.d56;
        public static final int d57 = com.tencent.qqlive.modules.svpplayer.R.dimen.d57;
        public static final int d58 = com.tencent.qqlive.modules.svpplayer.R.dimen.d58;
        public static final int d59 = com.tencent.qqlive.modules.svpplayer.R.dimen.d59;
        public static final int d60 = com.tencent.qqlive.modules.svpplayer.R.dimen.d60;

        public static final int d61 = com.tencent.qqlive.modules.svpplayer.R.dimen.d61;
        public static final int d62 = com.tencent.qqlive.modules.svpplayer.R.dimen.d62;

        public static final int d63 = com.tencent.qqlive.modules.svpplayer.R.dimen.d63;
        public static final int d64 = com.tencent.qqlive.modules.svpplayer.R.dimen.d64;
        public static final int d65 = com.tencent.qqlive.modules.svpplayer.R.dimen.d65;
        public static final int d656 = com.tencent.qqlive.modules.svpplayer.R.dimen.d656;
        public static final int d66 = com.tencent.qqlive.modules.svpplayer.R.dimen.d66;
        public static final int d68 = com.tencent.qqlive.modules.svpplayer.R.dimen.d68;
        public static final int d76 = com.tencent.qqlive.modules.svpplayer.R.dimen.d76;
        public static final int d80 = com.tencent.qqlive.modules.svpplayer.R.dimen.d80;
        public static final int d85 = com.tencent.qqlive.modules.svpplayer.R.dimen.d85;
        public static final int d94 = com.tencent.qqlive.modules.svpplayer.R.dimen.d94;
        public static final int d98 = com.tencent.qqlive.modules.svpplayer.R.dimen.d98;
        public static final int h10 = com.tencent.qqlive.modules.svpplayer.R.dimen.h10;
        public static final int h112 = com.tencent.qqlive.modules.svpplayer.R.dimen.h112;
        public static final int h12 = com.tencent.qqlive.modules.svpplayer.R.dimen.h12;
        public static final int h120 = com.tencent.qqlive.modules.svpplayer.R.dimen.h120;
        public static final int h14 = com.tencent.qqlive.modules.svpplayer.R.dimen.h14;
        public static final int h16 = com.tencent.qqlive.modules.svpplayer.R.dimen.h16;
        public static final int h18 = com.tencent.qqlive.modules.svpplayer.R.dimen.h18;
        public static final int h20 = com.tencent.qqlive.modules.svpplayer.R.dimen.h20;
        public static final int h24 = com.tencent.qqlive.modules.svpplayer.R.dimen.h24;
        public static final int h25 = com.tencent.qqlive.modules.svpplayer.R.dimen.h25;
        public static final int h26 = com.tencent.qqlive.modules.svpplayer.R.dimen.h26;
        public static final int h30 = com.tencent.qqlive.modules.svpplayer.R.dimen.h30;
        public static final int h32 = com.tencent.qqlive.modules.svpplayer.R.dimen.h32;
        public static final int h36 = com.tencent.qqlive.modules.svpplayer.R.dimen.h36;
        public static final int h38 = com.tencent.qqlive.modules.svpplayer.R.dimen.h38;
        public static final int h40 = com.tencent.qqlive.modules.svpplayer.R.dimen.h40;
        public static final int h48 = com.tencent.qqlive.modules.svpplayer.R.dimen.h48;
        public static final int h50 = com.tencent.qqlive.modules.svpplayer.R.dimen.h50;
        public static final int h56 = com.tencent.qqlive.modules.svpplayer.R.dimen.h56;
        public static final int h60 = com.tencent.qqlive.modules.svpplayer.R.dimen.h60;
        public static final int h64 = com.tencent.qqlive.modules.svpplayer.R.dimen.h64;
        public static final int h66 = com.tencent.qqlive.modules.svpplayer.R.dimen.h66;
        public static final int h70 = com.tencent.qqlive.modules.svpplayer.R.dimen.h70;
        public static final int h72 = com.tencent.qqlive.modules.svpplayer.R.dimen.h72;
        public static final int h74 = com.tencent.qqlive.modules.svpplayer.R.dimen.h74;
        public static final int h8 = com.tencent.qqlive.modules.svpplayer.R.dimen.h8;
        public static final int h80 = com.tencent.qqlive.modules.svpplayer.R.dimen.h80;
        public static final int h88 = com.tencent.qqlive.modules.svpplayer.R.dimen.h88;
        public static final int h96 = com.tencent.qqlive.modules.svpplayer.R.dimen.h96;
        /**
         * 10 负值
         * <br \></br>
         * 10 negative
         */
        public static final int minusw10 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw10;
        /**
         * 12 负值
         * <br \></br>
         * 12 negative
         */
        public static final int minusw12 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw12;
        /**
         * 14 负值
         * <br \></br>
         * 14 negative
         */
        public static final int minusw14 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw14;
        /**
         * 16 负值
         * <br \></br>
         * 16 negative
         */
        public static final int minusw16 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw16;
        /**
         * 6 负值
         * <br \></br>
         * 6 negative
         */
        public static final int minusw6 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw6;
        /**
         * 8 负值
         * <br \></br>
         * 8 negative
         */
        public static final int minusw8 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw8;
        public static final int t32 = com.tencent.qqlive.modules.svpplayer.R.dimen.t32;
        public static final int t34 = com.tencent.qqlive.modules.svpplayer.R.dimen.t34;
        /**
         * 标题栏定义：高度
         * <br \></br>
         * Definition of Title Bar: Height
         */
        public static final int title_bar_height = com.tencent.qqlive.modules.svpplayer.R.dimen.title_bar_height;
        public static final int w10 = com.tencent.qqlive.modules.svpplayer.R.dimen.w10;
        public static final int w12 = com.tencent.qqlive.modules.svpplayer.R.dimen.w12;
        public static final int w124 = com.tencent.qqlive.modules.svpplayer.R.dimen.w124;
        public static final int w14 = com.tencent.qqlive.modules.svpplayer.R.dimen.w14;
        public static final int w16 = com.tencent.qqlive.modules.svpplayer.R.dimen.w16;
        public static final int w164 = com.tencent.qqlive.modules.svpplayer.R.dimen.w164;
        public static final int w170 = com.tencent.qqlive.modules.svpplayer.R.dimen.w170;
        public static final int w18 = com.tencent.qqlive.modules.svpplayer.R.dimen.w18;
        public static final int w20 = com.tencent.qqlive.modules.svpplayer.R.dimen.w20;
        public static final int w22 = com.tencent.qqlive.modules.svpplayer.R.dimen.w22;
        public static final int w24 = com.tencent.qqlive.modules.svpplayer.R.dimen.w24;
        public static final int w30 = com.tencent.qqlive.modules.svpplayer.R.dimen.w30;
        public static final int w32 = com.tencent.qqlive.modules.svpplayer.R.dimen.w32;
        public static final int w36 = com.tencent.qqlive.modules.svpplayer.R.dimen.w36;
        public static final int w4 = com.tencent.qqlive.modules.svpplayer.R.dimen.w4;
        public static final int w40 = com.tencent.qqlive.modules.svpplayer.R.dimen.w40;
        public static final int w48 = com.tencent.qqlive.modules.svpplayer.R.dimen.w48;
        public static final int w56 = com.tencent.qqlive.modules.svpplayer.R.dimen.w56;
        public static final int w6 = com.tencent.qqlive.modules.svpplayer.R.dimen.w6;
        public static final int w62 = com.tencent.qqlive.modules.svpplayer.R.dimen.w62;
        public static final int w64 = com.tencent.qqlive.modules.svpplayer.R.dimen.w64;
        public static final int w72 = com.tencent.qqlive.modules.svpplayer.R.dimen.w72;
        public static final int w78 = com.tencent.qqlive.modules.svpplayer.R.dimen.w78;
        public static final int w8 = com.tencent.qqlive.modules.svpplayer.R.dimen.w8;
        public static final int w80 = com.tencent.qqlive.modules.svpplayer.R.dimen.w80;
        public static final int w94 = com.tencent.qqlive.modules.svpplayer.R.dimen.w94;
        public static final int app_login_layout_height = com.tencent.qqlive.modules.svpplayer.R.dimen.app_login_layout_height;

        public static final int d0105 = com.tencent.qqlive.modules.svpplayer.R.dimen.d0105;

        public static final int d01 = com.tencent.qqlive.modules.svpplayer.R.dimen.d01;

        public static final int d02 = com.tencent.qqlive.modules.svpplayer.R.dimen.d02;

        public static final int d03 = com.tencent.qqlive.modules.svpplayer.R.dimen.d03;

        public static final int d110 = com.tencent.qqlive.modules.svpplayer.R.dimen.d110;

        public static final int d111 = com.tencent.qqlive.modules.svpplayer.R.dimen.d111;

        public static final int d47 = com.tencent.qqlive.modules.svpplayer.R.dimen.d47;
    }


    /**
     * 描述了从 svpplayer 模块中借用的图片相关常量
     * <br \></br>
     * Describes the drawable constants borrowed from the svpplayer module
     */
    public static final class drawable {

        public static final int icon32_arrowback_2x = com.tencent.qqlive.modules.svpplayer.R.drawable.icon32_arrowback_2x;
        /**
         * 中心控件图标背景
         * <br \></br>
         * Center Control Icon Background
         */
        public static final int lw_player_center_icon_bg = com.tencent.qqlive.modules.svpplayer.R.drawable.lw_player_center_icon_bg;
        public static final int qmt_lock_seekbar_process_thumb = com.tencent.qqlive.modules.svpplayer.R.drawable.qmt_lock_seekbar_process_thumb;
        public static final int qmt_lock_seekbar_thumb_pressed = com.tencent.qqlive.modules.svpplayer.R.drawable.qmt_lock_seekbar_thumb_pressed;
        public static final int player_mask_bottom2 = com.tencent.qqlive.modules.svpplayer.R.drawable.player_mask_bottom2;
        public static final int player_mask_top = com.tencent.qqlive.modules.svpplayer.R.drawable.player_mask_top;

        /**
         * 中心控件播放按钮
         * <br \></br>
         * Center Control Play Button
         */
        public static final int player_ctrl_icon_play = com.tencent.qqlive.modules.svpplayer.R.drawable.player_ctrl_icon_play;
        public static final int player_ctrl_icon_pause = com.tencent.qqlive.modules.svpplayer.R.drawable.player_ctrl_icon_pause;

        /**
         * hdr plus 鲜艳 开
         * <br \></br>
         * On vivid HDR
         */
        public static final int player_ctrl_top_hdr_plus_on = com.tencent.qqlive.modules.svpplayer.R.drawable.player_ctrl_top_hdr_plus_on;

        /**
         * hdr plus 鲜艳 关
         * <br \></br>
         * Turn off vivid HDR
         */
        public static final int player_ctrl_top_hdr_plus_off = com.tencent.qqlive.modules.svpplayer.R.drawable.player_ctrl_top_hdr_plus_off;

        /**
         * hdr plus 鲜艳 禁用
         * <br \></br>
         * Disable Vivid HDR
         */
        public static final int player_ctrl_top_hdr_plus_disable = com.tencent.qqlive.modules.svpplayer.R.drawable.player_ctrl_top_hdr_plus_disable;

        /**
         * 大图播放请求权限 弹框
         * <br \></br>
         * Large picture playback requests permissions bomb frame
         */
        public static final int bg_account_exception_btn = com.tencent.qqlive.modules.svpplayer.R.drawable.bg_account_exception_btn;

        /**
         * 短视频评论 按钮背景
         * <br \></br>
         *
         */
        public static final int rectangle_black_bg = com.tencent.qqlive.modules.svpplayer.R.drawable.rectangle_black_bg;
        public static final int player_icon_screen_shot = com.tencent.qqlive.modules.svpplayer.R.drawable.player_icon_screen_shot;
        public static final int player_icon_screen_shot_disable = com.tencent.qqlive.modules.svpplayer.R.drawable.player_icon_screen_shot_disable;
        public static final int seekbar_style_drawable = com.tencent.qqlive.modules.svpplayer.R.drawable.seekbar_style_drawable;
        public static final int vod_more_bottom_selected_line = com.tencent.qqlive.modules.svpplayer.R.drawable.vod_more_bottom_selected_line;
        public static final int vod_more_operate_bottom_circle_point = com.tencent.qqlive.modules.svpplayer.R.drawable.vod_more_operate_bottom_circle_point;

        /**
         * 只看他弹幕设置项下面遮罩 切换背景
         * <br \></br>
         * Overlay the background only with the barrage setting item
         */
        public static final int only_see_he_selected_line_img = com.tencent.qqlive.modules.svpplayer.R.drawable.only_see_he_selected_line_img;
        public static final int transparent = com.tencent.qqlive.modules.svpplayer.R.drawable.transparent;
        public static final int skin_share_icon_bg2 = com.tencent.qqlive.modules.svpplayer.R.drawable.skin_share_icon_bg2;
        public static final int share_dialog_ling_background = com.tencent.qqlive.modules.svpplayer.R.drawable.share_dialog_ling_background;

        // qmt 锁屏
        public static final int unlock_01 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_01;
        public static final int unlock_02 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_02;
        public static final int unlock_03 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_03;
        public static final int unlock_04 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_04;
        public static final int unlock_05 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_05;
        public static final int unlock_06 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_06;
        public static final int unlock_07 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_07;
        public static final int unlock_08 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_08;
        public static final int unlock_09 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_09;
        public static final int unlock_10 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_10;
        public static final int unlock_11 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_11;
        public static final int unlock_12 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_12;
        public static final int unlock_13 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_13;
        public static final int unlock_14 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_14;
        public static final int unlock_15 = com.tencent.qqlive.modules.svpplayer.R.drawable.unlock_15;

        public static final int qmt_player_surface_lock = com.tencent.qqlive.modules.svpplayer.R.drawable.qmt_player_surface_lock;
        public static final int qmt_player_surface_unlock = com.tencent.qqlive.modules.svpplayer.R.drawable.qmt_player_surface_unlock;

        public static final int qqlive_toast_bg = com.tencent.qqlive.modules.svpplayer.R.drawable.qqlive_toast_bg;

        public static final int ic_player_controller_bg_new = com.tencent.qqlive.modules.svpplayer.R.drawable.ic_player_controller_bg_new;
    }

    /**
     * 描述了从 svpplayer 模块中借用的ID
     * <br \></br>
     * Describes the ID borrowed from the svpplayer module
     */
    public static final class id {

        /**
         * 相对于容器居中
         * <br \></br>
         * Center relative to the container
         */
        public static final int center = com.tencent.qqlive.modules.svpplayer.R.id.center;

        /**
         * 相对于容器居左
         * <br \></br>
         * Relative to the left of the container
         */
        public static final int left = com.tencent.qqlive.modules.svpplayer.R.id.left;

        /**
         * 相对于容器居右
         * <br \></br>
         * Relative to the right of the container
         */
        public static final int right = com.tencent.qqlive.modules.svpplayer.R.id.right;

        public static final int middle = com.tencent.qqlive.modules.svpplayer.R.id.middle;

        /**
         * 由底部到顶部，主轴是垂直轴
         * <br \></br>
         * From bottom to top, the main axis is the vertical axis
         */
        public static final int column_reverse = com.tencent.qqlive.modules.svpplayer.R.id.column_reverse;

        /**
         * 由顶部到底部，主轴是垂直轴
         * <br \></br>
         * From top to bottom, the main axis is the vertical axis
         */
        public static final int column = com.tencent.qqlive.modules.svpplayer.R.id.column;

        /**
         * 由左到右，主轴是水平轴
         * <br \></br>
         * From left to right, the main axis is the horizontal axis
         */
        public static final int row = com.tencent.qqlive.modules.svpplayer.R.id.row;

        /**
         * 换行，交叉轴方向相反
         * <br \></br>
         * Wraps lines, with the cross axis reversed
         */
        public static final int wrap_reverse = com.tencent.qqlive.modules.svpplayer.R.id.wrap_reverse;

        /**
         * 不换行
         * <br \></br>
         * Do not wrap the line
         */
        public static final int nowrap = com.tencent.qqlive.modules.svpplayer.R.id.nowrap;

        /**
         * 水平方向从左向右以及垂直方向从上向下
         * <br \></br>
         * The horizontal direction is from left to right and the vertical direction is from top to bottom
         */
        public static final int wrap = com.tencent.qqlive.modules.svpplayer.R.id.wrap;

        /**
         * 子元素将采用各自 layout 文件中设置的属性值，如果都没有设置，默认为 flex_start
         * <br \></br>
         * The sub-elements will adopt the attribute values set in their respective layout files, and the default is flex_start if none of them are set
         */
        public static final int auto = com.tencent.qqlive.modules.svpplayer.R.id.auto;

        /**
         * 所有子元素靠近头部排列
         * <br \></br>
         * All child elements are arranged close to the head
         */
        public static final int flex_start = com.tencent.qqlive.modules.svpplayer.R.id.flex_start;

        /**
         * 所有子元素靠近尾部排列
         * <br \></br>
         * All child elements are arranged close to the tail
         */
        public static final int flex_end = com.tencent.qqlive.modules.svpplayer.R.id.flex_end;

        /**
         * 所有子元素基于文本基线对齐
         * <br \></br>
         * All child elements are aligned text baseline
         */
        public static final int baseline = com.tencent.qqlive.modules.svpplayer.R.id.baseline;

        /**
         * 所有子元素如果没有设置固定的尺寸，则采用填充整个轴心（尽力填充满）
         * <br \></br>
         * If all child elements are not set to a fixed size, fill the entire axis (fill as much as possible)
         */
        public static final int stretch = com.tencent.qqlive.modules.svpplayer.R.id.stretch;


        /**
         * 所有子元素均匀对齐，并且排列在相邻元素中间
         * <br \></br>
         * All child elements are evenly aligned and arranged in the middle of adjacent elements
         */
        public static final int space_between = com.tencent.qqlive.modules.svpplayer.R.id.space_between;

        /**
         * 所有子元素均匀对齐，并且每个元素前后都有相同大小的空间
         * <br \></br>
         * All child elements are evenly aligned, and each element has the same amount of space before and after
         */
        public static final int space_around = com.tencent.qqlive.modules.svpplayer.R.id.space_around;

        public static final int content_text = com.tencent.qqlive.modules.svpplayer.R.id.content_text;
        /**
         * 加载区域
         * <br \></br>
         * Loading Area
         */
        public static final int tipsmanager_loading_layout = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_loading_layout;

        /**
         * 加载进度
         * <br \></br>
         * Loading progress
         */
        public static final int tipsmanager_loading_progress = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_loading_progress;

        /**
         * 加载文本
         * <br \></br>
         * Load Text
         */
        public static final int tipsmanager_loading_loading_text = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_loading_loading_text;
        /**
         * 加载速度文本
         * <br \></br>
         * Loading speed text
         */
        public static final int tipsmanager_loading_speed_text = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_loading_speed_text;

        /**
         * 视频异常提示
         * <br \></br>
         * Video abnormal tips
         */
        public static final int tipsmanager_tips_error = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_tips_error;

        /**
         * 视频异常提示文字
         * <br \></br>
         * Video Exception Tip Text
         */
        public static final int tipsmanager_error_reason = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_error_reason;

        /**
         * 视频异常提示按钮
         * <br \></br>
         * Video abnormal prompt button
         */
        public static final int tipsmanager_tips_error_button = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_tips_error_button;

        public static final int tipsmanager_loading_top_view = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_loading_top_view;

        /**
         * 视频异常提示区域
         * <br \></br>
         * Video error area
         */
        public static final int tipsmanager_error_layout = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_error_layout;

        /**
         * 开播失败点击重试
         * <br \></br>
         * Click to retry after a playback failure
         */
        public static final int tipsmanager_tips_error_retry_button = com.tencent.qqlive.modules.svpplayer.R.id.tipsmanager_tips_error_retry_button;

        public static final int row_reverse = com.tencent.qqlive.modules.svpplayer.R.id.row_reverse;

        /**
         * 容器
         * <br \></br>
         * Container
         */
        public static final int player_view = com.tencent.qqlive.modules.svpplayer.R.id.player_view;
        /**
         * 唯一标识符
         * <br \></br>
         * Unique ID
         */
        public static final int vmt_view_identifier = com.tencent.qqlive.modules.svpplayer.R.id.vmt_view_identifier;


        public static final int statusbarutil_translucent_view = com.tencent.qqlive.modules.svpplayer.R.id.statusbarutil_translucent_view;
        public static final int statusbarutil_fake_status_bar_view = com.tencent.qqlive.modules.svpplayer.R.id.statusbarutil_fake_status_bar_view;

        public static final int qmt_lock_icon = com.tencent.qqlive.modules.svpplayer.R.id.qmt_lock_icon;
        public static final int qmt_lock_screen_process_bar = com.tencent.qqlive.modules.svpplayer.R.id.qmt_lock_screen_process_bar;
        public static final int seek_bar = com.tencent.qqlive.modules.svpplayer.R.id.seek_bar;
        public static final int qmt_screen_shot_icon = com.tencent.qqlive.modules.svpplayer.R.id.qmt_screen_shot_icon;
        public static final int progress_bar = com.tencent.qqlive.modules.svpplayer.R.id.progress_bar;


        public static final int plugin_screen_shot_icon = com.tencent.qqlive.modules.svpplayer.R.id.plugin_screen_shot_icon;
        public static final int plugin_video_shot_icon = com.tencent.qqlive.modules.svpplayer.R.id.plugin_video_shot_icon;
        public static final int plugin_praise_icon = com.tencent.qqlive.modules.svpplayer.R.id.plugin_praise_icon;
        public static final int plugin_lock_icon = com.tencent.qqlive.modules.svpplayer.R.id.plugin_lock_icon;
        public static final int plugin_center_right_drumstick = com.tencent.qqlive.modules.svpplayer.R.id.plugin_center_right_drumstick;
        public static final int plugin_center_right_slide = com.tencent.qqlive.modules.svpplayer.R.id.plugin_center_right_slide;


        public static final int player_screen_lock_icon = com.tencent.qqlive.modules.svpplayer.R.id.player_screen_lock_icon;
        public static final int player_screen_lock_bottom = com.tencent.qqlive.modules.svpplayer.R.id.player_screen_lock_bottom;

        public static final int operate_icon = com.tencent.qqlive.modules.svpplayer.R.id.operate_icon;
        public static final int operate_text = com.tencent.qqlive.modules.svpplayer.R.id.operate_text;
    }

    /**
     * 描述了从 svpplayer 模块中借用的layout
     * <br \></br>
     * Describes the layout borrowed from the svpplayer module
     */
    public static final class layout {

        /**
         * 加载布局
         * <br \></br>
         * Loading Layout
         */
        public static final int tipsmanager_loading = com.tencent.qqlive.modules.svpplayer.R.layout.tipsmanager_loading;

        /**
         * Toast布局
         * <br \></br>
         * Toast Layout
         */
        public static final int tipsmanager_toast = com.tencent.qqlive.modules.svpplayer.R.layout.tipsmanager_toast;

        /**
         * 视频异常提示布局
         * <br \></br>
         * Video error layout
         */
        public static final int tipsmanager_error = com.tencent.qqlive.modules.svpplayer.R.layout.tipsmanager_error;


        public static final int qmt_player_lock_screen_layout_container = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_player_lock_screen_layout_container;
        public static final int qmt_component_processbar = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_component_processbar;
        public static final int qmt_component_lock_icon = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_component_lock_icon;
        public static final int qmt_plugin_capture_animation = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_plugin_capture_animation;
        public static final int qmt_plugin_screen_shot_icon = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_plugin_screen_shot_icon;
        public static final int qmt_plugin_center_container = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_plugin_center_container;


        public static final int qmt_operate_button = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_operate_button;
        public static final int qmt_component_morepanel_operateicon = com.tencent.qqlive.modules.svpplayer.R.layout.qmt_component_morepanel_operateicon;

    }

    /**
     * 文字
     * <br \></br>
     * Strings
     */
    public static final class string {


        public static final int definition_4k = com.tencent.qqlive.modules.svpplayer.R.string.definition_4k;


        public static final int definition_8k = com.tencent.qqlive.modules.svpplayer.R.string.definition_8k;

        /**
         * 音频 - 完整版
         * <br \></br>
         * Audio - Full Version
         */
        public static final int definition_audio = com.tencent.qqlive.modules.svpplayer.R.string.definition_audio;

        /**
         * 音频 - 缩写
         * <br \></br>
         * Audio - Shorthand
         */
        public static final int definition_audio_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_audio_abbr;

        /**
         * 清晰度类型： 蓝光 - 完整版
         * <br \></br>
         * Sharpness type: Blu-ray - full version
         */
        public static final int definition_bd = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd;

        /**
         * 清晰度类型： 蓝光  10M  - 完整版 （bd 带 10M 的清晰度文案跟 bd 不同，只能单独写）
         * <br \></br>
         * The sharpness type: Blu-ray 10M - full version (bd with 10M of sharpness copy is different from bd, only can be written separately)
         */
        public static final int definition_bd_10m = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd_10m;

        /**
         * 清晰度类型： 蓝光 - 简写
         * <br \><br \></br>
         * Sharpness type: Blu-ray - Shorthand
         */
        public static final int definition_bd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd_abbr;

        /**
         * 杜比音频 - 缩写
         * <br \><br \></br>
         * Dolby Audio - Shorthand
         */

        public static final int definition_dolby_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_dolby_abbr;

        /**
         * 清晰度类型： 高清 - 完整版
         * <br \><br \></br>
         * Sharpness type: High Definition - full version
         */
        public static final int definition_hd = com.tencent.qqlive.modules.svpplayer.R.string.definition_hd;

        /**
         * 清晰度类型： 高清 - 简写
         * <br \><br \></br>
         * the sharpness type: High Definition - Shorthand
         */
        public static final int definition_hd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hd_abbr;


        /**
         * 清晰度类型：HDR - 完整版
         * <br \><br \></br>
         * Sharpness type: HDR - full version
         */
        public static final int definition_hdr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr;

        /**
         * 清晰度类型：HDR - 简写
         * <br \></br>
         * Sharpness type: HDR - Shorthand
         */
        public static final int definition_hdr_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr_abbr;

        /**
         * 清晰度类型： 流畅 - 完整版
         * <br \><br \></br>
         * Sharpness type: Fluency - Full version
         */
        public static final int definition_msd = com.tencent.qqlive.modules.svpplayer.R.string.definition_msd;

        /**
         * 清晰度类型： 流畅 - 简写
         * <br \><br \></br>
         * Sharpness type: Fluency - Shorthand
         */
        public static final int definition_msd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_msd_abbr;


        /**
         * “清晰度类型：HDR Plus - 缩写，
         * <br \></br>
         * "Sharpness Type: HDR Plus - Abbreviation,"
         */
        public static final int definition_hdr_plus_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr_plus_abbr;

        /**
         * '清晰度类型： 标清 - 完整版
         * <br \></br>
         * "Sharpness Type: Standard Definition - Full Edition
         */
        public static final int definition_sd = com.tencent.qqlive.modules.svpplayer.R.string.definition_sd;

        /**
         * 清晰度类型： 标清 - 简写
         * <br \></br>
         * Sharpness Type: Standard Definition - Shorthand
         */
        public static final int definition_sd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_sd_abbr;


        /**
         * 清晰度类型： 超清 - 完整版
         * <br \></br>
         * Sharpness Type: Super HD - Full Edition
         */
        public static final int definition_shd = com.tencent.qqlive.modules.svpplayer.R.string.definition_shd;

        /**
         * 清晰度类型： 超清 - 简写
         * <br \></br>
         * Sharpness Type: Super HD - Shorthand
         */
        public static final int definition_shd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_shd_abbr;


        /**
         *“视频加载中”
         * <br \></br>
         * 'Video is loading'
         */
        public static final int video_is_loading = com.tencent.qqlive.modules.svpplayer.R.string.video_is_loading;
        public static final int no_network_can_use = com.tencent.qqlive.modules.svpplayer.R.string.no_network_can_use;

        public static final int go_setting = com.tencent.qqlive.modules.svpplayer.R.string.go_setting;
        /**
         * '加载视频中'
         * <br \></br>
         * 'Video Load'
         */
        public static final int loading_video = com.tencent.qqlive.modules.svpplayer.R.string.loading_video;


        public static final int app_name = com.tencent.qqlive.modules.svpplayer.R.string.app_name;

        public static final int lock_screen = com.tencent.qqlive.modules.svpplayer.R.string.lock_screen;
        public static final int player_screen_shot_fail = com.tencent.qqlive.modules.svpplayer.R.string.player_screen_shot_fail;


        public static final int screen_shot_error_tips = com.tencent.qqlive.modules.svpplayer.R.string.screen_shot_error_tips;
        public static final int screen_shot_storage_permission_tips = com.tencent.qqlive.modules.svpplayer.R.string.screen_shot_storage_permission_tips;
        public static final int screen_shot_save_photo_tips = com.tencent.qqlive.modules.svpplayer.R.string.screen_shot_save_photo_tips;
        public static final int cancel = com.tencent.qqlive.modules.svpplayer.R.string.cancel;

        public static final int copyright_screen_shot_disable = com.tencent.qqlive.modules.svpplayer.R.string.copyright_screen_shot_disable;
        public static final int dolby_screen_shot_disable = com.tencent.qqlive.modules.svpplayer.R.string.dolby_screen_shot_disable;
        public static final int live_hdr_plus_screen_shot_disable = com.tencent.qqlive.modules.svpplayer.R.string.live_hdr_plus_screen_shot_disable;
        public static final int control_btn_play_speed = com.tencent.qqlive.modules.svpplayer.R.string.control_btn_play_speed;

        public static final int speed_play_3x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_3x;
        public static final int speed_play_2x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_2x;
        public static final int speed_play_1_5x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_1_5x;
        public static final int speed_play_1_2_5x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_1_2_5x;
        public static final int speed_play_1x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_1x;
        public static final int speed_play_0p75x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_0p75x;
        public static final int speed_play_0p5x = com.tencent.qqlive.modules.svpplayer.R.string.speed_play_0p5x;

        public static final int save_to_album = com.tencent.qqlive.modules.svpplayer.R.string.save_to_album;
        public static final int screen_shoting_please_wait = com.tencent.qqlive.modules.svpplayer.R.string.screen_shoting_please_wait;
        public static final int hdr_plus_audio_disable = com.tencent.qqlive.modules.svpplayer.R.string.hdr_plus_audio_disable;

        /**
         * 保存图片失败
         * <br \></br>
         * Save image failed
         */
        public static final int photo_preview_save_error = com.tencent.qqlive.modules.svpplayer.R.string.photo_preview_save_error;

        /**
         * 保存图片成功
         * <br \></br>
         * Saving Pictures Successfully
         */
        public static final int photo_preview_save_success = com.tencent.qqlive.modules.svpplayer.R.string.photo_preview_save_success;

        /**
         * 不保存
         * <br \></br>
         * Do not save
         */
        public static final int not_save = com.tencent.qqlive.modules.svpplayer.R.string.not_save;

        /**
         * 请求权限
         * <br \></br>
         * The request permissions
         */
        public static final int request_permission = com.tencent.qqlive.modules.svpplayer.R.string.request_permission;

        public static final int last_watch_position = com.tencent.qqlive.modules.svpplayer.R.string.last_watch_position;
        public static final int last_watch_position_withhour = com.tencent.qqlive.modules.svpplayer.R.string.last_watch_position_withhour;
        public static final int last_watch_position_second = com.tencent.qqlive.modules.svpplayer.R.string.last_watch_position_second;
    }

    /**
     * 描述了从 svpplayer 模块中借用的样式
     * <br \></br>
     * Described style borrowed from the svpplayer module
     */
    public static final class style {

        public static final int player_fullscreen_seekbar = com.tencent.qqlive.modules.svpplayer.R.style.player_fullscreen_seekbar;

        /**
         * 字体白色，带阴影
         * <br \></br>
         * White font with shadow
         */
        public static final int icon48 = com.tencent.qqlive.modules.svpplayer.R.style.icon48;

        /**
         * 字体白色，带阴影
         * <br \></br>
         * White font with shadow
         */
        public static final int icon49 = com.tencent.qqlive.modules.svpplayer.R.style.icon49;

        /**
         * icon112
         * <br \></br>
         */
        public static final int icon112 = com.tencent.qqlive.modules.svpplayer.R.style.icon112;

        public static final int t24 = com.tencent.qqlive.modules.svpplayer.R.style.t24;

        public static final int t26 = com.tencent.qqlive.modules.svpplayer.R.style.t26;

        public static final int t29 = com.tencent.qqlive.modules.svpplayer.R.style.t29;


        public static final int playerTextShadow = com.tencent.qqlive.modules.svpplayer.R.style.playerTextShadow;
        public static final int qmt_TransparentDialog = com.tencent.qqlive.modules.svpplayer.R.style.qmt_TransparentDialog;


        public static final int icon50 = com.tencent.qqlive.modules.svpplayer.R.style.icon50;
        public static final int kicon40 = com.tencent.qqlive.modules.svpplayer.R.style.kicon40;
        public static final int t30 = com.tencent.qqlive.modules.svpplayer.R.style.t30;
    }

    /**
     * 描述了 FlexboxLayout 使用的 styleable
     * <br \></br>
     * Describes the styleables used by FlexboxLayout
     */
    public static final class styleable {

        /**
         * 将名称为 dividerDrawable 的属性设置给 FlexboxLayout，用于同时作用于水平和垂直方向的分割线
         * <br \></br>
         * Sets the attribute named dividerDrawable to FlexboxLayout for dividing lines that act on both horizontal and vertical directions
         */
        public static final int FlexboxLayout_dividerDrawable = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_dividerDrawable;

        /**
         * 将名称为 dividerDrawableHorizontal 的属性设置给 FlexboxLayout，用于作用于水平方向的分割线
         * <br \></br>
         * Sets the attribute named dividerDrawableHorizontal to FlexboxLayout for a dividing line that acts on the horizontal direction
         */
        public static final int FlexboxLayout_dividerDrawableHorizontal = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_dividerDrawableHorizontal;

        /**
         * 将名称为 dividerDrawableVertical 的属性设置给 FlexboxLayout，用于作用于垂直方向的分割线
         * <br \></br>
         * Sets the attribute named dividerDrawableVertical to FlexboxLayout for separators in the vertical direction
         */
        public static final int FlexboxLayout_dividerDrawableVertical = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_dividerDrawableVertical;

        /**
         * 将名称为 showDivider 的属性设置给 FlexboxLayout，用于同时作用于水平和垂直方向的分割线
         * <br \></br>
         * Sets the attribute named showDivider to FlexboxLayout for dividing lines that act on both horizontal and vertical directions
         */
        public static final int FlexboxLayout_showDivider = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_showDivider;

        /**
         * 将名称为 showDividerHorizontal 的属性设置给 FlexboxLayout，用于作用于水平方向的分割线
         * <br \></br>
         * Sets the attribute named showDividerHorizontal to FlexboxLayout for a dividing line that acts on the horizontal direction
         */
        public static final int FlexboxLayout_showDividerHorizontal = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_showDividerHorizontal;

        /**
         * 将名称为 showDividerVertical 的属性设置给 FlexboxLayout，用于作用于垂直方向的分割线
         * <br \></br>
         * Sets the attribute named showDividerVertical to FlexboxLayout for dividing lines in the vertical direction
         */
        public static final int FlexboxLayout_showDividerVertical = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_showDividerVertical;

        /**
         * 将名称为 flexDirection 的属性设置给 FlexboxLayout，用于表明大容器的子元素们的主轴（可能是水平轴，也可以是垂直轴）
         * <br \></br>
         * The property named flexDirection is set to FlexboxLayout to indicate the main axis of the child elements of the large container (may be horizontal or vertical axis)
         */
        public static final int FlexboxLayout_flexDirection = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_flexDirection;

        /**
         * 将名称为 flexWrap 的属性设置给 FlexboxLayout，用于表明大容器的子元素是单行，还是可以多行展示
         * <br \></br>
         * Set the property named flexWrap to FlexboxLayout to indicate that the children of the large container are single-line or multi-line
         */
        public static final int FlexboxLayout_flexWrap = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_flexWrap;

        /**
         * 将名称为 alignItems 的属性设置给 FlexboxLayout，用于表明大容器里同属于一行的子元素在交叉轴上如何排列对齐
         * <br \></br>
         * Sets the property named alignItems to FlexboxLayout to indicate how sub-elements in the same row in the large container are arranged and aligned on the cross axis
         */
        public static final int FlexboxLayout_alignItems = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_alignItems;

        /**
         * 将名称为 alignContent 的属性设置给 FlexboxLayout，用于表明在 flex_wrap 多行的情况下，在整个交叉轴上如何排列
         * <br \></br>
         * Set the attribute named alignContent to FlexboxLayout to indicate how to arrange on the whole cross axis in the case of flex_wrap multi-row
         */
        public static final int FlexboxLayout_alignContent = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_alignContent;

        /**
         * 将名称为 justifyContent 的属性设置给 FlexboxLayout，用于表明大容器里的子元素们如何排列对齐
         * <br \></br>
         * Set the property named justifyContent to FlexboxLayout to indicate how the children of the large container are arranged and aligned
         */
        public static final int FlexboxLayout_justifyContent = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_justifyContent;

        /**
         * 将名称为 layout_alignSelf 的 child 属性设置给 FlexboxLayout_Layout，用于表明大容器中的某个子元素在交叉轴上如何排列对齐
         * <br \></br>
         * Set the child property named layout_alignSelf to FlexboxLayout_Layout for indicating how a child in the large container is aligned on the Cross Axis
         */
        public static final int FlexboxLayout_Layout_layout_alignSelf = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_alignSelf;

        /**
         * 将名称为 layout_flexBasisPercent 的 child 属性设置给 FlexboxLayout_Layout，用于表明所有子元素均按照此百分比来分配其伸展空间相对于容器中可伸展空间的一部分
         * <br \></br>
         * Sets the child property named layout_flexBasisPercent to FlexboxLayout_Layout for indicating that all child elements allocate their stretching space relative to the stretchable space in the container according to this percentage
         */
        public static final int FlexboxLayout_Layout_layout_flexBasisPercent = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_flexBasisPercent;

        /**
         * 将名称为 layout_flexGrow 的 child 属性设置给 FlexboxLayout_Layout，用于表明当大容器中存在额外空间时，定义大容器中的某个子元素应该占用的空间
         * <br \></br>
         * Set the child property named layout_flexGrow to FlexboxLayout_Layout, which is used to indicate the space that a sub-element in the large container should occupy when there is additional space in the large container
         */
        public static final int FlexboxLayout_Layout_layout_flexGrow = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_flexGrow;

        /**
         * 将名称为 layout_flexShrink 的 child 属性设置给 FlexboxLayout_Layout，用于定义当大容器中空间不足时，子元素应该缩小的空间
         * <br \></br>
         * Set the child property named layout_flexShrink to FlexboxLayout_Layout for defining the space that the child elements should shrink when there is insufficient space in the large container
         */
        public static final int FlexboxLayout_Layout_layout_flexShrink = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_flexShrink;

        /**
         * 将名称为 layout_maxHeight 的 child 属性设置给 FlexboxLayout_Layout，用于表明给大容器中的某个子元素设置最大高度
         * <br \></br>
         * Set the child property named layout_maxHeight to FlexboxLayout_Layout for indicating that a child in the large container is set to the maximum height
         */
        public static final int FlexboxLayout_Layout_layout_maxHeight = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_maxHeight;

        /**
         * 将名称为 layout_maxWidth 的 child 属性设置给 FlexboxLayout_Layout，用于表明给大容器中的某个子元素设置最大宽度
         * <br \></br>
         * Set the child property named layout_maxWidth to FlexboxLayout_Layout for indicating that a child in the large container is set to the maximum width
         */
        public static final int FlexboxLayout_Layout_layout_maxWidth = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_maxWidth;

        /**
         * 将名称为 layout_minHeight 的 child 属性设置给 FlexboxLayout_Layout，用于表明大容器中的某个子元素对设置最小高度
         * <br \></br>
         * Sets the child property named layout_minHeight to FlexboxLayout_Layout for indicating that a child in the large container has a minimum height pair set
         */
        public static final int FlexboxLayout_Layout_layout_minHeight = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_minHeight;

        /**
         * 将名称为 layout_minWidth 的 child 属性设置给 FlexboxLayout_Layout，用于表明大容器中的某个子元素对设置最小宽度
         * <br \></br>
         * Sets the child property named layout_minWidth to FlexboxLayout_Layout for indicating that a child in the large container has a minimum width set
         */
        public static final int FlexboxLayout_Layout_layout_minWidth = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_minWidth;

        /**
         * 将名称为 layout_order 的 child 属性设置给 FlexboxLayout_Layout，用于表明每个子元素的摆放次序
         * <br \></br>
         * Set the child property named layout_order to FlexboxLayout_Layout for indicating the placement sequence of each child element
         */
        public static final int FlexboxLayout_Layout_layout_order = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_order;

        /**
         * 将名称为 layout_wrapBefore 的 child 属性设置给 FlexboxLayout_Layout，用于表明该子元素强制另起一行展示，前提是：在 FlexboxLayout 的属性 flexWrap 配置为 wrap 的情况下
         * <br \></br>
         * Set the child property named layout_wrapBefore to FlexboxLayout_Layout to indicate that the child is forced to display in a new line, provided that the property flexWrap of FlexboxLayout is configured as wrap
         */
        public static final int FlexboxLayout_Layout_layout_wrapBefore = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout_layout_wrapBefore;

        /**
         * FlexboxLayout 的 flex 子元素 layout 属性
         * <br \></br>
         * FlexboxLayout_Layout flex sub-element layout property
         */
        public static final int[] FlexboxLayout_Layout = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout_Layout;

        /**
         * FlexboxLayout 的 flex layout 属性
         * <br \></br>
         * FlexboxLayout's flex layout property
         */
        public static final int[] FlexboxLayout = com.tencent.qqlive.modules.svpplayer.R.styleable.FlexboxLayout;
    }

    /**
     * 描述了 svpplayer 模块 res/raw 目录下的资源
     * <br \></br>
     * Described resources in the res/raw directory of the svpplayer module
     */
    public static final class raw {

        /**
         * 点播loading动画
         * <br \></br>
         * 点播loading动画
         */
        public static final int loading = com.tencent.qqlive.modules.svpplayer.R.raw.loading;
    }
}
