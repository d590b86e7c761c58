/*
 * Shared int and String constants for the download proxy, grouped by use: event codes 1 to 18 (7
 * and 8 unassigned), storage states, a default server-config JSON, download type codes, the
 * user-data key names sent to the server, error codes, and play-url target types. Values overlap
 * across groups (STORAGE_AVAILABLE, EVENT_NETWORK_OFF and HTTP are all 1), so a number only has
 * meaning within its own group. DownloadConfig.getLocalInit uses the USER_* keys, CKEY_VERSION and
 * Play_CAPACITY_LEVEL as the keys of the UserDataClass entries it hands to the facade.
 */
package com.tencent.httpproxy.api;

/**
 * 下载管理器中的一些常量定义
 */
public class DownloadFacadeEnum {

	/**
	 * 网络断开监听
	 */
	public static final int EVENT_NETWORK_OFF = 1;

	/**
	 * 网络连接监听
	 */
	public static final int EVENT_NETWORK_ON = 2;

	/**
	 * 离线不可用监听
	 */
	public static final int EVENT_OFFLINE_FORBIDDEN = 3;

	/**
	 * 离线可用监听
	 */
	public static final int EVENT_OFFLINE_ALLOWED = 4;

	/**
	 * 在线不可用监听
	 */
	public static final int EVENT_PLAY_FORBIDDEN = 5;

	/**
	 * 在线可用监听
	 */
	public static final int EVENT_PLAY_ALLOWED = 6;

	/**
	 * 进入wifi网监听
	 */
	public static final int EVENT_NETWORK_ISWIFION = 9;

	/**
	 * 进入流量网监听
	 */
	public static final int EVENT_NETWORK_ISWIFIOFF = 10;

	/**
	 * 下载暂停/开始监听
	 */
	public static final int EVENT_DOWNLOAD_PAUSE = 11;
	/**
	 * Follows EVENT_DOWNLOAD_PAUSE (11), and the comment above covers both: the pause code comes
	 * first and the resume code second.
	 */
	public static final int EVENT_DOWNLOAD_RESUME = 12;

	/**
	 * 返回后台、转到前台监听
	 */
	public static final int EVENT_APPTOBACK = 13;
	/**
	 * Paired with EVENT_APPTOBACK (13) under the comment above: 13 is for going to the background
	 * and 14 for coming to the front.
	 */
	public static final int EVENT_APPTOFRONT = 14;

	/**
	 * 进入播放/退出播放监听
	 */
	public static final int EVENT_ON_PLAYING = 15;
	/**
	 * Paired with EVENT_ON_PLAYING (15): 15 is for entering playback and 16 for leaving it.
	 */
	public static final int EVENT_NOT_PLAYING = 16;

	/**
	 * p2p上传开启/p2p上传关闭监听
	 */
	public static final int EVENT_P2PUPLOAD_ON = 17;
	/**
	 * Paired with EVENT_P2PUPLOAD_ON (17): 17 is for upload on and 18 for off, and 18 is the
	 * highest event code in this class.
	 */
	public static final int EVENT_P2PUPLOAD_OFF = 18;

	/**
	 * 表示存储空间状态：可用
	 */
	public static final int STORAGE_AVAILABLE = 1;

	/**
	 * 表示存储空间状态：不可用
	 */
	public static final int STORAGE_UNAVAILABLE = 2;

