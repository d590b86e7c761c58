/*
 * Keeps process-wide player and ad settings in static fields, fills them from server JSON, and
 * answers per-channel lookups of ad settings. setPlayerConfig parses a config string, updates the
 * stored guid and player config id when they are present, and passes the object to
 * parsePlayerConfig, which copies each known key under "player_config" into PlayerConfig and then
 * logs the whole set. parseAdConfig checks a response with isValidJsonData, resets the global
 * AdConfig and the per-cid list, and sends each "adver_list" entry to addAdGlobalConfig or
 * addAdSingleConfig depending on whether its cid is empty. getAdConfig later returns the entry
 * whose cid matches, or the global one. The two asyn methods submit background tasks at most once
 * per eight seconds each, each with its own timestamp.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process read and write one shared set of values;
 * nothing here is tied to an instance.
 */
public class MediaPlayerConfig {

    /**
     * Log tag passed to every Logger.printLog and logThrowable call in this class.
     */
    private static final String TAG = "MediaPlayerMgr";

    /**
     * Passed as the first argument of every Logger.printLog call in this class.
     */
    private static final String FILE_NAME = "MediaPlayerConfig.java";

    /**
     * Defaults that stay in force until parsePlayerConfig sees the matching key. Values persist
     * across parses: a later response that omits a key leaves the previous server value in place
     * rather than restoring the default.
     */
    public static class PlayerConfig {
        /**
         * Replaced by the "live_fmt" string. The next three fields are read from keys with the
         * same names as the fields.
         */
        public static String live_fmt = "hls";
        public static String vod_fmt = "hls";
        public static String live_player = "self";
        public static String vod_player = "self";
        /**
         * Read from the JSON key "use_c_version", not from a key matching the field name.
         */
        public static boolean player_use_C_Version = false;
        /**
         * Read with getInt, so a non-numeric value throws inside parsePlayerConfig and stops the
         * parse at this key.
         */
        public static int vod_device_level = 0;

        /**
         * The buffer pool sizes are read with getInt. Their units are not defined in this class.
         */
        public static int buffer_pool_avgSize = 100;
        public static int buffer_pool_higSize = 300;
        /**
         * Read from the all-lowercase key "buffer_pool_livestreaming", which differs from the
         * field's spelling.
         */
        public static int buffer_pool_liveStreaming = 200;
        /**
         * Parsed late in parsePlayerConfig, after the ad retry counts. An exception on an earlier
         * key leaves this field unchanged.
         */
        public static int buffer_pool_ad = 600;

        /**
         * Overwritten by the "post_seek_search_range" integer.
         */
        public static int post_seek_search_range = 12;
        public static boolean is_allow_seek_report = false;
        /**
         * Both limits are plain integers from the server; nothing here checks them for negative or
         * zero values.
         */
        public static int max_retry_times = 5;
        public static int max_play_timeout = 5;

        /**
         * Replaced by the "is_force_ha" boolean. org.json getBoolean also accepts the strings
         * "true" and "false" in any letter case.
         */
        public static boolean is_force_ha = false;
        public static String ha_test_list = "ha_auto";
        /**
         * The three blacklist strings start empty, and the server string replaces each one whole.
         * They are stored exactly as sent, with no splitting or trimming here.
         */
        public static String ha_omx_blacklist = "";
        public static String ha_stagefright_blacklist = "";
        public static String ha_mediacodec_blacklist = "";

        /**
         * The three flags below are each read with getBoolean from a key matching the field name.
         */
        public static boolean is_livestreaming_use_ha = true;
        public static boolean is_ad_use_ha = true;
        public static boolean is_mid_ad_use_ha = true;

        public static int min_buffering_time = 0;
        /**
         * Default 60 * 1000 = 60000, replaced as-is by the "max_buffering_time" integer.
         */
        public static int max_buffering_time = 60 * 1000;

        /**
         * Overwritten by the "encrypt_ver" integer. The default is used until a config containing
         * that key is parsed.
         */
        public static int encrypt_ver = 65;

        /**
         * The two MediaCodec timeouts come from the keys of the same names and are not
         * range-checked.
         */
        public static int mediacodec_inputbuffer_timeout = 20;
        public static int mediacodec_outputbuffer_timeout = 40;

        /**
         * Overwritten by the "ha_max_err" integer.
         */
        public static int ha_max_err = 30;
        /**
         * Replaced whole by the "telcom_free_code" string when that key is present.
         */
        public static String telcom_free_code = "cdncode=/18907E7BE0798990/";

        /**
         * Read from "report_db_max_store_num" like the other integers.
         */
        public static int report_db_max_store_num = 1000;
        /**
         * These three retry counts and the three ad ones below each come from the key of the same
         * name under "player_config".
         */
        public static int primary_url_retry_times = 1; // 主url重试次数
        public static int bak_url_retry_times = 1; // 备份url重试次数
        public static int max_retry_times_once = 2; // 一次重试次数

        public static int ad_primary_url_retry_times = 0; // 广告主url重试次数
        public static int ad_bak_url_retry_times = 0;// 广告备份url重试次数
        public static int ad_max_retry_times_once = 0;// 一次重试次数

        public static boolean is_allow_new_report = false;// 是否允许上报体系二
        public static boolean is_allow_preload_video = true; // 是否允许预加载视频内容
        public static boolean is_allow_preload_postrollad = true; // 是否允许预加载后贴片广告
        public static int preload_buffer_size_livestreaming = 20; // 预加载livestreaming时的缓冲区长度
        public static boolean is_allow_system_2_self = false;  // system转self 是否允许
        public static boolean is_allow_self_2_system = true; // self转system 是否允许
        public static int live_process_report_sample = 100; // 直播卡顿数据上报采样率
        public static int log_auto_upload_sample = 100; // 日志自动上传采样率

        /**
         * Read with getInt from "download_type".
         */
        public static int download_type=1;//下载类型
        /**
         * No method in this class assigns this field, so within this class it keeps the value
         * false.
         */
        public static boolean omit_https_verify=false;
        /**
         * Replaced by the "use_proxy" boolean.
         */
        public static boolean use_proxy=true;
        /**
         * Besides being stored, a parsed value is passed straight on to TencentVideo.setReportLog.
         */
        public static int report_log = 4;


		/**
		 * No method in this class reads or writes these three fields. Their meaning rests only on
		 * the comments beside them.
		 */
		public static long sServerTime = 0;//服务器返回的时间
		public static String mRandKey = "";//随机数
		public static long sElapsedRealTime = 0;//服务器返回时间后本地时间流逝
		
