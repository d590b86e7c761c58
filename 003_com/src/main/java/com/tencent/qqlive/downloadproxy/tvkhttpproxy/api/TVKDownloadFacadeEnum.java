/*
 * Holds the shared constants of the download proxy API: event ids, storage states, server
 * addresses and a JSON host config, platform and source tags, type codes, user data keys, error
 * ranges, CGI request kinds and playback states. Nothing here has behaviour. Most values are
 * literals, but the ServerUrlConfig copies, platForm_AndroidPhoneApp and SDTFROM_PLAY take their
 * values from other classes. Many groups reuse the same small integers, so a value has meaning
 * only together with the call or field it travels in.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerUrlConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;

public class TVKDownloadFacadeEnum {
    /**
     * Event ids run from 1 to 21; 7 and 8 are unused. Every id except EVENT_BUFFER_MORE_DATA at 21
     * has an opposite partner, such as off and on, forbidden and allowed, or back and front. These
     * are ints of the kind ITVKDownloadManager.pushEvent takes.
     */
    public final static int EVENT_NETWORK_OFF = 1;
    public final static int EVENT_NETWORK_ON = 2;
    public final static int EVENT_OFFLINE_FORBIDDEN = 3;
    public final static int EVENT_OFFLINE_ALLOWED = 4;
    public final static int EVENT_PLAY_FORBIDDEN = 5;
    public final static int EVENT_PLAY_ALLOWED = 6;
    public final static int EVENT_NETWORK_ISWIFION = 9;
    public final static int EVENT_NETWORK_ISWIFIOFF = 10;
    public final static int EVENT_DOWNLOAD_PAUSE = 11;
    public final static int EVENT_DOWNLOAD_RESUME = 12;
    public final static int EVENT_APPTOBACK = 13;
    public final static int EVENT_APPTOFRONT = 14;
    public final static int EVENT_ON_PLAYING = 15;
    public final static int EVENT_NOT_PLAYING = 16;
    public final static int EVENT_P2PUPLOAD_ON = 17;
    public final static int EVENT_P2PUPLOAD_OFF = 18;
    public final static int EVENT_SCREEN_ON = 19;
    public final static int EVENT_SCREEN_OFF = 20;
    public final static int EVENT_BUFFER_MORE_DATA = 21;
    
    /**
     * Neither storage state is 0, so an int left at 0 matches neither available nor unavailable.
     */
    public final static int STORAGE_AVAILABLE = 1;
    public final static int STORAGE_UNAVAILABLE = 2;
    
    /**
     * JSON text with a single top-level object under the key held in HTTPPROXY_CONFIG. That object
     * maps named CGI and server entries to addresses; eight entries have a matching _bk entry and
     * four have none.
     */
    public final static String HOST = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://cgi.vod-service.example/checktime\",\"time_cgi_host_bk\":\"http://cgi.vod-service.example/checktime\"," +
            "\"vkey_cgi_host\":\"http://cgi.vod-service.example/getvkey\",\"vkey_cgi_host_bk\":\"http://cgi.vod-service.example/getvkey\"," +
            "\"bkey_cgi_host\":\"http://cgi.vod-service.example/getvbkey\",\"bkey_cgi_host_bk\":\"http://cgi.vod-service.example/getvbkey\"," +
            "\"vinfo_cgi_host\":\"http://cgi.vod-service.example/getvinfo\",\"vinfo_cgi_host_bk\":\"http://cgi.vod-service.example/getvinfo\"," +
            "\"btrace_boss_cgi\":\"http://report.vod-service.example/kvcollect\"," +
            "\"tpt_server_address\":\"http://tpt.vod-service.example\",\"tpt_server_address_bk\":\"http://tpt-backup.vod-service.example\",\"redirect_server_address\"" +
            ":\"http://redirect.vod-service.example\",\"redirect_server_address_bk\":\"http://redirect-backup.vod-service.example\",\"stun_server_address\":\"http://stun.vod-service.example\"," +
            "\"stun_server_address_bk\":\"http://stun-backup.vod-service.example\",\"punch_server_address\":\"http://punch.vod-service.example\",\"punch_server_address_bk\":\"http://punch-backup.vod-service.example\"," +
            "\"uptest_server_address\":\"http://uptest.vod-service.example\",\"video_dispatch\":\"http://dispatch.vod-service.example\",\"mdevstat_address\":\"devstat.vod-service.example\"}}";
    /**
     * This is the only top-level key of HOST, so looking it up in that JSON gives the inner object
     * of addresses.
     */
    public final static String HTTPPROXY_CONFIG = "httpproxy_config";
    
    /**
     * These two are fixed literals, while the server entries that follow take their values from
     * ServerUrlConfig.
     */
    public final static String OPEN_VINFO_SERVER = "https://graph.qq.com/v3/video/get_v_info";
    public final static String OPEN_VKEY_SERVER = "https://graph.qq.com/v3/video/get_v_key";
    /**
     * Each copy is static final, so its value is fixed once this class is initialized. The vinfo,
     * vkey, check time and vbkey groups each have a base entry and a BK entry; vinfo and vbkey
     * also have an IPv6 form.
     */
    public final static String VINFO_SERVER = ServerUrlConfig.vinfoServer; 
    public final static String VINFO_BK_SERVER = ServerUrlConfig.vinfoBkServer;
    public final static String VINFO_IPV6_SERVER = ServerUrlConfig.vinfoIpv6Server;
    public final static String VINFO_HOST = ServerUrlConfig.vinfoHost;
    public final static String VINFO_BK_HOST = ServerUrlConfig.vinfoBkHost;
    public final static String VINFO_IPV6_HOST = ServerUrlConfig.vinfoIpv6Host;
    public final static String VKEY_SERVER = ServerUrlConfig.vkeyServer;
    public final static String VKEY_BK_SERVER = ServerUrlConfig.vkeyBkServer;
    public final static String CHECK_TIEM_SERVER = ServerUrlConfig.checkTimeServer;
    public final static String CHECK_TIEM_BK_SERVER = ServerUrlConfig.checkTimeBkServer;
    public final static String VBKEY_SERVER_NEW = ServerUrlConfig.vbkeyServerNew;
    public final static String VBKEY_BK_SERVER_NEW = ServerUrlConfig.vbkeyBkServerNew;
    public final static String VBKEY_V6_SERVER_NEW = ServerUrlConfig.vbkeyV6ServerNew;
    
    /**
     * Set when the class is initialized, by passing AppInfo.getPlatform() and 10303 to
     * IntParser.parseInt.
     */
    public static final int platForm_AndroidPhoneApp = IntParser.parseInt(AppInfo.getPlatform(), 10303);
    /**
     * SDTFROM_PLAY_DF is a literal, while SDTFROM_PLAY on the next line comes from
     * AppInfo.getSdtfrom(), so the two can differ.
     */
    public final static String SDTFROM_PLAY_DF = "v5000";
    public final static String SDTFROM_PLAY = AppInfo.getSdtfrom();
    /**
     * The offline tag and both 2_FD tags are literals. USER_ONLINE_SDTFROM, USER_OFFLINE_SDTFROM
     * and their 2_FD forms below are the user data keys with the same online, offline and 2_FD
     * split.
     */
    public final static String SDTFROM_OFFLINE = "v5020";
    public final static String SDTFROM_2_FD_PLAY = "fceg";
    public final static String SDTFROM_2_FD_OFFLINE = "fcgg";

    // VIDEO_TYPE
    public static final int AUTO          = 0;
    /**
     * In the video type codes, which start with AUTO at 0, no constant has the value 2, and
     * MP4_LAN jumps to 100.
     */
    public static final int HTTP          = 1;
    public static final int HLS           = 3;
    public static final int MP4_5MIN      = 4;
    public static final int MP4_20MIN     = 5;
    public static final int MP4_PLAY_DOWNLOAD = 6;
    public static final int MP4_HEVC      = 7;
    public static final int HLS_MULTI     = 8;
    public static final int MP4_LAN       = 100;

    // CACHE_TYPE
    public static final int CACHE_DEFAULT = 0;
    /**
     * Cache type codes run from 0 to 3, with CACHE_DEFAULT at 0.
     */
    public static final int CACHE_USE = 1;
    public static final int CACHE_NO_USE = 2;
    public static final int CACHE_NEED_VINFO = 3;


    /**
     * MP4 and HLS, each as VOD or live, take 0 to 3. These values overlap the video type codes
     * above; for example, HLS is 3 there and HLS_LIVE is 3 here. The group must therefore come
     * from context.
     */
    public static final int MP4_VOD = 0;
    public static final int MP4_LIVE = 1;
    public static final int HLS_VOD = 2;
    public static final int HLS_LIVE = 3;

    // User Data Key
    public static final String USER_QQ = "QQ";
    /**
     * User data key strings, starting with USER_QQ. Keys of this kind fit the Map<String, Object>
     * taken by ITVKDownloadManager.setUserData. Renaming a constant keeps its key, but editing its
     * text changes the key.
     */
    public static final String USER_MNC = "MNC";
    public static final String USER_MCC = "MCC";
    public static final String USER_PLATFORM = "platform";
    public static final String USER_APP_VERSION = "app_version_name";
    public static final String USER_SIGNAL = "signal_strength";
    public static final String USER_DEVICE_ID = "device_id";
    public static final String USER_OS_VERSION = "os_version";
    public static final String USER_APP_VERSION_CODE = "app_version_code";
    public static final String USER_GUID = "GUID";
    public static final String USER_NETWORK_TYPE = "network_type";
    public static final String USER_DEVICE_MODEL = "device_model";
    public static final String USER_MAC = "mac";
    public static final String USER_ONLINE_SDTFROM = "sdtfrom_online";
    public static final String USER_OFFLINE_SDTFROM = "sdtfrom_offline";
    public static final String USER_ONLINE_SDTFROM_2_FD = "sdtfrom_online_2_fd";
    public static final String USER_OFFLINE_SDTFROM_2_FD = "sdtfrom_offline_2_fd";
    public static final String USER_APP_PRIVATEKEY = "app_private_key";
    /**
     * ITVKDownloadManager also has a separate setUpc(String) method alongside this key.
     */
    public static final String USER_UPC = "carrier_pesudo_code";
    public static final String USER_SSID = "SSID";
    public static final String USER_BSSID = "BSSID";
    public static final String USER_SSTRENGTH = "sstrength";
    public static final String USER_PFVERSION = "pfversion";
    public static final String USER_MDVERSION = "mdversion";
    public static final String USER_LONGITUDE = "longitude";
    public static final String USER_LATITUDE = "latitude";
    /**
     * These three keys sit in the key group without the USER_ prefix. ITVKDownloadManager
     * separately exposes getCkeyVer(), which returns an int.
     */
    public static final String CKEY_VERSION = "ckey_version";
    public static final String DLNA_PROJECTION = "projection";
    public static final String WX_OPEN_ID = "wx_open_id";

    // User Data Value

    public static final String Play_CAPACITY_LEVEL = "play_capacity_level";
    /**
     * These are more string keys, listed under the User Data Value heading. Each constant holds a
     * key name, not a value; for example, QQ_IS_VIP holds the text qq_is_vip.
     */
    public static final String QQ_IS_VIP = "qq_is_vip";
    public static final String MAX_USE_MEMORY = "max_use_memory";
    public static final String PLAY_START_TIME = "play_start_time";
    public static final String PLAY_END_TIME = "play_end_time";
    public static final String PLAY_HEVC = "play_hevc";
    public static final String TV_FIRST_PRE_COUNT = "tv_first_pre_count";
    public static final String TV_TASK_TYPE = "tv_task_type";
    public static final String DOWNLOAD_AND_PLAY = "download_and_play";
    /**
     * The text has a lowercase m, offlineDownloadmultCount.
     * ITVKDownloadManager.setOfflineDownloadMultCount takes the matching int directly.
     */
    public static final String OfflineDownloadMultCount = "offlineDownloadmultCount";
    public static final String PLAY_SEQUENCE_ID = "play_sequence_id";
    /**
     * PLAY_HEVC and PLAY_HEVC_KEY hold different texts, so they are two separate keys.
     */
    public static final String PLAY_HEVC_KEY = "hevclv";
    public static final String PLAY_EXT_PARAM = "play_request_param";
    public static final String PLAY_HISTORY_VID = "play_history_vid";
    //强制走上线
    public static final String PLAY_FORCE_ONLINE = "play_force_online";
    public static final String PLAYING = "is_playing";
    public static final String ENABLE_P2PPROXY = "enable_p2pproxy";

    // 错误码
    public static final int ERROR_NETWORK = 10001;
    /**
     * Errors come in blocks by ten thousand: 10001 to 10012 plus 10100, then 20001 to 20006
     * without 20003, then 30001, 30004 and 30005, and 40000 for unknown.
     */
    public static final int ERROR_OUT_OF_MEMORY = 10002;
    public static final int ERROR_PLAYDATA_NOT_FOUND = 10003;
    public static final int ERROR_FORMAT_NOT_FOUND = 10004;

    public static final int ERROR_HTTP_ERROR = 10005;
    public static final int ERROR_CGI = 10006;
    public static final int ERROR_INVALID_VIDEO_INFO = 10007;
    public static final int ERROR_INVALID_JSON = 10008;
    public static final int ERROR＿INVALID_M3U8 = 10009;
    public static final int ERROR_DRM = 10010;
    public static final int ERROR＿DOWNLOAD_FAILED = 10011;
    /**
     * ERROR_CHINA_DRM is 10100, outside the 10001 to 10012 run it is listed in, so a range check
     * up to 10012 misses it.
     */
    public static final int ERROR_CHINA_DRM = 10100;
    public static final int ERROR_LOCALSERVER_FAILED = 10012;
    public static final int ERROR_STORAGE = 20001;
    public static final int ERROR_REC_NOT_FOUND = 20002;

    public static final int ERROR_INVAL_URL = 20004;
    public static final int ERROR_INVAL_IP = 20005;
    public static final int ERROR_INVAL_GETKEY = 20006;
    
    public static final int ERROR_CODE_QQOPEN_ERROR = 30001;
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 30004;
    public static final int ERROR_CODE_SWTICH_ORIGNAL_URL = 30005;


    public static final int ERROR_UNKNOWN = 40000;


    //drm error
    public static final int DRM_ERR_NoToken         = 100001;
    /**
     * DRM error codes start at 100001, ten times the general error base of 10001, so the two sets
     * cannot collide.
     */
    public static final int DRM_ERR_NoLicense       = 100002;
    public static final int DRM_ERR_InvalidULR      = 100003;
    public static final int DRM_ERR_FailedLoaded    = 100004;
    
    // 播放目标类型
    public static final int REQUEST_URL_TARGET_TYPE_DLNA = 1;
    /**
     * PLAY is 0 and DLNA is 1. DOWNLOAD, CAST and TEST are the single bits 1<<3 = 8, 1<<4 = 16 and
     * 1<<6 = 64, and no two of these bits overlap each other or DLNA.
     */
    public static final int REQUEST_URL_TARGET_TYPE_PLAY = 0;
    public static final int REQUEST_URL_TARGET_TYPE_DOWNLOAD = 1<<3;
    public static final int REQUEST_URL_TARGET_TYPE_CAST = 1<<4;
    public static final int REQUEST_URL_TARGET_TYPE_TEST = 1<<6;

    // 下载任务类型
    public static final int eDOWNLOAD_TASK_TYPE_HLS_VOD = 0; //点播
    /**
     * Task types 0 to 6 cover VOD, ad and prepare tasks, as their comments say. Offline download
     * is 100 and live is 9999.
     */
    public static final int eDOWNLOAD_TASK_TYPE_HLS_VOD_LOOP = 1; //点播下载任务中一循环任务
    public static final int eDOWNLOAD_TASK_TYPE_HLS_ADV = 2; //广告
    public static final int eDOWNLOAD_TASK_TYPE_HLS_ADV_LOOP = 3; //点播广告下载任务
    public static final int eDOWNLOAD_TASK_TYPE_HLS_DETAIL_PREPARE = 4; //详情页预热，点播短视频预热
    public static final int eDOWNLOAD_TASK_TYPE_HLS_NEXT_PREPARE = 5; //点播多集预热，点播多集下载
    public static final int eDOWNLOAD_TASK_TYPE_HLS_HOT_SPOT_PREPARE = 6; //长视频热点预热任务
    public static final int eDOWNLOAD_TASK_TYPE_HLS_OFFLINE_DOWNLOAD = 100; //离线任务 下载
    public static final int eDOWNLOAD_TASK_TYPE_HLS_LIVE = 9999; //直播

    /* 播放器上报的错误类型 */
    public static final int ePlayerError_RequestRepeatTs = 1;
    public static final int ePlayerError_NoRequest = 2;
    
    /**
     * Download action codes 1 to 4 differ from ITVKDownloadListener's OFFLINE_OPERATE_ codes.
     * There, 3 is removed and 4 is finished; here, 3 is finished and 4 is an error change.
     */
    public final static int DOWNLOAD_STARTDOWNLOAD = 1;
    public final static int DOWNLOAD_STOPDOWNLOAD = 2;
    public final static int DOWNLOAD_FINISHEDDONLOAD = 3;
    public final static int DOWNLOAD_ERROR_CHANGE = 4;
    
    /**
     * These share the 212xx range of ITVKDownloadRecord's SRC_ codes. 21248 and 21276 appear in
     * both under different names, while 21279, 21285, 21287 and 21288 appear only here.
     */
    public final static int ERROR_OFFLINE_NOTFOUNTRECORD = 21248;
    public final static int ERROR_OFFLINE_TASKISEXIST = 21279;
    public final static int ERROR_OFFLINE_MCSISNULL = 21276;
    public final static int ERROR_OFFLINE_DBDELETEFAIL = 21285;
    public final static int ERROR_SWITCHVIDEO_PATHEMPTY = 21287;
    public final static int ERROR_SWITCHVIDEO_CREATEFAILED = 21288;
    
    /**
     * OFFLINE_TYPE_MP4 and OFFLINE_TYPE_HLS match ITVKDownloadRecord.TYPE_MP4 and TYPE_HLS at 1
     * and 2. AUTO at 0 has no counterpart there.
     */
    public final static int OFFLINE_TYPE_AUTO = 0;
    public final static int OFFLINE_TYPE_MP4 = 1;
    public final static int OFFLINE_TYPE_HLS = 2;
    
    //CGI Request Type
    public final static int CGI_REQUEST_TYPE_ONLINE = 0;
    public final static int CGI_REQUEST_TYPE_OFFLINE = 1;
    
    //CGI TYPE
    public final static int CGI_TYPE_CHECKTIME = 0;
    /**
     * CGI kinds run from 0 to 4; VINFO_ALL and VINFO_IPV6 extend the basic check time, vinfo and
     * vkey kinds.
     */
    public final static int CGI_TYPE_VINFO = 1;
    public final static int CGI_TYPE_VKEY = 2;
    public final static int CGI_TYPE_VINFO_ALL = 3;
    public final static int CGI_TYPE_VINFO_IPV6 = 4;
    
    //CGI Request Error Type
    public final static int CGI_REQUEST_ERROR_TYPE_NON_HTTP_ERROR = 0;
    /**
     * 0 marks a failure that is not an HTTP error, 1 an HTTP error, and 2 a CGI error.
     */
    public final static int CGI_REQUEST_ERROR_TYPE_HTTP_ERROR = 1;
    public final static int CGI_REQUEST_ERROR_TYPE_CGI_ERROR = 2;
    
    //REQUEST TYPE
    public final static int REQUEST_TYPE_CGI = 1;
    /**
     * Request types start at 1, so 0 matches neither CGI nor JCE.
     */
    public final static int REQUEST_TYPE_JCE = 2;
    
    
    //播放事件状态
    public final static int EVENT_PLAYPAUSE = 5;
    /**
     * Play event values 5 to 9 reuse numbers of the EVENT_ ids at the top of this class. There, 5
     * and 6 are play forbidden and allowed, and 9 is wifi on. A bare int therefore does not tell
     * which set it comes from.
     */
    public final static int EVENT_PLAYRESUME = 6;
    public final static int EVENT_PLAYBUFFER = 7;
    public final static int EVENT_PLAYERROR = 8;
    public final static int EVENT_PLAYSTOP = 9;
    
    //播放过程中的状态
    public final static int PLAYING_STATE_ON_PLAYING = 0;
    /**
     * In-play states run from 0 to 5. Pre-play and real play sit apart at 100 and 101.
     */
    public final static int PLAYING_STATE_IN_SEEKING = 1;
    public final static int PLAYING_STATE_ON_BLOCKING = 2;
    public final static int PLAYING_STATE_ON_PLAYERROR = 3;
    public final static int PLAYING_STATE_ON_SECONDBLOCKING = 4;
    public final static int PLAYING_STATE_ON_PAUSE = 5;
    public final static int PLAYING_STATE_ON_PREPLAY = 100;
    public final static int PLAYING_STATE_ON_REALPLAY = 101;
    /**
     * String keys for playback figures: current speed, CDN client and server IP, P2P switch and
     * play speed.
     */
    public final static String PLAY_CURRENT_SPEED = "play_currentSpeed";
    public final static String PLAY_CDN_CLIENT_IP = "play_cdn_clientIp";
    public final static String PLAY_CDN_SERVER_IP = "play_cdn_serverIp";
    public final static String PLAY_SWITCH_P2P = "play_switch_p2p";
    public final static String PLAY_SPEED = "play_speed";
    
    //播放属性
    public final static int PLAY_PROPERTY_FIRST_BUFFERED = 0;
    public final static int PLAY_PROPERTY_SECOND_BUFFERED = 1;
    /**
     * This group restarts at 0, reusing the values of the two PLAY_PROPERTY_ constants above. An
     * index means nothing unless its group is known.
     */
    public final static int PLAY_SEEK_COUNT = 0;
    public final static int PLAY_AD_DURATION = 1;
    public final static int PLAY_LOADING = 2;
    public final static int PLAY_PLAYER_TYPE = 3;
    
    /**
     * Bases for CGI error codes: 1300000 for vinfo and 1300200 for vkey, 200 apart.
     */
    public final static int CGI_ERROR_GETVINFO_BASE = 1300000;
    public final static int CGI_ERROR_GETVKEY_BASE = 1300200;
    
    
    //CGI Model Type
    public final static int CGI_MODEL_TYPE_ONLINE_VINFO = 101;
    /**
     * Online vinfo is 101 and online vbkey is 103; no constant here is 102.
     */
    public final static int CGI_MODEL_TYPE_ONLINE_VBKEY = 103;
    
    /**
     * Request parameter key strings for the DLNA cookie, the XML parse switch and CKEY request
     * fields; each constant's text is the key itself.
     */
    public final static String DLNA_PARAM_KEY_COOkIE = "cookie";
    public final static String KEY_PARAM_XML_SWITCH = "xmlparse";
    public final static String CKEY_REQ_PARAM_KEY_DLNA = "dlna";
    public final static String CKEY_REQ_PARAM_KEY_TOUSHE = "toushe";
    public final static String CKEY_REQ_PARAM_KEY_FROM_PLATFORM = "from_platform";
    public final static String CKEY_REQ_PARAM_KEY_SPTEST = "sptest";
    public final static String CKEY_REQ_PARAM_KEY_OTTFLAG = "ottflag";

    /**
     * enableCdnPlay is a key name, like the other string constants here.
     */
    public final static String ENABLE_START_PLAY_BY_CDN_URL = "enableCdnPlay";
}