	/**
	 * 默认地址配置 {config server地址，p2p服务器地址等}
	 */
	public static final String HOST =  "{\"httpproxy_config\":{\"time_cgi_host\":\"http://cgi.media-service.example/checktime\",\"time_cgi_host_bk\":\"http://cgi.media-service.example/checktime\",\"vkey_cgi_host\":\"http://cgi.media-service.example/getvkey\",\"vkey_cgi_host_bk\":\"http://cgi.media-service.example/getvkey\",\"bkey_cgi_host\":\"http://cgi.media-service.example/getvbkey\",\"bkey_cgi_host_bk\":\"http://cgi.media-service.example/getvbkey\",\"vinfo_cgi_host\":\"http://cgi.media-service.example/getvinfo\",\"vinfo_cgi_host_bk\":\"http://cgi.media-service.example/getvinfo\",\"btrace_boss_cgi\":\"http://stats.media-service.example/kvcollect\",\"tpt_server_address\":\"http://fetch.media-service.example\",\"tpt_server_address_bk\":\"http://fetch-backup.media-service.example\",\"redirect_server_address\":\"http://redirect.media-service.example\",\"redirect_server_address_bk\":\"http://redirect-backup.media-service.example\",\"stun_server_address\":\"http://nat.media-service.example\",\"stun_server_address_bk\":\"http://nat-backup.media-service.example\",\"punch_server_address\":\"http://relay.media-service.example\",\"punch_server_address_bk\":\"http://relay-backup.media-service.example\",\"uptest_server_address\":\"http://probe.media-service.example\",\"video_dispatch\":\"http://scheduler.media-service.example\",\"mdevstat_address\":\"metrics.media-service.example\"}}";
	/***
	 * 自适应
	 */
	public static final int AUTO = 0;
	/**
	 * MP4(未转码)
	 */
	public static final int HTTP = 1;
	/**
	 * HLS
	 */
	public static final int HLS = 3;
	/**
	 * MP4（5分钟版本）
	 */
	public static final int MP4_5MIN = 4;
	/**
	 * MP4（20分钟版本）
	 */
	public static final int MP4_20MIN = 5;

	/**
	 * MP4（获取播放地址下载）
	 */
	public static final int MP4_PLAY_DOWNLOAD = 6;


	
	/********************下面是上传给服务器的参数*********************************/
	/** 用户QQ号 */
	public static final String USER_QQ = "QQ";
	
	/** 用户移动网络运营商吗 */
	public static final String USER_MNC = "MNC";
	
	/** 用户移动国家码 */
	public static final String USER_MCC = "MCC";
	
	/** 平台类型 */
	public static final String USER_PLATFORM = "platform";
	
	/** App版本名称 */
	public static final String USER_APP_VERSION = "app_version_name";
	
	/** 信号强度 */
	public static final String USER_SIGNAL = "signal_strength";
	
	/** 设备标识 */
	public static final String USER_DEVICE_ID = "device_id";
	
	/** Android系统版本 */
	public static final String USER_OS_VERSION = "os_version";

	/** 发布版本code */
	public static final String USER_APP_VERSION_CODE = "app_version_code";

	/** GUID */
	public static final String USER_GUID = "GUID";
	
	/**  联网方式 */
	public static final String USER_NETWORK_TYPE = "network_type";
	
	/**  机型 */
	public static final String USER_DEVICE_MODEL = "device_model";
	/**
	 * 网卡物理地址<br/>
	 * 须android.permission.ACCESS_WIFI_STATE权限
	 */
	public static final String USER_MAC = "mac";
	
	/**
	 * 在线n值
	 */
	public static final String USER_ONLINE_SDTFROM = "sdtfrom_online";
	
	/**
	 * 离线n值
	 */
	public static final String USER_OFFLINE_SDTFROM = "sdtfrom_offline";
	
	/**
	 * 评论n值
	 */
	public static final String USER_ONLINE_SDTFROM_2_FD = "sdtfrom_online_2_fd";

	/**
	 * 评论n值
	 */
	public static final String USER_OFFLINE_SDTFROM_2_FD = "sdtfrom_offline_2_fd";
	
	/**
	 * 私钥更新上传
	 */
	public static final String USER_APP_PRIVATEKEY = "app_private_key";
	
	/**
	 * 联通伪码
	 */
	public static final String USER_UPC = "unicom_pesudo_code";
	
	/** SSID */
	public static final String USER_SSID = "SSID";
	
	/**  BSSID */
	public static final String USER_BSSID = "BSSID";
	
	/** WiFi信号强度 */
	public static final String USER_SSTRENGTH = "sstrength";
	
	/** 操作系统版本 */
	public static final String USER_PFVERSION = "pfversion";
	
	/** 手机型号 */
	public static final String USER_MDVERSION = "mdversion";
	