        /**
         * Writes the current values to the log in a single call, as "name: value" pairs separated
         * by "\n ". parsePlayerConfig calls it every time, including when "player_config" is
         * missing or the parse threw partway.
         */
        public static void printPlayerConfig() {
            StringBuilder logString = new StringBuilder();
            // The first entry is prefixed with "PlayerConfig, " so the dump can be found in the
            // log.
            logString.append("PlayerConfig").append(", ").append("live_fmt").append(": ").append(live_fmt).append("\n ").append("vod_fmt").append(": ").append(vod_fmt)
            .append("\n ").append("live_player").append(": ").append(live_player)
            .append("\n ").append("vod_player").append(": ").append(vod_player)
            .append("\n ").append("player_use_C_Version").append(": ").append(player_use_C_Version)
            .append("\n ").append("vod_device_level").append(": ").append(vod_device_level)
            .append("\n ").append("buffer_pool_avgSize").append(": ").append(buffer_pool_avgSize)
            .append("\n ").append("buffer_pool_higSize").append(": ").append(buffer_pool_higSize)
            .append("\n ").append("buffer_pool_liveStreaming").append(": ").append(buffer_pool_liveStreaming)
            .append("\n ").append("buffer_pool_ad").append(": ").append(buffer_pool_ad)
            .append("\n ").append("post_seek_search_range").append(": ").append(post_seek_search_range)
            .append("\n ").append("max_retry_times").append(": ").append(max_retry_times)
            .append("\n ").append("max_play_timeout").append(": ").append(max_play_timeout)
            .append("\n ").append("is_allow_seek_report").append(": ").append(is_allow_seek_report)
            .append("\n ").append("is_force_ha").append(": ").append(is_force_ha)
            .append("\n ").append("ha_test_list").append(": ").append(ha_test_list)
            .append("\n ").append("ha_omx_blacklist").append(": ").append(ha_omx_blacklist)
            .append("\n ").append("ha_stagefright_blacklist").append(": ").append(ha_stagefright_blacklist)
            .append("\n ").append("ha_mediacodec_blacklist").append(": ").append(ha_mediacodec_blacklist)
            .append("\n ").append("is_livestreaming_use_ha").append(":").append(is_livestreaming_use_ha)
            .append("\n ").append("min_buffering_time").append(": ").append(min_buffering_time)
            .append("\n ").append("max_buffering_time").append(": ").append(max_buffering_time)
            .append("\n ").append("encrypt_ver").append(": ").append(encrypt_ver)
            .append("\n ").append("mediacodec_inputbuffer_timeout").append(": ").append(mediacodec_inputbuffer_timeout)
            .append("\n ").append("mediacodec_outputbuffer_timeout").append(": ").append(mediacodec_outputbuffer_timeout)
            .append("\n ").append("ha_max_err").append(": ").append(ha_max_err)
            .append("\n ").append("telcom_free_code").append(telcom_free_code)
            .append("\n ").append("primary_url_retry_times").append(": ").append(primary_url_retry_times)
            .append("\n ").append("bak_url_retry_times").append(": ").append(bak_url_retry_times)
            .append("\n ").append("max_retry_times_once").append(": ").append(max_retry_times_once)
            .append("\n ").append("ad_primary_url_retry_times").append(": ").append(ad_primary_url_retry_times)
            .append("\n ").append("ad_bak_url_retry_times").append(": ").append(ad_bak_url_retry_times)
            .append("\n ").append("ad_max_retry_times_once").append(": ").append(ad_max_retry_times_once)
            .append("\n ").append("is_allow_new_report").append(": ").append(is_allow_new_report)
            .append("\n ").append("is_allow_preload_video").append(": ").append(is_allow_preload_video)
            .append("\n ").append("is_allow_preload_postrollad").append(": ").append(is_allow_preload_postrollad)
            .append("\n ").append("preload_buffer_size_livestreaming").append(preload_buffer_size_livestreaming)
            .append("\n ").append("live_process_report_sample").append(live_process_report_sample)
            .append("\n ").append("log_auto_upload_sample").append(log_auto_upload_sample)
            .append("\n ").append("download_type").append(download_type)
            .append("\n ").append("use_proxy").append(use_proxy)
            .append("\n ").append("omit_https_verify:").append(omit_https_verify)
            .append("\n ").append("report_log").append(report_log)
            ;

            // Uses the same level argument as printAdConfig. The whole string goes out as one log
            // record.
            Logger.printLog(FILE_NAME, 0, 40, TAG, logString.toString());
        }
    }

    /**
     * Holds the ad settings. globalConfig is swapped for a fresh AdConfig each time parseAdConfig
     * accepts a response. singleConfigs stays null until the first per-cid entry is added, and
     * later parses clear it rather than discarding it.
     */
    public static class AdPlayerConfig {
        /**
         * Replaced, not mutated, on each accepted response. A reference taken earlier through
         * getAdConfig keeps the old values.
         */
        public static AdConfig globalConfig = new AdConfig();

        /**
         * Holds per-cid entries in response order. It is created lazily by addAdSingleConfig and
         * is null before that.
         */
        public static List<AdConfig> singleConfigs;

    }

    /**
     * Ad settings for one channel, or the global set when cid is null. Any key missing from
     * "gController" keeps the default written here.
     */
    public static class AdConfig {
        /**
         * Set only by addAdSingleConfig. The global instance leaves it null.
         */
        public String cid;
        public boolean use_ad = true;// 默认true;
        public boolean pre_ad_on = true;// 默认true
        public boolean offline_video_use_ad = true;// 默认true
        public boolean pause_use_ad = true;
        public boolean postroll_use_ad = true;
        public boolean mid_ad_on = true;// 默认true
        public boolean use_self_player = true; // 默认true
        public int get_ad_timeout = 4; // 默认4秒
        /**
         * The default -1 is kept unless the server sends "num_of_ad_for_one_video"; the next field
         * has the same default for "ad_times_one_day".
         */
        public int num_of_ad_for_one_video = -1;
        public int ad_times_one_day = -1;
        public int min_interval_ad = 0; // 默认0分钟
        public int min_interval_thesame_ad = 0;
        /**
         * Default 180 * 200 = 36000, overwritten from the JSON key
         * "min_videosize_for_skip_button", whose name differs from this field.
         */
        public int min_videosize_for_show_skip_button = 180 * 200;
        public boolean is_show_ad_detail = true; // 默认true
        public int show_ad_detail_time = 0;
        public int show_ad_mode = 1; // 默认1
        public int min_videosize_for_play_ad = 0;
        public int min_videosize_for_can_skip_video = 0;
        public boolean full_screen_can_click = true;
        public boolean is_use_mma = true;
        public boolean isSpecielDealForSkipWarner = true;
        public int max_adplay_timeout = 3;
        public int max_adretry_times = 1;
        public boolean is_use_download = true;
        public int get_postroll_ad_time = 3; // 默认3秒
        public int preload_nextad_beforetimes = 120; // 默认120秒
        public int get_mid_ad_active_time = 15;
        public int play_mid_ad_countdown_time = 10;
        public int url_list_type = 0;// 默认0
        /**
         * Filled from "gDL.regexList" by append only. If a response has two global entries, both
         * lists are added to the same instance.
         */
        public List<String> url_list = new ArrayList<String>();

