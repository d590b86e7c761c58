/*
 * Holds the app-wide ad settings pushed from a server as a lazily built singleton, backed by one
 * SharedPreferences file. getInstance creates the object once, opens the file and runs updateSp,
 * which copies every stored string into typed fields, falling back to the DEFAULT_ constants.
 * update checks whether the stored config is older than expiredtime seconds. If it is, a new
 * thread posts request parameters to updateUrl, and updateSharedPreferences writes the returned
 * XML into the file, commits it and runs updateSp again. Getters return the cached fields; the
 * cookie and downloader flag are read from the file on each call.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 全局云控
 */
public class AdConfig {

	private static final String TAG = "AdConfig";
	private static AdConfig mAdConfig = null;//实现为单例
	private final HashMap<String, String> h5Resources = new HashMap<String, String>();
	
	private static final String AdConfiguration = "ads.service.AdConfiguration"; //全局sp文件
	private SharedPreferences mPreferences;//全局SharedPreferences
	
	//以下参数为sp文件中对应的key
	private static final String PARAM_UPDATE_TIME = "updateTime";//上一次更新时间
	private static final String PARAM_AD_PLAY_TIME = "adplayTime";//广告播放时间
	private static final String PARAM_VID_PLAY_INTERVAL = "vidPlayInterval";//clip广告拉取时间间隔
	private static final String PARAM_LIVE_VID_PLAY_INTERVAL = "liveVidPlayInterval";//live广告拉取时间间隔
	private static final String PARAM_OPEN_AD = "ad";//广告全局开关
	private static final String PARAM_USE_LANDING_ACTIVITY = "useLandingActivity";//落地页开关
	private static final String PARAM_OPEN_CLICK = "click";//广告点击开关
	private static final String PARAM_OPEN_CACHE = "cache";//vv缓存开关
	private static final String PARAM_OPEN_SKIP = "skip";//广告跳过开关
	private static final String PARAM_SKIP_AD_TEXT = "skipAdText";//广告跳过文字
	private static final String PARAM_CLICK_SHOWTIME = "showtime";//广告提示显示时间
	private static final String PARAM_REPORT_RATE = "report";//服务器反馈上报率
	private static final String PARAM_FREQUENCY ="frequency";//广告拉取频率
	private static final String PARAM_ADAPTOR ="enableLviewAdaptor";//是否打开adaptor
	private static final String PARAM_ADID_URL = "adid";//广告拉取url
	private static final String PARAM_OID_URL = "oid";//oid广告拉取url
	private static final String PARAM_EXCEPTION_URL = "exceptionurl";//异常上报url
	private static final String PARAM_MEDIA_URL = "mediahls";//media拉取url
	private static final String PARAM_MONITOR_URL = "log";//log上报url
	private static final String PARAM_CONFIG_URL = "config";//云控url
	private static final String PARAM_FREQ_URL = "freqUrl";//广告频率控制url
	private static final String PARAM_FULLSCREEN = "fullsreen";//vv视频全屏开关
	private static final String PARAM_FEEDBACK = "feedback";//云控反馈上报url
	private static final String PARAM_UPDATEURL = "updateurl";//拉取云控请求url
	private static final String PARAM_DURATION = "duration";//vv广告展示时长
	private static final String PARAM_SECCLICK = "secclick";//直播二跳上报url
	private static final String PARAM_TESTUSER = "testuser";//是否是测试用户
	private static final String PARAM_EXPIREDTIME = "expiredtime";//云控有效时间
	private static final String PARAM_VERSION = "version";//记录业务的版本号
	private static final String PARAM_SOID = "";//记录soid
	private static final String PARAM_PERTIMEOUT = "pertimeout";//广告拉取超时时间
	private static final String PARAM_TOTALTIMEOUT = "totaltimeout";//广告拉取重试次数
	private static final String PARAM_TEMPLATE = "template";//素材拉取url
	private static final String PARAM_COOKIE = "cookie";//cookie
	private static final String PARAM_TIMESTAMP_URL = "timestamp";//云控时间校准
	
	private static final String PARAM_HLS = "hls";//是否hls环境拉广告
	
	private static final String PARAM_USEMMA = "usemma";//是否使用mma
	private static final String PARAM_USEWEBP = "usewebp";//是否使用webp
	
	private static final String PARAM_FEATURE_LIST="featurelist";
	
	private static final String PARAM_USEDOWNLOADERSDK = "usedownloaderSDK";
	
	private static final String PARAM_MMACONFIG = "mmaconfig";//mma配置信息
	
	private static final String PARAM_ALL_NETWORK_AD = "allNetworkAd";//是否是全网广告
	
	private static final String PARAM_TRUEVIEW_ALLOWED ="trueViewAllowed";//是否允许广告可被跳过
	private static final String PARAM_TRUEVIEW_SKIP_POS ="trueViewSkipPos";//广告的可跳过位置
	private static final String PARAM_TRUEVIEW_THRESHOLD ="trueViewThreshold";//广告的可跳过阈值
	
