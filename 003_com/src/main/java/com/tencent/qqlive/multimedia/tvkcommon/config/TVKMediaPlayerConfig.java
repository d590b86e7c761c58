/*
 * Holds the player's tunable settings as process-wide mutable statics. PlayerConfig keeps one
 * typed ConfigEntry per setting, each built with its starting value. AdConfig is a plain bag of ad
 * settings, created once as the global config, once per cid, and once as the shared ad player
 * choice. There is no locking here, so a value written into these fields is visible to every later
 * reader. AdPlayerConfig and ConfigHolder create no objects of their own: both point to the same
 * AdConfig as AdConfigHolder.instance.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

import java.util.ArrayList;

/**
 * The player's remote configuration. TVKConfigProcess writes it by reflection: each public static
 * field of PlayerConfig is named as its key in the "player_config" JSON object, each public field
 * of AdConfig as its key in "ad_config" / "gController".
 */
public class TVKMediaPlayerConfig {

    /**
     * Settings are matched by field name, so renaming or removing a field changes which JSON key
     * feeds it. The type argument of each ConfigEntry sets the kind of value its key carries.
     * Fields ending in _dati are separate settings with their own defaults, kept beside their
     * unsuffixed twins.
     */
    public static class PlayerConfig {
        /**
         * The ad_ retry counts mirror the main-video counts further down but have their own
         * defaults. For example, ad_max_retry_times_once is 3 while max_retry_times_once is 2, and
         * ad_primary_url_retry_times is 1 while primary_url_retry_times is 2.
         */
        public static ConfigEntry<Integer> ad_bak_url_retry_times = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Integer> ad_max_retry_times_once = new ConfigEntry<Integer>(3);
        public static ConfigEntry<Integer> ad_post_seek_search_range = new ConfigEntry<Integer>(5000);
        public static ConfigEntry<Integer> ad_primary_url_retry_times = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Integer> bak_url_retry_times = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Integer> bak_url_retry_times_dati = new ConfigEntry<Integer>(1);
        /**
         * Every buffer_pool default is a whole multiple of 1024 × 1024: 2097152 is 2 of them,
         * 5242880 is 5, 10485760 is 10, 3145728 is 3, and 1048576, the _dati pool, is 1. So the ad
         * pool starts below the avg pool, and the avg pool below the hig one.
         */
        public static ConfigEntry<Integer> buffer_pool_ad = new ConfigEntry<Integer>(2097152);
        public static ConfigEntry<Integer> buffer_pool_avgSize = new ConfigEntry<Integer>(5242880);
        public static ConfigEntry<Integer> buffer_pool_higSize = new ConfigEntry<Integer>(10485760);
        public static ConfigEntry<Integer> buffer_pool_liveStreaming = new ConfigEntry<Integer>(3145728);
        public static ConfigEntry<Integer> buffer_pool_livestreaming_dati = new ConfigEntry<Integer>(1048576);
        public static ConfigEntry<Integer> buffer_timeout_1080 = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Boolean> cgi_in_uithread = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> check_buffer_by_position = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Integer> check_buffing_time = new ConfigEntry<Integer>(1000);
        public static ConfigEntry<Integer> duration_error_ignore_ratio = new ConfigEntry<Integer>(5);
        public static ConfigEntry<Integer> duration_of_accurate_startpos = new ConfigEntry<Integer>(600000);
        public static ConfigEntry<Boolean> early_push_enable = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> enable_accurate_startpos = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> enable_audio_resample_use_neon = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> enable_avsync_latency_compensation = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> enable_dolby_preview = new ConfigEntry<Boolean>(false);
        /**
         * This is an Integer entry with default 1, not a Boolean like the other enable_ settings
         * around it.
         */
        public static ConfigEntry<Integer> enable_hls_cap_seek_inter = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Boolean> enable_monet_process = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> enable_multi_decode_thread = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> enable_multitrack_for_all = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Integer> encrypt_ver = new ConfigEntry<Integer>(65);
        public static ConfigEntry<Integer> fetch_loop_vinfo_delay_time = new ConfigEntry<Integer>(1000);
        public static ConfigEntry<String> force_definition = new ConfigEntry<String>("");
        public static ConfigEntry<Boolean> hevc_to_h264_to_sd = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Integer> hls_cap_seek_max_time = new ConfigEntry<Integer>(10);
        public static ConfigEntry<Boolean> hls_keep_alive = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is19_480p_below_force_soft = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> is_ad_on = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_ad_use_ha = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_allow_preload_postrollad = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_allow_preload_video = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_allow_proxy_check_exception = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> is_calculate_sample_diff = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_enable_upload_api_21 = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> is_mid_ad_use_ha = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_private_data_report = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_support_mutli_audiotrack = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_use_logo = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_use_mediacodec = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_use_neonso_for_arch64 = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> is_use_new_def_switch = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> is_use_subtitle = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Integer> least_buffer_size_for_seeking = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Boolean> live_complete = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> live_dolbyaudio_enable = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> live_dolbyvision_enable = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<String> live_player = new ConfigEntry<String>("auto");
        /**
         * The time-like defaults use different scales. max_buffering_time is 30 and
         * min_buffering_time is 2, but check_buffing_time is 1000 and time_interval_checkpreparing
         * is 30000. A replacement value has to match the scale of the default it replaces.
         */
        public static ConfigEntry<Integer> max_buffering_time = new ConfigEntry<Integer>(30);
        public static ConfigEntry<Integer> max_play_timeout = new ConfigEntry<Integer>(20);
        public static ConfigEntry<Integer> max_play_timeout_dati = new ConfigEntry<Integer>(10);
        public static ConfigEntry<Integer> max_retry_times = new ConfigEntry<Integer>(3);
        public static ConfigEntry<Integer> max_retry_times_dati = new ConfigEntry<Integer>(3);
        public static ConfigEntry<Integer> max_retry_times_once = new ConfigEntry<Integer>(2);
        public static ConfigEntry<Integer> max_retry_times_once_dati = new ConfigEntry<Integer>(2);
        /**
         * With the defaults, the hwsub size ratio runs from min_subtitle_hwsub_size_ratio 2.0 up
         * to this 10.0.
         */
        public static ConfigEntry<Double> max_subtitle_hwsub_size_ratio = new ConfigEntry<Double>(10.0);
        public static ConfigEntry<Boolean> mediacodec_set_input_buffer_size = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Integer> min_buffering_time = new ConfigEntry<Integer>(2);
        public static ConfigEntry<Double> min_subtitle_hwsub_size_ratio = new ConfigEntry<Double>(2.0);
        public static ConfigEntry<Integer> need_take_sample = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Boolean> need_update_so_when_load = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Integer> on_completion_threshold = new ConfigEntry<Integer>(3000);
        public static ConfigEntry<String> player_audio_decode_mode = new ConfigEntry<String>("ffmpeg");
        public static ConfigEntry<Integer> player_buffer_min_size = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Integer> post_seek_search_range = new ConfigEntry<Integer>(5000);
        public static ConfigEntry<Integer> preload_buffer_size_livestreaming = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Integer> preload_buffer_size_vod = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Integer> primary_url_retry_times = new ConfigEntry<Integer>(2);
        public static ConfigEntry<Integer> primary_url_retry_times_dati = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Integer> proxy_check_exception_player_retry_times = new ConfigEntry<Integer>(1);
        public static ConfigEntry<Boolean> reset_decoder_on_def_switch = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> reset_del_view = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> secondbuffer_check_network_enable = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Integer> secondbuffer_time_duration = new ConfigEntry<Integer>(30);
        public static ConfigEntry<Integer> secondbuffer_time_percent = new ConfigEntry<Integer>(50);
        public static ConfigEntry<Boolean> seek_complete_pause = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> selfplayer_prepared_timeout_enable = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> set_display_mul_times_surfaceCreate = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> set_surface_before_prepare = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Integer> skip_internal_time = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Integer> skip_max_frame = new ConfigEntry<Integer>(0);
        public static ConfigEntry<Integer> start_auto_seek_delay_time = new ConfigEntry<Integer>(500);
        public static ConfigEntry<Double> subtitle_bottom_offset_ratio = new ConfigEntry<Double>(3.0);
        public static ConfigEntry<Double> subtitle_hwsub_offset_ratio = new ConfigEntry<Double>(0.0);
        public static ConfigEntry<Double> subtitle_size_ratio = new ConfigEntry<Double>(5.0);
        public static ConfigEntry<Boolean> switch_def_strategy_optimize = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> sys_player_asyn_stop = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Boolean> system_player_set_surface_on_open = new ConfigEntry<Boolean>(false);
        public static ConfigEntry<Integer> time_interval_checkpreparing = new ConfigEntry<Integer>(30000);
        public static ConfigEntry<Boolean> use_proxy = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> use_ratio = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Boolean> vinfo_duration_enable = new ConfigEntry<Boolean>(true);
        public static ConfigEntry<Integer> vod_device_level = new ConfigEntry<Integer>(11);
        public static ConfigEntry<String> vod_player = new ConfigEntry<String>("auto");
    }