        /**
         * Logs these settings in one call. Several labels differ from the field names, for example
         * "adTimes_per_day" for ad_times_one_day and "Url_list_type" for url_list_type, so search
         * the log by these labels.
         */
        public void printAdConfig() {
            StringBuilder logString = new StringBuilder();
            logString.append("AdConfig").append(", ").append("cid").append(": ").append(cid).append("\n ").append("use_ad").append(": ").append(use_ad)
            .append("\n ").append("pre_ad_on").append(": ").append(pre_ad_on)
            .append("\n ").append("offline_video_use_ad").append(": ").append(offline_video_use_ad)
            .append("\n ").append("postroll_use_ad").append(": ").append(postroll_use_ad)
            .append("\n ").append("pause_use_ad").append(": ").append(pause_use_ad)
            .append("\n ").append("mid_ad_on").append(": ").append(mid_ad_on)
            .append("\n ").append("use_self_player").append(": ").append(use_self_player)
            .append("\n ").append("get_ad_timeout").append(": ").append(get_ad_timeout)
            .append("\n ").append("adTimes_per_day").append(": ").append(ad_times_one_day)
            .append("\n ").append("Num_of_ad_for_one_video").append(": ").append(num_of_ad_for_one_video)
            .append("\n ").append("Min_interval_ad").append(": ").append(min_interval_ad)
            .append("\n ").append("Min_interval_thesame_ad").append(": ").append(min_interval_thesame_ad)
            .append("\n ").append("min_videosize_for_show_skip_button").append(": ").append(min_videosize_for_show_skip_button)
            .append("\n ").append("Is_show_ad_detail").append(": ").append(is_show_ad_detail)
            .append("\n ").append("Show_ad_detail_time").append(": ").append(show_ad_detail_time)
            .append("\n ").append("Show_ad_mode").append(": ").append(show_ad_mode)
            .append("\n ").append("Min_videosize_for_play_ad").append(": ").append(min_videosize_for_play_ad)
            .append("\n ").append("Min_videosize_for_can_skip_video").append(": ").append(min_videosize_for_can_skip_video)
            .append("\n ").append("full_screen_can_click").append(": ").append(full_screen_can_click)
            .append("\n ").append("is_use_mma").append(": ").append(is_use_mma)
            .append("\n ").append("isSpecielDealForSkipWarner").append(": ").append(isSpecielDealForSkipWarner)
            .append("\n ").append("max_adplay_timeout").append(": ").append(max_adplay_timeout)
            .append("\n ").append("max_adretry_times").append(": ").append(max_adretry_times)
            .append("\n ").append("is_use_download").append(": ").append(is_use_download)
            .append("\n ").append("get_postroll_ad_time").append(": ").append(get_postroll_ad_time)
            .append("\n ").append("Url_list_type").append(": ").append(url_list_type);
            // The whole dump goes out as a single record with the same level argument as
            // printPlayerConfig.
            Logger.printLog(FILE_NAME, 0, 40, TAG, logString.toString());
        }
    }