	//以下参数为各自sp文件中对应的默认参数
	private static final String DEFAULT_VID_PLAY_INTERVAL ="600";//默认广告拉取时间间隔
	private static final String DEFAULT_OPEN_AD = "true";
	private static final String DEFAULT_OPEN_CLICK = "true";
	private static final String DEFAULT_OPEN_CACHE = "false";
	private static final String DEFAULT_OPEN_SKIP = "true";
	private static final String DEFAULT_SKIP_AD_TEXT = "";
	private static final String DEFAULT_CLICK_SHOWTIME = "1";
	private static final String DEFAULT_REPORT_RATE = "100";
	private static final String DEFAULT_FREQUENCY ="0";
	/**
	 * These three are not final because the static block below may replace them on TV builds
	 * before the URL constants are built from them.
	 */
	private static String QQ_DOMAIN = ".qq.com";
	private static String L_QQ_DOMAIN = ".l.qq.com";
	private static String VIDEO_QQ_DOMAIN = ".video.qq.com";
	private static final String DEFAULT_FULLSCREEN = "false";
	private static final String DEFAULT_DURATION = "180";
	private static final String DEFAULT_TESTUSER = "false";
	private static final String DEFAULT_EXPIREDTIME = "7200";
	private static final String DEFAULT_VERSION = "";
	private static final String DEFAULT_PERTIMEOUT = "1.0";
	private static final String DEFAULT_TOTALTIMEOUT = "3";
	/**
	 * Built here from the initial L_QQ_DOMAIN; the static block rebuilds it from QQ_DOMAIN when a
	 * TV client domain is set.
	 */
	private static String T_DOMAIN = "http://t"+L_QQ_DOMAIN;

	//TV使用客户端指定的域名
	static {
		String domain = AdSetting.CLIENT_DOMAIN;
		if(AdSetting.getApp()==AdSetting.APP.TV && !TextUtils.isEmpty(domain)){
			if(!domain.startsWith(".")){
				domain ="." + domain;
			}
			QQ_DOMAIN = ".play"+domain;
			L_QQ_DOMAIN = ".l"+domain;
			VIDEO_QQ_DOMAIN = ".play"+domain;
			T_DOMAIN = "http://t-l"+QQ_DOMAIN;
		}
	}

	/**
	 * These URL constants are initialised after the static block, so on TV they already contain
	 * the rewritten client domain.
	 */
	private static final String LIVES_DOMAIN = "http://lives"+L_QQ_DOMAIN;
	private static final String LIVEP_DOMAIN = "http://livep"+L_QQ_DOMAIN;
	private static final String DP3_DOMAIN = "http://dp3"+QQ_DOMAIN;
	private static final String VV_DOMAIN = "http://vv"+VIDEO_QQ_DOMAIN;
	private static final String AID_DOMAIN = "http://aid"+VIDEO_QQ_DOMAIN;
	private static final String DEFAULT_EXCEPTION_URL = DP3_DOMAIN+"/exception/"; 
	private static final String DEFAULT_MONITOR_URL = DP3_DOMAIN+"/qqvideo/?"; 
	private static final String DEFAULT_CONFIG_URL = DP3_DOMAIN+"/dynamic/?get_type=videosdk&platform=android";
	private static final String DEFAULT_FEEDBACK = DP3_DOMAIN+"/confstat/?setconf=videosdk";
	private static final String DEFAULT_UPDATEURL = DP3_DOMAIN+"/dynamic/?";
	private static final String DEFAULT_MMACONFIG = DP3_DOMAIN+"/dynamic/?get_type=videosdk&platform=android_static_mma";
	private static final String DEFAULT_OID_URL = LIVES_DOMAIN+"/livemsg?";
	private static final String DEFAULT_FREQ_URL = LIVEP_DOMAIN + "/livemsg?o=169";
	private static final String DEFAULT_SECCLICK = T_DOMAIN + "/?t=s";
	private static final String DEFAULT_MEDIA_URL = VV_DOMAIN + "/getvmind?";
	private static final String DEFAULT_ADID_URL = AID_DOMAIN + "/fcgi-bin/aid?";
	private static final String DEFAULT_TEMPLATE = "http://b.gtimg.com/";
	
	private static final String DEFAULT_ALL_NETWORK_AD = "false";
	
	/**
	 * Unlike the other defaults, these are primitives; updateSp turns them into strings with
	 * String.valueOf to use as SharedPreferences fallbacks.
	 */
	private static final boolean DEFAULT_TRUEVIEW_ALLOWED = false;
	private static final int DEFAULT_TRUEVIEW_SKIP_POS = 5;
	private static final int DEFAULT_TRUEVIEW_THRESHOLD = 180;
	
	/**
	 * No code in this class assigns pvType or the three impression fields, so their getters return
	 * these starting values.
	 */
	private int pvType = 0;//pv上报类型
	private int impressionCount = 10;//曝光上报频率，跟impressionRatio和impressionUnit一起使用
	private int impressionRatio = 50;//曝光上报频率，跟impressionCount和impressionUnit一起使用
	private int impressionUnit = 100;//曝光上报频率，跟impressionCount和impressionRatio一起使用
	
