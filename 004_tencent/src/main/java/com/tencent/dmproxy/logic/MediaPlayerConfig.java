/*
 * Turns a JSON ad-configuration response, which may carry a leading QZOutputJson= prefix, into ad
 * settings held in static fields that other code reads. parseAdConfig first checks the payload
 * with isValidJsonData. It then resets the shared state to fresh defaults and walks the adver_list
 * array. Each entry with an empty cid goes to addAdGlobalConfig, which merges it into the one
 * shared global AdConfig; each entry with a non-empty cid goes to addAdSingleConfig, which builds
 * a new AdConfig and appends it to the per-cid list. Keys missing from an entry leave the field
 * defaults declared in AdConfig in place, and parse failures are logged and swallowed rather than
 * thrown.
 */
package com.tencent.dmproxy.logic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.Log;

/**
 * Every member here is static, so callers use the class directly and never need an instance.
 */
public class MediaPlayerConfig {
    /**
     * TAG and FILE_NAME are passed to each Log.printTag call in this class, so all of its log
     * lines can be filtered together.
     */
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "MediaPlayerConfig.java";
    // 从广告表中解析出的广告最新配置，这个变量是全局的
    public static class AdPlayerConfig {
        /**
         * Replaced by a fresh default instance each time parseAdConfig accepts a payload, then
         * filled in place by addAdGlobalConfig. A caller holding an earlier reference keeps seeing
         * the old values, and before the first parse it holds only the field defaults.
         */
        public static AdConfig globalConfig = new AdConfig();
        /**
         * Stays null until the first entry with a non-empty cid is parsed. Later parses clear it
         * rather than setting it back to null, so a reader may find null or an empty list. Entries
         * keep response order, and duplicate cids are not merged.
         */
        public static List<AdConfig> singleConfigs;
    }

    /** 广告配置项 */
    public static class AdConfig {

        /**
         * Left null in the global config, because addAdGlobalConfig never sets it; per-cid configs
         * copy the entry's cid string.
         */
        private String cid; // 私有化广告配置项

        /**
         * These defaults survive whenever the matching gController key is absent, because the
         * parsers call a setter only after a has() check on that key.
         */
        private boolean use_ad = true; // 非会员是否用广告
        private boolean offline_video_use_ad = true; // 默认会员离线看是否启用广告
        private boolean pause_use_ad = true;// 暂停时播放广告
        private boolean postroll_use_ad = true; // 播完后播放广告

        /**
         * Integer fields are read with getInt, which accepts numeric strings and truncates a
         * fractional value, so 4.5 in the response is stored as 4.
         */
        private int get_ad_timeout = 4; // 获取广告信息超时时间
        /**
         * The response value is copied without any range check, so zero or negative numbers pass
         * through unchanged, just like the -1 default here and in ad_times_one_day.
         */
        private int num_of_ad_for_one_video = -1;// 每个视频播放广告次数
        private int ad_times_one_day = -1;// 每天非会员播放广告次数

        private int min_interval_ad = 0; // 播放不同广告的间隔
        private int min_interval_thesame_ad = 0; // 播放相同广告的间隔

        /**
         * Filled from the JSON key min_videosize_for_skip_button, whose name differs from this
         * field's; it stays 36000 when that key is missing.
         */
        private int min_videosize_for_show_skip_button = 36000; // 广告播放跳过播放按钮显示的条件，视频大小
        private int show_skip_button_time = 0; // 广告播放跳过播放按钮显示的条件，视频播放多久

        private boolean is_show_ad_detail = true;// 是否显示广告详情页， false：不显示
        private int show_ad_detail_time = 0; // 广告详情按钮显示的时间， 默认：0
        private int show_ad_mode = 1; // 广告显示的不同样式

        private int min_videosize_for_play_ad = 0;// 播放广告所需的最小视频大小

        private int min_videosize_for_can_skip_video = 0;// 什么时候能点击跳过按钮跳过广告

        private boolean full_screen_can_click = false; // true:全屏的时候广告可以点击

