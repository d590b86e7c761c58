package com.tencent.qqlive.modules.vb.vmtplayer;

/**
 * <p>Description: 资源包名是通过项目引入R文件来确定的, 在这里声明项目的R文件
 */
public final class R {
    public static final class color {
        public static final int black_0 = com.tencent.qqlive.modules.svpplayer.R.color.black_0;
        public static final int black = com.tencent.qqlive.modules.svpplayer.R.color.black;

        public static final int black_30 = com.tencent.qqlive.modules.svpplayer.R.color.black_30;
        public static final int black_40 = com.tencent.qqlive.modules.svpplayer.R.color.black_40;
        public static final int black_60 = com.tencent.qqlive.modules.svpplayer.R.color.black_60;
        public static final int cb1 = com.tencent.qqlive.modules.svpplayer.R.color.cb1;
        public static final int color_progress_ready = com.tencent.qqlive.modules.svpplayer.R.color.color_progress_ready;
        public static final int transparent = com.tencent.qqlive.modules.svpplayer.R.color.transparent;

        public static final int white_40 = com.tencent.qqlive.modules.svpplayer.R.color.white_40;
        public static final int white_60 = com.tencent.qqlive.modules.svpplayer.R.color.white_60;

        public static final int player_color_progress_bg = com.tencent.qqlive.modules.svpplayer.R.color.player_color_progress_bg;

        public static final int white  = com.tencent.qqlive.modules.svpplayer.R.color.white;
        public static final int c5 = com.tencent.qqlive.modules.svpplayer.R.color.c5;

        public static final int skin_c1 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c1;
        public static final int skin_c5 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c5;
        public static final int skin_c2 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c2;

        public static final int skin_c8 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c8;
        public static final int skin_c7 = com.tencent.qqlive.modules.svpplayer.R.color.skin_c7;
        public static final int skin_cb = com.tencent.qqlive.modules.svpplayer.R.color.skin_cb;
        public static final int skin_cf1 = com.tencent.qqlive.modules.svpplayer.R.color.skin_cf1;
    }

    public static final class dimen {
        public static final int d01 = com.tencent.qqlive.modules.svpplayer.R.dimen.d01;
        public static final int d02 = com.tencent.qqlive.modules.svpplayer.R.dimen.d02;
        public static final int d03 = com.tencent.qqlive.modules.svpplayer.R.dimen.d03;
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
        public static final int d17 = com.tencent.qqlive.modules.svpplayer.R.dimen.d17;
        public static final int d18 = com.tencent.qqlive.modules.svpplayer.R.dimen.d18;
        public static final int d19 = com.tencent.qqlive.modules.svpplayer.R.dimen.d19;
        public static final int d20 = com.tencent.qqlive.modules.svpplayer.R.dimen.d20;
        public static final int d21 = com.tencent.qqlive.modules.svpplayer.R.dimen.d21;
        public static final int d22 = com.tencent.qqlive.modules.svpplayer.R.dimen.d22;
        public static final int d23 = com.tencent.qqlive.modules.svpplayer.R.dimen.d23;
        public static final int d24 = com.tencent.qqlive.modules.svpplayer.R.dimen.d24;
        public static final int d25 = com.tencent.qqlive.modules.svpplayer.R.dimen.d25;
        public static final int d26 = com.tencent.qqlive.modules.svpplayer.R.dimen.d26;
        public static final int d27 = com.tencent.qqlive.modules.svpplayer.R.dimen.d27;
        public static final int d28 = com.tencent.qqlive.modules.svpplayer.R.dimen.d28;
        public static final int d29 = com.tencent.qqlive.modules.svpplayer.R.dimen.d29;
        public static final int d30 = com.tencent.qqlive.modules.svpplayer.R.dimen.d30;
        public static final int d31 = com.tencent.qqlive.modules.svpplayer.R.dimen.d31;
        public static final int d32 = com.tencent.qqlive.modules.svpplayer.R.dimen.d32;
        public static final int d33 = com.tencent.qqlive.modules.svpplayer.R.dimen.d33;
        public static final int d34 = com.tencent.qqlive.modules.svpplayer.R.dimen.d34;
        public static final int d35 = com.tencent.qqlive.modules.svpplayer.R.dimen.d35;
        public static final int d111 = com.tencent.qqlive.modules.svpplayer.R.dimen.d111;