	/** 手机经度 */
	public static final String USER_LONGITUDE = "longitude";
	
	/** 手机纬度*/
	public static final String USER_LATITUDE = "latitude";
	/**
	 * DownloadConfig.getLocalInit sends this key with flag 1 and the value of
	 * MediaPlayerConfig.PlayerConfig.encryptVer as a decimal string, e.g. 5 is sent as "5".
	 */
	public static final String CKEY_VERSION = "ckey_version";
	/**
	 * As with every key in this block, the string value is the exact name sent, so renaming the
	 * constant changes nothing on the wire, but changing "projection" changes what is sent.
	 */
	public static final String DLNA_PROJECTION = "projection";
	
	/** 微信接入手Q，微信openId打点 */
	public static final String WX_OPEN_ID = "wx_open_id";

	/**
	 * This key is sent separately from the rest: DownloadConfig.getLocalInit passes it in its own
	 * setUserData call after the facade's init. The value is vodDeviceLevel when that is above 0
	 * and SystemInfo.getCpuLevel() otherwise, so a vodDeviceLevel of 0 falls back to the CPU
	 * level.
	 */
	public static final String Play_CAPACITY_LEVEL = "play_capacity_level";

	/** 是否是qq vip用户*/
	public static final String QQ_IS_VIP = "qq_is_vip";

	/************************************************************************************/

	/**
	 * 网络错误
	 */
	public static final int ERROR_NETWORK = 10001;
	
	/**
	 * 内存不足
	 */
	public static final int ERROR_OUT_OF_MEMORY = 10002;
	
	/**
	 * 视频信息为空
	 */
	public static final int ERROR_PLAYDATA_NOT_FOUND = 10003;
	
	/**
	 * 视频清晰度不存在
	 */
	public static final int ERROR_FORMAT_NOT_FOUND = 10004;
	
	/**
	 * HTTP错误
	 */
	public static final int ERROR_HTTP_ERROR = 10005;
	
	/**
	 * CGI错误
	 */
	public static final int ERROR_CGI = 10006;
	
	/**
	 * 无效的视频信息
	 */
	public static final int ERROR_INVALID_VIDEO_INFO = 10007;
	
	/**
	 * 无效的JSON
	 */
	public static final int ERROR_INVALID_JSON = 10008;
	
	/**
	 * 存储错误
	 */
	public static final int ERROR_STORAGE = 20001;

	/**
	 * 下载文件未找到
	 */
	public static final int ERROR_REC_NOT_FOUND = 20002;
	
	/**
	 * url错误
	 */
	public static final int ERROR_INVAL_URL =      20004;

	/**
	 * IP被封
	 */
	public static final int ERROR_INVAL_IP =       20005;

	/**
	 * 获取key失败
	 */
	public static final int ERROR_INVAL_GETKEY =   20006;
	
	/**
	 * QQ登陆态错误
	 */
	public static final int ERROR_CODE_QQOPEN_ERROR = 30001;
	
	/**
	 * 输入参数非法
	 */
	public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 30004;
	
	/**
	 * 未知错误
	 */
	public static final int ERROR_UNKNOWN = 40000;
	
	/**
	 * These codes form their own range from 100001 upward, above all other error codes in this
	 * class (10001 to 40000), so a code from these four can be recognised by value alone.
	 */
	public static final int DRM_ERR_NoToken 		= 100001;
	public static final int DRM_ERR_NoLicense 		= 100002;
	public static final int DRM_ERR_InvalidULR 		= 100003;
	public static final int DRM_ERR_FailedLoaded	= 100004;
	
	/**
	 * 请求cgi生成playurl的target参数
	 */
	public static final int REQUEST_URL_TARGET_TYPE_DLNA     = 1; //dlna
	/**
	 * The target values do not form a sequence: DLNA is 1, play is 0 and download is 8. Each must
	 * be passed as its exact number and never derived from another.
	 */
	public static final int REQUEST_URL_TARGET_TYPE_PLAY     = 0; //play
	public static final int REQUEST_URL_TARGET_TYPE_DOWNLOAD = 8; //download
}