    /**
     * jsonResult must be non-null, because has() is called on it directly. Each key is applied in
     * the order written, and the first exception (for example getInt on "abc") aborts the rest.
     * Worked case: a bad "max_retry_times" leaves live_fmt through buffer_pool_liveStreaming
     * updated and every later field unchanged.
     */
    public static void parsePlayerConfig(JSONObject jsonResult) {
    	// Logged before any check, so the log shows each call even when "player_config" is absent.
    	Logger.printLog(FILE_NAME, 0, 50, TAG, "ParsePlayerConfig ");
        // Without this key nothing is changed, and control goes straight to printPlayerConfig.
        if (jsonResult.has("player_config")) {
            try {
                // Each check looks up "player_config" again. A getJSONObject failure here (a value
                // that is not an object) throws on this first key and is caught below.
                if (jsonResult.getJSONObject("player_config").has("live_fmt")) {
                    PlayerConfig.live_fmt = jsonResult.getJSONObject("player_config").getString("live_fmt");
                }

                if (jsonResult.getJSONObject("player_config").has("vod_fmt")) {
                    PlayerConfig.vod_fmt = jsonResult.getJSONObject("player_config").getString("vod_fmt");
                }

                if (jsonResult.getJSONObject("player_config").has("live_player")) {
                    PlayerConfig.live_player = jsonResult.getJSONObject("player_config").getString("live_player");
                }

                if (jsonResult.getJSONObject("player_config").has("vod_player")) {
                    PlayerConfig.vod_player = jsonResult.getJSONObject("player_config").getString("vod_player");
                }

                // The JSON key is "use_c_version", while the field is player_use_C_Version.
                if (jsonResult.getJSONObject("player_config").has("use_c_version")) {
                    PlayerConfig.player_use_C_Version = jsonResult.getJSONObject("player_config").getBoolean("use_c_version");
                }

                if (jsonResult.getJSONObject("player_config").has("vod_device_level")) {
                    PlayerConfig.vod_device_level = jsonResult.getJSONObject("player_config").getInt("vod_device_level");
                }

                if (jsonResult.getJSONObject("player_config").has("buffer_pool_avgSize")) {
                    PlayerConfig.buffer_pool_avgSize = jsonResult.getJSONObject("player_config").getInt("buffer_pool_avgSize");
                }

                if (jsonResult.getJSONObject("player_config").has("buffer_pool_higSize")) {
                    PlayerConfig.buffer_pool_higSize = jsonResult.getJSONObject("player_config").getInt("buffer_pool_higSize");
                }

                // The lowercase key spelling must match what the server sends, or the default 200
                // stays.
                if (jsonResult.getJSONObject("player_config").has("buffer_pool_livestreaming")) {
                    PlayerConfig.buffer_pool_liveStreaming = jsonResult.getJSONObject("player_config").getInt("buffer_pool_livestreaming");
                }

                if (jsonResult.getJSONObject("player_config").has("max_retry_times")) {
                    PlayerConfig.max_retry_times = jsonResult.getJSONObject("player_config").getInt("max_retry_times");
                }

                if (jsonResult.getJSONObject("player_config").has("max_play_timeout")) {
                    PlayerConfig.max_play_timeout = jsonResult.getJSONObject("player_config").getInt("max_play_timeout");
                }

                if (jsonResult.getJSONObject("player_config").has("post_seek_search_range")) {
                    PlayerConfig.post_seek_search_range = jsonResult.getJSONObject("player_config").getInt("post_seek_search_range");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_seek_report")) {
                    PlayerConfig.is_allow_seek_report = jsonResult.getJSONObject("player_config").getBoolean("is_allow_seek_report");
                }

                if (jsonResult.getJSONObject("player_config").has("is_force_ha")) {
                    PlayerConfig.is_force_ha = jsonResult.getJSONObject("player_config").getBoolean("is_force_ha");
                }

                if (jsonResult.getJSONObject("player_config").has("ha_test_list")) {
                    PlayerConfig.ha_test_list = jsonResult.getJSONObject("player_config").getString("ha_test_list");
                }

                if (jsonResult.getJSONObject("player_config").has("ha_omx_blacklist")) {
                    PlayerConfig.ha_omx_blacklist = jsonResult.getJSONObject("player_config").getString("ha_omx_blacklist");
                }

                if (jsonResult.getJSONObject("player_config").has("ha_stagefright_blacklist")) {
                    PlayerConfig.ha_stagefright_blacklist = jsonResult.getJSONObject("player_config").getString("ha_stagefright_blacklist");
                }

                if (jsonResult.getJSONObject("player_config").has("ha_mediacodec_blacklist")) {
                    PlayerConfig.ha_mediacodec_blacklist = jsonResult.getJSONObject("player_config").getString("ha_mediacodec_blacklist");
                }

                if (jsonResult.getJSONObject("player_config").has("is_livestreaming_use_ha")) {
                    PlayerConfig.is_livestreaming_use_ha = jsonResult.getJSONObject("player_config").getBoolean("is_livestreaming_use_ha");
                }

                if (jsonResult.getJSONObject("player_config").has("is_ad_use_ha")) {
                    PlayerConfig.is_ad_use_ha = jsonResult.getJSONObject("player_config").getBoolean("is_ad_use_ha");
                }

                if (jsonResult.getJSONObject("player_config").has("is_mid_ad_use_ha")) {
                    PlayerConfig.is_mid_ad_use_ha = jsonResult.getJSONObject("player_config").getBoolean("is_mid_ad_use_ha");
                }

                // encrypt_ver is read in the middle of the sequence, so it is skipped whenever an
                // earlier key fails.
                if (jsonResult.getJSONObject("player_config").has("encrypt_ver")) {
                    PlayerConfig.encrypt_ver = jsonResult.getJSONObject("player_config").getInt("encrypt_ver");
                }

                if (jsonResult.getJSONObject("player_config").has("min_buffering_time")) {
                    PlayerConfig.min_buffering_time = jsonResult.getJSONObject("player_config").getInt("min_buffering_time");
                }

                // An int that is negative or smaller than min_buffering_time is stored without a
                // check.
                if (jsonResult.getJSONObject("player_config").has("max_buffering_time")) {
                    PlayerConfig.max_buffering_time = jsonResult.getJSONObject("player_config").getInt("max_buffering_time");
                }

                if (jsonResult.getJSONObject("player_config").has("mediacodec_inputbuffer_timeout")) {
                    PlayerConfig.mediacodec_inputbuffer_timeout = jsonResult.getJSONObject("player_config").getInt("mediacodec_inputbuffer_timeout");
                }

                if (jsonResult.getJSONObject("player_config").has("mediacodec_outputbuffer_timeout")) {
                    PlayerConfig.mediacodec_outputbuffer_timeout = jsonResult.getJSONObject("player_config").getInt("mediacodec_outputbuffer_timeout");
                }

                if (jsonResult.getJSONObject("player_config").has("ha_max_err")) {
                    PlayerConfig.ha_max_err = jsonResult.getJSONObject("player_config").getInt("ha_max_err");
                }

                if (jsonResult.getJSONObject("player_config").has("telcom_free_code")) {
                    PlayerConfig.telcom_free_code = jsonResult.getJSONObject("player_config").getString("telcom_free_code");
                }

                if (jsonResult.getJSONObject("player_config").has("report_db_max_store_num")) {
                    PlayerConfig.report_db_max_store_num = jsonResult.getJSONObject("player_config").getInt("report_db_max_store_num");
                }

                if (jsonResult.getJSONObject("player_config").has("primary_url_retry_times")) {
                    PlayerConfig.primary_url_retry_times = jsonResult.getJSONObject("player_config").getInt("primary_url_retry_times");
                }

                if (jsonResult.getJSONObject("player_config").has("bak_url_retry_times")) {
                    PlayerConfig.bak_url_retry_times = jsonResult.getJSONObject("player_config").getInt("bak_url_retry_times");
                }

                if (jsonResult.getJSONObject("player_config").has("max_retry_times_once")) {
                    PlayerConfig.max_retry_times_once = jsonResult.getJSONObject("player_config").getInt("max_retry_times_once");
                }

                if (jsonResult.getJSONObject("player_config").has("ad_primary_url_retry_times")) {
                    PlayerConfig.ad_primary_url_retry_times = jsonResult.getJSONObject("player_config").getInt("ad_primary_url_retry_times");
                }

                if (jsonResult.getJSONObject("player_config").has("ad_bak_url_retry_times")) {
                    PlayerConfig.ad_bak_url_retry_times = jsonResult.getJSONObject("player_config").getInt("ad_bak_url_retry_times");
                }

                if (jsonResult.getJSONObject("player_config").has("ad_max_retry_times_once")) {
                    PlayerConfig.ad_max_retry_times_once = jsonResult.getJSONObject("player_config").getInt("ad_max_retry_times_once");
                }

                // Placed after the ad retry counts, so it depends on every earlier key parsing
                // cleanly.
                if (jsonResult.getJSONObject("player_config").has("buffer_pool_ad")) {
                    PlayerConfig.buffer_pool_ad = jsonResult.getJSONObject("player_config").getInt("buffer_pool_ad");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_new_report")) {
                    PlayerConfig.is_allow_new_report = jsonResult.getJSONObject("player_config").getBoolean("is_allow_new_report");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_preload_video")) {
                    PlayerConfig.is_allow_preload_video = jsonResult.getJSONObject("player_config").getBoolean("is_allow_preload_video");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_preload_postrollad")) {
                    PlayerConfig.is_allow_preload_postrollad = jsonResult.getJSONObject("player_config").getBoolean("is_allow_preload_postrollad");
                }

                if (jsonResult.getJSONObject("player_config").has("preload_buffer_size_livestreaming")) {
                    PlayerConfig.preload_buffer_size_livestreaming = jsonResult.getJSONObject("player_config").getInt("preload_buffer_size_livestreaming");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_system_2_self")) {
                    PlayerConfig.is_allow_system_2_self = jsonResult.getJSONObject("player_config").getBoolean("is_allow_system_2_self");
                }

                if (jsonResult.getJSONObject("player_config").has("is_allow_self_2_system")) {
                    PlayerConfig.is_allow_self_2_system = jsonResult.getJSONObject("player_config").getBoolean("is_allow_self_2_system");
                }

                if (jsonResult.getJSONObject("player_config").has("live_process_report_sample")) {
                    PlayerConfig.live_process_report_sample = jsonResult.getJSONObject("player_config").getInt("live_process_report_sample");
                }

                if (jsonResult.getJSONObject("player_config").has("log_auto_upload_sample")) {
                	PlayerConfig.log_auto_upload_sample = jsonResult.getJSONObject("player_config").getInt("log_auto_upload_sample");
                }
                
                // Uses getInt. A boolean or text value here throws and skips use_proxy and
                // report_log.
                if (jsonResult.getJSONObject("player_config").has("download_type")) {
                    PlayerConfig.download_type = jsonResult.getJSONObject("player_config").getInt("download_type");
                }
                
                if (jsonResult.getJSONObject("player_config").has("use_proxy")) {
                	PlayerConfig.use_proxy = jsonResult.getJSONObject("player_config").getBoolean("use_proxy");
                }
                // The value is stored first and then forwarded, so both always agree when this
                // block completes.
                if(jsonResult.getJSONObject("player_config").has("report_log")){
                	PlayerConfig.report_log = jsonResult.getJSONObject("player_config").getInt("report_log");
                	// Not reached when getInt throws, so the forwarded report level and the stored
                	// field both keep their old values.
                	TencentVideo.setReportLog(PlayerConfig.report_log);
                }
            } catch (Exception e) {
                // The message carries the exception text, and logThrowable on the next line
                // records the stack.
                Logger.printLog(FILE_NAME, 0, 10, TAG, "ParsePlayerConfig exception: " + e.toString());
                Logger.logThrowable(TAG, e);
            }
        }

        // Runs on every path, so the log always shows the values in force after the attempt.
        PlayerConfig.printPlayerConfig();
    }

