/*
 * Holds the int and string constants shared by the proxy API. They cover event codes, storage
 * states, a default host config, download types, user-data keys, error codes and request target
 * types.
 */
package com.tencent.httpproxy.api;

public class DownloadFacadeEnum {

    /**
     * Events come in pairs, but the order is not consistent: 1 means off while 9 means on, and 15
     * is playing while 16 is not. Don't infer one value of a pair from the other by odd or even.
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

    /**
     * STORAGE_AVAILABLE and STORAGE_UNAVAILABLE are the only storage states defined here.
     */
    public final static int STORAGE_AVAILABLE = 1;
    public final static int STORAGE_UNAVAILABLE = 2;

    /**
     * A JSON object whose single top-level key equals HTTPPROXY_CONFIG. Most settings come as a
     * primary key and a _bk backup key, which is the shape getLocalInit merges.
     */
    public final static String HOST = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://cgi-main.example/checktime\",\"time_cgi_host_bk\":\"http://cgi-main.example/checktime\",\"vkey_cgi_host\":\"http://cgi-main.example/getvkey\",\"vkey_cgi_host_bk\":\"http://cgi-main.example/getvkey\",\"bkey_cgi_host\":\"http://cgi-main.example/getvbkey\",\"bkey_cgi_host_bk\":\"http://cgi-main.example/getvbkey\",\"vinfo_cgi_host\":\"http://cgi-main.example/getvinfo\",\"vinfo_cgi_host_bk\":\"http://cgi-main.example/getvinfo\",\"btrace_boss_cgi\":\"http://collect.example/kvcollect\",\"tpt_server_address\":\"http://dl-a.example\",\"tpt_server_address_bk\":\"http://dl-b.example\",\"redirect_server_address\":\"http://redirect-a.example\",\"redirect_server_address_bk\":\"http://redirect-b.example\",\"stun_server_address\":\"http://traversal-a.example\",\"stun_server_address_bk\":\"http://traversal-b.example\",\"punch_server_address\":\"http://hole-a.example\",\"punch_server_address_bk\":\"http://hole-b.example\",\"uptest_server_address\":\"http://speed.example\",\"video_dispatch\":\"http://route.example\",\"mdevstat_address\":\"metrics.example\"}}";
    /**
     * DownloadConfig uses this key to extract, store and merge proxy settings.
     */
    public final static String HTTPPROXY_CONFIG = "httpproxy_config";

    /**
     * These are the values of IGetvinfoResult.getDownloadType. PlayManager routes 1, 4 and 5 to
     * MP4 handling and 3 to HLS, while 0 and 6 match neither route.
     */
    public final static int AUTO = 0;
    public final static int HTTP = 1;
    public final static int HLS = 3;
    public final static int MP4_5MIN = 4;
    public final static int MP4_20MIN = 5;
    public final static int MP4_PLAY_DOWNLOAD = 6;

    /**
     * Keys for UserDataClass entries. DownloadConfig.getLocalInit fills QQ, MNC, MCC, platform,
     * sdtfrom_online, device_id, os_version, app_version_name, app_version_code, network_type, mac
     * and device_model.
     */
    public final static String USER_QQ = "QQ";
    public final static String USER_MNC = "MNC";
    public final static String USER_MCC = "MCC";
    public final static String USER_PLATFORM = "platform";
    public final static String USER_APP_VERSION = "app_version_name";
    public final static String USER_SIGNAL = "signal_strength";
    public final static String USER_DEVICE_ID = "device_id";
    public final static String USER_OS_VERSION = "os_version";
    public final static String USER_APP_VERSION_CODE = "app_version_code";
    public final static String USER_GUID = "GUID";
    public final static String USER_NETWORK_TYPE = "network_type";
    public final static String USER_DEVICE_MODEL = "device_model";
    public final static String USER_MAC = "mac";
    public final static String USER_ONLINE_SDTFROM = "sdtfrom_online";
    public final static String USER_OFFLINE_SDTFROM = "sdtfrom_offline";
    public final static String USER_ONLINE_SDTFROM_2_FD = "sdtfrom_online_2_fd";
    public final static String USER_OFFLINE_SDTFROM_2_FD = "sdtfrom_offline_2_fd";
    public final static String USER_APP_PRIVATEKEY = "app_private_key";
    public final static String USER_UPC = "unicom_pesudo_code";
    public final static String USER_SSID = "SSID";
    public final static String USER_BSSID = "BSSID";
    public final static String USER_SSTRENGTH = "sstrength";
    public final static String USER_PFVERSION = "pfversion";
    public final static String USER_MDVERSION = "mdversion";
    public final static String USER_LONGITUDE = "longitude";
    public final static String USER_LATITUDE = "latitude";

    /**
     * Keys for the same user-data mechanism. DownloadConfig sends play_capacity_level after facade
     * init, holding the device level as a decimal string.
     */
    public final static String CKEY_VERSION = "ckey_version";
    public final static String DLNA_PROJECTION = "projection";
    public final static String WX_OPEN_ID = "wx_open_id";
    public final static String Play_CAPACITY_LEVEL = "play_capacity_level";
    public final static String QQ_IS_VIP = "qq_is_vip";

    /**
     * Error codes are grouped by range: 10001-10008 request and data errors, 2000x storage and URL
     * errors, 3000x argument and open-API errors, and 40000 unknown.
     */
    public final static int ERROR_NETWORK = 10001;
    public final static int ERROR_OUT_OF_MEMORY = 10002;
    public final static int ERROR_PLAYDATA_NOT_FOUND = 10003;
    public final static int ERROR_FORMAT_NOT_FOUND = 10004;
    public final static int ERROR_HTTP_ERROR = 10005;
    public final static int ERROR_CGI = 10006;
    public final static int ERROR_INVALID_VIDEO_INFO = 10007;
    public final static int ERROR_INVALID_JSON = 10008;
    public final static int ERROR_STORAGE = 20001;
    public final static int ERROR_REC_NOT_FOUND = 20002;
    public final static int ERROR_INVAL_URL = 20004;
    public final static int ERROR_INVAL_IP = 20005;
    public final static int ERROR_INVAL_GETKEY = 20006;
    public final static int ERROR_CODE_QQOPEN_ERROR = 30001;
    public final static int ERROR_CODE_ILLEGAL_ARGUMENT = 30004;
    public final static int ERROR_UNKNOWN = 40000;

    /**
     * DRM failures use a separate range starting at 100001, so they cannot collide with the codes
     * above.
     */
    public final static int DRM_ERR_NoToken = 100001;
    public final static int DRM_ERR_NoLicense = 100002;
    public final static int DRM_ERR_InvalidULR = 100003;
    public final static int DRM_ERR_FailedLoaded = 100004;

    /**
     * Target types are 0 for play, 1 for DLNA and 8 for download. The values are not contiguous,
     * so do not iterate over them as a range.
     */
    public final static int REQUEST_URL_TARGET_TYPE_DLNA = 1;
    public final static int REQUEST_URL_TARGET_TYPE_PLAY = 0;
    public final static int REQUEST_URL_TARGET_TYPE_DOWNLOAD = 8;
}