    /** Ad settings: one global set and one per cid (ad_config / adver_list). */
    public static class AdConfig {
        /**
         * AdConfig fields belong to each instance, unlike PlayerConfig's statics, so the global,
         * per-cid and shared objects each carry their own copy. cid stays empty unless something
         * sets it, as in the global instance.
         */
        public String cid = "";
        public boolean use_ad = true;
        public boolean pre_ad_on = true;
        public boolean mid_ad_on = true;
        public boolean loop_ad_on = true;
        public boolean postroll_use_ad = true;
        public boolean is_use_download = false;
        public boolean isSpecielDealForSkipWarner = false;
        public boolean use_joint_play = false;
        public String pre_ad_player = "self";
        public String mid_ad_player = "self";
        public String mid_ad_single_player = "self";
        public String postroll_ad_player = "self";
        /**
         * The ad timeouts also mix scales: get_ad_timeout is 5000 and offline_get_ad_timeout is
         * 3000, while max_adloading_timeout and max_adplay_timeout are 10.
         */
        public int get_ad_timeout = 5000;
        public int offline_get_ad_timeout = 3000;
        public int get_mid_ad_active_time = 5;
        public int get_postroll_ad_time = 5;
        public int max_adloading_timeout = 10;
        public int max_adplay_timeout = 10;
        public int max_adretry_times = 1;
        public int min_videosize_for_can_skip_video = 0;
        public int play_mid_ad_countdown_time = 5;
        public int preload_nextad_beforetimes = 5;
        public int url_list_type = 0;
        /**
         * url_list starts as an empty list, not null, so readers can iterate it before any config
         * fills it.
         */
        public ArrayList<String> url_list = new ArrayList<String>();
    }