    /**
     * Applies an ad config response. Validation comes before any reset, so a response that fails
     * isValidJsonData, including a null string, leaves the previous ad settings untouched.
     */
    public static void parseAdConfig(String result) {
        // Logs the raw response in full before validation.
        Logger.printLog(FILE_NAME, 0, 40, TAG, "ParseAdConfig : " + result);
        try {
            // isValidJsonData works on its own copy of the string, which is why the prefix is
            // stripped again below.
            if (!isValidJsonData(result)) {
                Logger.printLog(FILE_NAME, 0, 10, TAG, "ParseAdConfig not valid: ");
                return;
            }
            // 去掉返回数据的前缀
            if (result.startsWith("QZOutputJson=")) {
                // The stripped text must be a JSON object. Otherwise the constructor below throws
                // a JSONException that is caught at the end.
                result = result.replace("QZOutputJson=", "");
            }
            // This parses the same text a second time; the object parsed during validation is not
            // kept.
            JSONObject jsonResult = new JSONObject(result);
            // The reset happens before "adver_list" is checked. Worked case: {"ret":0} leaves the
            // global config at its defaults and the per-cid list empty.
            AdPlayerConfig.globalConfig = new AdConfig();
            // The list is cleared rather than set to null, so later lookups scan an empty list and
            // fall back to the global config.
            if (AdPlayerConfig.singleConfigs != null) {
                AdPlayerConfig.singleConfigs.clear();
            }
            // A valid response without this key counts as "no ads configured", and the defaults
            // set just above remain.
            if (!jsonResult.has("adver_list")) {
                Logger.printLog(FILE_NAME, 0, 10, TAG, "ParseAdConfig not adver list ");
                return;
            }
            // If the value is not an array, getJSONArray throws a JSONException that the catch
            // below logs, with the reset already done.
            JSONArray jsonObjs = jsonResult.getJSONArray("adver_list");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                // opt returns null for a missing index. Entries without a "cid" key are skipped
                // entirely.
                if (jsonObj != null) {
                    if (jsonObj.has("cid")) {
                        String cid = jsonObj.getString("cid");
                        // cid为空的是全局配置
                        if (TextUtils.isEmpty(cid)) {
                            addAdGlobalConfig(jsonObj);
                        } else {
                            // Each non-empty cid becomes its own AdConfig, even when the cid
                            // repeats.
                            addAdSingleConfig(jsonObj);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Entries handled before the failure stay in place; later entries are not processed.
            Logger.printLog(FILE_NAME, 0, 10, TAG, "ParseAdConfig exception: " + e.toString());
        }
    }

    /**
     * Time in milliseconds of the last accepted ad refresh request. The starting value of 0 lets
     * the first call through.
     */
    private static long lastGetRemoteConfigTime = 0;

    /**
     * 8 * 1000 = 8000 milliseconds between ad refresh submissions.
     */
    private static final long internal = 8 * 1000;

    private static boolean isAdConfigInit = false;

    /**
     * Throttles ad refreshes. Worked case: a call at 100000 ms submits a task, a call at 107000
     * (difference 7000, not above 8000) does nothing, and one at 108001 submits again. The
     * timestamp is set before the task runs, so the window applies even when the task fails.
     */
    public static void asynGetAdConfig() {
        try {
            long now = System.currentTimeMillis();
            if (now - lastGetRemoteConfigTime > internal) {
                lastGetRemoteConfigTime = now;

                // The task runs on the shared pool. If execute throws, the catch below logs it,
                // and the timestamp has already blocked retries for the window.
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                    	synGetADConfig();
                    }
                });
            }
        } catch (Throwable t) {
            // Catching Throwable keeps any failure in scheduling from reaching the caller.
            Logger.printLog(FILE_NAME, 0, 20, TAG, "throw exception while asyn update ad config, " + t.toString());
        }
    }

