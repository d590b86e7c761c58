/*
 * Holds the request key names sent with ad requests, a set of fixed string values, and the keys
 * and codes for player strategy settings. The class has no methods, and every member is static.
 * Most are final, but the four at the end are not, so any code can reassign them. Some keys differ
 * only slightly, yet they are separate entries: ADTYPE sends adtype, AD_TYPE sends ad_type, APPVER
 * sends appVer and APPVERSION sends appversion. The strings are used exactly as written, so their
 * case must be kept when they are changed.
 */
package com.tencent.ads.data;

/**
 * 广告请求参数键名
 * 
 */
public class AdParam {

    /**
     * 视频ID
     */
    public static final String VID = "vid";
    /**
     * CID
     */
    public static final String CID = "cid";
    /**
     * 来源ID
     */
    public static final String FROM = "from";
    /**
     * 广告类型，用于前后定贴类型广告
     */
    public static final String ADTYPE = "adtype";
    /**
     * 封面图ID
     */
    public static final String COVERID = "coverid";
    /**
     * 点位ID
     */
    public static final String L = "l";

    /**
     * 频道ID
     */
    public static final String OADID = "oadid";
    /**
     * 请求类型,web或mobile
     */
    public static final String TY = "ty";
    /**
     * 广告下发形式: 2-广告二级页面;3-带广告大小等信息的xml
     */
    public static final String AD_TYPE = "ad_type";
    /**
     * 平台类型，分OTT、pad等端，用于自动匹配美化资源配置
     */
    public static final String PF = "pf";
    /**
     * SDK内核版本号
     */
    public static final String ADAPTOR = "adaptor";
    /**
     * TV-SDK版本号
     */
    public static final String V = "v";
    /**
     * 待播放视频列表
     */
    public static final String VIDS = "vids";
    /**
     * 请求传回的广告格式: json或者xml
     */
    public static final String OTYPE = "otype";
    /**
     * 播放速率
     */
    public static final String SPEED = "speed";
    
    /**
	 * 当前sdk类型,1 - 视频分类使用，2 - 非视频分类使用
	 */
	public static final String SDK_TYPE = "sdktype";
	
	/**
	 * The 1 from the SDK_TYPE comment, as text, for video category use.
	 */
	public static final String SDK_TYPE_VIDEO = "1";
	
	/**
	 * The 2 from the SDK_TYPE comment, as text, for use outside the video category.
	 */
	public static final String SDK_TYPE_NON_VIDEO = "2";

    /**
     * AppVer 程序版本号
     */
    public static final String APPVER = "appVer";
    /**
     * EncryptVer 加密算法版本号
     */
    public static final String ENCRYPTVER = "encryptVer";
    /**
     * 渲染方式
     */
    public static final String DTYPE = "dtype";
    /**
     * 清晰度
     */
    public static final String DEFN = "defn";
    /**
     * CKEY VIP鉴权key
     */
    public static final String CKEY = "cKey";
    /**
     * 设备类型，如手机，平板等
     */
    public static final String DEVICE = "device";
    /**
     * 初始化剪辑默认值为1
     */
    public static final String CLIP = "clip";
    /**
     * 决定回包的广告接口层数
     */
    public static final String LCOUNT = "lcount";
    /**
     * 请求方式 预拉普通视频，替代preload 普通视频时区分预拉和播放 预拉2，播放1
     */
    public static final String STEP = "step";
    /**
     * 平台ID
     */
    public static final String T = "t";
    /**
     * 广告下发形式,用于获取定贴、点播广告,1为下发视频地址,2为下发实际广告大小等信息的xml
     */
    public static final String TARGET = "target";
    public static final String TPID = "tpid";
    /**
     * 预拉取
     */
    public static final String PRELOAD = "preload";
    /**
     * 应用版本号
     */
    public static final String APPVERSION = "appversion";
    /**
     * PU 是否已开通VIP, 0未开通也未过期,1未开通 已经过期，2已开通
     */
    public static final String PU = "pu";
    public static final String LIVE = "live";
    /**
     * DURA 视频时长
     */
    public static final String DURA = "dura";
    /**
     * ACTID 活动ID(腾讯视频) 点播或者直播时需要上报，普通广告时不需要上报
     */
    public static final String ACTID = "actid";
    /**
     * GUID GUID是通过TVK返回的，用于频次控制和访客识别
     */
    public static final String GUID = "guid";

    /**
     * ADTYPE_VALUE and ADTYPE_PAUSE_VALUE are the text codes 0 and 1. Nothing in this class ties
     * them to a key, so the caller chooses where each is sent.
     */
    public static final String ADTYPE_VALUE = "0";

    public static final String ADTYPE_PAUSE_VALUE = "1";

    /**
     * Picks web, one of the two request types named in the TY comment. OTYPE_VALUE below likewise
     * picks xml out of the json or xml choice named for OTYPE.
     */
    public static final String TY_VALUE = "web";

    public static final String OTYPE_VALUE = "xml";
    
    /**
     * APPVER_VALUE and ENCRYPTVER_VALUE are both the text 1.0, not numbers.
     */
    public static final String APPVER_VALUE = "1.0";
    
    public static final String ENCRYPTVER_VALUE = "1.0";

    /**
     * Matches the default of 1 given in the CLIP comment for clips.
     */
    public static final String CLIP_VALUE = "1";

    public static final String PRELOAD_VALUE = "1";

    /**
     * A fixed activity code kept as text. The ACTID comment says an activity ID is reported only
     * for on-demand or live playback.
     */
    public static final String ACTID_TYPE_PAGE = "16001";

    /**
     * UUID：标识一次广告请求行为
     */
    public static final String REQUEST_ID = "requestid";