	/**
	 * These starting values match the DEFAULT_ strings. A field keeps its current value when the
	 * stored string fails the numeric check in updateSp.
	 */
	private int vidPlayInterval = 600;
	private int liveVidPlayInterval = 600;
	private boolean isOpenAd = true;
	private boolean isOpenClick = true;
	private boolean isOpenCache = false;
	private boolean isOpenSkip = true;
	private boolean isUseWebp = true;
	private String skipAdText = "";
	private int clickShowTime = 1;
	private int reportRate = 100;
	private int frequency = 0;
	private boolean useLandingActivty = true;//是否使用内部打开落地页
	private int adaptor = 1;//默认adaptor是打开的
	private String adidUrl = DEFAULT_ADID_URL;
	private String oidUrl = DEFAULT_OID_URL;
	private String mediaUrl = DEFAULT_MEDIA_URL;
	private String monitorUrl = DEFAULT_MONITOR_URL;
	private String configUrl = DEFAULT_CONFIG_URL;
	private String exceptionUrl = DEFAULT_EXCEPTION_URL;
	private String freqUrl = DEFAULT_FREQ_URL;
	private String templateUrl = DEFAULT_TEMPLATE;
	private String mmaConfig = DEFAULT_MMACONFIG;
	private boolean isUseMma = true;
	private boolean isAllNetworkAd = false;
	
	/**
	 * Stays 0 until a config has been committed, so update treats a first run as expired.
	 */
	private long lastUpdateTime;//上一次更新时间
	private long lastAdPlayTime;//上一次广告播放时间
	private String feedback = DEFAULT_FEEDBACK;
	private String updateUrl = DEFAULT_UPDATEURL;
	private int duration = 180;
	private boolean fullscreen = false;
	private String secclick = DEFAULT_SECCLICK;
	private boolean testuser = false;
	private int expiredtime = 7200;
	private String version = "";
	private String soid = "";
	private float pertimeout = 1.0f;
	private int totaltimeout = 3;
	
	private boolean isTrueViewAllowed = DEFAULT_TRUEVIEW_ALLOWED;
	private int trueViewSkipPos = DEFAULT_TRUEVIEW_SKIP_POS;
	private int trueViewThreshold = DEFAULT_TRUEVIEW_THRESHOLD;
	
	
	/**
	 * Private so that getInstance is the only way to build the object and init runs exactly once.
	 */
	private AdConfig(){
		
	}
	
	/**
	 * 获取稳健的配置参数
	 * @return 配置参数
	 */
	public synchronized static AdConfig getInstance(){
		// The method is synchronized, so concurrent first calls still create and initialise only
		// one instance.
		if(mAdConfig == null){
			mAdConfig = new AdConfig();
			mAdConfig.init();
		}
		return mAdConfig;
	}
	
	/**
	 * 初始化各个配置参
	 */
	private void init(){
		// Utils.CONTEXT must be set before the first getInstance call, because
		// getSharedPreferences is called on it next.
		Context context = Utils.CONTEXT;
		
		//如果是TV则使用全网广告
		if(AdSetting.getApp()==AdSetting.APP.TV){
			// updateSp recomputes isAllNetworkAd straight away. On TV its fallback is also "true",
			// so only a stored value can turn it off.
			isAllNetworkAd = true;
		}
		
		// Mode 0 is Context.MODE_PRIVATE.
		mPreferences = context.getSharedPreferences(AdConfiguration,0);
		// Loads the fields from whatever a previous run committed, or from the defaults on a fresh
		// install.
		updateSp();
	}