        private boolean is_use_mma = true; // 是否使用MMA统计

        private boolean isSpecielDealForSkipWarner = true; // 有跳过按钮的广告特殊处理

        private int max_adplay_timeout = 3; // 广告播放超时
        private int max_adretry_times = 1; // 广告重试次数
        private boolean is_use_download = false; // 是否使用我们的下载器,如果使用我们的下载器，则需要check
                                                 // 广告视频是否匹配规则

        private int get_postroll_ad_time = 3; // 获取postroll广告的间隔

        /**
         * Taken from gDL.type as given, with no check against a set of known values.
         */
        private int url_list_type = 0;
        /**
         * Starts empty in every new AdConfig. regexList strings from gDL are appended in order, so
         * several empty-cid entries in one response add up in the single global list.
         */
        private List<String> url_list = new ArrayList<String>();

        /**
         * Builds one multi-line string of the settings and writes it in a single log call. Only
         * url_list_type is printed, not the url_list strings themselves.
         */
        public void printAdConfig() {
            StringBuilder builder = new StringBuilder();
            builder.append("AdConfig, cid: ").append(getCid()).append("\n use_ad: ").append(isUse_ad())
                    .append("\n offline_video_use_ad: ").append(isOffline_video_use_ad()).append("\n postroll_use_ad: ")
                    .append(postroll_use_ad).append("\n pause_use_ad: ").append(isPause_use_ad())
                    .append("\n get_ad_timeout: ").append(getGet_ad_timeout()).append("\n adTimes_per_day: ")
                    .append(getAd_times_one_day()).append("\n Num_of_ad_for_one_video: ")
                    .append(getNum_of_ad_for_one_video()).append("\n Min_interval_ad: ").append(getMin_interval_ad())
                    .append("\n Min_interval_thesame_ad: ").append(getMin_interval_thesame_ad())
                    .append("\n min_videosize_for_show_skip_button: ").append(min_videosize_for_show_skip_button)
                    .append("\n show_skip_button_time: ").append(getShow_skip_button_time())
                    .append("\n Is_show_ad_detail: ").append(isIs_show_ad_detail())
                    .append("\n Show_ad_detail_time: ").append(getShow_ad_detail_time())
                    .append("\n Show_ad_mode: ").append(getShow_ad_mode())
                    .append("\n Min_videosize_for_play_ad: ").append(getMin_videosize_for_play_ad())
                    .append("\n Min_videosize_for_can_skip_video: ").append(getMin_videosize_for_can_skip_video())
                    .append("\n full_screen_can_click: ").append(isFull_screen_can_click())
                    .append("\n is_use_mma: ").append(isIs_use_mma()).append("\n isSpecielDealForSkipWarner: ")
                    .append(isSpecielDealForSkipWarner()).append("\n max_adplay_timeout: ").append(getMax_adplay_timeout())
                    .append("\n max_adretry_times: ").append(getMax_adretry_times())
                    .append("\n is_use_download: ").append(isIs_use_download())
                    .append("\n get_postroll_ad_time: ").append(get_postroll_ad_time)
                    .append("\n Url_list_type: ").append(getUrl_list_type());

            Log.printTag(FILE_NAME, 0, 40, TAG, builder.toString());
        }

        public boolean isPostroll_use_ad() {
            return postroll_use_ad;
        }

        public void setPostroll_use_ad(boolean postroll_use_ad) {
            this.postroll_use_ad = postroll_use_ad;
        }

        public int getGet_postroll_ad_time() {
            return get_postroll_ad_time;
        }

        public void setGet_postroll_ad_time(int get_postroll_ad_time) {
            this.get_postroll_ad_time = get_postroll_ad_time;
        }

        public boolean isIs_use_download() {
            return is_use_download;
        }

        public void setIs_use_download(boolean is_use_download) {
            this.is_use_download = is_use_download;
        }

        public int getMax_adplay_timeout() {
            return max_adplay_timeout;
        }

        public void setMax_adplay_timeout(int max_adplay_timeout) {
            this.max_adplay_timeout = max_adplay_timeout;
        }