        public static final int d36 = com.tencent.qqlive.modules.svpplayer.R.dimen.d36;
        public static final int d37 = com.tencent.qqlive.modules.svpplayer.R.dimen.d37;
        public static final int d38 = com.tencent.qqlive.modules.svpplayer.R.dimen.d38;
        public static final int d39 = com.tencent.qqlive.modules.svpplayer.R.dimen.d39;
        public static final int d40 = com.tencent.qqlive.modules.svpplayer.R.dimen.d40;
        public static final int d43 = com.tencent.qqlive.modules.svpplayer.R.dimen.d43;
        public static final int d44 = com.tencent.qqlive.modules.svpplayer.R.dimen.d44;
        public static final int d45 = com.tencent.qqlive.modules.svpplayer.R.dimen.d45;
        public static final int d46 = com.tencent.qqlive.modules.svpplayer.R.dimen.d46;
        public static final int d47 = com.tencent.qqlive.modules.svpplayer.R.dimen.d47;
        public static final int d48 = com.tencent.qqlive.modules.svpplayer.R.dimen.d48;
        public static final int d49 = com.tencent.qqlive.modules.svpplayer.R.dimen.d49;
        public static final int d50 = com.tencent.qqlive.modules.svpplayer.R.dimen.d50;
        public static final int d51 = com.tencent.qqlive.modules.svpplayer.R.dimen.d51;
        public static final int d52 = com.tencent.qqlive.modules.svpplayer.R.dimen.d52;
        public static final int d53 = com.tencent.qqlive.modules.svpplayer.R.dimen.d53;
        public static final int d54 = com.tencent.qqlive.modules.svpplayer.R.dimen.d54;
        public static final int d55 = com.tencent.qqlive.modules.svpplayer.R.dimen.d55;
        public static final int d56 = com.tencent.qqlive.modules.svpplayer.R.dimen.d56;
        public static final int d58 = com.tencent.qqlive.modules.svpplayer.R.dimen.d58;
        public static final int d60 = com.tencent.qqlive.modules.svpplayer.R.dimen.d60;
        public static final int d61 = com.tencent.qqlive.modules.svpplayer.R.dimen.d61;
        public static final int d62 = com.tencent.qqlive.modules.svpplayer.R.dimen.d62;
        public static final int d63 = com.tencent.qqlive.modules.svpplayer.R.dimen.d63;
        public static final int d64 = com.tencent.qqlive.modules.svpplayer.R.dimen.d64;
        public static final int d65 = com.tencent.qqlive.modules.svpplayer.R.dimen.d65;
        public static final int d66 = com.tencent.qqlive.modules.svpplayer.R.dimen.d66;
        public static final int d68 = com.tencent.qqlive.modules.svpplayer.R.dimen.d68;
        public static final int d76 = com.tencent.qqlive.modules.svpplayer.R.dimen.d76;
        public static final int d80 = com.tencent.qqlive.modules.svpplayer.R.dimen.d80;
        public static final int d85 = com.tencent.qqlive.modules.svpplayer.R.dimen.d85;
        public static final int d98 = com.tencent.qqlive.modules.svpplayer.R.dimen.d98;
        public static final int d200 = com.tencent.qqlive.modules.svpplayer.R.dimen.d200;
        public static final int d205 = com.tencent.qqlive.modules.svpplayer.R.dimen.d205;
        public static final int d208 = com.tencent.qqlive.modules.svpplayer.R.dimen.d208;
        public static final int d212 = com.tencent.qqlive.modules.svpplayer.R.dimen.d212;
        public static final int d220 = com.tencent.qqlive.modules.svpplayer.R.dimen.d220;
        public static final int d224 = com.tencent.qqlive.modules.svpplayer.R.dimen.d224;
        public static final int d240 = com.tencent.qqlive.modules.svpplayer.R.dimen.d240;
        public static final int d244 = com.tencent.qqlive.modules.svpplayer.R.dimen.d244;
        public static final int d247 = com.tencent.qqlive.modules.svpplayer.R.dimen.d247;
        public static final int d251 = com.tencent.qqlive.modules.svpplayer.R.dimen.d251;
        public static final int d255 = com.tencent.qqlive.modules.svpplayer.R.dimen.d255;
        public static final int d267 = com.tencent.qqlive.modules.svpplayer.R.dimen.d267;
        public static final int d272 = com.tencent.qqlive.modules.svpplayer.R.dimen.d272;
        public static final int d297 = com.tencent.qqlive.modules.svpplayer.R.dimen.d297;
        public static final int d308 = com.tencent.qqlive.modules.svpplayer.R.dimen.d308;
        public static final int d312 = com.tencent.qqlive.modules.svpplayer.R.dimen.d312;
        public static final int d325 = com.tencent.qqlive.modules.svpplayer.R.dimen.d325;
        public static final int d350 = com.tencent.qqlive.modules.svpplayer.R.dimen.d350;
        public static final int d360 = com.tencent.qqlive.modules.svpplayer.R.dimen.d360;
        public static final int d375 = com.tencent.qqlive.modules.svpplayer.R.dimen.d375;