    private static void synGetADConfig() {
    }
    
    /**
     * Kept separate from lastGetRemoteConfigTime, so player and ad refreshes do not throttle each
     * other.
     */
    private static long lastGetPlayerConfigTime = 0;

    /**
     * 8000 milliseconds, the same window as the ad refresh.
     */
    private static final long playerConfigUpdateInterval = 8 * 1000;

    /**
     * Same throttle pattern as asynGetAdConfig: a call is ignored unless more than 8000 ms have
     * passed since the last accepted one.
     */
    public static void asynGetPlayerConfig() {
        try {
            long now = System.currentTimeMillis();
            if (now - lastGetPlayerConfigTime > playerConfigUpdateInterval) {
                lastGetPlayerConfigTime = now;

                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					
					@Override
					public void run() {
						// Runs on a pool thread, so the caller never waits on it.
						synGetPlayerConfig();
					}
				});
            }
        } catch (Throwable t) {
            // Any Throwable from scheduling is logged here and not rethrown.
            Logger.printLog(FILE_NAME, 0, 20, TAG, "throw exception while asyn update player config, " + t.toString());
        }
    }
    
    private static void synGetPlayerConfig() {
    }
    
    /**
     * Applies a player config string. An invalid JSON string throws here, before anything changes.
     * Order matters: the guid and config id are applied first, so a bad "player_confid" value
     * throws out of this method and skips both parsePlayerConfig and DownloadConfig.
     */
    public static void setPlayerConfig(String strConfig) throws JSONException {
    	JSONObject jsonResult = new JSONObject(strConfig);
        // A missing "guid" key leaves the stored guid as it is.
        if (jsonResult.has("guid")) {
        	String guid = jsonResult.getString("guid");
        	// The guid is written and persisted only when it differs from the current value, which
        	// avoids rewriting storage on every config.
        	if(!guid.equals(TencentVideo.getStaGuid())){
        		TencentVideo.setStaGuid(guid,false);
        		// The new guid is saved to storage as well as held in memory.
        		VcSystemInfo.writeGuidToStorage(TencentVideo.getApplicationContext(), guid);// 将新取到的guid保存到文件
        		Logger.printLog(FILE_NAME, 0, 40, TAG,"[synGetPlayerConfig] guid = "+guid);
        	}
        }
        // The key is "player_confid". getInt throws JSONException to the caller on non-numeric
        // values.
        if (jsonResult.has("player_confid")) {
        	int playerConfId = jsonResult.getInt("player_confid");
    		TencentVideo.setPlayerConfId(playerConfId);
        }
		// parsePlayerConfig handles its own exceptions, so the step below still runs even if a
		// player key was malformed.
		parsePlayerConfig(jsonResult);
		// DownloadConfig receives the whole original string, not only the "player_config" part.
		DownloadConfig.setServerConfig(strConfig, TencentVideo.getApplicationContext());
    }

    /**
     * Writes into the shared globalConfig that parseAdConfig has just reset. There is no
     * has("gController") check, so an entry without it throws on the first lookup, and that also
     * skips "gDL". Fields set before an exception stay set.
     */
    private static void addAdGlobalConfig(JSONObject jsonResult) {
        try {
            // Each key re-fetches "gController". Only keys that are present override the defaults.
            if (jsonResult.getJSONObject("gController").has("use_ad")) {
                AdPlayerConfig.globalConfig.use_ad = jsonResult.getJSONObject("gController").getBoolean("use_ad");
            }
            if (jsonResult.getJSONObject("gController").has("pre_ad_on")) {
                AdPlayerConfig.globalConfig.pre_ad_on = jsonResult.getJSONObject("gController").getBoolean("pre_ad_on");
            }

            if (jsonResult.getJSONObject("gController").has("offline_video_use_ad")) {
                AdPlayerConfig.globalConfig.offline_video_use_ad = jsonResult.getJSONObject("gController").getBoolean("offline_video_use_ad");
            }
            if (jsonResult.getJSONObject("gController").has("pause_use_ad")) {
                AdPlayerConfig.globalConfig.pause_use_ad = jsonResult.getJSONObject("gController").getBoolean("pause_use_ad");
            }

            if (jsonResult.getJSONObject("gController").has("postroll_use_ad")) {
                AdPlayerConfig.globalConfig.postroll_use_ad = jsonResult.getJSONObject("gController").getBoolean("postroll_use_ad");
            }

            if (jsonResult.getJSONObject("gController").has("use_self_player")) {
                AdPlayerConfig.globalConfig.use_self_player = jsonResult.getJSONObject("gController").getBoolean("use_self_player");
            }

            if (jsonResult.getJSONObject("gController").has("mid_ad_on")) {
                AdPlayerConfig.globalConfig.mid_ad_on = jsonResult.getJSONObject("gController").getBoolean("mid_ad_on");
            }

            if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
                AdPlayerConfig.globalConfig.get_ad_timeout = jsonResult.getJSONObject("gController").getInt("get_ad_timeout");
            }

            if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                AdPlayerConfig.globalConfig.num_of_ad_for_one_video = jsonResult.getJSONObject("gController").getInt("num_of_ad_for_one_video");
            }

            if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
                AdPlayerConfig.globalConfig.ad_times_one_day = jsonResult.getJSONObject("gController").getInt("ad_times_one_day");
            }

            if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
                AdPlayerConfig.globalConfig.min_interval_ad = jsonResult.getJSONObject("gController").getInt("min_interval_ad");
            }

            if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
                AdPlayerConfig.globalConfig.min_interval_thesame_ad = jsonResult.getJSONObject("gController").getInt("min_interval_thesame_ad");
            }

            // The JSON key "min_videosize_for_skip_button" maps to
            // min_videosize_for_show_skip_button.
            if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                AdPlayerConfig.globalConfig.min_videosize_for_show_skip_button = jsonResult.getJSONObject("gController").getInt("min_videosize_for_skip_button");
            }

            if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
                AdPlayerConfig.globalConfig.is_show_ad_detail = jsonResult.getJSONObject("gController").getBoolean("is_show_ad_detail");
            }

            if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
                AdPlayerConfig.globalConfig.show_ad_detail_time = jsonResult.getJSONObject("gController").getInt("show_ad_detail_time");
            }

            if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
                AdPlayerConfig.globalConfig.show_ad_mode = jsonResult.getJSONObject("gController").getInt("show_ad_mode");
            }

            if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                AdPlayerConfig.globalConfig.min_videosize_for_play_ad = jsonResult.getJSONObject("gController").getInt("min_videosize_for_play_ad");
            }

            if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
                AdPlayerConfig.globalConfig.full_screen_can_click = jsonResult.getJSONObject("gController").getBoolean("full_screen_can_click");
            }

            if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
                AdPlayerConfig.globalConfig.is_use_mma = jsonResult.getJSONObject("gController").getBoolean("is_use_mma");
            }

            if (jsonResult.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                AdPlayerConfig.globalConfig.isSpecielDealForSkipWarner = jsonResult.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
            }

            if (jsonResult.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                AdPlayerConfig.globalConfig.min_videosize_for_can_skip_video = jsonResult.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
            }

            if (jsonResult.getJSONObject("gController").has("max_adplay_timeout")) {
                AdPlayerConfig.globalConfig.max_adplay_timeout = jsonResult.getJSONObject("gController").getInt("max_adplay_timeout");
            }

            if (jsonResult.getJSONObject("gController").has("max_adretry_times")) {
                AdPlayerConfig.globalConfig.max_adretry_times = jsonResult.getJSONObject("gController").getInt("max_adretry_times");
            }

            if (jsonResult.getJSONObject("gController").has("is_use_download")) {
                AdPlayerConfig.globalConfig.is_use_download = jsonResult.getJSONObject("gController").getBoolean("is_use_download");
            }

            if (jsonResult.getJSONObject("gController").has("get_postroll_ad_time")) {
                AdPlayerConfig.globalConfig.get_postroll_ad_time = jsonResult.getJSONObject("gController").getInt("get_postroll_ad_time");
            }

            if (jsonResult.getJSONObject("gController").has("preload_nextad_beforetimes")) {
                AdPlayerConfig.globalConfig.preload_nextad_beforetimes = jsonResult.getJSONObject("gController").getInt("preload_nextad_beforetimes");
            }

            if (jsonResult.getJSONObject("gController").has("get_mid_ad_active_time")) {
                AdPlayerConfig.globalConfig.get_mid_ad_active_time = jsonResult.getJSONObject("gController").getInt("get_mid_ad_active_time");
            }

            if (jsonResult.getJSONObject("gController").has("play_mid_ad_countdown_time")) {
                AdPlayerConfig.globalConfig.play_mid_ad_countdown_time = jsonResult.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
            }

            // "gDL" sits beside "gController" in the entry, not inside it, and it is optional.
            if (jsonResult.has("gDL")) {
                if (jsonResult.getJSONObject("gDL").has("type")) {
                    AdPlayerConfig.globalConfig.url_list_type = jsonResult.getJSONObject("gDL").getInt("type");
                }

                // Every string in regexList is appended in order. array.getString fails on
                // elements that are not strings, and the catch below records that.
                if (jsonResult.getJSONObject("gDL").has("regexList")) {
                    JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
                    for (int i = 0; i < array.length(); i++) {
                        // Appends to the shared list, so several global entries accumulate their
                        // patterns.
                        AdPlayerConfig.globalConfig.url_list.add(array.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            // Partial results stay in globalConfig; nothing is rolled back.
            Logger.printLog(FILE_NAME, 0, 10, TAG, "addAdGlobalConfig exception: " + e.toString());
            Logger.logThrowable(TAG, e);
        }
    }

    /**
     * Builds a new AdConfig and adds it to singleConfigs only if parsing finishes. A failing entry
     * is dropped whole, unlike the global path, which keeps partial values.
     */
    private static void addAdSingleConfig(JSONObject jsonResult) {
        try {
            AdConfig adConfig = new AdConfig();
            // parseAdConfig only calls this for entries with a non-empty cid, so this always sets
            // it.
            if (jsonResult.has("cid")) {
                adConfig.cid = jsonResult.getString("cid");
            }

            // An entry without "gController" is still added, with all defaults and an empty url
            // list.
            if (jsonResult.has("gController")) {


                // Same key-to-field mapping and order as addAdGlobalConfig, including the renamed
                // skip-button key.
                if (jsonResult.getJSONObject("gController").has("use_ad")) {
                    adConfig.use_ad = jsonResult.getJSONObject("gController").getBoolean("use_ad");
                }

                if (jsonResult.getJSONObject("gController").has("pre_ad_on")) {
                    adConfig.pre_ad_on = jsonResult.getJSONObject("gController").getBoolean("pre_ad_on");
                }

                if (jsonResult.getJSONObject("gController").has("offline_video_use_ad")) {
                    adConfig.offline_video_use_ad = jsonResult.getJSONObject("gController").getBoolean("offline_video_use_ad");
                }

                if (jsonResult.getJSONObject("gController").has("pause_use_ad")) {
                    adConfig.pause_use_ad = jsonResult.getJSONObject("gController").getBoolean("pause_use_ad");
                }

                if (jsonResult.getJSONObject("gController").has("postroll_use_ad")) {
                    adConfig.postroll_use_ad = jsonResult.getJSONObject("gController").getBoolean("postroll_use_ad");
                }

                if (jsonResult.getJSONObject("gController").has("use_self_player")) {
                    adConfig.use_self_player = jsonResult.getJSONObject("gController").getBoolean("use_self_player");
                }

                if (jsonResult.getJSONObject("gController").has("mid_ad_on")) {
                    adConfig.mid_ad_on = jsonResult.getJSONObject("gController").getBoolean("mid_ad_on");
                }

                if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
                    adConfig.get_ad_timeout = jsonResult.getJSONObject("gController").getInt("get_ad_timeout");
                }

                if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                    adConfig.num_of_ad_for_one_video = jsonResult.getJSONObject("gController").getInt("num_of_ad_for_one_video");
                }

                if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
                    adConfig.ad_times_one_day = jsonResult.getJSONObject("gController").getInt("ad_times_one_day");
                }

                if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
                    adConfig.min_interval_ad = jsonResult.getJSONObject("gController").getInt("min_interval_ad");
                }

                if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
                    adConfig.min_interval_thesame_ad = jsonResult.getJSONObject("gController").getInt("min_interval_thesame_ad");
                }

                if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                    adConfig.min_videosize_for_show_skip_button = jsonResult.getJSONObject("gController").getInt("min_videosize_for_skip_button");
                }

                if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
                    adConfig.is_show_ad_detail = jsonResult.getJSONObject("gController").getBoolean("is_show_ad_detail");
                }

                if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
                    adConfig.show_ad_detail_time = jsonResult.getJSONObject("gController").getInt("show_ad_detail_time");
                }

                if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
                    adConfig.show_ad_mode = jsonResult.getJSONObject("gController").getInt("show_ad_mode");
                }

                if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                    adConfig.min_videosize_for_play_ad = jsonResult.getJSONObject("gController").getInt("min_videosize_for_play_ad");
                }

                if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
                    adConfig.full_screen_can_click = jsonResult.getJSONObject("gController").getBoolean("full_screen_can_click");
                }

                if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
                    adConfig.is_use_mma = jsonResult.getJSONObject("gController").getBoolean("is_use_mma");
                }

                if (jsonResult.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                    adConfig.isSpecielDealForSkipWarner = jsonResult.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
                }

                if (jsonResult.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                    adConfig.min_videosize_for_can_skip_video = jsonResult.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
                }

                if (jsonResult.getJSONObject("gController").has("max_adplay_timeout")) {
                    adConfig.max_adplay_timeout = jsonResult.getJSONObject("gController").getInt("max_adplay_timeout");
                }

                if (jsonResult.getJSONObject("gController").has("max_adretry_times")) {
                    adConfig.max_adretry_times = jsonResult.getJSONObject("gController").getInt("max_adretry_times");
                }

                if (jsonResult.getJSONObject("gController").has("is_use_download")) {
                    adConfig.is_use_download = jsonResult.getJSONObject("gController").getBoolean("is_use_download");
                }

                if (jsonResult.getJSONObject("gController").has("get_postroll_ad_time")) {
                    adConfig.get_postroll_ad_time = jsonResult.getJSONObject("gController").getInt("get_postroll_ad_time");
                }

                if (jsonResult.getJSONObject("gController").has("preload_nextad_beforetimes")) {
                    adConfig.preload_nextad_beforetimes = jsonResult.getJSONObject("gController").getInt("preload_nextad_beforetimes");
                }

                if (jsonResult.getJSONObject("gController").has("get_mid_ad_active_time")) {
                    adConfig.get_mid_ad_active_time = jsonResult.getJSONObject("gController").getInt("get_mid_ad_active_time");
                }

                if (jsonResult.getJSONObject("gController").has("play_mid_ad_countdown_time")) {
                    adConfig.play_mid_ad_countdown_time = jsonResult.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
                }

                // Unlike the global path, "gDL" is read only when "gController" is present,
                // because this check is nested inside that block.
                if (jsonResult.has("gDL")) {
                    if (jsonResult.getJSONObject("gDL").has("type")) {
                        adConfig.url_list_type = jsonResult.getJSONObject("gDL").getInt("type");
                    }

                    if (jsonResult.getJSONObject("gDL").has("regexList")) {
                        JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
                        for (int i = 0; i < array.length(); i++) {
                            // Appends to this entry's own new list, so patterns never mix between
                            // cids.
                            adConfig.url_list.add(array.getString(i));
                        }
                    }
                }
            }


            // Created lazily on the first per-cid entry. After that, parseAdConfig only clears it.
            if (AdPlayerConfig.singleConfigs == null) {
                AdPlayerConfig.singleConfigs = new ArrayList<AdConfig>();
            }
            // Duplicate cids are all appended. getAdConfig returns the first match in response
            // order.
            AdPlayerConfig.singleConfigs.add(adConfig);
        } catch (Exception e) {
            // The exception aborts before the add above, so the entry is not listed.
            Logger.printLog(FILE_NAME, 0, 10, TAG, "addAdSingleConfig exception: " + e.toString());
            Logger.logThrowable(TAG, e);
        }
    }

    /**
     * Returns true when the text parses as a JSON object and "ret" is either absent or 0. Worked
     * cases: {"ret":0} gives true, {"ret":-1} gives false, {"adver_list":[]} gives true, and "abc"
     * or null throws inside and gives false.
     */
    private static boolean isValidJsonData(String result) {
        boolean ret = false;
        try {
            // This only changes the local parameter, so the caller's string still carries the
            // prefix.
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            JSONObject mJsonObject = new JSONObject(result);
            if (mJsonObject.has("ret")) {
                // getInt also accepts a numeric string such as "0". A value that cannot be read as
                // a number throws and leaves ret false.
                int returnCode = mJsonObject.getInt("ret");
                if (returnCode == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                // A missing return code counts as success.
                ret = true;
            }
        } catch (Exception e) {
            // Any exception, including a null input, leaves ret at its initial false.
            Logger.printLog(FILE_NAME, 0, 10, TAG, "isValidJsonData json exception: " + e.toString());
            Logger.logThrowable(TAG, e);
        }
        return ret;
    }

    /**
     * Returns the shared instance itself, not a copy, so changing its fields changes what every
     * later caller sees until the next accepted response.
     */
    public static AdConfig getAdConfig(String cid) {
        // A null or empty cid, or no per-cid entries parsed yet, goes straight to the global
        // settings.
        if (TextUtils.isEmpty(cid) || AdPlayerConfig.singleConfigs == null) {
            return AdPlayerConfig.globalConfig;
        }

        // A linear scan in response order. The list is small and is rebuilt only on each accepted
        // response.
        for (int i = 0; i < AdPlayerConfig.singleConfigs.size(); i++) {
            AdConfig adConfig = AdPlayerConfig.singleConfigs.get(i);
            // The comparison ignores case, so "ABC" matches an entry stored as "abc".
            if (cid.equalsIgnoreCase(adConfig.cid)) {
                return adConfig;
            }
        }
        // An unknown cid falls back to the global settings, never to null.
        return AdPlayerConfig.globalConfig;
    }


}