	/**
	 * 更新全局sp文件
	 * @param doc 从服务器拉取到的云控文件
	 */
	public void updateSharedPreferences(Document doc){
		// All writes below are batched in this editor. Nothing reaches the file until commit, so
		// an abort leaves the file as it was.
		final SharedPreferences.Editor editor = mPreferences.edit();
		try{
			// expiredtime is one of the nodes getNodeTextValue requires, so a config missing it
			// throws here before anything else is staged.
			editor.putString(PARAM_EXPIREDTIME, getNodeTextValue(doc, "/root/config/expiredtime"));
			String tempUrl = getNodeTextValue(doc, "/root/config/updateurl");
			// An updateurl that is missing or not a valid URL is skipped, so the previously stored
			// request URL stays in use.
			if(URLUtil.isValidUrl(tempUrl)){
				editor.putString(PARAM_UPDATEURL, tempUrl);
			}
			editor.putString(PARAM_FEEDBACK, 	getNodeTextValue(doc, "/root/config/feedback"));
			editor.putString(PARAM_MMACONFIG, 	getNodeTextValue(doc, "/root/config/mmaconfig"));
			
			// For optional nodes the value may be null. Android's Editor.putString with null
			// removes the key, and updateSp then falls back to the default for that setting.
			editor.putString(PARAM_VID_PLAY_INTERVAL, 		getNodeTextValue(doc,"/root/controller/vidPlayInterval"));
			editor.putString(PARAM_LIVE_VID_PLAY_INTERVAL, 		getNodeTextValue(doc,"/root/controller/liveVidPlayInterval"));
			// "/root/controller/ad" is also required; a null here throws and abandons the whole
			// batch.
			editor.putString(PARAM_OPEN_AD, 		getNodeTextValue(doc,"/root/controller/ad"));
			editor.putString(PARAM_USE_LANDING_ACTIVITY, 		getNodeTextValue(doc,"/root/controller/useLandingActivity"));
			editor.putString(PARAM_OPEN_CLICK, 		getNodeTextValue(doc,"/root/controller/click"));
			editor.putString(PARAM_OPEN_SKIP, 		getNodeTextValue(doc,"/root/controller/skip"));
			editor.putString(PARAM_SKIP_AD_TEXT, 		getNodeTextValue(doc,"/root/controller/skipAdText"));
			editor.putString(PARAM_OPEN_CACHE, 		getNodeTextValue(doc,"/root/controller/cache"));
			editor.putString(PARAM_REPORT_RATE, 	getNodeTextValue(doc,"/root/controller/report"));
			editor.putString(PARAM_CLICK_SHOWTIME, 	getNodeTextValue(doc,"/root/controller/showtime"));
			editor.putString(PARAM_FREQUENCY,       getNodeTextValue(doc,"/root/controller/frequency"));
			editor.putString(PARAM_ADAPTOR,       getNodeTextValue(doc,"/root/controller/enableLviewAdaptor"));
			editor.putString(PARAM_FULLSCREEN,		getNodeTextValue(doc,"/root/controller/fullsreen"));
			editor.putString(PARAM_TESTUSER,		getNodeTextValue(doc,"/root/controller/testuser"));
			editor.putString(PARAM_PERTIMEOUT, getNodeTextValue(doc,"/root/controller/pertimeout"));
			editor.putString(PARAM_TOTALTIMEOUT, getNodeTextValue(doc,"/root/controller/totaltimeout"));
			editor.putString(PARAM_DURATION, getNodeTextValue(doc,"/root/controller/duration"));
			editor.putString(PARAM_USEMMA, getNodeTextValue(doc,"/root/controller/usemma"));
			editor.putString(PARAM_USEWEBP, getNodeTextValue(doc,"/root/controller/usewebp"));
			editor.putString(PARAM_FEATURE_LIST, getNodeTextValue(doc,"/root/controller/featurelist"));
			// The XML path is spelled "usedownloderSDK" while the preference key is
			// "usedownloaderSDK"; isUseDownloaderSdk reads the key.
			editor.putString(PARAM_USEDOWNLOADERSDK, getNodeTextValue(doc,"/root/controller/usedownloderSDK"));
			editor.putString(PARAM_ALL_NETWORK_AD, getNodeTextValue(doc,"/root/controller/allNetworkAd"));

			editor.putString(PARAM_TIMESTAMP_URL, 	getNodeTextValue(doc, "/root/server/timestamp"));
			editor.putString(PARAM_MEDIA_URL, 		getNodeTextValue(doc, "/root/server/mediahls"));
			editor.putString(PARAM_ADID_URL, 		getNodeTextValue(doc, "/root/server/adid"));
			editor.putString(PARAM_OID_URL, 		getNodeTextValue(doc, "/root/server/oid"));
			editor.putString(PARAM_EXCEPTION_URL, getNodeTextValue(doc, "/root/server/exceptionurl"));
			editor.putString(PARAM_MONITOR_URL, 	getNodeTextValue(doc, "/root/server/log"));
			// The frequency-control URL comes from the server section's "frequency" node, which is
			// separate from the controller's "frequency" value stored under PARAM_FREQUENCY.
			editor.putString(PARAM_FREQ_URL, 		getNodeTextValue(doc, "/root/server/frequency"));
			editor.putString(PARAM_HLS, 	getNodeTextValue(doc, "/root/server/hls"));
			editor.putString(PARAM_SECCLICK,		getNodeTextValue(doc, "/root/server/secclick"));
			editor.putString(PARAM_TEMPLATE, 		getNodeTextValue(doc, "/root/server/template"));
			
			// The refresh time is staged in the same batch, so lastUpdateTime only advances when
			// the whole config commits.
			editor.putLong(PARAM_UPDATE_TIME, System.currentTimeMillis());
			
			
			editor.putString(PARAM_TRUEVIEW_ALLOWED, getNodeTextValue(doc, "/root/controller/trueViewAllowed"));
			editor.putString(PARAM_TRUEVIEW_SKIP_POS, getNodeTextValue(doc, "/root/controller/trueViewSkipPos"));
			editor.putString(PARAM_TRUEVIEW_THRESHOLD, getNodeTextValue(doc, "/root/controller/trueViewThreshold"));
			

			
		}catch(Exception e){
			// Returning before commit drops every staged value, and the in-memory fields stay
			// unchanged. The error is reported with code 402 and the current soid.
			SLog.d(TAG, "updateSharedPreferences throws Exception: "+e.getMessage ());
			AdReporter.reportError(soid, 402);
			return;
		}
		// commit writes synchronously on the calling thread; updateSp then reloads all fields from
		// the new file contents.
		editor.commit();
		updateSp();
	}
	
	/**
	 * 获取指定的xml tag的文本内容
	 * @param doc 生成的dom文本
	 * @param tagName xml节点名
	 * @return 指定的xml tag的文本内容
	 * @throws NullPointException
	 */
	private String getNodeTextValue(Document doc,String tagName)throws NullPointerException{
		
		// XmlParser yields the node text, or null when the path has no value.
		String value = XmlParser.getNodeTextValue(doc,tagName);
		// Only these three paths are mandatory. A null for any of them becomes a
		// NullPointerException, which the caller's catch turns into an aborted update.
		if("/root/config/expiredtime".equals(tagName) ||
				"/root/controller/ad".equals(tagName)||
				"/root/server/config".equals(tagName)){
			if(value== null){
				throw new NullPointerException(tagName+" is null");
			}
		}
		return value;
	}
	