        public int getMax_adretry_times() {
            return max_adretry_times;
        }

        public void setMax_adretry_times(int max_adretry_times) {
            this.max_adretry_times = max_adretry_times;
        }

        public boolean isSpecielDealForSkipWarner() {
            return isSpecielDealForSkipWarner;
        }

        public void setSpecielDealForSkipWarner(boolean isSpecielDealForWarner) {
            this.isSpecielDealForSkipWarner = isSpecielDealForWarner;
        }

        public int getMin_videosize_for_can_skip_video() {
            return min_videosize_for_can_skip_video;
        }

        public void setMin_videosize_for_can_skip_video(int min_videosize_for_can_skip_video) {
            this.min_videosize_for_can_skip_video = min_videosize_for_can_skip_video;
        }

        public boolean isOffline_video_use_ad() {
            return offline_video_use_ad;
        }

        public void setOffline_video_use_ad(boolean offline_video_use_ad) {
            this.offline_video_use_ad = offline_video_use_ad;
        }

        public boolean isPause_use_ad() {
            return pause_use_ad;
        }

        public void setPause_use_ad(boolean pause_use_ad) {
            this.pause_use_ad = pause_use_ad;
        }

        public boolean isIs_use_mma() {
            return is_use_mma;
        }

        public void setIs_use_mma(boolean is_use_mma) {
            this.is_use_mma = is_use_mma;
        }

        public boolean isFull_screen_can_click() {
            return full_screen_can_click;
        }

        public void setFull_screen_can_click(boolean full_screen_can_click) {
            this.full_screen_can_click = full_screen_can_click;
        }

        /**
         * Returns the live list, not a copy. The parsers append regex strings through this getter,
         * so anything a caller changes in the returned list shows up in the config.
         */
        public List<String> getUrl_list() {
            return url_list;
        }

        /**
         * Stores the caller's list itself, so the caller and this config then share one list.
         */
        public void setUrl_list(List<String> url_list) {
            this.url_list = url_list;
        }

        /**
         * URL 列表的匹配类型（来自配置中 gDL 的 type 字段）
         */
        public int getUrl_list_type() {
            return url_list_type;
        }

        public void setUrl_list_type(int url_list_type) {
            this.url_list_type = url_list_type;
        }

        public int getMin_videosize_for_play_ad() {
            return min_videosize_for_play_ad;
        }

        public void setMin_videosize_for_play_ad(int min_videosize_for_play_ad) {
            this.min_videosize_for_play_ad = min_videosize_for_play_ad;
        }

        public int getShow_skip_button_time() {
            return show_skip_button_time;
        }

        public void setShow_skip_button_time(int show_skip_button_time) {
            this.show_skip_button_time = show_skip_button_time;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public boolean isUse_ad() {
            return use_ad;
        }

        public void setUse_ad(boolean use_ad) {
            this.use_ad = use_ad;
        }

        public int getGet_ad_timeout() {
            return get_ad_timeout;
        }

        public void setGet_ad_timeout(int get_ad_timeout) {
            this.get_ad_timeout = get_ad_timeout;
        }

        public int getNum_of_ad_for_one_video() {
            return num_of_ad_for_one_video;
        }

        public void setNum_of_ad_for_one_video(int num_of_ad_for_one_video) {
            this.num_of_ad_for_one_video = num_of_ad_for_one_video;
        }

        public int getAd_times_one_day() {
            return ad_times_one_day;
        }

        public void setAd_times_one_day(int ad_times_one_day) {
            this.ad_times_one_day = ad_times_one_day;
        }

        public int getMin_interval_ad() {
            return min_interval_ad;
        }

        public void setMin_interval_ad(int min_interval_ad) {
            this.min_interval_ad = min_interval_ad;
        }

        public int getMin_interval_thesame_ad() {
            return min_interval_thesame_ad;
        }

        public void setMin_interval_thesame_ad(int min_interval_thesame_ad) {
            this.min_interval_thesame_ad = min_interval_thesame_ad;
        }

        public int getMin_videosize_for_show_skip_button() {
            return min_videosize_for_show_skip_button;
        }

        public void setMin_videosize_for_show_skip_button(int min_videosize_for_show_skip_button) {
            this.min_videosize_for_show_skip_button = min_videosize_for_show_skip_button;
        }

        public boolean isIs_show_ad_detail() {
            return is_show_ad_detail;
        }

        public void setIs_show_ad_detail(boolean is_show_ad_detail) {
            this.is_show_ad_detail = is_show_ad_detail;
        }

        public int getShow_ad_detail_time() {
            return show_ad_detail_time;
        }

        public void setShow_ad_detail_time(int show_ad_detail_time) {
            this.show_ad_detail_time = show_ad_detail_time;
        }

        public int getShow_ad_mode() {
            return show_ad_mode;
        }

        public void setShow_ad_mode(int show_ad_mode) {
            this.show_ad_mode = show_ad_mode;
        }

    }