        public static final int h10 = com.tencent.qqlive.modules.svpplayer.R.dimen.h10;
        public static final int h8 = com.tencent.qqlive.modules.svpplayer.R.dimen.h8;
        public static final int h12 = com.tencent.qqlive.modules.svpplayer.R.dimen.h12;
        public static final int h16 = com.tencent.qqlive.modules.svpplayer.R.dimen.h16;
        public static final int t32 = com.tencent.qqlive.modules.svpplayer.R.dimen.t32;

        public static final int h20 = com.tencent.qqlive.modules.svpplayer.R.dimen.h20;
        public static final int h24 = com.tencent.qqlive.modules.svpplayer.R.dimen.h24;

        public static final int h30 = com.tencent.qqlive.modules.svpplayer.R.dimen.h30;
        public static final int h32 = com.tencent.qqlive.modules.svpplayer.R.dimen.h32;
        public static final int h36 = com.tencent.qqlive.modules.svpplayer.R.dimen.h36;
        public static final int h40 = com.tencent.qqlive.modules.svpplayer.R.dimen.h40;
        public static final int h48 = com.tencent.qqlive.modules.svpplayer.R.dimen.h48;

        public static final int h50 = com.tencent.qqlive.modules.svpplayer.R.dimen.h50;
        public static final int h56 = com.tencent.qqlive.modules.svpplayer.R.dimen.h56;
        public static final int h60 = com.tencent.qqlive.modules.svpplayer.R.dimen.h60;
        public static final int h64 = com.tencent.qqlive.modules.svpplayer.R.dimen.h64;
        public static final int h72 = com.tencent.qqlive.modules.svpplayer.R.dimen.h72;
        public static final int h80 = com.tencent.qqlive.modules.svpplayer.R.dimen.h80;
        public static final int h88 = com.tencent.qqlive.modules.svpplayer.R.dimen.h88;
        public static final int h96 = com.tencent.qqlive.modules.svpplayer.R.dimen.h96;
        public static final int h112 = com.tencent.qqlive.modules.svpplayer.R.dimen.h112;
        public static final int h120 = com.tencent.qqlive.modules.svpplayer.R.dimen.h120;

        public static final int w6 = com.tencent.qqlive.modules.svpplayer.R.dimen.w6;
        public static final int w8 = com.tencent.qqlive.modules.svpplayer.R.dimen.w8;
        public static final int w10 = com.tencent.qqlive.modules.svpplayer.R.dimen.w10;
        public static final int w12 = com.tencent.qqlive.modules.svpplayer.R.dimen.w12;
        public static final int w16 = com.tencent.qqlive.modules.svpplayer.R.dimen.w16;
        public static final int w18 = com.tencent.qqlive.modules.svpplayer.R.dimen.w18;
        public static final int w20 = com.tencent.qqlive.modules.svpplayer.R.dimen.w20;
        public static final int w24 = com.tencent.qqlive.modules.svpplayer.R.dimen.w24;
        public static final int w30 = com.tencent.qqlive.modules.svpplayer.R.dimen.w30;
        public static final int w32 = com.tencent.qqlive.modules.svpplayer.R.dimen.w32;
        public static final int w48 = com.tencent.qqlive.modules.svpplayer.R.dimen.w48;
        public static final int w56 = com.tencent.qqlive.modules.svpplayer.R.dimen.w56;
        public static final int w62 = com.tencent.qqlive.modules.svpplayer.R.dimen.w62;
        public static final int w64 = com.tencent.qqlive.modules.svpplayer.R.dimen.w64;
        public static final int w72 = com.tencent.qqlive.modules.svpplayer.R.dimen.w72;

        public static final int w4 = com.tencent.qqlive.modules.svpplayer.R.dimen.w4;
        public static final int w40 = com.tencent.qqlive.modules.svpplayer.R.dimen.w40;