	/**
	 * 更新配置参数
	 */
	private void updateSp() {
		
		// Numeric and boolean settings are read as strings first and converted further down, so a
		// malformed value cannot replace a field.
		String tempVidPlayInterval = mPreferences.getString(PARAM_VID_PLAY_INTERVAL, DEFAULT_VID_PLAY_INTERVAL);
		// The live interval shares the clip default of "600".
		String tempLiveVidPlayInterval = mPreferences.getString(PARAM_LIVE_VID_PLAY_INTERVAL, DEFAULT_VID_PLAY_INTERVAL);
		String tempOpenAd = mPreferences.getString(PARAM_OPEN_AD, DEFAULT_OPEN_AD);
		String tempOpenClick = mPreferences.getString(PARAM_OPEN_CLICK, DEFAULT_OPEN_CLICK);
		String tempOpenCache = mPreferences.getString(PARAM_OPEN_CACHE, DEFAULT_OPEN_CACHE);
		String tempOpenSkip  = mPreferences.getString(PARAM_OPEN_SKIP, DEFAULT_OPEN_SKIP);
		String tempClickShowTime = mPreferences.getString(PARAM_CLICK_SHOWTIME, DEFAULT_CLICK_SHOWTIME);
		String tempReportRate = mPreferences.getString(PARAM_REPORT_RATE, DEFAULT_REPORT_RATE);
		String tempFrequency = mPreferences.getString(PARAM_FREQUENCY, DEFAULT_FREQUENCY);
		String tempDuration = mPreferences.getString(PARAM_DURATION, DEFAULT_DURATION);
		String tempExpiredTime = mPreferences.getString(PARAM_EXPIREDTIME, DEFAULT_EXPIREDTIME);
		String tempTotalTImeout = mPreferences.getString(PARAM_TOTALTIMEOUT, DEFAULT_TOTALTIMEOUT);
		String tempPertimeout = mPreferences.getString(PARAM_PERTIMEOUT, DEFAULT_PERTIMEOUT);
		
		// Text and URL settings are used exactly as stored, with no validation.
		skipAdText = mPreferences.getString(PARAM_SKIP_AD_TEXT, DEFAULT_SKIP_AD_TEXT);
		adidUrl = mPreferences.getString(PARAM_ADID_URL, DEFAULT_ADID_URL);
		oidUrl = mPreferences.getString(PARAM_OID_URL, DEFAULT_OID_URL);
		mediaUrl = mPreferences.getString(PARAM_MEDIA_URL, DEFAULT_MEDIA_URL);
		monitorUrl = mPreferences.getString(PARAM_MONITOR_URL, DEFAULT_MONITOR_URL);
		configUrl = mPreferences.getString(PARAM_CONFIG_URL, DEFAULT_CONFIG_URL);
		freqUrl = mPreferences.getString(PARAM_FREQ_URL, DEFAULT_FREQ_URL);
		mmaConfig = mPreferences.getString(PARAM_MMACONFIG,DEFAULT_MMACONFIG);
		exceptionUrl = mPreferences.getString(PARAM_EXCEPTION_URL, DEFAULT_EXCEPTION_URL);
		lastUpdateTime = mPreferences.getLong(PARAM_UPDATE_TIME, 0);
		lastAdPlayTime = mPreferences.getLong(PARAM_AD_PLAY_TIME, 0);
		
		// The adaptor switch defaults to "1", matching the field's starting value.
		String tempAdaptor = mPreferences.getString(PARAM_ADAPTOR, "1");
		if(Utils.isNumeric(tempAdaptor))adaptor = Integer.parseInt(tempAdaptor);
		
		// A value counts as true only when it is "true" in any letter case. For example, "TRUE" is
		// on and "1" is off.
		isUseMma = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USEMMA, "true"));
		isUseWebp = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USEWEBP, "true"));
		// The comparison is case-sensitive, so only "true" turns it on. The fallback is "true" on
		// TV and "false" elsewhere.
		isAllNetworkAd = "true".equals(mPreferences.getString(PARAM_ALL_NETWORK_AD, AdSetting.getApp()==AdSetting.APP.TV ? "true" : DEFAULT_ALL_NETWORK_AD));
		useLandingActivty = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USE_LANDING_ACTIVITY, "true"));

		// The four switches are reset to on every time, and below only the exact string "false"
		// turns one off. For example, "FALSE" or "0" leaves the feature on.
		isOpenSkip = true;
		isOpenCache = true;
		isOpenClick = true;
		isOpenAd = true;
		
		// A non-numeric value (for example an empty string) skips the parse, and the field keeps
		// its previous value.
		if(Utils.isNumeric(tempVidPlayInterval))vidPlayInterval = Integer.parseInt(tempVidPlayInterval);
		if(Utils.isNumeric(tempLiveVidPlayInterval))liveVidPlayInterval = Integer.parseInt(tempLiveVidPlayInterval);
		if(tempOpenAd.equals("false")) isOpenAd = false;
		if(tempOpenClick.equals("false"))isOpenClick = false;
		if(tempOpenCache.equals("false"))isOpenCache = false;
		if(tempOpenSkip.equals("false"))isOpenSkip = false;
		if(Utils.isNumeric(tempClickShowTime))clickShowTime = Integer.parseInt(tempClickShowTime);
		if(Utils.isNumeric(tempReportRate))reportRate = Integer.parseInt(tempReportRate);
		if(Utils.isNumeric(tempFrequency))frequency = Integer.parseInt(tempFrequency);
		if(Utils.isNumeric(tempDuration))duration = Integer.parseInt(tempDuration);
		if(Utils.isNumeric(tempExpiredTime))expiredtime = Integer.parseInt(tempExpiredTime);
		if(Utils.isNumeric(tempTotalTImeout))totaltimeout = Integer.parseInt(tempTotalTImeout);
		// A stored string such as "abc" fails to parse, and pertimeout falls back to 1.0.
		try{
			pertimeout = Float.parseFloat(tempPertimeout);
		}catch(NumberFormatException e){
			pertimeout = Float.parseFloat(DEFAULT_PERTIMEOUT);
		}
		// The rule is the reverse of the switches above: a missing key gives "false" (off), while
		// any stored value other than the exact "false" turns it on.
		if( mPreferences.getString(PARAM_FULLSCREEN, DEFAULT_FULLSCREEN).equals("false"))
			fullscreen = false;
		else fullscreen = true;
		
		if( mPreferences.getString(PARAM_TESTUSER, DEFAULT_TESTUSER).equals("false"))
			testuser = false;
		else testuser = true;
		
		feedback = mPreferences.getString(PARAM_FEEDBACK, DEFAULT_FEEDBACK);
		// This is the URL update posts to on the next refresh, so a committed updateurl takes
		// effect there.
		updateUrl = mPreferences.getString(PARAM_UPDATEURL, DEFAULT_UPDATEURL);
		secclick = mPreferences.getString(PARAM_SECCLICK, DEFAULT_SECCLICK);	
		// updateSharedPreferences never writes PARAM_VERSION, so a version set through setVersion
		// survives config refreshes.
		version = mPreferences.getString(PARAM_VERSION, DEFAULT_VERSION);
		templateUrl = mPreferences.getString(PARAM_TEMPLATE, DEFAULT_TEMPLATE);
		
		String tempTrueViewAllowed = mPreferences.getString(PARAM_TRUEVIEW_ALLOWED, String.valueOf(DEFAULT_TRUEVIEW_ALLOWED));
		String tempTrueViewSkipPos = mPreferences.getString(PARAM_TRUEVIEW_SKIP_POS, String.valueOf(DEFAULT_TRUEVIEW_SKIP_POS));
		String tempTrueViewThreshold = mPreferences.getString(PARAM_TRUEVIEW_THRESHOLD, String.valueOf(DEFAULT_TRUEVIEW_THRESHOLD));
		
		// Only "true" in any letter case allows skipping; the numeric position and threshold below
		// keep their previous values when not numeric.
		isTrueViewAllowed = "true".equalsIgnoreCase(tempTrueViewAllowed);
		if(Utils.isNumeric(tempTrueViewSkipPos))trueViewSkipPos = Integer.parseInt(tempTrueViewSkipPos);
		if(Utils.isNumeric(tempTrueViewThreshold))trueViewThreshold = Integer.parseInt(tempTrueViewThreshold);
	}

	/**
	 * 获取livep域名
	 * @return livep域名
	 */
	/** Login cookies go only to urls under the ad order and frequency hosts. */
	public String getPrimaryUrlPrefix() {
		return LIVES_DOMAIN;
	}

	/**
	 * Returns the same value as getLivepDomain.
	 */
	public String getSecondaryUrlPrefix() {
		return LIVEP_DOMAIN;
	}

	/** H5 resources (url pattern to local copy) that rich-media pages load from cache; none configured. */
	public HashMap<String, String> getH5Resources() {
		return h5Resources;
	}

	public String getLivepDomain() { 
		return LIVEP_DOMAIN;
	}
	
	/**
	 * 获取PV上报类型
	 * @return PV上报类型
	 */
	public int getPvType(){
		return pvType;
	}
	
	/**
	 * 获取曝光上报频率，跟impressionCount和impressionRatio一起使用
	 * @return 曝光上报频率
	 */
	public int getImpressionUnit(){
		return impressionUnit;
	}
	
	/**
	 * 获取曝光上报频率，跟impressionUnit一起使用
	 * @return 曝光上报频率
	 */
	public int getImpressionCount(){
		return impressionCount;
	}
	
	/**
	 * 获取曝光上报频率，跟impressionUnit一起使用
	 * @return 曝光上报频率
	 */
	public int getImpressionRatio(){
		return impressionRatio;
	}
	
	/**
	 * 获取clip广告拉取时间间隔
	 * @return clip广告拉取时间间隔
	 */
	public int getVidPlayInterval() {
		return vidPlayInterval;
	}
	
	/**
	 * 获取live广告拉取时间间隔
	 * @return live广告拉取时间间隔
	 */
	public int getLiveVidPlayInterval() {
		return liveVidPlayInterval;
	}
	
	/**
	 * 获取根据云控设置是否打开广告功能
	 * @return 是否打开广告功能
	 */
	public boolean isOpenAd() {
		// The value is computed in updateSp; it is false only when the stored switch is exactly
		// "false".
		return isOpenAd;
	}
	
	/**
	 * 获取根据云控设置是否打开可以点击功能
	 * @return 是否打开可以点击功能
	 */
	public boolean isOpenClick() {
		return isOpenClick;
	}
	
	/**
	 * 获取根据云控设置是否打开缓存功能
	 * @return 是否打开缓存功能
	 */
	public boolean isOpenCache() {
		return isOpenCache;
	}

	/**
	 * 获取srm是否打开跳过广告
	 * @return 跳过广告是否打开
	 */
	public boolean isOpenSkip() {
		return isOpenSkip;
	}

	/**
	 * 获取广告skip文本
	 * @return  广告skip文本
	 */
	public String getSkipAdText() {
		return skipAdText;
	}
	
	/**
	 * 获取是否全屏
	 * @return 是否全屏
	 */
	public boolean isFullScreen(){
		return fullscreen;
	}
	
	/**
	 * 获取是否是测试用户
	 * @return 是否是测试用户
	 */
	public boolean isTestUser(){
		return testuser;
	}
	
	/**
	 * 获取原生广告点击时间
	 * @return 原生广告点击时间
	 */
	public int getClickShowTime() {
		return clickShowTime;
	}

	/**
	 * 获取服务端反馈上报比率
	 * @return 服务端反馈上报比率
	 */
	public int getReportRate() {
		return reportRate;
	}

	/**
	 * 获取广告拉取频率
	 * @return 广告拉取频率
	 */
	public int getFrequency() {
		return frequency;
	}
	
	/**
	 * 获取lview adaptor开关
	 * @return lview adaptor开关
	 */
	public int getAdaptor(){
		return adaptor;
	}

	
	/**
	 * 获取Adid的URL
	 * @return Adid的URL
	 */
	public String getAdidUrl() {
		return adidUrl;
	}

	
	/**
	 * 获取Oid的URL
	 * @return Oid的URL
	 */
	public String getOidUrl(){
		return oidUrl;
	}
	
	/**
	 * 获取Media的URL
	 * @return Media的URL
	 */
	public String getMediaUrl(){
		return mediaUrl;
	}
	
	/**
	 * 获取Monitor的URL
	 * @return Monitor的URL
	 */
	public String getMonitorUrl() {
		return monitorUrl;
	}

	/**
	 * 获取配置文件的URL
	 * @return 配置文件的URL
	 */
	public String getConfigUrl() {
		return configUrl;
	}

	/**
	 * 获取广告频率控制URL
	 * @return 广告频率控制URL
	 */
	public String getFreqUrl() {
		return freqUrl;
	}

	/**
	 * 获取上一次更新配置文件的时间
	 * @return 上一次更新配置文件的时间
	 */
	public long getLastUpdateTime() {
		// update compares this against the current time to decide whether a refresh is due.
		return lastUpdateTime;
	}

	/**
	 * 获取上一次播发广告的时间
	 * @return 上一次播发广告的时间
	 */
	public long getLastAdPlayTime() {
		return lastAdPlayTime;
	}
	
	/**
	 * 获取云控反馈上报URL
	 * @return  云控反馈上报URL
	 */
	public String getFeedBack(){
		return feedback;
	}

	/**
	 * 获取拉取云控的URL
	 * @return  拉取云控的URL
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}
	/**
	 * 获取vv广告展示时长  
	 * @return vv广告展示时长  
	 */
	public int getDuration() {
		return duration;
	}
	
	/**
	 * 获取云控有效时间
	 * @return 云控有效时间
	 */
	public int getExpiredTime(){
		// The value is in seconds; update multiplies it by 1000 before comparing it with
		// millisecond timestamps.
		return expiredtime;
	}
	
	/**
	 * 获取业务的版本号
	 * @return 业务的版本号
	 */
	public String getVersion(){
		return version;
	}
	
	/**
	 * 获取直播二跳上报URL
	 * @return 直播二跳上报URL
	 */
	public String getSecClick(){
		return secclick;
	}

	/**
	 * 获得广告的超时时间
	 * @return 广告的超时时间
	 */
	public float getPerTimeout(){
		return pertimeout;
	}

	/**
	 * 获取广告超时重试次数
	 * @return 广告超时重试次数
	 */
	public int getTotalTimeout(){
		return totaltimeout;
	}

	/**
	 * 获取模板拉取地址
	 * @return 模板拉取地址
	 */
	public String getTemplateUrl(){
		return templateUrl;
	}

	/**
	 * 更新最后一次播放广告的时间
	 */
	public void updateLastAdPlayTime(){
		// The field is set before the write, so getLastAdPlayTime reflects the new time even while
		// commit is still running.
		lastAdPlayTime = System.currentTimeMillis();
		final SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PARAM_AD_PLAY_TIME, lastAdPlayTime);
		// commit writes synchronously, which blocks the calling thread until the file is written.
		editor.commit();
	}
	
	/**
	 * 获取cookie，直接从sp文件中读取
	 * @return cookie
	 */
	public String getCookie(){
		// This is read from the file on every call instead of a cached field, so a setCookie value
		// is visible straight away. The result is an empty string when no cookie has been stored.
		return mPreferences.getString(PARAM_COOKIE, "");
	}

	/**
	 * cookie需要更新的话，调用次方法以更新cookie
	 * @param cookie cookie
	 */
	public void setCookie(String cookie){
		// Only the file is updated; there is no cookie field to refresh.
		final SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(PARAM_COOKIE, cookie);
		editor.commit();
	}

	/**
	 * 获取Mma配置信息
	 * @return Mma配置信息
	 */
	public String getMmaConfig(){
		return mmaConfig;
	}


	/**
	 * 广告是否支持使用mma
	 * @return 是否支持使用mma
	 */
	public boolean isUseMma(){
		return isUseMma;
	}
	
	/**
	 * 广告是否支持使用webp
	 * @return 是否支持使用webp
	 */
	public boolean isUseWebp(){
		return isUseWebp;
	}
	
	/**
	 * 是否使用内部打开落地页 
	 * @return 是否内部打开落地页 
	 */
	public boolean useLandingActivity(){
		return useLandingActivty;
	}
	
	/**
	 * 是否是全网广告
	 * @return 是否是全网广告
	 */
	public boolean isAllNetworkAd(){
		return isAllNetworkAd;
	}

	/** Whether app-download ads go through the app-store downloader SDK (config "usedownloderSDK"). */
	public boolean isUseDownloaderSdk(){
		// This is also read from the file on each call. The value is true only for the exact
		// string "true", and false before init has opened the file.
		return mPreferences != null && "true".equals(mPreferences.getString(PARAM_USEDOWNLOADERSDK, "false"));
	}


	/**
	 * 设置业务的版本号
	 * @param version 业务的版本号
	 */
	public void setVersion(String version){
		this.version = version;
		// The value is persisted so that the next updateSp, which reloads version from the file,
		// keeps it.
		updateSingleRecord(PARAM_VERSION, version);
	}

	public String getSoid(){
		return soid;
	}
	public void setSoid(String soid){
		// This soid is the value updateSharedPreferences passes when it reports a failed config.
		this.soid = soid;
		updateSingleRecord(PARAM_SOID, soid);
	}
	
	/**
	 * 对s配置文件中的单条纪录进行更新操作
	 * @param key 
	 * @param value
	 */
	private void updateSingleRecord(String key, String value) {
		// commit blocks until the single key is written.
		final SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * @return the isTrueViewAllowed
	 */
	public boolean isTrueViewAllowed() {
		return isTrueViewAllowed;
	}

	/**
	 * @return the trueViewSkipPos
	 */
	public int getTrueViewSkipPos() {
		return trueViewSkipPos;
	}

	/**
	 * @return the trueViewThreshold
	 */
	public int getTrueViewThreshold() {
		return trueViewThreshold;
	}

	/**
	 * 广告异常上报URL
	 * @return 广告异常上报URL
	 */
	public String getExceptionUrl() {
		return exceptionUrl;
	}
	
	/**
	 * 更新云控信息
	 */
	public void update() {
		// The default is a non-forced first-pass refresh, which only fetches when the stored
		// config has expired.
		update(false);
	}
	
	public void update(boolean isForceUpdated){
		update(isForceUpdated, false);
	}
	
	public void update(boolean isForceUpdated, final boolean isSecondUpdate) {
		// On a second update the app-level mma setting is ignored and mma is treated as wanted.
		final boolean isAppUseMma = isSecondUpdate||AppAdConfig.getInstance().isUseMma();
		// The check runs on the caller's thread. For example, with the default expiredtime of
		// 7200, a refresh is due once 7,200,000 ms have passed since lastUpdateTime. When
		// lastUpdateTime is 0 the config is always due, as it is when isForceUpdated is set.
		final boolean isUpdate = System.currentTimeMillis()-getLastUpdateTime()>=getExpiredTime()*1000||isForceUpdated;
		
		Runnable updateConfig = new Runnable() {
			
			@Override
			public void run() {
				
				// When the config is still fresh, nothing is fetched. mma is initialised only on a
				// second update, so a plain fresh call does nothing.
				if(isUpdate == false){
					updateMma(isAppUseMma && isSecondUpdate);
					return;
				}
				
				// These are the request parameters: user data, device and app identifiers,
				// channel, and the fixed sdktype and get_type values, serialised to JSON below.
				Map<String, String> mapkeys = new HashMap<String, String>();
				mapkeys.put("data", Utils.getUserData());
				mapkeys.put("openudid", SystemUtil.getOpenUdid());
				mapkeys.put("appversion", SystemUtil.getAppVersionCode());
				mapkeys.put("pf", SystemUtil.getPf());
				mapkeys.put("chid", String.valueOf(AdSetting.getChid()));
				mapkeys.put("sdktype", "1");
				mapkeys.put("get_type", "sdkconfig");
				JSONObject jsonObj;
				
				try{

					jsonObj = new JSONObject(mapkeys);
					if (jsonObj != null) {
						// Posts the JSON to updateUrl as it is when the thread runs, which is the
						// value from the last updateSp.
						Document document = InternetService.getXmlConfig(updateUrl, jsonObj.toString());
						
						// A null document means the fetch produced no XML, so the stored config
						// and fields are left as they were.
						if (document != null) { //一定要检查null
							updateSharedPreferences(document);
						}
					}

				}catch (Throwable e) 
				{
					// Any failure, including errors thrown by the network or parsing code, is
					// reported and not rethrown, so the thread still goes on to the mma step.
					AdReporter.reportException(e,"update config");
				}
				// isUseMma may have just been refreshed by updateSharedPreferences, so the new
				// server setting applies in this same run.
				updateMma(isAppUseMma && isUseMma);
				
				

			}
		};
		
		try{
			// Each call starts its own thread, and the caller returns at once without waiting for
			// the refresh.
			new Thread(updateConfig).start();
		}catch(Throwable e){
			AdReporter.reportException(e,"update AdConfig");
		}

	}

	private void updateMma(boolean isAppUseMma) {
		// Nothing happens unless mma is wanted and a non-empty mma config string has been loaded.
		if(!isAppUseMma || TextUtils.isEmpty(mmaConfig))return;
		try {
			// The whole mma config string is passed to Countly's shared instance; any failure is
			// reported and not rethrown.
			Countly.sharedInstance().init(Utils.CONTEXT, mmaConfig);
		} catch (Throwable e) {
			AdReporter.reportException(e, "update mma");
		}
	}

	
}