    /**
     * Synchronized on the class, so two concurrent parses cannot interleave the reset and the
     * refill of the static config. Validation runs before anything is reset: an invalid payload (a
     * parse error or a non-zero ret) leaves the previous configuration fully in place. A valid
     * payload without adver_list still wipes the state back to defaults. A null result fails
     * validation and returns early.
     */
    public static synchronized void parseAdConfig(String result) {
        // Logs the full raw response before validation, so payloads that are rejected still show
        // up in the log.
        Log.printTag(FILE_NAME, 0, 40, TAG, "ParseAdConfig : " + result);
        try {
            if (!isValidJsonData(result)) {
                Log.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig not valid: ");
                return;
            }

            // isValidJsonData stripped the prefix only in its own copy of the string, so it has to
            // be stripped again here or the JSONObject constructor fails on the leading text. For
            // example, QZOutputJson={"adver_list":[]} becomes {"adver_list":[]}.
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            JSONObject jsonResult = new JSONObject(result);
            // The reset comes before the adver_list check. A response without that array therefore
            // leaves the global defaults and an empty or still-null single list.
            AdPlayerConfig.globalConfig = new AdConfig();
            if (AdPlayerConfig.singleConfigs != null) {
                AdPlayerConfig.singleConfigs.clear();
            }
            if (!jsonResult.has("adver_list")) {
                Log.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig not adver list ");
                return;
            }

            JSONArray jsonObjs = jsonResult.getJSONArray("adver_list");
            // Entries are handled in array order. For cids "", "a", "" in that order, both
            // empty-cid entries merge into the same global config, the second overwriting any keys
            // both set and appending its regexList. Cid a gets its own AdConfig.
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                // Entries that are null or have no cid key are skipped and affect neither the
                // global config nor the per-cid list.
                if (jsonObj == null || !jsonObj.has("cid")) {
                    continue;
                }

                String cid = jsonObj.getString("cid");
                // TextUtils.isEmpty is true for a zero-length string, so "cid":"" routes to the
                // shared global config and any other value to a separate per-cid config.
                if (TextUtils.isEmpty(cid)) {
                    addAdGlobalConfig(jsonObj);
                } else {
                    addAdSingleConfig(jsonObj);
                }
            }
        } catch (JSONException e) {
            Log.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig exception: " + e.toString());
        }

    }

    private static long lastGetRemoteConfigTime = 0l;
    /**
     * 1000 * 8 evaluates to 8000; the l suffix makes the product a long.
     */
    private static final long internal = 1000 * 8l;
    private static long lastGetPlayerConfigTime = 0l;
    /**
     * Holds the same 8000 value as internal, as a separate constant.
     */
    private static final long playerConfigUpdateInterval = 1000 * 8l;