    /** The global ad config and the per-cid ones; instance is the ad player choice the ads read. */
    public static class AdConfigHolder {
        /**
         * globalAdConfig is not final and may be replaced by a new object; code that kept the old
         * reference goes on reading the old settings.
         */
        public static AdConfig globalAdConfig = new AdConfig();
        /**
         * cidAdConfigs stays null until a per-cid list is assigned, so readers must check for null
         * before iterating it.
         */
        public static ArrayList<AdConfig> cidAdConfigs = null;
        /**
         * instance is final and is a separate object from globalAdConfig: setting globalAdConfig's
         * fields does not change it. Its own fields are changed in place.
         */
        public static final AdConfig instance = new AdConfig();
    }

    /** The same ad player choice as AdConfigHolder.instance, under the names some callers use. */
    public static class AdPlayerConfig {
        /**
         * This holds the very same reference, not a copy, so a field set through
         * AdPlayerConfig.instance is seen through AdConfigHolder.instance and
         * ConfigHolder.playerConfig too.
         */
        public static final AdConfig instance = AdConfigHolder.instance;
    }

    /**
     * ConfigHolder.playerConfig is a third name for that same AdConfig object; it does not refer
     * to PlayerConfig.
     */
    public static class ConfigHolder {
        public static final AdConfig playerConfig = AdConfigHolder.instance;
    }
}
