/*
 * Process-wide configuration kept as public static fields. Player code reads them directly, for
 * example TVKFormatIDChooser for the codec flags. Nothing here synchronizes reads against the
 * config service's writes, so a reader may see a mix of old and new values during an update.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * The player's configuration. PlayerConfig holds the values the player reads; the config
 * service overwrites them and then tells the listeners registered with TVKConfigUpdateNotifier.
 */
public class TVKMediaPlayerConfig {

    /**
     * Fields start with built-in defaults. String lists default to "" and arrays to empty arrays,
     * not null, so readers can split or iterate without a null check.
     */
    public static class PlayerConfig {
        // codecs and capability
        public static boolean is_use_hevc = true;
        public static int hevclv = 0;
        /**
         * TVKFormatIDChooser passes this and is_use_vvc as the config argument to getCodecLevel
         * for AVS3 and VVC. Both default to false, while is_use_hevc above defaults to true.
         */
        public static boolean is_use_asv3_codec = false;
        public static boolean is_use_vvc = false;
        public static int vvc_level = 0;
        public static int sync_player_low_api = 21;
        public static String sync_no_support_model = "";
        public static boolean enable_gaussianblur_effect = true;
        public static String gaussianblur_effect_blacklist = "";
        public static String[] crop_black_list = new String[0];
        public static String[] crop_manufacturer_black_list = new String[0];

        // DRM and HDR
        public static String widevine_l1_model_black_list = "";
        public static String widevine_provision_url = "";
        public static boolean vod_widevine_standard_enable = false;
        public static boolean new_drm_client_enable = false;
        public static boolean mediadrm_reuse_pool_enable = false;
        public static String cuva_hdr_white_list = "";
        public static String cuva_hdr_black_list = "";
        public static String hdrvivid_mediacodec_white_list = "";
        public static String hdrvivid_ffmpeg_white_list = "";
        public static boolean hdr_high_frame_rate_drop_enable = false;
        public static boolean enable_dolby_audio_mediacodec = true;

        // the ThumbPlayer core
        public static boolean is_support_tpplayer_callbackloop = false;
        public static boolean tp_player_report_enable = true;
        public static boolean is_thumbplayer_reportv2_on = false;
        public static int tp_core_work_thread_priority = 0;
        public static int tp_core_demux_thread_priority = 0;
        public static int tp_core_video_decode_thread_priority = 0;
        public static int tp_core_audio_decode_thread_priority = 0;
        public static int tp_core_audio_render_thread_priority = 0;
        /**
         * Both buffer strategies default to -1, unlike the other int settings here, which default
         * to 0 or a positive value.
         */
        public static int vod_buffer_strategy = -1;
        public static int live_buffer_strategy = -1;
        public static String live_hls_tag_array_list = "";
        /**
         * Latency thresholds in milliseconds. The Bluetooth default of 400 is twice the 200 used
         * for non-Bluetooth output, with a separate copy kept for one device maker.
         */
        public static long non_bluetooth_latency_threshold_ms = 200;
        public static long non_bluetooth_latency_threshold_ms_for_huawei = 200;
        public static long bluetooth_latency_threshold_ms = 400;
        public static int audio_avsync_strategy = 0;
        public static boolean reset_decoder_on_def_switch = false;
        public static boolean enable_release_media_codec_with_setsurface = false;
        public static boolean enable_refactor_render = false;
        /**
         * Defaults to 0 ms, and it is a long, like the latency thresholds above.
         */
        public static long seek_av_pts_align_max_threshold_ms = 0;
    }
}
