package com.tencent.qqlive.multimedia.tvkcommon.config;

/** Built-in defaults of the player's views. */
public class PlayerDefaults {
    /** Subtitle text sizes and margins in dp for a 720-px-wide screen, and line lengths in characters. */
    public static class Subtitle {
        public static int fontSizeMain = 18;
        public static int fontSizeSecond = 14;
        public static int fontSizeOther = 16;
        public static int bottomOffsetMain = 30;
        public static int bottomOffsetSecond = 10;
        public static int sideMargin = 20;
        public static int defaultScreenWidth = 720;
        public static int lineLimitMain = 22;
        public static int lineLimitSecond = 40;
        public static int lineLimitThai = 50;
    }
}