    // 终端信息参数
    /**
    *	终端类型
    */
	public static final String PLATFORM ="platform";
	
	/**
    *	终端操作系统版本
    */
	public static final String OSVERSION ="osversion";

	  /**
     *	消息生成的时间戳
     */
	public static final String TIMESTAMP ="timestamp";
	
	/**
    *	设备型号
    */
	public static final String HWMODEL ="hwmodel";
		
	/**
    *	mac地址
    */
	public static final String MACADDRESS ="macaddress";
	
	/**
    *	WiFi名称
    */
	public static final String WIFINAME ="wifiName";
	
	/**
    *	WiFi路由器mac地址
    */
	public static final String ROUTERMACADDRESS ="routerMacAddress";
	
	/**
    *	OpenUDID
    */
	public static final String OPENUDID ="openudid";

	/**
    *	设备机型
    */
	public static final String HWMACHINE ="hwmachine";
	
	/**
    *	网络状态
    */
	public static final String NETSTATUS ="netstatus";
	
	 /**
    *	App名称
    */
	public static final String APPNAME ="appname";
	 /**
    *	设备IMEI
    */
	public static final String IMEI="imei";
		
	 /**
    *	sim运营商
    */
	public static final String SIMOPERATOR ="mobileNetworkCode";
	
	 /**
    *	QQ号码
    */
	public static final String QQ ="qq";
	
	 /**
    *	OPenID
    */
	public static final String OPENID ="openid";
	
	 /**
    *	AppID
    */
	public static final String APPID ="appid";
	
	/**
	 * QQ登录openId
	 */
	public static final String QQOPENID = "qqopenid";
	
	/**
	 * QQ登录appId
	 */
	public static final String QQAPPID = "qqappid";
	
	/**
	 * The constant name and the key differ: this sends oauth_consumer_key, and the trailing note
	 * links it to an app id.
	 */
	public static final String CONSUMERID = "oauth_consumer_key"; // appid

	    /**
	     * BRANDS through ANDROIDID are plain device-description keys. Only screenSize uses camel
	     * case here, and the keys must keep their case exactly.
	     */
	    public static final String BRANDS = "brands";

	    public static final String RESOLUTION = "resolution";

	    public static final String SDKVERSION = "sdkversion";

	    public static final String SCREENSIZE = "screenSize";

	    public static final String MID = "mid";
	    
	    public static final String ANDROIDID = "androidid";

	    // 渠道
	    public static final String CHID = "chid";

	    /**
	     * CHID and CHANNEL are two separate keys, chid and app_channel, both under the channel
	     * heading.
	     */
	    public static final String CHANNEL = "app_channel";
	    
    /**
     * 策略配置：重置播放器大小时返回竖屏的策略
     */
    public final static String STRATEGY_KEY_RESET_LAYOUT_RETURN = "RESET_LAYOUT_RETURN";
    /**
     * # 通用模式。隐藏。
     */
    public final static int STRATEGY_HIDE_PORTRAIT = 0;
    /**
     * # 通用模式。返回半屏。
     */
    public final static int STRATEGY_HIDE_LANDSCAPE = 1;
    /**
     * # 通用模式。隐藏。返回半屏。 退出半屏-隐藏，退出全屏-隐藏。
     */
    public final static int STRATEGY_HIDE_FOR_ALL = 2;


    /**
     * 播放器播放策略配置
     */
    public final static String STRATEGY_KEY_PLAY_STRATEGY = "PLAY_STRATEGY";
    /**
     * 通用模式
     */
    public final static String STRATEGY_PLAY_NORMAL = "NORMAL";
    /**
     * 普通短视频模式
     */
    public final static String STRATEGY_PLAY_SHORT_VIDEO = "SHORT_VIDEO";
    /**
     * 长视频模式
     */
    public final static String STRATEGY_PLAY_LONG_VIDEO = "LONG_VIDEO";
    /**
     * 为你详情页短视频模式
     */
    public final static String STRATEGY_PLAY_WHY_ME_DETAIL_VIDEO = "WHY_ME_DETAIL_VIDEO";
    /**
     * 直播-TV-NBA模式
     */
    public final static String STRATEGY_PLAY_TV_NBA = "TV_NBA";
    /**
     * 竖屏视频模式
     */
    public final static String STRATEGY_PLAY_VERTICAL_VIDEO = "VERTICAL_VIDEO";
    /**
     * VR视频播放模式
     */
    public final static String STRATEGY_PLAY_VR_VIDEO = "VR_VIDEO";
    /**
     * 多机位视频播放模式
     */
    public final static String STRATEGY_PLAY_MULTI_CAMERA_VIDEO = "MULTI_CAMERA_VIDEO";
    /**
     * 热点直播模式
     */
    public final static String STRATEGY_PLAY_HOT_SPOT_LIVE = "HOT_SPOT_LIVE";
    /**
     * 热点普通视频模式
     */
    public final static String STRATEGY_PLAY_HOT_SPOT_NORMAL = "HOT_SPOT_NORMAL";

    /**
     * This field and the next three are static but not final, so a reassignment anywhere changes
     * the value that every later reader sees. FROM_VALUE starts as the text 5.
     */
    public static String FROM_VALUE = "5";

    /**
     * Starts as the text 10303 and can be replaced at run time like the other non-final values.
     */
    public static String PLATFORM_VALUE = "10303";

    /**
     * WL and WK are two ad type codes kept as text. Both fields can be reassigned.
     */
    public static String AD_TYPE_LOADING_VALUE = "WL";

    public static String AD_TYPE_SPONSOR_VALUE = "WK";
}
