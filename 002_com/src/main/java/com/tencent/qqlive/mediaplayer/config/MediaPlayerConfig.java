/*
 * Keeps the media player's tunable settings in static fields and refreshes them from two server
 * JSON replies fetched on a shared thread pool. updatePlayerConfigAsync and updateAdConfigAsync
 * each allow at most one background fetch per 8 seconds. Each saves a non-empty reply to
 * PrefsStore and hands it to parsePlayerConfig or parseAdConfig. Player settings land key by key
 * in the nested PlayerConfig class, and the same reply then goes to the module updater, download
 * config and host URL parsers. Ad settings are split into one global AdConfig (the entry with an
 * empty cid) and a list of per-cid AdConfig entries. getAdConfig searches these under the same
 * class lock that parseAdConfig holds while rebuilding them.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.report.ExceptionReporter;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one set of settings. Inside this file
 * the nested PlayerConfig shadows the package-level PlayerConfig class, which is why calls that
 * need a context, guid or URL builder spell out the full package name.
 */
public class MediaPlayerConfig {
    /**
     * Wall-clock ms of the last ad-config fetch that was queued. Starting at 0 lets the first call
     * through, since any current time is far more than 8000 ms after it.
     */
    private static long lastAdUpdateTime = 0L;

    /**
     * The same throttle for the player-config fetch, kept separate so a fetch of one kind never
     * delays the other.
     */
    private static long lastPlayerUpdateTime = 0L;
    /**
     * Becomes true after the first background ad run that had a context and tried the cached ad
     * config, whether or not the cache held anything. Until then each ad run tries the cache
     * again.
     */
    private static boolean adConfigLoaded = false;

    public static class ConfigState {
        public static String tag = null;
        public static long startTime = 0;
        public static long endTime = 0;
    }

    /**
     * Result of the last parseAdConfig. The entry with an empty cid fills globalAdConfig, and each
     * other entry becomes one item of adConfigs. Callers read them through getAdConfig, which
     * shares parseAdConfig's lock.
     */
    public static class AdConfigStore{
        /**
         * Stays null until the first per-cid entry is parsed. Later parses clear this same list
         * instead of replacing it, and getAdConfig treats null and empty alike by falling back to
         * the global entry.
         */
        public static List<AdConfig> adConfigs = null;
        /**
         * Replaced by a fresh AdConfig at the start of each accepted parse, so a caller that kept
         * the old reference goes on reading the old values.
         */
        public static AdConfig globalAdConfig = new AdConfig();
    }

    /**
     * Process-wide player defaults. ParsePlayerConfig overwrites them one by one when the server's
     * player_config object carries the matching snake_case key. An absent key leaves the current
     * value, so a field keeps whatever an earlier reply set.
     */
    public static class PlayerConfig {
        /**
         * Read from player_config.live_fmt. Like the other string fields below, it takes the
         * server text as is, with no check against known formats.
         */
        public static String liveFmt = "hls";
        public static String vodFmt = "auto";
        public static String livePlayer = "self";
        public static String vodPlayer = "auto";
        public static String hotPointFmt = "5min_mp4";
        public static String hotPointDef = "sd";
        public static boolean useCVersion = false;
        public static int vodDeviceLevel = 0;   // 播放能力为0, 普通级别为1, 高级别为2
        /**
         * These four pool sizes are read from buffer_pool_avgSize, buffer_pool_higSize,
         * buffer_pool_livestreaming and buffer_pool_ad.
         */
        public static int bufferPoolAvgSize = 100;
        public static int bufferPoolHigSize = 300;
        public static int bufferPoolLiveStreaming = 250;
        public static int bufferPoolAd = 600;
        public static int postSeekSearchRange = 12;
        public static boolean isAllowSeekReport = false;
        /**
         * Replaced by max_retry_times and max_play_timeout when the server sends them.
         */
        public static int maxRetryTimes = 5;
        public static int maxPlayTimeout = 5;
        public static boolean isForceHa = false;
        public static String haTestList = "ha_software";
        /**
         * The three blacklists start empty and are replaced whole by the server text. Nothing in
         * this file splits or checks them.
         */
        public static String haOmxBlacklist = "";
        public static String haStagefrightBlacklist = "";
        public static String haMediacodecBlacklist = "";
        public static int haCrashRetryInterval = 12;
        public static int haCrashRetryCount = 3;
        public static boolean isLivestreamingUseHa = true;
        public static boolean isAdUseHa = true;
        public static boolean isMidAdUseHa = true;
        /**
         * Replaced by min_buffering_time and max_buffering_time, each stored exactly as sent.
         */
        public static int minBufferingTime = 0;
        public static int maxBufferingTime = 8000;
        public static int encryptVer = 0x41;
        // the server's clock from a vkey reply with error 85, the random key it sent, and the
        // local elapsed time when it came: the cKey is made with the server's time
        public static long sServerTime = 0;
        /**
         * ParsePlayerConfig reads no key for this field, the one above or the one below, so a
         * player-config refresh never changes them.
         */
        public static String mRandKey = "";
        public static long sElapsedRealTime = 0;
        public static int mediacodecInputbufferTimeout = 20; //超时时间
        public static int mediacodecOutputbufferTimeout = 40;
        public static int haMaxErr = 30;
        /**
         * Replaced whole by telcom_free_code when the server sends it.
         */
        public static String telcomFreeCode = "cdncode=/18907E7BE0798990/";
        /**
         * Set from report_db_max_store_num but not included in logConfig's dump.
         */
        public static int reportDbMaxStoreNum = 1000;//单位个数
        public static int primaryUrlRetryTimes = 1;
        public static int bakUrlRetryTimes = 1;
        public static int maxRetryTimesOnce = 2;

        /**
         * Ad retries default to 0 on both URLs and per attempt, against 1, 1 and 2 for the main
         * video. They change only when ad_primary_url_retry_times, ad_bak_url_retry_times and
         * ad_max_retry_times_once arrive.
         */
        public static int adPrimaryUrlRetryTimes = 0;
        public static int adBakUrlRetryTimes = 0;
        public static int adMaxRetryTimesOnce = 0;

        public static boolean isAllowNewReport = false;
        public static boolean isAllowPreloadVideo = true;
        public static boolean isAllowPreloadPostrollad = true;
        public static int preloadBufferSizeLivestreaming = 20;
        /**
         * Read from is_allow_system_2_self and is_allow_self_2_system, whose server keys spell the
         * direction with a 2. Neither flag is in logConfig's dump.
         */
        public static boolean isAllowSystemToSelf = true;
        public static boolean isAllowSelfToSystem = false;
        public static int mtaReportStrategy = 1;
        public static int liveProcessReportSample = 100;
        public static int logAutoUploadSample = 0;
        public static int downloadType = 1;
        public static String liveUrl = "";
        public static String liveBakurl = "";
        /**
         * These six fields are read from is_dolby_on, least_buffer_size_for_seeking,
         * is_use_aac_ha, use_proxy, pre_check_time and start_delay_time. Of them, only use_proxy
         * and pre_check_time show up in logConfig.
         */
        public static boolean isDolbyOn = true;//是否开启杜比
        public static int leastBufferSizeForSeeking = 0;//seek时的最小缓冲大小
        public static boolean isUseAacHa = false;// 判断当前视频是否使用aac硬解
        public static boolean useProxy = true;
        public static boolean preCheckTime = false;
        public static int startDelayTime = 400;