        public static final int minusw16 = com.tencent.qqlive.modules.svpplayer.R.dimen.minusw16;
        public static final int title_bar_height = com.tencent.qqlive.modules.svpplayer.R.dimen.title_bar_height;
        public static final int app_login_layout_height = com.tencent.qqlive.modules.svpplayer.R.dimen.app_login_layout_height;

        public static final int H6_R = com.tencent.qqlive.modules.svpplayer.R.dimen.H6_R;
        public static final int H5_R = com.tencent.qqlive.modules.svpplayer.R.dimen.H5_R;
        public static final int t34 = com.tencent.qqlive.modules.svpplayer.R.dimen.t34;
    }

    public static final class drawable {

        public static final int transparent = com.tencent.qqlive.modules.svpplayer.R.drawable.transparent;

    }

    public static final class id {
        public static final int player_view = com.tencent.qqlive.modules.svpplayer.R.id.player_view;
        public static final int seek_bar = com.tencent.qqlive.modules.svpplayer.R.id.seek_bar;
        public static final int progress_bar = com.tencent.qqlive.modules.svpplayer.R.id.progress_bar;

        public static final int auto = com.tencent.qqlive.modules.svpplayer.R.id.auto;
        public static final int left = com.tencent.qqlive.modules.svpplayer.R.id.left;
        public static final int right = com.tencent.qqlive.modules.svpplayer.R.id.right;
        public static final int center = com.tencent.qqlive.modules.svpplayer.R.id.center;

        public static final int middle = com.tencent.qqlive.modules.svpplayer.R.id.middle;
        public static final int stretch = com.tencent.qqlive.modules.svpplayer.R.id.stretch;
        public static final int wrap = com.tencent.qqlive.modules.svpplayer.R.id.wrap;
        public static final int vmt_view_identifier = com.tencent.qqlive.modules.svpplayer.R.id.vmt_view_identifier;
        public static final int statusbarutil_translucent_view = com.tencent.qqlive.modules.svpplayer.R.id.statusbarutil_translucent_view;
        public static final int statusbarutil_fake_status_bar_view = com.tencent.qqlive.modules.svpplayer.R.id.statusbarutil_fake_status_bar_view;
        public static final int baseline = com.tencent.qqlive.modules.svpplayer.R.id.baseline;
    }

    public static final class anim {
        public static final int fade_in = com.tencent.qqlive.modules.svpplayer.R.anim.fade_in;
        public static final int fade_out = com.tencent.qqlive.modules.svpplayer.R.anim.fade_out;
    }
    public static final class style {
        public static final int t24 = com.tencent.qqlive.modules.svpplayer.R.style.t24;
        public static final int icon48 = com.tencent.qqlive.modules.svpplayer.R.style.icon48;
    }
    public static final class string {
        public static final int app_name = com.tencent.qqlive.modules.svpplayer.R.string.app_name;
        public static final int cancel = com.tencent.qqlive.modules.svpplayer.R.string.cancel;
        public static final int loading_video = com.tencent.qqlive.modules.svpplayer.R.string.loading_video;

        public static final int definition_audio = com.tencent.qqlive.modules.svpplayer.R.string.definition_audio;
        public static final int definition_sd = com.tencent.qqlive.modules.svpplayer.R.string.definition_sd;
        public static final int definition_hd = com.tencent.qqlive.modules.svpplayer.R.string.definition_hd;

        public static final int definition_bd = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd;
        public static final int definition_4k = com.tencent.qqlive.modules.svpplayer.R.string.definition_4k;
        public static final int definition_8k = com.tencent.qqlive.modules.svpplayer.R.string.definition_8k;
        public static final int definition_bd_10m = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd_10m;
        public static final int definition_hdr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr;
        public static final int definition_msd = com.tencent.qqlive.modules.svpplayer.R.string.definition_msd;

        public static final int definition_audio_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_audio_abbr;
        public static final int definition_sd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_sd_abbr;
        public static final int definition_hd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hd_abbr;
        public static final int definition_bd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_bd_abbr;

        public static final int definition_hdr_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr_abbr;
        public static final int definition_hdr_plus_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_hdr_plus_abbr;
        public static final int definition_dolby_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_dolby_abbr;

        public static final int definition_msd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_msd_abbr;
        public static final int definition_shd = com.tencent.qqlive.modules.svpplayer.R.string.definition_shd;
        public static final int definition_shd_abbr = com.tencent.qqlive.modules.svpplayer.R.string.definition_shd_abbr;
    }
}