    /** 解析广告的共用配置 */
    private static void addAdGlobalConfig(JSONObject jsonResult) {
        // Changes AdPlayerConfig.globalConfig in place, so it relies on parseAdConfig having just
        // replaced it with a fresh instance. gController is fetched without a has() check. If it
        // is missing or not an object, the first getJSONObject throws, the catch logs it, and
        // nothing from this entry is applied, gDL included. A value of the wrong type stops the
        // method part way: keys read before it stay applied and the keys after it are skipped.
        try {

            // Each key is copied only when present, so a field keeps its default or the value set
            // by an earlier empty-cid entry in the same response.
            if (jsonResult.getJSONObject("gController").has("use_ad")) {
                AdPlayerConfig.globalConfig.setUse_ad(jsonResult.getJSONObject("gController").getBoolean("use_ad"));
            }
            if (jsonResult.getJSONObject("gController").has("offline_video_use_ad")) {
                AdPlayerConfig.globalConfig.setOffline_video_use_ad(jsonResult.getJSONObject("gController")
                        .getBoolean("offline_video_use_ad"));
            }
            if (jsonResult.getJSONObject("gController").has("pause_use_ad")) {
                AdPlayerConfig.globalConfig.setPause_use_ad(jsonResult.getJSONObject("gController")
                        .getBoolean("pause_use_ad"));
            }
            if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
                AdPlayerConfig.globalConfig.setGet_ad_timeout(jsonResult.getJSONObject("gController").getInt(
                        "get_ad_timeout"));
            }
            if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                AdPlayerConfig.globalConfig.setNum_of_ad_for_one_video(jsonResult.getJSONObject("gController").getInt(
                        "num_of_ad_for_one_video"));
            }
            if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
                AdPlayerConfig.globalConfig.setAd_times_one_day(jsonResult.getJSONObject("gController").getInt(
                        "ad_times_one_day"));
            }
            if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
                AdPlayerConfig.globalConfig.setMin_interval_ad(jsonResult.getJSONObject("gController").getInt(
                        "min_interval_ad"));
            }
            if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
                AdPlayerConfig.globalConfig.setMin_interval_thesame_ad(jsonResult.getJSONObject("gController").getInt(
                        "min_interval_thesame_ad"));
            }
            // The JSON key min_videosize_for_skip_button fills the show-skip-button size field;
            // the two names differ.
            if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                AdPlayerConfig.globalConfig.setMin_videosize_for_show_skip_button(jsonResult
                        .getJSONObject("gController").getInt("min_videosize_for_skip_button"));
            }

            if (jsonResult.getJSONObject("gController").has("show_skip_button_time")) {
                AdPlayerConfig.globalConfig.setShow_skip_button_time(jsonResult.getJSONObject("gController").getInt(
                        "show_skip_button_time"));
            }
            if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
                AdPlayerConfig.globalConfig.setIs_show_ad_detail(jsonResult.getJSONObject("gController").getBoolean(
                        "is_show_ad_detail"));
            }
            if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
                AdPlayerConfig.globalConfig.setShow_ad_detail_time(jsonResult.getJSONObject("gController").getInt(
                        "show_ad_detail_time"));
            }
            if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
                AdPlayerConfig.globalConfig.setShow_ad_mode(jsonResult.getJSONObject("gController").getInt(
                        "show_ad_mode"));
            }
            if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                AdPlayerConfig.globalConfig.setMin_videosize_for_play_ad(jsonResult.getJSONObject("gController").getInt(
                        "min_videosize_for_play_ad"));
            }

            if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
                AdPlayerConfig.globalConfig.setFull_screen_can_click(jsonResult.getJSONObject("gController")
                        .getBoolean("full_screen_can_click"));
            }
            if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
                AdPlayerConfig.globalConfig.setIs_use_mma(jsonResult.getJSONObject("gController").getBoolean(
                        "is_use_mma"));
            }
            if (jsonResult.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                AdPlayerConfig.globalConfig.setSpecielDealForSkipWarner(jsonResult.getJSONObject("gController")
                        .getBoolean("isSpecielDealForSkipWarner"));
            }
            if (jsonResult.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                AdPlayerConfig.globalConfig.setMin_videosize_for_can_skip_video(jsonResult.getJSONObject("gController")
                        .getInt("min_videosize_for_can_skip_video"));
            }
            if (jsonResult.getJSONObject("gController").has("max_adplay_timeout")) {
                AdPlayerConfig.globalConfig.setMax_adplay_timeout(jsonResult.getJSONObject("gController").getInt(
                        "max_adplay_timeout"));
            }
            if (jsonResult.getJSONObject("gController").has("max_adretry_times")) {
                AdPlayerConfig.globalConfig.setMax_adretry_times(jsonResult.getJSONObject("gController").getInt(
                        "max_adretry_times"));
            }
            if (jsonResult.getJSONObject("gController").has("is_use_download")) {
                AdPlayerConfig.globalConfig.setIs_use_download(jsonResult.getJSONObject("gController").getBoolean(
                        "is_use_download"));
            }
            // gDL is optional, and when present its type and regexList are read independently of
            // each other. Strings are appended to the existing list, so two empty-cid entries with
            // regexList [a] and [b] leave the global list as [a, b].
            if (jsonResult.has("gDL")) {
                if (jsonResult.getJSONObject("gDL").has("type")) {
                    AdPlayerConfig.globalConfig.setUrl_list_type(jsonResult.getJSONObject("gDL").getInt("type"));
                }

                if (jsonResult.getJSONObject("gDL").has("regexList")) {
                    JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
                    for (int i = 0; i < array.length(); i++) {
                        AdPlayerConfig.globalConfig.getUrl_list().add(array.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            Log.printTag(FILE_NAME, 0, 10, TAG, "addAdGlobalConfig exception: " + e.toString());
        }
    }

    /** 解析广告特定的配置 */
    private static void addAdSingleConfig(JSONObject jsonResult) {
        // Unlike the global path, the new AdConfig starts from the field defaults and does not
        // copy any value from globalConfig.
        try {
            AdConfig config = new AdConfig();
            // When called from parseAdConfig this check always passes, because only entries that
            // have a cid are routed here.
            if (jsonResult.has("cid")) {
                config.setCid(jsonResult.getString("cid"));
            }

            // Here gController is optional: without it the config keeps the default for every
            // field and is still added to the list. gDL is read only inside this block, so an
            // entry with gDL but no gController gets no url list or type.
            if (jsonResult.has("gController")) {
                if (jsonResult.getJSONObject("gController").has("use_ad")) {
                    config.setUse_ad(jsonResult.getJSONObject("gController").getBoolean("use_ad"));
                }
                if (jsonResult.getJSONObject("gController").has("offline_video_use_ad")) {
                    config.setOffline_video_use_ad(jsonResult.getJSONObject("gController")
                            .getBoolean("offline_video_use_ad"));
                }
                if (jsonResult.getJSONObject("gController").has("pause_use_ad")) {
                    config.setPause_use_ad(jsonResult.getJSONObject("gController").getBoolean("pause_use_ad"));
                }
                if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
                    config.setGet_ad_timeout(jsonResult.getJSONObject("gController").getInt("get_ad_timeout"));
                }
                if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
                    config.setNum_of_ad_for_one_video(jsonResult.getJSONObject("gController").getInt(
                            "num_of_ad_for_one_video"));
                }
                if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
                    config.setAd_times_one_day(jsonResult.getJSONObject("gController").getInt("ad_times_one_day"));
                }
                if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
                    config.setMin_interval_ad(jsonResult.getJSONObject("gController").getInt("min_interval_ad"));
                }
                if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
                    config.setMin_interval_thesame_ad(jsonResult.getJSONObject("gController").getInt(
                            "min_interval_thesame_ad"));
                }
                if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
                    config.setMin_videosize_for_show_skip_button(jsonResult.getJSONObject("gController").getInt(
                            "min_videosize_for_skip_button"));
                }
                if (jsonResult.getJSONObject("gController").has("show_skip_button_time")) {
                    config.setShow_skip_button_time(jsonResult.getJSONObject("gController")
                            .getInt("show_skip_button_time"));
                }
                if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
                    config.setIs_show_ad_detail(jsonResult.getJSONObject("gController").getBoolean("is_show_ad_detail"));
                }
                if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
                    config.setShow_ad_detail_time(jsonResult.getJSONObject("gController").getInt("show_ad_detail_time"));
                }
                if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
                    config.setShow_ad_mode(jsonResult.getJSONObject("gController").getInt("show_ad_mode"));
                }

                if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
                    config.setMin_videosize_for_play_ad(jsonResult.getJSONObject("gController").getInt(
                            "min_videosize_for_play_ad"));
                }

                if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
                    config.setFull_screen_can_click(jsonResult.getJSONObject("gController").getBoolean(
                            "full_screen_can_click"));
                }
                if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
                    config.setIs_use_mma(jsonResult.getJSONObject("gController").getBoolean("is_use_mma"));
                }
                if (jsonResult.getJSONObject("gController").has("isSpecielDealForSkipWarner")) {
                    config.setSpecielDealForSkipWarner(jsonResult.getJSONObject("gController").getBoolean(
                            "isSpecielDealForSkipWarner"));
                }
                if (jsonResult.getJSONObject("gController").has("min_videosize_for_can_skip_video")) {
                    config.setMin_videosize_for_can_skip_video(jsonResult.getJSONObject("gController").getInt(
                            "min_videosize_for_can_skip_video"));
                }
                if (jsonResult.getJSONObject("gController").has("max_adplay_timeout")) {
                    config.setMax_adplay_timeout(jsonResult.getJSONObject("gController").getInt("max_adplay_timeout"));
                }
                if (jsonResult.getJSONObject("gController").has("max_adretry_times")) {
                    config.setMax_adretry_times(jsonResult.getJSONObject("gController").getInt("max_adretry_times"));
                }
                if (jsonResult.getJSONObject("gController").has("is_use_download")) {
                    config.setIs_use_download(jsonResult.getJSONObject("gController").getBoolean("is_use_download"));
                }

                // Same gDL handling as the global path, but the strings go into this entry's own
                // list, which starts empty.
                if (jsonResult.has("gDL")) {
                    if (jsonResult.getJSONObject("gDL").has("type")) {
                        config.setUrl_list_type(jsonResult.getJSONObject("gDL").getInt("type"));
                    }

                    if (jsonResult.getJSONObject("gDL").has("regexList")) {
                        JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
                        for (int i = 0; i < array.length(); i++) {
                            config.getUrl_list().add(array.getString(i));
                        }
                    }
                }

            }

            // The list is created lazily on first use. The add is the last step in the try block,
            // so an entry that throws while being read is not added at all; the global path
            // instead keeps the keys it applied before the failure.
            if (AdPlayerConfig.singleConfigs == null) {
                AdPlayerConfig.singleConfigs = new ArrayList<AdConfig>();
            }
            // There is no check for an existing cid, so two entries with cid a produce two list
            // elements in response order.
            AdPlayerConfig.singleConfigs.add(config);
        } catch (Exception e) {
            Log.printTag(FILE_NAME, 0, 10, TAG, "addAdSingleConfig exception: " + e.toString());
        }
    }

    /**
     * Returns true when the text parses as a JSON object and either has no ret field or has ret
     * equal to 0. Any exception gives false, including a null argument or text that is not an
     * object. For example, {"ret":0} gives true, {"ret":-1} gives false, and [] gives false.
     */
    private static boolean isValidJsonData(String result) {
        boolean ret = true;
        try {
            JSONObject mJsonObject = null;
            // Reassigning the parameter changes only this method's copy, which is why
            // parseAdConfig strips the prefix a second time.
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            mJsonObject = new JSONObject(result);

            // 如果返回数据中有ret字段
            if (mJsonObject.has("ret")) {
                // getInt also accepts a numeric string such as "0". A ret that is not a number
                // throws, and the catch then marks the data invalid.
                int returnCode = mJsonObject.getInt("ret");
                if (returnCode != 0) {
                    ret = false;
                }
            }
        } catch (Exception e) {
            ret = false;
            Log.printTag(FILE_NAME, 0, 10, TAG, "isValidJsonData json exception: " + e.toString());
        }
        return ret;
    }
}