        /**
         * Writes most current values as one multi-line log entry. parsePlayerConfig calls it right
         * after copying the fields, so the log shows what a reply left in effect. hotPointFmt,
         * hotPointDef, isAdUseHa, isMidAdUseHa and startDelayTime are among the fields it does not
         * print.
         */
        public static void logConfig() {
            Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "PlayerConfig, live_fmt: " + liveFmt + "\n vod_fmt: " + vodFmt + "\n live_player: " + livePlayer
                    + "\n vod_player: " + vodPlayer + "\n player_use_C_Version: " + useCVersion
                    + "\n vod_device_level: " + vodDeviceLevel
                    + "\n buffer_pool_avgSize: " + bufferPoolAvgSize
                    + "\n buffer_pool_higSize: " + bufferPoolHigSize
                    + "\n buffer_pool_liveStreaming: " + bufferPoolLiveStreaming
                    + "\n buffer_pool_ad: " + bufferPoolAd
                    + "\n post_seek_search_range: " + postSeekSearchRange
                    + "\n max_retry_times: " + maxRetryTimes
                    + "\n max_play_timeout: " + maxPlayTimeout
                    + "\n is_allow_seek_report: " + isAllowSeekReport
                    + "\n is_force_ha: " + isForceHa
                    + "\n ha_test_list: " + haTestList
                    + "\n ha_omx_blacklist: " + haOmxBlacklist
                    + "\n ha_stagefright_blacklist: " + haStagefrightBlacklist
                    + "\n ha_mediacodec_blacklist: " + haMediacodecBlacklist
                    + "\n ha_crash_retry_interval: " + haCrashRetryInterval
                    + "\n ha_crash_retry_count: " + haCrashRetryCount
                    + "\n is_livestreaming_use_ha:" + isLivestreamingUseHa
                    + "\n min_buffering_time: " + minBufferingTime
                    + "\n max_buffering_time: " + maxBufferingTime
                    + "\n encrypt_ver: " + encryptVer
                    + "\n mediacodec_inputbuffer_timeout: " + mediacodecInputbufferTimeout
                    + "\n mediacodec_outputbuffer_timeout: " + mediacodecOutputbufferTimeout
                    + "\n ha_max_err: " + haMaxErr
                    + "\n telcom_free_code" + telcomFreeCode
                    + "\n primary_url_retry_times: " + primaryUrlRetryTimes
                    + "\n bak_url_retry_times: " + bakUrlRetryTimes
                    + "\n max_retry_times_once: " + maxRetryTimesOnce
                    + "\n ad_primary_url_retry_times: " + adPrimaryUrlRetryTimes
                    + "\n ad_bak_url_retry_times: " + adBakUrlRetryTimes
                    + "\n ad_max_retry_times_once: " + adMaxRetryTimesOnce
                    + "\n is_allow_new_report: " + isAllowNewReport
                    + "\n is_allow_preload_video: " + isAllowPreloadVideo
                    + "\n is_allow_preload_postrollad: " + isAllowPreloadPostrollad
                    + "\n preload_buffer_size_livestreaming" + preloadBufferSizeLivestreaming
                    + "\n mta_report_strategy" + mtaReportStrategy
                    + "\n live_process_report_sample" + liveProcessReportSample
                    + "\n log_auto_upload_sample" + logAutoUploadSample
                    + "\n download_type" + downloadType
                    + "\n get_live_url" + liveUrl
                    + "\n get_live_bakurl" + liveBakurl
                    + "\n use_proxy" + useProxy
                    + "\n pre_check_time" + preCheckTime

            );
        }
    }

    /**
     * One set of ad rules. Unlike PlayerConfig its fields belong to the instance, so the global
     * entry and each per-cid entry hold separate values that start from the same defaults. A key
     * missing from a per-cid entry's gController keeps the default here, not the global entry's
     * value.
     */
    public static class AdConfig {
        /**
         * Null for the global entry, which addAdGlobalConfig never sets. For per-cid entries it is
         * the key that getAdConfig compares, ignoring case.
         */
        public String cid;

        /**
         * The gController flags default to on, and an entry turns one off only by sending false
         * for its key, such as use_ad or pre_ad_on.
         */
        public boolean useAd = true;

        public boolean preAdOn = true;

        public boolean offlineVideoUseAd = true;

        public boolean pauseUseAd = true;

        public boolean postrollUseAd = true;

        public boolean midAdOn = true;

        public boolean useSelfPlayer = true;

        public boolean useJointPlay = true;

        // 广告拉取超时时间(s)
        public int getAdTimeout = 4;
        // 一个视频投放的广告数目
        public int numOfAdForOneVideo = -1;
        // 一天投放广告的数目
        public int adTimesOneDay = -1;
        // 两次广告之间的最小间隔(s)
        public int minIntervalAd = 0;
        // 两个相同广告之间的时间(s)
        public int minIntervalThesameAd = 0;
        // 在贴片广告时显示跳过按钮的最小视频时长(s)
        public int minVideoSizeForSkipButton = 36000;
        //是否显示广告详情
        public boolean isShowAdDetail = true;
        //显示广告详情的时间
        public int showAdDetailTime = 0;
        //广告展示模式
        public int showAdMode = 1;
        //播放贴片广告的最小视频时长(秒)
        public int minVideoSizeForPlayAd = 0;
        //可跳过视频的最小视频时长(秒)
        public int minVideoSizeForCanSkipVideo = 0;
        //贴片广告是否可点击进入落地页（全屏状态）
        public boolean fullScreenCanClick = true;
        //是否开启MMA
        public boolean isUseMma = true;
        //是否特殊处理跳过广告弹窗
        public boolean isSpecielDealForSkipWarner = true;

        // 广告拉去之后如果过多长时间没有播放起来认为广告失败(s)
        public int maxAdplayTimeout = 3;
        // 一个广告最大重试次数
        public int maxAdretryTimes = 1;
        // 是否开启广告预下载
        public boolean isUseDownload = true;
        // 后贴广告拉取时间(s)
        public int postrollAdTime = 3;
        // 预加载下一个广告的提前时间
        public int preloadNextadBeforetimes = 120;
        // 中插广告激活时间
        public int midAdActiveTime = 15;
        // 播放中插倒计时时间
        public int playMidAdCountdownTime = 10;
        // 角标广告激活时间
        public int  ivbAdActiveTime = 10;
        //贴片广告跳过广告START
        public String skipAdText = "";
        /**
         * This flag, the next five and useFullscreenClickDetail come from show_return,
         * show_countdown, show_skip, show_outputmute, show_detail, show_fullscreen and
         * use_fullscreen_click_detail.
         */
        public boolean showReturn  = true;//返回
        public boolean showCountdown = true;//倒计时
        public boolean showSkip  = true;//跳过
        public boolean showOutputmute  = true;//调音量
        public boolean showDetail  = true;//查看详情
        public boolean showFullscreen  = true;//全屏切换
        /**
         * The only display flag in this group that defaults to false.
         */
        public boolean useFullscreenClickDetail = false;//全屏是否进入视频详情
        //贴片广告跳过广告END
        //广告点击控制START
        /**gdl点击跳转的类型*/
        public int gdlType = 0;
        /**需要被拦截的url地址正则表达式*/
        public List<String> regexList = new ArrayList<String>();
        //广告点击控制END
        public void reset() {
        }
    }

    /**
     * Queues a background refresh of the ad config, at most once per 8 seconds. The first run that
     * has a context also parses the reply saved by an earlier run, so ads have rules before the
     * network answers. It then fetches the current reply, saves it when non-empty, and parses it
     * into this class and into the dmproxy copy. The method returns at once, and failures are only
     * logged, so callers get neither a result nor an error.
     */
    public static void updateAdConfigAsync() {
        try{
            // Example: calls at 10000 ms and 15000 ms differ by 5000, so the second is dropped. A
            // call at 18001 ms differs by 8001 and queues a new fetch.
            long currentTime = System.currentTimeMillis();
            // 8秒内只请求一次
            if (currentTime - lastAdUpdateTime > 8*1000) {
                // The stamp is taken before the task runs, so a fetch that fails still holds off
                // the next one for 8 seconds.
                lastAdUpdateTime = currentTime;
                // The task goes to the shared ThreadPools.executor, so the network request and
                // parsing never block the caller.
                ThreadPools.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With no context yet, the cache step is skipped and adConfigLoaded stays
                        // false, so a later run tries the cache again.
                        if(!adConfigLoaded && null != com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext()){
                            String localAdConfig = PrefsStore.getAdConfig(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext());
                            Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "[getAdConfig]localAdConfig = " + localAdConfig);
                            // An empty cache is not parsed, yet it still counts as loaded below.
                            if(!TextUtils.isEmpty(localAdConfig)){
                                // Both parsers sit in their own try, so a failure on the cached
                                // copy never stops the network fetch that follows.
                                try{
                                    parseAdConfig(localAdConfig);
                                    // Fully qualified because that class has the same simple name
                                    // as this one. It receives the same reply text.
                                    com.tencent.dmproxy.logic.MediaPlayerConfig.parseAdConfig(localAdConfig);
                                }catch(Throwable e){
                                    e.printStackTrace();
                                }
                            }
                            adConfigLoaded = true;
                        }
                        // The ad reply comes from the URL that buildPlayerConfigUrl builds, while
                        // the player path below uses buildFormatUrl. The same 309 goes to
                        // HttpUtil.get and to ExceptionReporter for this request.
                        String adConfigUrl = com.tencent.qqlive.mediaplayer.config.PlayerConfig.UrlBuilder.buildPlayerConfigUrl();
                        Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "adConfigUrl = " + adConfigUrl);
                        try {
                            String result = HttpUtil.get(309, adConfigUrl, 0L);
                            Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "adConfigUrl result= " + result);
                            // A reply is saved only when it is non-empty and a context exists. An
                            // empty reply still reaches parseAdConfig, which rejects it without
                            // touching the current rules.
                            if (!TextUtils.isEmpty(result) && null != com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext()) {
                                PrefsStore.setAdConfig(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext(), result);
                            }
                            // The network reply replaces the rules taken from the cache a moment
                            // earlier. When it is valid JSON without a nonzero ret, parseAdConfig
                            // resets the global entry and clears the per-cid list even before it
                            // looks for adver_list.
                            parseAdConfig(result);
                            // 004's ads read their per-cid rules from the dmproxy copy.
                            com.tencent.dmproxy.logic.MediaPlayerConfig.parseAdConfig(result);
                        } catch (Throwable e) {
                            // Only JSON errors go to ExceptionReporter. Every failure, a network
                            // error included, is logged with the URL.
                            if (e instanceof JSONException) {
                                ExceptionReporter.reportException(309,
                                        adConfigUrl, e, true);
                            }
                            Logger.printLog("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while update ad config. adConfigUrl = " + adConfigUrl);
                        }
                    }
                });
            }
        }catch(Throwable e){
            // Catches failures of queuing itself. By this point the throttle stamp has already
            // been set.
            Logger.printLog("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while asyn update ad config, " + e.toString());
        }
    }

    /**
     * Queues a background fetch of the player config, throttled to once per 8 seconds on its own
     * timestamp. There is no cache-first step here. The reply goes to parsePlayerConfig, which
     * throws on text that is not a JSON object.
     */
    public static void updatePlayerConfigAsync() {
        try{
            long currentTime = System.currentTimeMillis();
            // 8秒内只请求一次
            if (currentTime - lastPlayerUpdateTime > 8*1000) {
                lastPlayerUpdateTime = currentTime;
                ThreadPools.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is expected to be a JSON object with optional guid,
                        // player_confid and player_config keys, plus whatever the later consumers
                        // read from the raw text.
                        String playerConfigUrl = com.tencent.qqlive.mediaplayer.config.PlayerConfig.UrlBuilder.buildFormatUrl();
                        Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "playerConfigUrl = " + playerConfigUrl);
                        try {
                            // The reply is saved to PrefsStore before parsing, so a non-empty
                            // reply that fails to parse is still stored. An empty or non-JSON
                            // reply makes parsePlayerConfig throw JSONException, which is reported
                            // below with the same 243 and the URL.
                            String result = HttpUtil.get(243, playerConfigUrl, 0L);
                            Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "playerConfigUrl result= " + result);
                            if (!TextUtils.isEmpty(result) && null != com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext()) {
                                PrefsStore.setPlayerConfig(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext(), result);
                            }
                            parsePlayerConfig(result);
                        } catch (Exception e) {
                            // Only JSONException is reported; any other Exception is just logged
                            // with the URL.
                            if (e instanceof JSONException) {
                                ExceptionReporter.reportException(243, playerConfigUrl, e, true);
                            }
                            Logger.printLog("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while update player config. playerConfigUrl = " + playerConfigUrl);
                        }
                    }
                });
            }
        }catch(Throwable e){
            Logger.printLog("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while asyn update player config, " + e.toString());
        }
    }

    /**
     * Spreads one player-config reply to every consumer in a fixed order: guid, device flag, the
     * player_config fields, a log dump, then ModuleUpdater and DownloadConfig with the raw text
     * and UrlConfig with the parsed object. It throws JSONException when the text is not a JSON
     * object or player_confid can't be read as an int, and such a throw skips every later step.
     * Errors inside ParsePlayerConfig are caught there, so the later consumers still run.
     */
    public static void parsePlayerConfig(String result) throws JSONException {
        JSONObject jObject = new JSONObject(result);

        // A guid that differs from the current one replaces it twice: in PlayerConfig, passing
        // false, and in SystemInfo's stored copy. An equal guid causes no write.
        if (jObject.has("guid")) {
            String guid = jObject.getString("guid");
            if (!guid.equals(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getSelfGuid())) {
                com.tencent.qqlive.mediaplayer.config.PlayerConfig.setSelfGuid(guid, false);
                SystemInfo.setGuid(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext(),guid);
                Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "[synGetPlayerConfig] guid = " + guid);
            }
        }

        if (jObject.has("player_confid")) { //获取终端配置id来区分不同配置的终端
            // getInt throws JSONException when this value is not numeric, which ends the whole
            // method before any player field is read.
            int deviceFlag = jObject.getInt("player_confid");
            com.tencent.qqlive.mediaplayer.config.PlayerConfig.setDeviceFlag(deviceFlag);
        }

        // Runs before the consumers below, so logConfig prints the values just set.
        ParsePlayerConfig(jObject);
        PlayerConfig.logConfig();
        // ModuleUpdater and DownloadConfig get the raw text and do their own parsing, while
        // UrlConfig reuses the object parsed above.
        ModuleUpdater.parseConfig(result);
        DownloadConfig.setServerConfig(result, com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext());
        UrlConfig.parseHostConfig(jObject);
    }

    /**
     * Copies each known key of root.player_config into the nested PlayerConfig statics, and a
     * missing player_config changes nothing. All reads share one try, so the first key whose value
     * has the wrong type stops the copy. Keys before it keep their new values and keys after it
     * keep the old ones.
     */
    private static void ParsePlayerConfig(JSONObject root) {
        Logger.printLog("MediaPlayerConfig.java", 0, 50, "MediaPlayerMgr", "ParsePlayerConfig ");
        if (root.has("player_config")) {
            try {
                // Example: player_config {live_fmt: "mp4", max_retry_times: "x"} sets liveFmt to
                // mp4. getInt then fails on max_retry_times, so maxPlayTimeout and every later
                // field stay as they were.
                if (root.getJSONObject("player_config").has("live_fmt")) {
                    PlayerConfig.liveFmt = root.getJSONObject("player_config").getString("live_fmt");
                }

                if (root.getJSONObject("player_config").has("vod_fmt")) {
                    PlayerConfig.vodFmt = root.getJSONObject("player_config").getString("vod_fmt");
                }

                if (root.getJSONObject("player_config").has("live_player")) {
                    PlayerConfig.livePlayer = root.getJSONObject("player_config").getString("live_player");
                }

                if (root.getJSONObject("player_config").has("vod_player")) {
                    PlayerConfig.vodPlayer = root.getJSONObject("player_config").getString("vod_player");
                }

                if (root.getJSONObject("player_config").has("hot_point_fmt")) {
                    PlayerConfig.hotPointFmt = root.getJSONObject("player_config").getString("hot_point_fmt");
                }

                if (root.getJSONObject("player_config").has("hot_point_def")) {
                    PlayerConfig.hotPointDef = root.getJSONObject("player_config").getString("hot_point_def");
                }

                if (root.getJSONObject("player_config").has("use_c_version")) {
                    PlayerConfig.useCVersion = root.getJSONObject("player_config").getBoolean("use_c_version");
                }

                // Any int is stored here, with no check against the levels described on the field.
                if (root.getJSONObject("player_config").has("vod_device_level")) {
                    PlayerConfig.vodDeviceLevel = root.getJSONObject("player_config").getInt("vod_device_level");
                }

                if (root.getJSONObject("player_config").has("buffer_pool_avgSize")) {
                    PlayerConfig.bufferPoolAvgSize = root.getJSONObject("player_config").getInt("buffer_pool_avgSize");
                }

                if (root.getJSONObject("player_config").has("buffer_pool_higSize")) {
                    PlayerConfig.bufferPoolHigSize = root.getJSONObject("player_config").getInt("buffer_pool_higSize");
                }

                if (root.getJSONObject("player_config").has("buffer_pool_livestreaming")) {
                    PlayerConfig.bufferPoolLiveStreaming = root.getJSONObject("player_config").getInt("buffer_pool_livestreaming");
                }

                if (root.getJSONObject("player_config").has("max_retry_times")) {
                    PlayerConfig.maxRetryTimes = root.getJSONObject("player_config").getInt("max_retry_times");
                }

                if (root.getJSONObject("player_config").has("max_play_timeout")) {
                    PlayerConfig.maxPlayTimeout = root.getJSONObject("player_config").getInt("max_play_timeout");
                }

                if (root.getJSONObject("player_config").has("post_seek_search_range")) {
                    PlayerConfig.postSeekSearchRange = root.getJSONObject("player_config").getInt("post_seek_search_range");
                }

                if (root.getJSONObject("player_config").has("is_allow_seek_report")) {
                    PlayerConfig.isAllowSeekReport = root.getJSONObject("player_config").getBoolean("is_allow_seek_report");
                }

                if (root.getJSONObject("player_config").has("is_force_ha")) {
                    PlayerConfig.isForceHa = root.getJSONObject("player_config").getBoolean("is_force_ha");
                }

                if (root.getJSONObject("player_config").has("ha_test_list")) {
                    PlayerConfig.haTestList = root.getJSONObject("player_config").getString("ha_test_list");
                }

                if (root.getJSONObject("player_config").has("ha_omx_blacklist")) {
                    PlayerConfig.haOmxBlacklist = root.getJSONObject("player_config").getString("ha_omx_blacklist");
                }

                if (root.getJSONObject("player_config").has("ha_stagefright_blacklist")) {
                    PlayerConfig.haStagefrightBlacklist = root.getJSONObject("player_config").getString("ha_stagefright_blacklist");
                }

                if (root.getJSONObject("player_config").has("ha_mediacodec_blacklist")) {
                    PlayerConfig.haMediacodecBlacklist = root.getJSONObject("player_config").getString("ha_mediacodec_blacklist");
                }

                if (root.getJSONObject("player_config").has("ha_crash_retry_interval")) {
                    PlayerConfig.haCrashRetryInterval = root.getJSONObject("player_config").getInt("ha_crash_retry_interval");
                }

                if (root.getJSONObject("player_config").has("ha_crash_retry_count")) {
                    PlayerConfig.haCrashRetryCount = root.getJSONObject("player_config").getInt("ha_crash_retry_count");
                }

                if (root.getJSONObject("player_config").has("is_livestreaming_use_ha")) {
                    PlayerConfig.isLivestreamingUseHa = root.getJSONObject("player_config").getBoolean("is_livestreaming_use_ha");
                }

                if (root.getJSONObject("player_config").has("is_ad_use_ha")) {
                    PlayerConfig.isAdUseHa = root.getJSONObject("player_config").getBoolean("is_ad_use_ha");
                }

                if (root.getJSONObject("player_config").has("is_mid_ad_use_ha")) {
                    PlayerConfig.isMidAdUseHa = root.getJSONObject("player_config").getBoolean("is_mid_ad_use_ha");
                }

                if (root.getJSONObject("player_config").has("encrypt_ver")) {
                    PlayerConfig.encryptVer = root.getJSONObject("player_config").getInt("encrypt_ver");
                }

                if (root.getJSONObject("player_config").has("min_buffering_time")) {
                    PlayerConfig.minBufferingTime = root.getJSONObject("player_config").getInt("min_buffering_time");
                }

                if (root.getJSONObject("player_config").has("max_buffering_time")) {
                    PlayerConfig.maxBufferingTime = root.getJSONObject("player_config").getInt("max_buffering_time");
                }

                if (root.getJSONObject("player_config").has("mediacodec_inputbuffer_timeout")) {
                    PlayerConfig.mediacodecInputbufferTimeout = root.getJSONObject("player_config").getInt("mediacodec_inputbuffer_timeout");
                }

                if (root.getJSONObject("player_config").has("mediacodec_outputbuffer_timeout")) {
                    PlayerConfig.mediacodecOutputbufferTimeout = root.getJSONObject("player_config").getInt("mediacodec_outputbuffer_timeout");
                }

                if (root.getJSONObject("player_config").has("ha_max_err")) {
                    PlayerConfig.haMaxErr = root.getJSONObject("player_config").getInt("ha_max_err");
                }

                if (root.getJSONObject("player_config").has("telcom_free_code")) {
                    PlayerConfig.telcomFreeCode = root.getJSONObject("player_config").getString("telcom_free_code");
                }

                if (root.getJSONObject("player_config").has("report_db_max_store_num")) {
                    PlayerConfig.reportDbMaxStoreNum = root.getJSONObject("player_config").getInt("report_db_max_store_num");
                }

                if (root.getJSONObject("player_config").has("primary_url_retry_times")) {
                    PlayerConfig.primaryUrlRetryTimes = root.getJSONObject("player_config").getInt("primary_url_retry_times");
                }

                if (root.getJSONObject("player_config").has("bak_url_retry_times")) {
                    PlayerConfig.bakUrlRetryTimes = root.getJSONObject("player_config").getInt("bak_url_retry_times");
                }

                if (root.getJSONObject("player_config").has("max_retry_times_once")) {
                    PlayerConfig.maxRetryTimesOnce = root.getJSONObject("player_config").getInt("max_retry_times_once");
                }

                if (root.getJSONObject("player_config").has("ad_primary_url_retry_times")) {
                    PlayerConfig.adPrimaryUrlRetryTimes = root.getJSONObject("player_config").getInt("ad_primary_url_retry_times");
                }

                if (root.getJSONObject("player_config").has("ad_bak_url_retry_times")) {
                    PlayerConfig.adBakUrlRetryTimes = root.getJSONObject("player_config").getInt("ad_bak_url_retry_times");
                }

                if (root.getJSONObject("player_config").has("ad_max_retry_times_once")) {
                    PlayerConfig.adMaxRetryTimesOnce = root.getJSONObject("player_config").getInt("ad_max_retry_times_once");
                }

                if (root.getJSONObject("player_config").has("buffer_pool_ad")) {
                    PlayerConfig.bufferPoolAd = root.getJSONObject("player_config").getInt("buffer_pool_ad");
                }

                if (root.getJSONObject("player_config").has("is_allow_new_report")) {
                    PlayerConfig.isAllowNewReport = root.getJSONObject("player_config").getBoolean("is_allow_new_report");
                }

                if (root.getJSONObject("player_config").has("is_allow_preload_video")) {
                    PlayerConfig.isAllowPreloadVideo = root.getJSONObject("player_config").getBoolean("is_allow_preload_video");
                }

                if (root.getJSONObject("player_config").has("is_allow_preload_postrollad")) {
                    PlayerConfig.isAllowPreloadPostrollad = root.getJSONObject("player_config").getBoolean("is_allow_preload_postrollad");
                }

                if (root.getJSONObject("player_config").has("preload_buffer_size_livestreaming")) {
                    PlayerConfig.preloadBufferSizeLivestreaming = root.getJSONObject("player_config").getInt("preload_buffer_size_livestreaming");
                }

                if (root.getJSONObject("player_config").has("is_allow_system_2_self")) {
                    PlayerConfig.isAllowSystemToSelf = root.getJSONObject("player_config").getBoolean("is_allow_system_2_self");
                }

                if (root.getJSONObject("player_config").has("is_allow_self_2_system")) {
                    PlayerConfig.isAllowSelfToSystem = root.getJSONObject("player_config").getBoolean("is_allow_self_2_system");
                }

                if (root.getJSONObject("player_config").has("mta_report_strategy")) {
                    PlayerConfig.mtaReportStrategy = root.getJSONObject("player_config").getInt("mta_report_strategy");
                }

                if (root.getJSONObject("player_config").has("live_process_report_sample")) {
                    PlayerConfig.liveProcessReportSample = root.getJSONObject("player_config").getInt("live_process_report_sample");
                }

                if (root.getJSONObject("player_config").has("log_auto_upload_sample")) {
                    PlayerConfig.logAutoUploadSample = root.getJSONObject("player_config").getInt("log_auto_upload_sample");
                }

                if (root.getJSONObject("player_config").has("download_type")) {
                    PlayerConfig.downloadType = root.getJSONObject("player_config").getInt("download_type");
                }

                // live_url and live_bakurl replace the strings whole, so an empty string from the
                // server clears them.
                if (root.getJSONObject("player_config").has("live_url")) {
                    PlayerConfig.liveUrl = root.getJSONObject("player_config").getString("live_url");
                }

                if (root.getJSONObject("player_config").has("live_bakurl")) {
                    PlayerConfig.liveBakurl = root.getJSONObject("player_config").getString("live_bakurl");
                }
                if(root.getJSONObject("player_config").has("is_dolby_on")) {
                    PlayerConfig.isDolbyOn = root.getJSONObject("player_config").getBoolean("is_dolby_on");
                }
                if(root.getJSONObject("player_config").has("least_buffer_size_for_seeking")) {
                    PlayerConfig.leastBufferSizeForSeeking = root.getJSONObject("player_config").getInt("least_buffer_size_for_seeking");
                }

                if(root.getJSONObject("player_config").has("is_use_aac_ha")) {
                    PlayerConfig.isUseAacHa = root.getJSONObject("player_config").getBoolean("is_use_aac_ha");
                }

                if(root.getJSONObject("player_config").has("use_proxy")) {
                    PlayerConfig.useProxy = root.getJSONObject("player_config").getBoolean("use_proxy");
                }

                if (root.getJSONObject("player_config").has("pre_check_time")) {
                    PlayerConfig.preCheckTime = root.getJSONObject("player_config").getBoolean("pre_check_time");
                }

                if (root.getJSONObject("player_config").has("start_delay_time")) {
                    PlayerConfig.startDelayTime = root.getJSONObject("player_config").getInt("start_delay_time");
                }

            } catch (Exception e) {
                // The error is logged and swallowed, so parsePlayerConfig goes on to logConfig and
                // the other consumers.
                Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParsePlayerConfig exception: " + e.toString());
                Logger.logThrowable("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * 解析广告配置文件
     * @param content 返回的json文件数据
     */
    public static synchronized void parseAdConfig(String content){
        // Rebuilds the ad rules from a reply that may carry a QZOutputJson= prefix. Invalid JSON
        // or a nonzero ret leaves the current rules untouched. Otherwise the global entry is reset
        // and the per-cid list cleared before adver_list is read, so a valid reply without
        // adver_list falls back to defaults for every cid. The method is synchronized on the
        // class, as getAdConfig is, so lookups through getAdConfig never see a half-built list.
        Logger.printLog("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "ParseAdConfig : " + content);
        JSONObject root;
        try {
            // Validation parses the text once on its own, stripping the prefix only from its local
            // copy, so the prefix is stripped again below.
            boolean  validJsonData = isValidJsonData(content);
            if(!validJsonData){
                Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig not valid: ");
                return;
            }
            // String.replace removes every occurrence, not just the leading one, so the same
            // marker text inside a value would also be cut out.
            if(content.startsWith("QZOutputJson="))
                content = content.replace("QZOutputJson=", "");
            root = new JSONObject(content);
            AdConfigStore.globalAdConfig = new AdConfig();
            if (AdConfigStore.adConfigs != null)
                AdConfigStore.adConfigs.clear();
            if(!root.has("adver_list")){
                Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig not adver list ");
                return;
            }
            // getJSONArray throws when adver_list is not an array. The old rules are already reset
            // by then, so the process is left with defaults.
            JSONArray adver_list = root.getJSONArray("adver_list");
            // Entries are handled in order. An entry without a cid key is skipped, an empty cid
            // updates the global entry, and any other cid becomes a new per-cid item. Two entries
            // with the same cid therefore both go into the list, and getAdConfig returns the
            // first.
            for (int i = 0; i < adver_list.length(); i++) {
                JSONObject obj = (JSONObject) adver_list.opt(i);
                if (obj != null && obj.has("cid")) {
                    // If several entries have an empty cid, each writes into the same global
                    // object, so later keys win and regexList gathers the patterns of all of them.
                    if (TextUtils.isEmpty(obj.getString("cid"))) {//global ad config
                        addAdGlobalConfig(obj);
                    } else {
                        addAdSingleConfig(obj);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. The two helpers catch their own errors, so a bad
            // entry inside them is logged and the loop moves on.
            Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig exception: " + e.toString());
        }
    }

    /**
     * Copies gController and gDL of an empty-cid entry into the current globalAdConfig field by
     * field, using the same keys as addAdSingleConfig. gController is required here: without it
     * getJSONObject throws before any field is read, and gDL is skipped as well. As in the player
     * parser, one value of the wrong type stops the rest and keeps the values already copied.
     */
    private static void addAdGlobalConfig(JSONObject obj) {
        try {
            // Example: gController {use_ad: false, get_ad_timeout: 6} turns the global useAd off
            // and sets getAdTimeout to 6, while preAdOn and the rest keep the defaults of the
            // fresh AdConfig.
            if (obj.getJSONObject("gController").has("use_ad")) {
                AdConfigStore.globalAdConfig.useAd = obj.getJSONObject("gController").getBoolean("use_ad");
            }
            if (obj.getJSONObject("gController").has("pre_ad_on")) {
                AdConfigStore.globalAdConfig.preAdOn = obj.getJSONObject("gController").getBoolean("pre_ad_on");
            }
            if (obj.getJSONObject("gController").has("offline_video_use_ad")) {
                AdConfigStore.globalAdConfig.offlineVideoUseAd = obj.getJSONObject("gController").getBoolean("offline_video_use_ad");
            }
            if (obj.getJSONObject("gController").has("pause_use_ad")) {
                AdConfigStore.globalAdConfig.pauseUseAd = obj.getJSONObject("gController").getBoolean("pause_use_ad");
            }
            if (obj.getJSONObject("gController").has("postroll_use_ad")) {
                AdConfigStore.globalAdConfig.postrollUseAd = obj.getJSONObject("gController").getBoolean("postroll_use_ad");
            }
            if (obj.getJSONObject("gController").has("use_self_player")) {
                AdConfigStore.globalAdConfig.useSelfPlayer = obj.getJSONObject("gController").getBoolean("use_self_player");
            }
            if (obj.getJSONObject("gController").has("use_joint_play")) {
                AdConfigStore.globalAdConfig.useJointPlay = obj.getJSONObject("gController").getBoolean("use_joint_play");
            }
            if (obj.getJSONObject("gController").has("mid_ad_on")) {
                AdConfigStore.globalAdConfig.midAdOn = obj.getJSONObject("gController").getBoolean("mid_ad_on");
            }
            if (obj.getJSONObject("gController").has("get_ad_timeout")) {
                AdConfigStore.globalAdConfig.getAdTimeout = obj.getJSONObject("gController").getInt("get_ad_timeout");
            }
            if(obj.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                AdConfigStore.globalAdConfig.numOfAdForOneVideo = obj.getJSONObject("gController").getInt("num_of_ad_for_one_video");
            }
            if (obj.getJSONObject("gController").has("ad_times_one_day")) {
                AdConfigStore.globalAdConfig.adTimesOneDay = obj.getJSONObject("gController").getInt("ad_times_one_day");
            }
            if (obj.getJSONObject("gController").has("min_interval_ad")) {
                AdConfigStore.globalAdConfig.minIntervalAd = obj.getJSONObject("gController").getInt("min_interval_ad");
            }
            if (obj.getJSONObject("gController").has("min_interval_thesame_ad")) {
                AdConfigStore.globalAdConfig.minIntervalThesameAd = obj.getJSONObject("gController").getInt("min_interval_thesame_ad");
            }
            if(obj.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                AdConfigStore.globalAdConfig.minVideoSizeForSkipButton = obj.getJSONObject("gController").getInt("min_videosize_for_skip_button");
            }
            if (obj.getJSONObject("gController").has("is_show_ad_detail")) {
                AdConfigStore.globalAdConfig.isShowAdDetail = obj.getJSONObject("gController").getBoolean("is_show_ad_detail");
            }
            if(obj.getJSONObject("gController").has("show_ad_detail_time")) {
                AdConfigStore.globalAdConfig.showAdDetailTime = obj.getJSONObject("gController").getInt("show_ad_detail_time");
            }
            if (obj.getJSONObject("gController").has("show_ad_mode")) {
                AdConfigStore.globalAdConfig.showAdMode = obj.getJSONObject("gController").getInt("show_ad_mode");
            }
            if(obj.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                AdConfigStore.globalAdConfig.minVideoSizeForPlayAd = obj.getJSONObject("gController").getInt("min_videosize_for_play_ad");
            }
            if (obj.getJSONObject("gController").has("full_screen_can_click")) {
                AdConfigStore.globalAdConfig.fullScreenCanClick = obj.getJSONObject("gController").getBoolean("full_screen_can_click");
            }
            if (obj.getJSONObject("gController").has("is_use_mma")) {
                AdConfigStore.globalAdConfig.isUseMma = obj.getJSONObject("gController").getBoolean("is_use_mma");
            }
            if (obj.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                AdConfigStore.globalAdConfig.isSpecielDealForSkipWarner = obj.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
            }
            if(obj.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                AdConfigStore.globalAdConfig.minVideoSizeForCanSkipVideo = obj.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
            }
            if (obj.getJSONObject("gController").has("max_adplay_timeout")) {
                AdConfigStore.globalAdConfig.maxAdplayTimeout = obj.getJSONObject("gController").getInt("max_adplay_timeout");
            }
            if (obj.getJSONObject("gController").has("max_adretry_times")) {
                AdConfigStore.globalAdConfig.maxAdretryTimes = obj.getJSONObject("gController").getInt("max_adretry_times");
            }
            if(obj.getJSONObject("gController").has("is_use_download")) {
                AdConfigStore.globalAdConfig.isUseDownload = obj.getJSONObject("gController").getBoolean("is_use_download");
            }
            if(obj.getJSONObject("gController").has("get_postroll_ad_time")) {
                AdConfigStore.globalAdConfig.postrollAdTime = obj.getJSONObject("gController").getInt("get_postroll_ad_time");
            }
            if(obj.getJSONObject("gController").has("preload_nextad_beforetimes")) {
                AdConfigStore.globalAdConfig.preloadNextadBeforetimes = obj.getJSONObject("gController").getInt("preload_nextad_beforetimes");
            }
            if(obj.getJSONObject("gController").has("get_mid_ad_active_time")) {
                AdConfigStore.globalAdConfig.midAdActiveTime = obj.getJSONObject("gController").getInt("get_mid_ad_active_time");
            }
            if(obj.getJSONObject("gController").has("get_ivb_ad_active_time")) {
                AdConfigStore.globalAdConfig.ivbAdActiveTime = obj.getJSONObject("gController").getInt("get_ivb_ad_active_time");
            }

            if(obj.getJSONObject("gController").has("skip_ad_text")) {
                AdConfigStore.globalAdConfig.skipAdText = obj.getJSONObject("gController").getString("skip_ad_text");
            }
            if(obj.getJSONObject("gController").has("play_mid_ad_countdown_time")) {
                AdConfigStore.globalAdConfig.playMidAdCountdownTime = obj.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
            }
            if(obj.getJSONObject("gController").has("show_return")) {
                AdConfigStore.globalAdConfig.showReturn = obj.getJSONObject("gController").getBoolean("show_return");
            }
            if(obj.getJSONObject("gController").has("show_countdown")) {
                AdConfigStore.globalAdConfig.showCountdown = obj.getJSONObject("gController").getBoolean("show_countdown");
            }
            if(obj.getJSONObject("gController").has("show_skip")) {
                AdConfigStore.globalAdConfig.showSkip = obj.getJSONObject("gController").getBoolean("show_skip");
            }
            if(obj.getJSONObject("gController").has("show_outputmute")) {
                AdConfigStore.globalAdConfig.showOutputmute = obj.getJSONObject("gController").getBoolean("show_outputmute");
            }
            if(obj.getJSONObject("gController").has("show_detail")) {
                AdConfigStore.globalAdConfig.showDetail = obj.getJSONObject("gController").getBoolean("show_detail");
            }
            if(obj.getJSONObject("gController").has("show_fullscreen")) {
                AdConfigStore.globalAdConfig.showFullscreen = obj.getJSONObject("gController").getBoolean("show_fullscreen");
            }
            if(obj.getJSONObject("gController").has("use_fullscreen_click_detail")) {
                AdConfigStore.globalAdConfig.useFullscreenClickDetail = obj.getJSONObject("gController").getBoolean("use_fullscreen_click_detail");
            }
            // gDL is optional; its type and regexList are read only when the object is present.
            if(obj.has("gDL")){
                if(obj.getJSONObject("gDL").has("type")) {
                    AdConfigStore.globalAdConfig.gdlType = obj.getJSONObject("gDL").getInt("type");
                }
                if(obj.getJSONObject("gDL").has("regexList")) {
                    JSONArray listStr = obj.getJSONObject("gDL").getJSONArray("regexList");
                    for(int k=0;k<listStr.length();k++){
                        // Patterns are appended as text, not replaced. The list starts empty
                        // because parseAdConfig created a new global AdConfig just before.
                        AdConfigStore.globalAdConfig.regexList.add(listStr.getString(k));
                    }
                }
            }
        } catch (Exception e) {
            Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "addAdGlobalConfig exception: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
    }

    /**
     * Builds a new AdConfig for one entry with a non-empty cid and appends it to adConfigs. Unlike
     * the global path, gController is optional, so an entry with only a cid gets all defaults. An
     * error partway through drops the whole entry, since the add happens only after every field is
     * read.
     */
    private static void addAdSingleConfig(JSONObject obj) {
        try {
            AdConfig adConfig = new AdConfig();
            // Always true when called from parseAdConfig, which checks for cid before calling.
            if (obj.has("cid")) {
                adConfig.cid = obj.getString("cid");
            }
            // Example: {cid: "abc", gController: {pre_ad_on: false}} yields an entry with preAdOn
            // off and every other field at its default, even if the global entry disabled useAd.
            if (obj.has("gController")) {
                if (obj.getJSONObject("gController").has("use_ad")) {
                    adConfig.useAd = obj.getJSONObject("gController").getBoolean("use_ad");
                }
                if (obj.getJSONObject("gController").has("pre_ad_on")) {
                    adConfig.preAdOn = obj.getJSONObject("gController").getBoolean("pre_ad_on");
                }
                if (obj.getJSONObject("gController").has("offline_video_use_ad")) {
                    adConfig.offlineVideoUseAd = obj.getJSONObject("gController").getBoolean("offline_video_use_ad");
                }
                if (obj.getJSONObject("gController").has("pause_use_ad")) {
                    adConfig.pauseUseAd = obj.getJSONObject("gController").getBoolean("pause_use_ad");
                }
                if (obj.getJSONObject("gController").has("postroll_use_ad")) {
                    adConfig.postrollUseAd = obj.getJSONObject("gController").getBoolean("postroll_use_ad");
                }
                if (obj.getJSONObject("gController").has("use_self_player")) {
                    adConfig.useSelfPlayer = obj.getJSONObject("gController").getBoolean("use_self_player");
                }
                if (obj.getJSONObject("gController").has("use_joint_play")) {
                    adConfig.useJointPlay = obj.getJSONObject("gController").getBoolean("use_joint_play");
                }
                if (obj.getJSONObject("gController").has("mid_ad_on")) {
                    adConfig.midAdOn = obj.getJSONObject("gController").getBoolean("mid_ad_on");
                }
                if (obj.getJSONObject("gController").has("get_ad_timeout")) {
                    adConfig.getAdTimeout = obj.getJSONObject("gController").getInt("get_ad_timeout");
                }
                if(obj.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                    adConfig.numOfAdForOneVideo = obj.getJSONObject("gController").getInt("num_of_ad_for_one_video");
                }
                if (obj.getJSONObject("gController").has("ad_times_one_day")) {
                    adConfig.adTimesOneDay = obj.getJSONObject("gController").getInt("ad_times_one_day");
                }
                if (obj.getJSONObject("gController").has("min_interval_ad")) {
                    adConfig.minIntervalAd = obj.getJSONObject("gController").getInt("min_interval_ad");
                }
                if (obj.getJSONObject("gController").has("min_interval_thesame_ad")) {
                    adConfig.minIntervalThesameAd = obj.getJSONObject("gController").getInt("min_interval_thesame_ad");
                }
                if(obj.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                    adConfig.minVideoSizeForSkipButton = obj.getJSONObject("gController").getInt("min_videosize_for_skip_button");
                }
                if (obj.getJSONObject("gController").has("is_show_ad_detail")) {
                    adConfig.isShowAdDetail = obj.getJSONObject("gController").getBoolean("is_show_ad_detail");
                }
                if(obj.getJSONObject("gController").has("show_ad_detail_time")) {
                    adConfig.showAdDetailTime = obj.getJSONObject("gController").getInt("show_ad_detail_time");
                }
                if (obj.getJSONObject("gController").has("show_ad_mode")) {
                    adConfig.showAdMode = obj.getJSONObject("gController").getInt("show_ad_mode");
                }
                if(obj.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                    adConfig.minVideoSizeForPlayAd = obj.getJSONObject("gController").getInt("min_videosize_for_play_ad");
                }
                if (obj.getJSONObject("gController").has("full_screen_can_click")) {
                    adConfig.fullScreenCanClick = obj.getJSONObject("gController").getBoolean("full_screen_can_click");
                }
                if (obj.getJSONObject("gController").has("is_use_mma")) {
                    adConfig.isUseMma = obj.getJSONObject("gController").getBoolean("is_use_mma");
                }
                // The camelCase key must match the server spelling exactly, as in
                // addAdcom.tencent.qqlive.mediaplayer.config.PlayerConfig.
                if (obj.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                    adConfig.isSpecielDealForSkipWarner = obj.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
                }
                if(obj.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                    adConfig.minVideoSizeForCanSkipVideo = obj.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
                }
                if (obj.getJSONObject("gController").has("max_adplay_timeout")) {
                    adConfig.maxAdplayTimeout = obj.getJSONObject("gController").getInt("max_adplay_timeout");
                }
                if (obj.getJSONObject("gController").has("max_adretry_times")) {
                    adConfig.maxAdretryTimes = obj.getJSONObject("gController").getInt("max_adretry_times");
                }
                if(obj.getJSONObject("gController").has("is_use_download")) {
                    adConfig.isUseDownload = obj.getJSONObject("gController").getBoolean("is_use_download");
                }
                if(obj.getJSONObject("gController").has("get_postroll_ad_time")) {
                    adConfig.postrollAdTime = obj.getJSONObject("gController").getInt("get_postroll_ad_time");
                }
                if(obj.getJSONObject("gController").has("preload_nextad_beforetimes")) {
                    adConfig.preloadNextadBeforetimes = obj.getJSONObject("gController").getInt("preload_nextad_beforetimes");
                }
                if(obj.getJSONObject("gController").has("get_mid_ad_active_time")) {
                    adConfig.midAdActiveTime = obj.getJSONObject("gController").getInt("get_mid_ad_active_time");
                }
                if(obj.getJSONObject("gController").has("get_ivb_ad_active_time")) {
                    adConfig.ivbAdActiveTime = obj.getJSONObject("gController").getInt("get_ivb_ad_active_time");
                }
                if(obj.getJSONObject("gController").has("play_mid_ad_countdown_time")) {
                    adConfig.playMidAdCountdownTime = obj.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
                }
                if(obj.getJSONObject("gController").has("skip_ad_text")) {
                    adConfig.skipAdText = obj.getJSONObject("gController").getString("skip_ad_text");
                }
                if(obj.getJSONObject("gController").has("show_return")) {
                    adConfig.showReturn = obj.getJSONObject("gController").getBoolean("show_return");
                }
                if(obj.getJSONObject("gController").has("show_countdown")) {
                    adConfig.showCountdown = obj.getJSONObject("gController").getBoolean("show_countdown");
                }
                if(obj.getJSONObject("gController").has("show_skip")) {
                    adConfig.showSkip = obj.getJSONObject("gController").getBoolean("show_skip");
                }
                if(obj.getJSONObject("gController").has("show_outputmute")) {
                    adConfig.showOutputmute = obj.getJSONObject("gController").getBoolean("show_outputmute");
                }
                if(obj.getJSONObject("gController").has("show_detail")) {
                    adConfig.showDetail = obj.getJSONObject("gController").getBoolean("show_detail");
                }
                if(obj.getJSONObject("gController").has("show_fullscreen")) {
                    adConfig.showFullscreen = obj.getJSONObject("gController").getBoolean("show_fullscreen");
                }
                if(obj.getJSONObject("gController").has("use_fullscreen_click_detail")) {
                    adConfig.useFullscreenClickDetail = obj.getJSONObject("gController").getBoolean("use_fullscreen_click_detail");
                }
                if(obj.has("gDL")){
                    if(obj.getJSONObject("gDL").has("type")) {
                        adConfig.gdlType = obj.getJSONObject("gDL").getInt("type");
                    }
                    if(obj.getJSONObject("gDL").has("regexList")) {
                        JSONArray listStr = obj.getJSONObject("gDL").getJSONArray("regexList");
                        for(int k=0;k<listStr.length();k++){
                            adConfig.regexList.add(listStr.getString(k));
                        }
                    }
                }
            }

            // The list is created lazily here. parseAdConfig only clears it, so once created this
            // class never sets it back to null.
            if (null == AdConfigStore.adConfigs) {
                AdConfigStore.adConfigs = new ArrayList<AdConfig>();
            }
            AdConfigStore.adConfigs.add(adConfig);
        } catch (Exception e) {
            Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "addAdSingleConfig exception: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
    }
    /**
     * 检查是否是可用的json数据
     */
    private static boolean isValidJsonData(String jsonData){
        // The result is false for null, for text that is not a JSON object after the QZOutputJson=
        // prefix is dropped, and for an object whose ret is present and not 0. It is true
        // otherwise, including when ret is absent. Example: {ret: 0, adver_list: []} passes and
        // {ret: -1} fails.
        boolean valid = true;
        try{
            // json data 头部是"QZOutputJson=" 要去掉
            if(jsonData.startsWith("QZOutputJson="))
                jsonData = jsonData.replace("QZOutputJson=", "");
            JSONObject jsonRoot = new JSONObject(jsonData);
            //如果有ret字段，非0为无效数据
            if(jsonRoot.has("ret") && jsonRoot.getInt("ret") != 0)
                valid = false;
        }catch (Exception e){
            // Any failure counts as invalid, including the NullPointerException from a null
            // argument, so callers need no null check of their own.
            valid = false;
            Logger.printLog("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "isValidJsonData json exception: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
        return valid;
    }
    /**
     * 取得广告配置数据，找不到对应cid时返回全局配置
     */
    public static synchronized AdConfig getAdConfig(String cid) {
        // Falls back to the global entry for an empty or null cid, and also before any per-cid
        // entry has been parsed.
        if (TextUtils.isEmpty(cid) || null == AdConfigStore.adConfigs) {
            return AdConfigStore.globalAdConfig;
        }
        // Linear scan in list order; the first entry whose cid matches ignoring case wins, so a
        // lookup for "ABC" returns an entry stored as "abc".
        for (int i = 0; i < AdConfigStore.adConfigs.size(); i++) {
            AdConfig adConfig = AdConfigStore.adConfigs.get(i);
            if(cid.equalsIgnoreCase(adConfig.cid)) {
                return adConfig;
            }
        }
        // The returned object is the shared instance itself, not a copy. A change a caller makes
        // is seen by every later lookup until the next parse replaces or clears it.
        return AdConfigStore.globalAdConfig;
    }
}
